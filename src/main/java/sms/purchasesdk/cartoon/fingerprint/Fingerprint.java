package sms.purchasesdk.cartoon.fingerprint;

import android.content.Context;
import android.telephony.TelephonyManager;

import sms.purchasesdk.cartoon.util.ContextHolder;

/**
 * Reads the device's ids (IMEI, IMSI) into ContextHolder; "" where the device gives none or
 * refuses them.
 */
public class Fingerprint {

	public static void init() {
		TelephonyManager tm = (TelephonyManager) ContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		ContextHolder.setDeviceIds(read(tm, true), read(tm, false));
	}

	private static String read(TelephonyManager tm, boolean imei) {
		try {
			return imei ? tm.getDeviceId() : tm.getSubscriberId();
		} catch (RuntimeException e) {
			return "";
		}
	}
}
