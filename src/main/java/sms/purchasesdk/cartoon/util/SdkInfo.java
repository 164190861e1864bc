/*
 * Captures the device's API level and release string from Build.VERSION. The constructor is
 * private, so current builds a new snapshot on each call.
 */
package sms.purchasesdk.cartoon.util;

import android.os.Build;

/**
 * The Android release the SDK runs on.
 */
public class SdkInfo {
	public final int apiLevel;
	public final String release;

	private SdkInfo(int apiLevel, String release) {
		this.apiLevel = apiLevel;
		this.release = release;
	}

	public static SdkInfo current() {
		return new SdkInfo(Build.VERSION.SDK_INT, Build.VERSION.RELEASE);
	}
}
