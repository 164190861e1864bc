package sms.purchasesdk.cartoon.util;

/**
 * The host app's identity.
 */
public class AppInfo {
	private static String packageName;

	public static void setPackageName(String name) {
		packageName = name;
	}
}
