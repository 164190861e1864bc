package sms.purchasesdk.cartoon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state and the carrier of the SIM.
 */
public class NetworkUtil {
	public static final int CHINAMOBILE = 100001;
	public static final int CHINAUNICOM = 100002;
	public static final int CHINATELECOM = 100003;
	public static final int UNKNOWN = 0;

	/** True when there is an active, connected network. */
	public static boolean isAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The carrier of the SIM in ContextHolder's context, by its operator code (MCC+MNC). */
	public static int getNetworkType() {
		TelephonyManager tm = (TelephonyManager) ContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getSimOperator();
		if (operator == null) {
			return UNKNOWN;
		}
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
			return CHINAMOBILE;
		}
		if (operator.equals("46001") || operator.equals("46006")) {
			return CHINAUNICOM;
		}
		if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			return CHINATELECOM;
		}
		return UNKNOWN;
	}
}
