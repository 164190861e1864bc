package sms.purchasesdk.cartoon.util;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log. Debug lines are written only when the "SMSPaycode" tag is
 * loggable at DEBUG level when init() runs.
 */
public class Logger {
	private static boolean debugEnabled = false;

	public static void init() {
		debugEnabled = Log.isLoggable("SMSPaycode", Log.DEBUG);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void log(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
