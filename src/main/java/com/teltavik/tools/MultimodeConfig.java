/*
 * Holds process-wide payment SDK state as static fields: service endpoint URLs, a table of redeem
 * result messages, capability flags, login and payment beans, and user and device identifiers.
 * Apart from the redeem lookup, each getter and setter reads or writes one static field directly,
 * with no synchronization or validation, so a value set by one caller is seen by every later
 * caller in the process. The redeem table stays empty until initCheckRedeemMap runs. Two private
 * instance helpers read and write string entries in a named private SharedPreferences file.
 */
package com.teltavik.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltavik.beans.CheckPayReg;
import com.teltavik.beans.GameBaseBean;
import com.teltavik.beans.LoginRsp;
import com.teltavik.beans.PayValueBean;

import java.util.HashMap;

/**
 * 配置信息
 */
public class MultimodeConfig {
	// client短信计费接口
	public static String CLIENT_URL = "http://agent.example:6106/appstore_agent/unistore/servicedata.do?";
	// 短信验证码接口
	public static String VERCODE_URL = "http://agent.example:6106/appstore_agent/getverifycode.do?";
	// 按月获取密码接口
	public static String GETPASSWD_URL = "http://agent.example:6106/appstore_agent/getpassword.do?";
	// 语音激活码服务地址
	public static String VAC_URL = "http://203.0.113.10:9008/servicedata.do?";
	// 服务地址
	public static String URL = "http://gateway.example:9055/servicedata.do?";
	/**
	 * Starts with the same address as URL, but both fields are non-final and separate, so
	 * reassigning one leaves the other unchanged.
	 */
	public static String URL_UNIPAY = "http://gateway.example:9055/servicedata.do?";
	public static String URL_UPOMP = "http://203.0.113.20:8280/servicedata.do?";
	// 黑名单检测地址
	public static String BN_URL = "http://agent.example:6106/appstore_agent/blacklistSDK?";
	/**
	 * Keys are matched as exact strings, so "12" and "012" are different codes.
	 */
	private static HashMap<String, String> redeemMessages = new HashMap<String, String>();

	/**
	 * Calling this again writes the same five keys with the same text, which leaves the table's
	 * contents unchanged.
	 */
	public static void initCheckRedeemMap() {
		redeemMessages.put("1", "兑换号码与兑换码不匹配");
		redeemMessages.put("2", "兑换码错误");
		redeemMessages.put("013", "系统错误");
		redeemMessages.put("012", "参数错误");
		redeemMessages.put("0", "您兑换失败");
	}

	/**
	 * HashMap.get returns null instead of throwing, so an unknown code, or any code before
	 * initCheckRedeemMap runs, yields null; the fallback text is reached only if the lookup
	 * throws.
	 */
	public static String getCheckRedeemValue(String key) {
		try {
			return redeemMessages.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "未知错误";
	}

	/**
	 * 用于通讯签名验证的加密串
	 */
	private final static String authKey = "AUTH_KEY_PLACEHOLDER";

	/**
	 * The key is final and has no setter, so every caller gets the same string.
	 */
	public static String getAuthKeyStr() {
		return authKey;
	}

	/**
	 * Starts false, so isInit reports false until setInit(true) is called.
	 */
	private static boolean initialized = false;

	/** 是否已完成初始化标志 */
	public static boolean isInit() {
		return initialized;
	}

	/** 设置初始化标志 */
	public static void setInit(boolean flag) {
		initialized = flag;
	}

	/**
	 * This flag and the two below use Java's default of false until their setters run.
	 */
	private static boolean smsSupported;

	/** 是否支持短信计费 */
	public static boolean isSuppertSms() {
		return smsSupported;
	}

	public static void setSuppertSms(boolean flag) {
		smsSupported = flag;
	}

	private static boolean vacSupported;

	/** 是否支持语音计费 TRUE=支持 */
	public static boolean isSupportVac() {
		return vacSupported;
	}

	public static void setSupportVac(boolean flag) {
		vacSupported = flag;
	}

	private static boolean otherPaySupported;

	/** 是否支持渠道 TRUE=支持 */
	public static boolean isSupportOtherPay() {
		return otherPaySupported;
	}

	public static void setSupportOtherPay(boolean flag) {
		otherPaySupported = flag;
	}

	/** CheckPayReg */
	private static CheckPayReg checkPayReg;

	/**
	 * Returns null until setmCheckPayReg has been called; the same holds for the login, game and
	 * pay beans below.
	 */
	public static CheckPayReg getmCheckPayReg() {
		return checkPayReg;
	}

	public static void setmCheckPayReg(CheckPayReg _checkPayReg) {
		checkPayReg = _checkPayReg;
	}

	/**
	 * Defaults to 0 until setUsertype runs.
	 */
	private static int userType;

	public static int getUsertype() {
		return userType;
	}

	public static void setUsertype(int userType) {
		MultimodeConfig.userType = userType;
	}

	/** LoginRsp 内容 */
	private static LoginRsp loginRsp;

	public static LoginRsp getmLoginRsp() {
		return loginRsp;
	}

	public static void setmLoginRsp(LoginRsp _loginRsp) {
		loginRsp = _loginRsp;
	}

	private static long starttime;

	/** 开始时间 */
	public static long getStarttime() {
		return starttime;
	}

	public static void setStarttime(long s) {
		starttime = s;
	}

	/** 支付类型 */
	private static String payType = "";

	/**
	 * The string fields here start as "", so their getters return null only if a caller has set
	 * null.
	 */
	public static String getPayType() {
		return payType;
	}

	public static void setPayType(String payType) {
		MultimodeConfig.payType = payType;
	}

	private static String userid = "";

	public static String getUserid() {
		return userid;
	}

	public static void setUserid(String userid) {
		MultimodeConfig.userid = userid;
	}

	/** GameBaseBean */
	private static GameBaseBean gameBaseBean;

	public static GameBaseBean getmGameBaseBean() {
		return gameBaseBean;
	}

	public static void setmGameBaseBean(GameBaseBean _gameBaseBean) {
		gameBaseBean = _gameBaseBean;
	}

	/** PayValueBean */
	private static PayValueBean payValueBean;

	public static PayValueBean getmPayValueBean() {
		return payValueBean;
	}

	public static void setmPayValueBean(PayValueBean _payValueBean) {
		payValueBean = _payValueBean;
	}

	private static String helpMsg = "";

	public static String getHelpMsg() {
		return helpMsg;
	}

	public static void setHelpMsg(String helpMsg) {
		MultimodeConfig.helpMsg = helpMsg;
	}

	/** 玩家手机号码 */
	private static String handphone = "00000000000";

	/**
	 * Defaults to eleven zeros rather than "", so a check for an empty string will not treat the
	 * unset value as missing.
	 */
	public static String getHandphone() {
		return handphone;
	}

	public static void setHandphone(String handphone) {
		MultimodeConfig.handphone = handphone;
	}

	/** 用户号码 */
	private static String phone = "";

	public static String getPhone() {
		return phone;
	}

	public static void setPhone(String phone) {
		MultimodeConfig.phone = phone;
	}

	/** 回调地址 */
	private static String callbackUrl = "";

	public static String getCallbackUrl() {
		return callbackUrl;
	}

	public static void setCallbackUrl(String callbackUrl) {
		MultimodeConfig.callbackUrl = callbackUrl;
	}

	/** 密码 */
	private static String passwd = "";

	public static String getPasswd() {
		return passwd;
	}

	public static void setPasswd(String passwd) {
		MultimodeConfig.passwd = passwd;
	}

	/** 认证时间戳 */
	private static String authenTime = "";

	public static String getAuthentime() {
		return authenTime;
	}

	public static void setAuthentime(String authenTime) {
		MultimodeConfig.authenTime = authenTime;
	}

	/** 是否需要保存 */
	private static boolean needSave = false;

	/**
	 * Starts false until setNeedSave(true) is called.
	 */
	public static boolean isNeedSave() {
		return needSave;
	}

	public static void setNeedSave(boolean needSave) {
		MultimodeConfig.needSave = needSave;
	}

	private static String fidvac = "";

	public static String getFidvac() {
		return fidvac;
	}

	public static void setFidvac(String fidvac) {
		MultimodeConfig.fidvac = fidvac;
	}

	/** IMSI号 */
	private static String imsi = "";
	/**
	 * The getters and setters for imsi and imei below are interleaved, but each one touches only
	 * its own field.
	 */
	private static String imei = "";

	public static String getImsi() {
		return imsi;
	}

	public static void setImei(String i) {
		imei = i;
	}

	public static String getImei() {
		return imei;
	}

	public static void setImsi(String i) {
		imsi = i;
	}

	private static String userAgent = "";

	public static void setUA(String userAgent) {
		MultimodeConfig.userAgent = userAgent;
	}

	public static String getUA() {
		return userAgent;
	}

	/**
	 * Opens the named preferences file in private mode and returns "" when the key is absent.
	 */
	private String readPreference(Context context, String name, String key) {
		SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		String value = pref.getString(key, "");
		return value;
	}

	/**
	 * Replaces any existing value for the key; commit writes synchronously and returns a success
	 * flag, which is ignored here.
	 */
	private void writePreference(Context context, String name, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}

}
