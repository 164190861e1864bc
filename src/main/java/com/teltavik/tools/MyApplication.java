/*
 * Subclasses Application only to carry static constants: version strings, broadcast action names,
 * asset folder prefixes, a debug switch and short service numbers.
 */
package com.teltavik.tools;

import android.app.Application;

public class MyApplication extends Application {
	public static String version = "1.2.0";
	public static String versionCode = "120";
	public final static String SMS_ACTION = "com.teltavik.sms_action";
	public final static String VAC_ACTION = "com.teltavik.vac_action";
	public final static String PHONE_NUMBER_ACTION = "com.teltavik.get_phone";
	/**
	 * Both prefixes end with "/" so that a file name can be appended directly.
	 */
	public final static String BASE_ASSETS = "unicom_base/";
	public final static String EXTEND_ASSETS = "unicom_extend/";
	public static final boolean debug = false;
	public static final String VAC_PHONE = "10600000003";
	public static final String SMS_PHONE = "10600000000";
	public static final String MONTH_VAC_PHONE = "10600000002";
	public static final String PHONE_NUMBER_PHONE = "106000001";
	public static final String DX_SMS_PHONE = "11800000";
}
