package sms.purchasesdk.cartoon.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.teltavik.crypt.CryptUtil;

import sms.purchasesdk.cartoon.util.ContextHolder;
import sms.purchasesdk.cartoon.util.Logger;

/**
 * The app's identity checks: the cipher of the config files' values, the SMS texts and the kept
 * record of sent SMS.
 */
public class IdentifyApp {
	private static final String TAG = "IdentifyApp";
	/** The key of the config files' encrypted values (iap.xml, iap_wo.xml). */
	private static final String CONFIG_KEY = "papaya";
	private static final String SMS_RECORD = "iap_sms_record";

	/** An encrypted config value in plain text; "" when it can't be decrypted. */
	public static String decryptPapaya(String value) {
		try {
			return CryptUtil.decryptBy3DesAndBase64(value, CONFIG_KEY);
		} catch (Exception e) {
			Logger.error(TAG, "can't decrypt a config value", e);
			return "";
		}
	}

	public static String base64encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** Joins the parts of an SMS text, "#" between them. */
	public static String SMSContent(String time, String code, String tag, String encodedImei, String encodedImsi,
			String appKey, String extra, String suffix, String imei, String imsi) {
		return join(time, code, tag, encodedImei, encodedImsi, appKey, extra, suffix, imei, imsi);
	}

	/** Keeps a record of a sent SMS. */
	public static void saveSMS(String source, String imei, String imsi, String order, String detail) {
		SharedPreferences sp = records();
		if (sp != null) {
			sp.edit().putLong(join(source, imei, imsi, order, detail), System.currentTimeMillis()).commit();
		}
	}

	/** 1 when an SMS with these parts was recorded, else 0. */
	public static int checkSMS(String source, String imei, String imsi, String order, String detail) {
		SharedPreferences sp = records();
		return sp != null && sp.contains(join(source, imei, imsi, order, detail)) ? 1 : 0;
	}

	private static SharedPreferences records() {
		Context context = ContextHolder.getContext();
		return context == null ? null : context.getSharedPreferences(SMS_RECORD, Context.MODE_PRIVATE);
	}

	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append('#');
			}
			sb.append(parts[i] == null ? "" : parts[i]);
		}
		return sb.toString();
	}
}
