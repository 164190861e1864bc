package sms.purchasesdk.cartoon;

import java.util.HashMap;

/**
 * Maps result codes to user-facing messages, built once on first lookup.
 */
public class PurchaseCode {

    public static final int UNKNOWN_ERR = -1;
    public static final int INIT_OK = 1000;
    public static final int ORDER_OK = 1001;
    public static final int PARAMETER_ERR = 1101;
    public static final int INIT_TEST_APK = 1103;
    public static final int INIT_NO_ACTIVE = 1104;
    public static final int INIT_NOT_CMCC = 1105;
    public static final int INIT_IMEI_ERR = 1106;
    public static final int INIT_SID_ERR = 1107;
    public static final int INIT_IMSI_ERR = 1108;
    public static final int INIT_PUBKEY_ERR = 1109;
    public static final int INIT_SMS_ERR = 1110;
    public static final int INIT_CHECK_ERR = 1111;
    public static final int INIT_EXCEPTION = 1112;
    public static final int INIT_OTHER_ERR = 1113;
    public static final int INIT_TIMEOUT = 1114;

    public static final int BILL_XML_PARSE_ERR = 1200;
    public static final int BILL_CANCEL_FAIL = 1201;
    public static final int BILL_NOORDER = 1202;
    public static final int BILL_DIALOG_SHOWERROR = 1203;
    public static final int BILL_INVALID_APP = 1204;
    public static final int BILL_INVALID_SIGN = 1205;
    public static final int BILL_INVALID_SIDSIGN = 1206;
    public static final int BILL_UNDEFINED_ERROR = 1207;
    public static final int BILL_SDK_ERROR = 1208;
    public static final int BILL_PAYCODE_ERR = 1209;
    public static final int BILL_PAYCODE_NULL = 1210;
    public static final int BILL_APP_SO_ERR = 1211;
    public static final int BILL_APP_ERR = 1212;
    public static final int BILL_SMS_ERR = 1213;
    public static final int ORDER_OK_TIMEOUT = 1214;

    public static final int ORDER_UNI_NOT_FIND_PAYCODE = 1900;
    public static final int INVALID_SIMCARD = 1225;

    public static final int ORDER_TELE_NOT_FIND_PAYCODE = 2000;


    /**
     * Returned for any code without an entry, e.g. BILL_NOORDER (1202).
     */
    public static final String UNDEFINED_ERR = "未定义错误";

    // 以下是状态码相关信息

    private static String ErrorMsg = "尊敬的用户，订单生成失败，暂时无法购买。返回码："; // 订单生成失败提示信息
    private static String ErrorInitMsg = "尊敬的用户，初始化失败，暂时无法购买。返回码：";
    private static String ErrorInitSMSMsg = "尊敬的用户，激活信息发送失败，暂时无法购买。返回码：";
    private static String ErrorInitTestMsg = "尊敬的用户，此应用为测试应用，无法购买商品。返回码：";
    private static String ErrorBillCancelMsg = "尊敬的用户，您的订单已经取消。返回码：";
    private static String InitMsg = "尊敬的用户，系统初始化失败，暂时无法购买。返回码：";
    private static String AuthNotDownload = "尊敬的用户，应用不是来自可信的下载源，请重新下载。返回码:";
    private static String ErrorTimeout = "尊敬的用户，订购成功（短信发送超时）。返回码：";
    private static String ErrorOrderTimeout = "尊敬的用户，订购失败，请重试。返回码：";
    private static String ErrorTimeoutUnknow = "短信发送情况未知。返回码：";
    private static String ErrorOrderUniNotFindPaycode = "非常抱歉，此计费点联通用户暂时无法使用。返回码：";
    private static String ErrorInvalidSimcard = "尊敬的用户，对不起，无法获取您的sim卡信息。请更换使用其他sim卡或者将sim卡设为主卡。返回码：";

    private static String ErrorOrderTeleNotFindPaycode = "非常抱歉，此计费点电信用户暂时无法使用。返回码：";

    /**
     * Integer keys are autoboxed, so lookups with a plain int find them. Lookups read only the
     * message field of each CodeInfo.
     */
    private static HashMap mCodeInfo = null;

    public static String getDescription(int resultCode) {

        if (mCodeInfo == null) {
            init();
        }


        // Codes of 104 or less give UNDEFINED_ERR even when mapped. So UNKNOWN_ERR (-1) gets the
        // generic text here, but its own message from getReason.
        if (mCodeInfo.get(resultCode) == null || resultCode <= 104) {
            return UNDEFINED_ERR;
        } else {
            // Codes above 1001 get the number appended, e.g. 1104 yields ErrorInitMsg + "1104".
            // INIT_OK and ORDER_OK return the message alone.
            if (resultCode > ORDER_OK) {
                return ((CodeInfo) mCodeInfo.get(resultCode)).message + resultCode;
            } else {
                return ((CodeInfo) mCodeInfo.get(resultCode)).message;
            }
        }
    }

    public static String getReason(int resultCode) {

        if (mCodeInfo == null) {
            init();
        }

        // Unlike getDescription there is no lower bound, so -1 returns ErrorMsg with no number
        // appended.
        if (mCodeInfo.get(resultCode) == null) {
            return UNDEFINED_ERR;
        } else {
            if (resultCode > ORDER_OK) {
                return ((CodeInfo) mCodeInfo.get(resultCode)).message + resultCode;
            } else {
                return ((CodeInfo) mCodeInfo.get(resultCode)).message;
            }
        }
    }

    /**
     * Later puts replace earlier ones for the same key. The INIT_* codes first set to ErrorMsg end
     * up with ErrorInitMsg, and INIT_SMS_ERR ends up with ErrorInitSMSMsg. Keep this order when
     * editing.
     */
    private static void init() {
        mCodeInfo = new HashMap();

        mCodeInfo.put(INIT_OK, new CodeInfo("初始化成功", "初始化成功"));
        mCodeInfo.put(ORDER_OK, new CodeInfo("尊敬的用户，商品购买成功", "尊敬的用户，商品购买成功"));

        mCodeInfo.put(INIT_IMEI_ERR, new CodeInfo(ErrorMsg, ErrorMsg));
        mCodeInfo.put(INIT_OTHER_ERR, new CodeInfo(ErrorMsg, ErrorMsg));
        mCodeInfo.put(INIT_SID_ERR, new CodeInfo(ErrorMsg, ErrorMsg));
        mCodeInfo.put(INIT_EXCEPTION, new CodeInfo(ErrorMsg, ErrorMsg));
        mCodeInfo.put(INIT_IMSI_ERR, new CodeInfo(ErrorMsg, ErrorMsg));
        mCodeInfo.put(INIT_PUBKEY_ERR, new CodeInfo(ErrorMsg, ErrorMsg));
        mCodeInfo.put(INIT_SMS_ERR, new CodeInfo(ErrorMsg, ErrorMsg));

        mCodeInfo.put(PARAMETER_ERR, new CodeInfo(InitMsg, InitMsg));
        mCodeInfo.put(UNKNOWN_ERR, new CodeInfo(ErrorMsg, ErrorMsg));
        mCodeInfo.put(BILL_XML_PARSE_ERR, new CodeInfo(ErrorMsg, ErrorMsg));
        mCodeInfo.put(BILL_CANCEL_FAIL, new CodeInfo(ErrorBillCancelMsg, ErrorBillCancelMsg));
        mCodeInfo.put(BILL_DIALOG_SHOWERROR, new CodeInfo(ErrorMsg, ErrorMsg));
        mCodeInfo.put(BILL_INVALID_APP, new CodeInfo(AuthNotDownload, AuthNotDownload));
        mCodeInfo.put(BILL_INVALID_SIGN, new CodeInfo(AuthNotDownload, AuthNotDownload));
        mCodeInfo.put(BILL_INVALID_SIDSIGN, new CodeInfo(AuthNotDownload, AuthNotDownload));
        mCodeInfo.put(BILL_UNDEFINED_ERROR, new CodeInfo(ErrorMsg, ErrorMsg));
        mCodeInfo.put(BILL_SDK_ERROR, new CodeInfo(ErrorMsg, ErrorMsg));
        mCodeInfo.put(BILL_PAYCODE_ERR, new CodeInfo(AuthNotDownload, AuthNotDownload));
        mCodeInfo.put(BILL_PAYCODE_NULL, new CodeInfo(AuthNotDownload, AuthNotDownload));
        mCodeInfo.put(BILL_APP_SO_ERR, new CodeInfo(AuthNotDownload, AuthNotDownload));
        mCodeInfo.put(BILL_APP_ERR, new CodeInfo(AuthNotDownload, AuthNotDownload));
        mCodeInfo.put(BILL_SMS_ERR, new CodeInfo(ErrorMsg, ErrorMsg));
        // ORDER_OK_TIMEOUT shows the retry text. The "sent with timeout" text goes to INIT_TIMEOUT
        // below.
        mCodeInfo.put(ORDER_OK_TIMEOUT, new CodeInfo(ErrorOrderTimeout, ErrorOrderTimeout));

        mCodeInfo.put(INIT_TEST_APK, new CodeInfo(ErrorInitTestMsg, ErrorInitTestMsg));
        mCodeInfo.put(INIT_NO_ACTIVE, new CodeInfo(ErrorInitMsg, ErrorInitMsg));
        mCodeInfo.put(INIT_SMS_ERR, new CodeInfo(ErrorInitSMSMsg, ErrorInitSMSMsg));
        mCodeInfo.put(INIT_NOT_CMCC, new CodeInfo(ErrorInitMsg, ErrorInitMsg));
        mCodeInfo.put(INIT_IMEI_ERR, new CodeInfo(ErrorInitMsg, ErrorInitMsg));
        mCodeInfo.put(INIT_SID_ERR, new CodeInfo(ErrorInitMsg, ErrorInitMsg));
        mCodeInfo.put(INIT_IMSI_ERR, new CodeInfo(ErrorInitMsg, ErrorInitMsg));
        mCodeInfo.put(INIT_PUBKEY_ERR, new CodeInfo(ErrorInitMsg, ErrorInitMsg));
        mCodeInfo.put(INIT_CHECK_ERR, new CodeInfo(ErrorInitMsg, ErrorInitMsg));
        mCodeInfo.put(INIT_EXCEPTION, new CodeInfo(ErrorInitMsg, ErrorInitMsg));
        mCodeInfo.put(INIT_OTHER_ERR, new CodeInfo(ErrorInitMsg, ErrorInitMsg));
        mCodeInfo.put(INIT_TIMEOUT, new CodeInfo(ErrorTimeout, ErrorTimeout));

        mCodeInfo.put(ORDER_UNI_NOT_FIND_PAYCODE,
                new CodeInfo(ErrorOrderUniNotFindPaycode, ErrorOrderUniNotFindPaycode));
        mCodeInfo.put(INVALID_SIMCARD, new CodeInfo(ErrorInvalidSimcard, ErrorInvalidSimcard));

        mCodeInfo.put(ORDER_TELE_NOT_FIND_PAYCODE,
                new CodeInfo(ErrorOrderTeleNotFindPaycode, ErrorOrderTeleNotFindPaycode));
    }

    // status to save SDK Condition
    private static int statusCode = 0;
    
    public static int getStatusCode() {
    	return statusCode;
    }
    
    public static void setStatusCode(int statusCode) {
    	PurchaseCode.statusCode = statusCode;
    }

}
