/*
 * Runs SMS billing through the UniPay SDK. It loads vendor and pay-code settings from XML text
 * supplied by ConfigFiles into the shared ContextHolder, builds an order, and passes the SDK's
 * outcome back to the caller. initBaseBean must run before uniOrder, because it fills
 * ContextHolder.woInfo and the gameBaseBean that uniOrder hands to UniPay. uniOrder stores the
 * caller's Message, builds an order id from the current paycode and trade id, and picks the pay
 * code whose cent amount equals the queried price. It then starts an SMS payment, whose result
 * mHandler turns into a code chosen from ContextHolder.status.
 */
package sms.purchasesdk.cartoon;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltavik.beans.GameBaseBean;
import com.teltavik.beans.PayValueBean;
import com.teltavik.unipay_sdk.UniPay;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import sms.purchasesdk.cartoon.order.FileNode;
import sms.purchasesdk.cartoon.order.CorpInfo;
import sms.purchasesdk.cartoon.order.WoInfo;
import sms.purchasesdk.cartoon.order.OrderParams;
import sms.purchasesdk.cartoon.order.OrderRegistry;
import sms.purchasesdk.cartoon.query.PriceQuery;
import sms.purchasesdk.cartoon.config.ConfigFiles;
import sms.purchasesdk.cartoon.util.ContextHolder;
import sms.purchasesdk.cartoon.util.Logger;
import sms.purchasesdk.cartoon.fingerprint.IdentifyApp;
import sms.purchasesdk.cartoon.sms.SmsTimer;

public class UnicomPayHelper {
	
	public static String TAG = "UnicomPay";
	
	GameBaseBean gameBaseBean;
	/**
	 * Tag names in the wo XML are this prefix plus a suffix, so vacApIdKey is "VacApId"; changing
	 * the prefix renames every looked-up tag at once.
	 */
	private static String vacKeyPrefix = "Vac";
	private static String vacApIdKey = vacKeyPrefix + "ApId";
	private static String vacCpCodeKey = vacKeyPrefix + "CpCode";
	private static String vacCpIdKey = vacKeyPrefix + "CpId";
	private static String vacCpNameKey = vacKeyPrefix + "CpName";
	private static String vacCpPhoneKey = vacKeyPrefix + "CpPhone";
	private static String vacAppNameKey = vacKeyPrefix + "AppName";
	private static String vacBackUrlKey = vacKeyPrefix + "BackUrl";
	private static String vacChannelIdKey = vacKeyPrefix + "ChannelId";
	private static String vacChannelNameKey = vacKeyPrefix + "ChannelName";
	private static String vacKeyKey = vacKeyPrefix + "Key";
	private static String vacPaycodesKey = vacKeyPrefix + "Paycodes";
	private static String vacPaycodeKey = vacKeyPrefix + "Paycode";
	
	/**
	 * load corp config data from iap_corp.xml if it exists
	 * **/
	public CorpInfo loadCorpInfo() {
		// The shared corpInfo is reset first, so a missing file or a parse failure still leaves an
		// empty CorpInfo in ContextHolder rather than a previous one.
		ContextHolder.corpInfo = new CorpInfo();
		String iapXml = ConfigFiles.readCorpXml();
		if (iapXml != null) {
			Log.d(TAG, "iap_corp.xml is exist");
			try {
				// Only the three checked parse exceptions are caught here; an unchecked exception
				// thrown during parsing propagates to the caller.
				ContextHolder.corpInfo = parseCorpXml(iapXml);
			}
			catch (ParserConfigurationException e) {
				Log.d(TAG, "ParserConfigurationException = " + e.getMessage());
			}
			catch (SAXException e) {
				Log.d(TAG, "SAXException = " + e.getMessage());
			}
			catch (IOException e) {
				Log.d(TAG, "IOException = " + e.getMessage());
			}
		}
		else {
			Log.d(TAG, "iap_corp.xml is not exist");
		}
		
		return ContextHolder.corpInfo;
	}
	
	/**
	 * config data for wo product
	 * **/
	public void initBaseBean() {
		Log.d(TAG, "Sim card is CHINAUNICOM");
		// A fresh WoInfo is stored before parsing, so a parse failure leaves it empty; the sample
		// data below is used only when the XML is absent.
		ContextHolder.woInfo = new WoInfo();
		String iapXml = ConfigFiles.readWoXml();
		if (iapXml != null) {
			Log.d(TAG, "iap_wo.xml is exist");
			try {
				ContextHolder.woInfo = parseIapWoXml(iapXml);
			}
			catch (ParserConfigurationException e) {
				Log.d(TAG, "ParserConfigurationException = " + e.getMessage());
			}
			catch (SAXException e) {
				Log.d(TAG, "SAXException = " + e.getMessage());
			}
			catch (IOException e) {
				Log.d(TAG, "IOException = " + e.getMessage());
			}
		}
		else {
			Log.d(TAG, "iap_wo.xml is not exist");
			initTestProductData(ContextHolder.woInfo);
		}
		
		Log.d(TAG, "@params appid:"+ ContextHolder.woInfo.apId);
		Log.d(TAG, "@params cpCode:"+ ContextHolder.woInfo.cpCode);
		Log.d(TAG, "@params cpId:"+ ContextHolder.woInfo.cpId);
		Log.d(TAG, "@param company:"+ ContextHolder.woInfo.cpName);
		Log.d(TAG, "@param phone:"+ ContextHolder.woInfo.cpPhone);
		Log.d(TAG, "@param game:"+ ContextHolder.woInfo.appName);
		Log.d(TAG, "@param uid:"+ "uid");
		Log.d(TAG, "@param channelid:"+ ContextHolder.woInfo.channelId);
		
		// uniOrder passes this bean to UniPay, so this method must have run first; the user id is
		// the literal "uid".
		gameBaseBean = new GameBaseBean(ContextHolder.woInfo.apId, ContextHolder.woInfo.cpCode, ContextHolder.woInfo.cpId,
				ContextHolder.woInfo.cpName,
				ContextHolder.woInfo.cpPhone,
				ContextHolder.woInfo.appName,
				"uid",
				ContextHolder.woInfo.channelId);
		
		Log.d(TAG, "Utils.getInstances().init finished");
	}
	
	/**
	 * factory that refuses DOCTYPE declarations where the parser supports it
	 * **/
	private static DocumentBuilderFactory createSafeFactory() {
		// The factory makes the parser reject documents that contain a DOCTYPE where the feature
		// is supported; a parser that lacks the feature throws, and its defaults are then kept.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (ParserConfigurationException e) {
			// feature not supported by this parser, keep its defaults
		}
		dbf.setExpandEntityReferences(false);
		return dbf;
	}
	
	/**
	 * Builds one FileNode from the name, size and value attributes of each File element, at any
	 * depth. At least one File element is expected: with none, get(0) below throws an unchecked
	 * exception that loadCorpInfo does not catch.
	 */
	private CorpInfo parseCorpXml(String xmlInfo)
			throws ParserConfigurationException, SAXException, IOException {
		Logger.debug(TAG, "enter parseCorpXml");

		OrderRegistry registry = new OrderRegistry();
		ByteArrayInputStream is = new ByteArrayInputStream(xmlInfo.getBytes());
		DocumentBuilderFactory dbf = createSafeFactory();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document dom = db.parse(is);
		Element root = dom.getDocumentElement();

		CorpInfo corpInfo = new CorpInfo();

		registry.setAppId(ContextHolder.getAppId());

		NodeList fileNodes = root.getElementsByTagName("File");
		for (int m = 0; m < fileNodes.getLength(); m++) {
			Log.d(TAG, "fileNodes.getLength() is" + fileNodes.getLength());
			FileNode fileNode = new FileNode();
			Element fileElement = (Element) fileNodes.item(m);

			fileNode.name = fileElement.getAttribute("name");
			
			fileNode.size = fileElement.getAttribute("size");
			
			fileNode.value = fileElement.getAttribute("value");
			
			corpInfo.files.add(fileNode);
		}
		
		Log.d(TAG, "parse value is" + corpInfo.files.get(0).value);
		
		return corpInfo;
	}
	
	/**
	 * Each scalar field takes the text of the first child of the first matching tag and passes it
	 * through IdentifyApp.decryptPapaya. A missing tag makes item(0) null and throws an unchecked
	 * exception.
	 */
	private WoInfo parseIapWoXml(String xmlInfo)
			throws ParserConfigurationException, SAXException, IOException {
		Log.d(TAG, "Enter parseIAPWOXml");

		ByteArrayInputStream is = new ByteArrayInputStream(xmlInfo.getBytes());
		DocumentBuilderFactory dbf = createSafeFactory();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document dom = db.parse(is);
		Element root = dom.getDocumentElement();

		WoInfo woInfo = new WoInfo();
		
		woInfo.apId = IdentifyApp.decryptPapaya(root.getElementsByTagName(vacApIdKey)
				.item(0).getFirstChild().getNodeValue());
		Log.d(TAG, "apId:" + woInfo.apId);
		
		woInfo.cpCode = IdentifyApp.decryptPapaya(root.getElementsByTagName(vacCpCodeKey)
				.item(0).getFirstChild().getNodeValue());
		Log.d(TAG, "cpCode:" + woInfo.cpCode);
		
		woInfo.cpId = IdentifyApp.decryptPapaya(root.getElementsByTagName(vacCpIdKey)
				.item(0).getFirstChild().getNodeValue());
		Log.d(TAG, "cpId:" + woInfo.cpId);
		
		woInfo.cpName = IdentifyApp.decryptPapaya(root.getElementsByTagName(vacCpNameKey)
				.item(0).getFirstChild().getNodeValue());
		Log.d(TAG, "cpName:" + woInfo.cpName);
		
		woInfo.cpPhone = IdentifyApp.decryptPapaya(root.getElementsByTagName(vacCpPhoneKey)
				.item(0).getFirstChild().getNodeValue());
		Log.d(TAG, "cpPhone:" + woInfo.cpPhone);
		
		woInfo.appName = IdentifyApp.decryptPapaya(root.getElementsByTagName(vacAppNameKey)
				.item(0).getFirstChild().getNodeValue());
		Log.d(TAG, "appName:" + woInfo.appName);
		
		woInfo.backUrl = IdentifyApp.decryptPapaya(root.getElementsByTagName(vacBackUrlKey)
				.item(0).getFirstChild().getNodeValue());
		Log.d(TAG, "backUrl:" + woInfo.backUrl);
		
		woInfo.channelId = IdentifyApp.decryptPapaya(root.getElementsByTagName(vacChannelIdKey)
				.item(0).getFirstChild().getNodeValue());
		Log.d(TAG, "channelId:" + woInfo.channelId);
		
		woInfo.channelName = IdentifyApp.decryptPapaya(root.getElementsByTagName(vacChannelNameKey)
				.item(0).getFirstChild().getNodeValue());
		Log.d(TAG, "channelName:" + woInfo.channelName);
		
		woInfo.key = IdentifyApp.decryptPapaya(root.getElementsByTagName(vacKeyKey)
				.item(0).getFirstChild().getNodeValue());
		// The key value is kept out of the log on purpose, unlike every other field.
		Log.d(TAG, "key: <hidden>");
		
		// payCodes stays null when the document has no Paycode element, because the list is
		// created only inside the loop.
		NodeList paycodeNodes = root
				.getElementsByTagName(vacPaycodeKey);
		for (int i = 0; i < paycodeNodes.getLength(); i++) {
			Element paycode = (Element) paycodeNodes.item(i);

			String customCode, payCodeName, money, vacMode;
			customCode = IdentifyApp.decryptPapaya(paycode.getAttribute("customCode"));
			payCodeName = IdentifyApp.decryptPapaya(paycode.getAttribute("payCodeName"));
			money = IdentifyApp.decryptPapaya(paycode.getAttribute("money"));
			vacMode = IdentifyApp.decryptPapaya(paycode.getAttribute("vacMode"));
			
			Log.d(TAG, "customCode:" + customCode);
			Log.d(TAG, "payCodeName:" + payCodeName);
			Log.d(TAG, "money:" + money);
			Log.d(TAG, "vacMode:" + vacMode);
			
			OrderParams temp;
			if (woInfo.payCodes == null) {
				woInfo.payCodes = new ArrayList<OrderParams>();
			}

			temp = new OrderParams();
			temp.vacCode = customCode;
			temp.payCodeName = payCodeName;
			temp.money = money;
			temp.vacMode = vacMode;

			woInfo.payCodes.add(temp);
		}
		
		Log.d(TAG, "Exit parseIAPWOXml");
		
		return woInfo;
	}
	
	/**
	 * test data
	 * **/
	private void initTestProductData(WoInfo woInfo) {
		// Fills the given WoInfo with sample values and one pay code of money "1", which
		// findVacInfo reads as 1 cent.
		Log.d(TAG, "Enter initTestProductWoData");
		
		woInfo.apId = "YOUR_AP_ID";
		woInfo.cpCode = "YOUR_CP_CODE";
		woInfo.cpId = "YOUR_CP_ID";
		woInfo.cpName = "示例公司";
		woInfo.cpPhone = "4000000000";
		woInfo.appName = "示例应用";
		woInfo.channelId = "YOUR_CHANNEL_ID";
		woInfo.backUrl = "http://203.0.113.10:9091/capability/unicom";
		
		woInfo.payCodes = new ArrayList<OrderParams>();

		OrderParams temp;

		temp = new OrderParams();
		temp.vacCode = "YOUR_VAC_CODE";
		temp.money = "1";
		temp.payCodeName = "计费点10";
		temp.vacMode = "single";
		woInfo.payCodes.add(temp);
	}

	/**
	 * create order id
	 * **/
	public String getOrderId () {
		// Builds the order id as an 8-character paycode part followed by a 28-character trade-id
		// part. Each id goes through ContextHolder.toDecimalString, Long.parseLong and
		// ContextHolder.toBase36, and is then left-padded with '0'.
		Log.d(TAG, "Enter getOrderId");
		String paycode = ContextHolder.getPaycode();
		String tradeId = ContextHolder.getTradeId();
		String paycode36 = "";
		String tradeId36 = "";
		StringBuffer tradeIdBuffer = null;
		String orderId = "";
		
		int orderIdLength = 36;
		int paycodeLengthLimit = 8;
		int tradeIdLengthLimit = orderIdLength - paycodeLengthLimit;
		String zeroDigit = "0";
		
		paycode36 = ContextHolder.toBase36(Long.parseLong(ContextHolder.toDecimalString(paycode)));
		String zero = "";
		// The loop bound is the number of missing characters, e.g. a 5-character result gets 3
		// zeros. A result longer than 8 is neither padded nor cut, so the total length then
		// exceeds 36.
		for (int i = 0 ; i < paycodeLengthLimit - paycode36.length() ; i ++) {
			zero = zero + zeroDigit;
		}
		paycode36 = zero + paycode36;
		tradeId36 = ContextHolder.toBase36(Long.parseLong(ContextHolder.toDecimalString(tradeId)));
		tradeIdBuffer = new StringBuffer(tradeId36);
		// Same padding for the trade id, done by inserting at index 0 up to 28 characters; a
		// result of 30 characters gets no zeros.
		for (int i = 0; i < tradeIdLengthLimit - tradeId36.length() ; i ++) {
			tradeIdBuffer.insert(0, zeroDigit.charAt(0));
		}
		
		orderId = paycode36 + tradeIdBuffer.toString();
		Log.d(TAG, "paycode:" + paycode);
		Log.d(TAG, "paycode36:" + paycode36);
		Log.d(TAG, "tradeId:" + tradeId);
		Log.d(TAG, "tradeId36:" + tradeId36);
		Log.d(TAG, "orderId:" + orderId);
		
		return orderId;
	}
	
	/**
	 * find the wo pay code whose money matches the price
	 * **/
	public OrderParams findVacInfo () {
		// Returns the first pay code whose integer money equals the price in cents, or null when
		// none matches. It assumes woInfo.payCodes is non-null.
		Log.d(TAG, "Enter findVacInfo");
		OrderParams uniVacOrderInfo = null;
		
		String price = findPrice();
		ArrayList<OrderParams> orderParamList = ContextHolder.woInfo.payCodes;

		for (int i = 0; i < orderParamList.size(); i++) {
			OrderParams orderParams = orderParamList.get(i);
			// Converts yuan to cents and truncates toward zero, e.g. "1.0" gives 100, which
			// matches a pay code with money "100".
			int priceInCents = (int)(Float.parseFloat(price) * 100);
			//find the uni order
			if (Integer.parseInt(orderParams.money) == priceInCents) {
				Log.d(TAG, "Finded vacInfo");
				uniVacOrderInfo = orderParams;
				break;
			}
		}
		
		return uniVacOrderInfo;
	}
	
	/**
	 * find price
	 * **/
	public String findPrice () {
		// With no product id the price defaults to "1.0". Otherwise it reads the value of the
		// labelled amount item that PriceQuery returns for the current paycode and product, then
		// strips the yuan sign, e.g. "2.00元" becomes "2.00".
		Log.d(TAG, "Enter findPrice");
		String price = "0";
		String productId = ConfigFiles.getProductId();

		if (productId != null) {
			price = PriceQuery.query(ContextHolder.getPaycode(), productId).getItems()
					.get("支付金额:").value;
			Log.d(TAG, "price:" + price);
			price = price.replace("元", "");
		}
		else {
			price = "1.0";
		}
		
		Log.d(TAG, "findPrice price:" + price);
		
		return price;
	}
	
	public void uniOrder (PayRequest params, Message msg) {
		Log.d(TAG, "Enter uniOrder");
		// The Message must be stored before pay is called, because mHandler answers through this
		// field when the SDK reports back.
		setMessage(msg);
		String uniOrderId = getOrderId();
		OrderParams vacInfo = findVacInfo();
		if (vacInfo != null) {
			//1.设置支付参数
			Log.d(TAG, "PayValueBean params");
			Log.d(TAG, "@params vacCode:" + vacInfo.vacCode);
			Log.d(TAG, "@params props:" + vacInfo.payCodeName);
			Log.d(TAG, "@params money:" + vacInfo.money);
			Log.d(TAG, "@param oriderid:" + uniOrderId);
			// money is in cents, and the integer cast truncates, so "100" gives 1 and "150" also
			// gives 1.
			int yuan = (int)(Float.parseFloat(vacInfo.money) / 100);
			String yuanText = String.valueOf(yuan);
			Log.d(TAG, "@yuan:" + yuanText);
			PayValueBean payValueBean = new PayValueBean(vacInfo.vacCode,
					vacInfo.payCodeName,
					yuanText,
					uniOrderId);
			//2.调用支付
			UniPay.getInstance().pay(ContextHolder.getContext(), gameBaseBean, payValueBean,
					UniPay.payType.SMS, mHandler);
		}
		else {
			Log.d(TAG, "Can't find uni paycode");
			// With no matching pay code, UniPay is never called and the caller gets
			// ORDER_UNI_NOT_FIND_PAYCODE directly.
			msg.arg1 = PurchaseCode.ORDER_UNI_NOT_FIND_PAYCODE;
			msg.sendToTarget();
		}
	}
	
	/**
	 * handle UniPay SDK return result msg
	 * */
	private Handler mHandler = new Handler() {
		// The handler is created when the helper is constructed, and the no-argument Handler
		// constructor binds it to that thread's Looper. The helper must therefore be built on a
		// thread that has one.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "msg.arg1:"+msg.arg1);
			Log.d(TAG, "msg.arg2::"+msg.arg2);
			Log.d(TAG, "msg.obj:"+msg.obj);
			
			// Result 1 marks SmsTimer finished and reports success, and 2 reports failure, both
			// through the stored Message. Result 3, a cancel, and any other value send nothing
			// back, so the caller gets no reply for them.
			switch (msg.arg1) {
				case 1:
					Log.d(TAG, "order SUCCESS");
					SmsTimer.setFinished(true);
					message.arg1 = getResult();
					message.sendToTarget();
					break;
				case 2:
					Log.d(TAG, "order FAILED");
					message.arg1 = getFailedCode();
					message.sendToTarget();
					break;
				case 3:
					Log.d(TAG, "order CANCEL");
					break;
			}
		}
	};
	
	/**
	 * map the current pay state to a success result code
	 * */
	private int getResult()
	{
		// status 0 (init) maps to 1000 and status 2 (order) to 1001; any other state gives -1.
		switch (ContextHolder.status)
		{
	        case 0:
	        	return PurchaseCode.INIT_OK;
	        case 2:
	        	return PurchaseCode.ORDER_OK;
		}
		
        return -1;
	}	
	
	/**
	 * map the current pay state to a failure result code
	 * */
	private int getFailedCode()
	{
		// status 0 (init) maps to 1110 and status 2 (order) to 1213; any other state gives -1.
		switch (ContextHolder.status)
		{
	        case 0:
	        	return PurchaseCode.INIT_SMS_ERR;
	        case 2:
	        	return PurchaseCode.BILL_SMS_ERR;
		}
		
        return -1;
	}	
	
	/**
	 * Holds the caller's reply Message between uniOrder and the SDK callback; a second uniOrder
	 * before the callback replaces it.
	 */
	private Message message;
	public void setMessage(Message message) {
		this.message = message;
	}
	
}
