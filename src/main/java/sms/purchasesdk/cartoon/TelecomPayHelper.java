/*
 * Looks up China Telecom SMS billing details for the current paycode. loadTelConfig resets
 * ContextHolder.telecomConfig and then fills it from iap_tel.xml, where each TelPaycode element
 * gives name, money, SMS content and port. findPrice reads the paycode's price from iap.xml, and
 * findTeleInfo matches it against those entries by amount in cents; getTeleContent and getTelePort
 * return fields of the match and so need the config loaded first. checkPaycode reloads the config
 * on a Telecom network and returns ORDER_TELE_NOT_FIND_PAYCODE when nothing matches, 0 otherwise.
 */
package sms.purchasesdk.cartoon;

import android.util.Log;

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

import sms.purchasesdk.cartoon.config.ConfigFiles;
import sms.purchasesdk.cartoon.order.TeleInfo;
import sms.purchasesdk.cartoon.order.TelecomConfig;
import sms.purchasesdk.cartoon.query.ItemGroup;
import sms.purchasesdk.cartoon.query.PriceQuery;
import sms.purchasesdk.cartoon.util.ContextHolder;
import sms.purchasesdk.cartoon.util.NetworkUtil;

/**
 * 电信鉴权计费配置接口
 */
public class TelecomPayHelper {

	public static String TAG = "TelecomPay";
	
	/** 计费点名字表签 */
	private static String payCodeTag = "TelPaycode";
	
	/**
	 * 将计费点信息加载进ContextHolder.telecomConfig，供给SmsOrderBuilder发送指令使用
	 * 
	 */
	public static void loadTelConfig(){
		
		Log.d(TAG, "Sim card is CHINATELECOM");
		
		//初始化
		ContextHolder.telecomConfig = new TelecomConfig();
		
		//读取本地配置文件iap_tel.xml
		String iapTelXml = ConfigFiles.readIapTelXml();
		// If the file is missing or parsing throws, the exception is only logged and the new
		// config set above is kept.
		if(iapTelXml != null){
			
			Log.d(TAG, "iap_tel.xml is exist");
			
			try {
				//解析
				ContextHolder.telecomConfig = parseTelXml(iapTelXml);
			} catch (ParserConfigurationException e) {
				Log.d(TAG, "ParserConfigurationException = " + e.getMessage());
			} catch (SAXException e) {
				Log.d(TAG, "SAXException = " + e.getMessage());
			} catch (IOException e) {
				Log.d(TAG, "IOException = " + e.getMessage());
			}
		}else{
			Log.d(TAG, "iap_tel.xml is not exist");
		}
	}
	
	/**
	 * 解析 本地配置iap_tel.xml, 填充ContextHolder.telecomConfig
	 * @param iapTelXml
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private static TelecomConfig parseTelXml(String iapTelXml) throws ParserConfigurationException, SAXException, IOException {
		// 解析数据
		Log.d(TAG, "Enter parseIAPTelXml");
		
		ByteArrayInputStream inStream = new ByteArrayInputStream(iapTelXml.getBytes());
		// 创建工厂对象
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document document = db.parse(inStream);
		Element rootNode = document.getDocumentElement();
		TelecomConfig result = new TelecomConfig();
		// Matches TelPaycode elements at any depth under the root, in document order.
		NodeList payCodeNodes = rootNode.getElementsByTagName(payCodeTag);
		
		Log.d(TAG, "payCodeNodes.getLength():"+payCodeNodes.getLength());
		
		for (int i = 0; i < payCodeNodes.getLength(); i++) {
			Element payCodeNode = (Element) payCodeNodes.item(i);

			String payCodeName = payCodeNode.getAttribute("payCodeName");
			String money = payCodeNode.getAttribute("money");
			String telContent = payCodeNode.getAttribute("TelContent");
			String telePort = payCodeNode.getAttribute("TelPort");
			
			// The list is created lazily, so a file with no TelPaycode element yields a config
			// whose teleInfos is null.
			if (result.teleInfos == null) {
				result.teleInfos = new ArrayList<TeleInfo>();
			}
			TeleInfo teleInfo = new TeleInfo();
			teleInfo.payCodeName = payCodeName;
			teleInfo.money = money;
			teleInfo.telContent = telContent;
			teleInfo.telePort = telePort;
			
			result.teleInfos.add(teleInfo);
		}
		
		Log.d(TAG, "Exit parseIAPTelXml");
		
		return result;
	}
	
	/**
	 * 通过计费点查找出TeleInfo
	 * @return
	 */
	public static TeleInfo findTeleInfo(){
		
		Log.d(TAG, "Enter findTeleInfo");
			
		int priceInCents = 0;
		TeleInfo result = null;
		
		float price = Float.parseFloat(findPrice());
		
		// Comparing whole cents avoids float equality; "2.00" gives 200 and "0.1" gives 10, which
		// matches an entry with money "0.10".
		priceInCents = (int)(price * 100);
		
		Log.d(TAG, "price:" + priceInCents);
		
		// A missing or empty iap_tel.xml leaves the list null: no entry matches.
		ArrayList<TeleInfo> teleInfos = ContextHolder.telecomConfig.teleInfos;
		// The first entry with the same amount wins; later entries with that amount are never
		// reached.
		for (int i = 0; teleInfos != null && i < teleInfos.size(); i++) {
			TeleInfo teleInfo = teleInfos.get(i);
			float entryPrice = Float.parseFloat(teleInfo.money);
			int entryCents = (int)(entryPrice * 100);
			if (entryCents == priceInCents) {
				Log.d(TAG, "Finded TeleInfo");
				
				result = teleInfo;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 通过计费点查找出价格
	 * @return
	 */
	public static String findPrice() {
		
		Log.d(TAG, "Enter findPrice");
		
		// Prices come from the "支付金额:" item with "元" stripped, e.g. "2.00元" becomes "2.00".
		// Without iap.xml the price is "0.1"; a paycode that iap.xml doesn't hold keeps "0".
		String price = "0";
		
		String xml = ConfigFiles.readIapXml();
		// group stays null when iap.xml is missing or, going by the "0" fallback, when it has no
		// entry for the paycode.
		ItemGroup group = xml == null ? null : PriceQuery.queryPrice(ContextHolder.getPaycode(), xml);
		
		if (group != null){
			price = group.getItems().get("支付金额:").value;
			
			Log.d(TAG, "price:" + price);
			
			price = price.replace("元", "");

		}else if (xml == null){
			price = "0.1";
		}
		
		Log.d(TAG, "findPrice price:" + price);
		
		return price;
	}
	
	/**
	 *  查询电信支付指令内容
	 * @return
	 */
	public static String getTeleContent(){
		
		Log.d(TAG, "Enter getTeleContent");
		
		String telContent = null;
		TeleInfo teleInfo = findTeleInfo();		
		
		if(teleInfo != null){
			
			telContent = teleInfo.telContent;
		}
		
		return telContent;
	}
	
	/**
	 *  查询电信支付指令端口
	 * @return
	 */
	public static String getTelePort(){
		
		Log.d(TAG, "Enter getTelePort");
		
		String telePort = null;
		TeleInfo teleInfo = findTeleInfo();		
		
		if(teleInfo != null){
			
			telePort = teleInfo.telePort;
		}
		
		return telePort;
	}
	
	/**
	 * 检查当前计费点是否在本地配置
	 * @return
	 */
	public static int checkPaycode(){
		
		Log.d(TAG, "Enter isValidPaycode");
		
		int stateCode = 0;
		
		//判断网络类型
		int type = NetworkUtil.getNetworkType();	
		// On any other network the paycode is not checked and 0 is returned.
		if(NetworkUtil.CHINATELECOM == type){
			
			Log.d(TAG, "type == NetworkUtil.CHINATELECOM");
			
			// Reloads iap_tel.xml on every check, replacing the shared
			// ContextHolder.telecomConfig.
			loadTelConfig();
			
			//检查是否有该计费点
			TeleInfo tf = findTeleInfo();
			if(tf == null){
				
				Log.d(TAG, "payCode == null");
				
				stateCode = PurchaseCode.ORDER_TELE_NOT_FIND_PAYCODE;
			}
		}	
		
		return stateCode;		
	}
}
