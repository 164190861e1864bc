/*
 * Holds the SDK's process-wide state in static fields: the context, app and order values, device
 * ids, screen metrics, parsed config files and the last order SMS. tryLock and unlock let only one
 * request run at a time, and tryLock also records that request's type in status. prepareRequest
 * must run after setContext because it reads display metrics from the context; it also refreshes
 * the trade id and the device ids. Only tryLock and unlock are synchronized; all other fields are
 * read and written without locking.
 */
package sms.purchasesdk.cartoon.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import sms.purchasesdk.cartoon.config.ConfigFiles;
import sms.purchasesdk.cartoon.fingerprint.Fingerprint;
import sms.purchasesdk.cartoon.order.CorpInfo;
import sms.purchasesdk.cartoon.order.TelecomConfig;
import sms.purchasesdk.cartoon.order.WoInfo;
import sms.purchasesdk.cartoon.query.ItemGroup;
import sms.purchasesdk.cartoon.query.PriceQuery;
import sms.purchasesdk.cartoon.ui.BitmapCache;

/**
 * The SDK's shared state, all static. One request (init or order) holds the lock at a time; status
 * is the type of that request: 0 init, 2 order.
 */
public class ContextHolder {

	public static int status = 0;
	/**
	 * tryLock sets this and only unlock clears it, so a request that never calls unlock makes
	 * every later tryLock return false.
	 */
	private static boolean locked = false;

	public static TelecomConfig telecomConfig;
	public static CorpInfo corpInfo;
	public static WoInfo woInfo;

	public static int screenWidth;
	public static int screenHeight;
	public static float scale = 1;
	public static float screenScale = 1;

	public static String smsExtra = "";
	public static String smsSuffix = "";

	private static Context context;
	private static String appId;
	private static String appKey;
	private static String paycode;
	private static String userData = "";
	/**
	 * Defaults to 1; OrderSession treats any count above 1 as a multi-item order.
	 */
	private static int orderCount = 1;
	private static String tradeId;
	/**
	 * Never null, because setDeviceIds stores "" whenever it is given null.
	 */
	private static String imei = "";
	private static String imsi = "";
	private static String programId;
	private static String channel;
	private static String tel;
	private static String channelCode;
	private static boolean noConfig;
	private static boolean networkAvailable;
	private static String smsPrefix;
	private static String smsOrderId;
	private static String smsContent;
	/** SMS timeout in 100 ms ticks. */
	private static int smsTimeout = 300;

	private static int payFlag;
	private static boolean orderFlag;
	private static int resultCode;
	private static boolean billingFinished;
	private static SdkInfo sdkInfo;
	private static ItemGroup orderInfo;

	private static final Random random = new Random();

	public static synchronized boolean tryLock(int type) {
		if (locked) {
			return false;
		}
		locked = true;
		status = type;
		return true;
	}

	public static synchronized void unlock() {
		locked = false;
	}

	/**
	 * Readies a request: a fresh trade id, the device ids and the screen metrics the dialogs use.
	 */
	public static void prepareRequest() {
		// nextInt(9000) gives 0..8999, so the suffix is always four digits from 1000 to 9999; for
		// example, a draw of 5 appends "1005" to the millisecond count.
		tradeId = String.valueOf(System.currentTimeMillis()) + (1000 + random.nextInt(9000));
		// Refreshes imei and imsi through setDeviceIds.
		Fingerprint.init();
		// Throws NullPointerException if setContext has not been called yet.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		scale = dm.density;
		// Uses the shorter screen side, so the value is the same in portrait and landscape. The
		// float cast makes this a float division, so a fractional ratio is kept.
		screenScale = (float) Math.min(screenWidth, screenHeight) / BitmapCache.designWidth;
	}

	/** The decimal digits of the string, in order. */
	public static String toDecimalString(String s) {
		StringBuilder digits = new StringBuilder();
		// Example: "46001-abc9" gives "460019", and a string with no digits gives "". A null s
		// throws NullPointerException.
		for (char c : s.toCharArray()) {
			if (c >= '0' && c <= '9') {
				digits.append(c);
			}
		}
		return digits.toString();
	}

	public static String toBase36(long value) {
		// Gives lower-case digits and letters, with a leading minus for negative values; for
		// example, 35 gives "z" and 36 gives "10".
		return Long.toString(value, 36);
	}

	/** What iap.xml holds for the current paycode, or null. */
	public static ItemGroup getPaycodeInfo() {
		String xml = ConfigFiles.readIapXml();
		// Reads iap.xml again on every call; returns null when the asset is missing or does not
		// hold the current paycode.
		return xml == null ? null : PriceQuery.queryPrice(paycode, xml);
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context c) {
		context = c;
	}

	public static void setAppInfo(String id, String key) {
		appId = id;
		appKey = key;
	}

	public static void setAppKeys(String id, String key) {
		setAppInfo(id, key);
	}

	public static String getAppId() {
		return appId;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static String getPaycode() {
		return paycode;
	}

	public static void setPaycode(String p) {
		paycode = p;
	}

	public static String getUserData() {
		return userData;
	}

	public static void setUserData(String data) {
		userData = data;
	}

	public static int getOrderCount() {
		return orderCount;
	}

	public static void setOrderCount(int count) {
		orderCount = count;
	}

	public static String getTradeId() {
		return tradeId;
	}

	public static String getImei() {
		return imei;
	}

	public static String getImsi() {
		return imsi;
	}

	public static void setDeviceIds(String deviceImei, String deviceImsi) {
		imei = deviceImei == null ? "" : deviceImei;
		imsi = deviceImsi == null ? "" : deviceImsi;
	}

	public static String getProgramId() {
		return programId;
	}

	public static void setProgramId(String id) {
		programId = id;
	}

	public static String getChannelId() {
		return channel;
	}

	public static void setChannel(String c) {
		channel = c;
	}

	public static String getSmsAddress() {
		return tel;
	}

	public static void setTel(String t) {
		tel = t;
	}

	public static String getChannelCode() {
		return channelCode;
	}

	public static void setChannelCode(String code) {
		channelCode = code;
	}

	public static boolean isNoConfig() {
		return noConfig;
	}

	public static void setNoConfig(boolean flag) {
		noConfig = flag;
	}

	public static boolean isNetworkAvailable() {
		return networkAvailable;
	}

	public static void setNetworkAvailable(boolean flag) {
		networkAvailable = flag;
	}

	public static int getSmsTimeout() {
		return smsTimeout;
	}

	public static boolean isSmsFingerprintEnabled() {
		return true;
	}

	public static boolean isTestMode() {
		return false;
	}

	/** Records the last order SMS. */
	public static void setLastSms(String prefix, String orderId, String content) {
		// SmsOrderBuilder calls this before each send, passing the program code as the prefix and
		// the trade id as the order id.
		smsPrefix = prefix;
		smsOrderId = orderId;
		smsContent = content;
	}

	public static String getSmsPrefix() {
		return smsPrefix;
	}

	public static String getSmsOrderId() {
		return smsOrderId;
	}

	public static String getSmsContent() {
		return smsContent;
	}

	public static String getTime() {
		// Builds a new formatter on every call and formats in the local time zone as 14 digits,
		// from year down to second.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public static String getSmsCode() {
		// Returns the channel field, the same value that getChannelId returns.
		return channel;
	}

	public static String getSmsTag() {
		// Returns programId, the same value that getProgramId returns.
		return programId;
	}

	public static void setPayFlag(int flag) {
		payFlag = flag;
	}

	public static void setOrderFlag(boolean flag) {
		orderFlag = flag;
	}

	public static void setResultCode(int code) {
		resultCode = code;
	}

	public static void setBillingFinished(boolean finished) {
		billingFinished = finished;
	}

	public static void setSdkInfo(SdkInfo info) {
		sdkInfo = info;
	}

	/** What iap.xml holds for the paycode of the current order, as smsOrder looked it up. */
	public static ItemGroup getOrderInfo() {
		// getPaycodeInfo does not fill this field. PriceQuery.checkAuth reads it and fails with
		// the paycode error when it is null or has no items.
		return orderInfo;
	}

	public static void setOrderInfo(ItemGroup info) {
		orderInfo = info;
	}
}
