/*
 * Static helpers that set up the purchase SDK once and route payment requests and their results.
 * initSdk stores package, SDK info and network availability in ContextHolder, reads iap.xml, and
 * through parseIapXml copies program id, channel, tel and channel code from it into ContextHolder
 * before accepting only the three carrier network types. checkAppKeys validates the app id and key
 * already held in ContextHolder. dispatchOrder acts on ContextHolder.status by finishing init or
 * queuing an order message for the request handler. sendOrderResult turns a result code into a
 * dialog, reading TaskThread's shared auth session and retry flag.
 */
package sms.purchasesdk.cartoon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import sms.purchasesdk.cartoon.config.ConfigFiles;
import sms.purchasesdk.cartoon.fingerprint.Fingerprint;
import sms.purchasesdk.cartoon.fingerprint.IdentifyApp;
import sms.purchasesdk.cartoon.query.PriceQuery;
import sms.purchasesdk.cartoon.ui.DialogManager;
import sms.purchasesdk.cartoon.util.AppInfo;
import sms.purchasesdk.cartoon.util.ContextHolder;
import sms.purchasesdk.cartoon.util.Logger;
import sms.purchasesdk.cartoon.util.NetworkUtil;
import sms.purchasesdk.cartoon.util.SdkInfo;

public class PurchaseInternal {
	
	private static final String TAG = PurchaseInternal.class.getSimpleName();
	
	/**
	 * Process-wide flag, set only on the success paths, so a run that ends with INVALID_SIMCARD
	 * repeats the whole setup on the next call.
	 */
	private static boolean initialized = false;
	
	
	/**
	 * 初始化（注意：只做一次初始化）
	 * 
	 * @param context
	 */
	public static int initSdk(Context context) {
		
		// After a successful run, later calls return 0 at once without reading the config or the
		// network again.
		if (initialized) {
			return 0;
		}
		int rc = 0;
		AppInfo.setPackageName(context.getPackageName());
		ContextHolder.setSdkInfo(SdkInfo.current());
		ContextHolder.setNetworkAvailable(NetworkUtil.isAvailable(context));

		Fingerprint.init();

		//读取XML数据
		String aXMLValue = ConfigFiles.readIapXml();
		// A missing config marks no-config but still falls through to the SIM check below.
		if(aXMLValue == null)
		{
			ContextHolder.setNoConfig(true);
		}else
		{
			String tmp = PriceQuery.readContent(aXMLValue);
			// Config whose content from PriceQuery.readContent is null or blank marks no-config
			// and returns 0 at once, setting initialized without any SIM check.
			if((tmp == null) || (tmp.trim().length() <= 0))
			{
				ContextHolder.setNoConfig(true);
				
				initialized = true;
				
				return 0;
			}
			else
			{
				// Only here is parsing reached; rc becomes 0 or BILL_XML_PARSE_ERR.
				ContextHolder.setNoConfig(false);
				
				// 解析XML数据,返回值为解析是否成功标识
				rc = parseIapXml(aXMLValue);
			}
			
		}

		int type = NetworkUtil.getNetworkType();

		// rc is returned only on a China Mobile, Unicom or Telecom network type; any other type
		// returns INVALID_SIMCARD, drops rc and leaves initialized false.
		if( (NetworkUtil.CHINAMOBILE == type) || (NetworkUtil.CHINAUNICOM == type) || (NetworkUtil.CHINATELECOM == type))
		{	
			initialized = true;
			return rc;
		}
		else
		{
			return PurchaseCode.INVALID_SIMCARD;
		}
		
	}	

	
	/**
	 * 读取配置xml文件
	 * @return rc = 0 解析成功，rc = 1200 解析失败
	 */
	private static int parseIapXml(String iapXml) 
	{	
		// Starts as the failure code, so an exception caught below returns BILL_XML_PARSE_ERR.
		int rc = PurchaseCode.BILL_XML_PARSE_ERR;
		// ProgramId adds 1 and channel adds 2, and success needs exactly 3: one of each gives
		// 1+2=3, while two ProgramId tags give 2 and a second channel gives 5, both failures. Tel
		// and Channelcode are stored but never counted.
		int mark = 0;
		XmlPullParserFactory factory;
		
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			byte[] inStream = iapXml.getBytes();
			ByteArrayInputStream is = new ByteArrayInputStream(inStream);
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();					
					if("ProgramId".equals(name))
					{
						// nextText reads the element's text and leaves the parser on its end tag,
						// which the next() at the loop's end then steps past.
						String aProgramId = parser.nextText();
						Logger.debug(TAG,"aProgramId = " + aProgramId);
						// ProgramId, Tel and Channelcode are stored after
						// IdentifyApp.decryptPapaya; channel is stored as read.
						ContextHolder.setProgramId(IdentifyApp.decryptPapaya(aProgramId));
						Logger.debug(TAG,"aProgramId = " + IdentifyApp.decryptPapaya(aProgramId));
						mark++;
					}
					else if("channel".equals(name))
					{
						String aChannel = parser.nextText();						
						Logger.debug(TAG,"achannel = "+aChannel);
						ContextHolder.setChannel(aChannel);
						mark += 2;
					}
					else if("Tel".equals(name))
					{
						String aTel = parser.nextText();						
						Logger.debug(TAG,"atel = "+aTel);
						ContextHolder.setTel(IdentifyApp.decryptPapaya(aTel));
						Logger.debug(TAG,"atel = " + IdentifyApp.decryptPapaya(aTel));
						
					}
					else if("Channelcode".equals(name))
					{
						String aChannelcode = parser.nextText();
						Logger.debug(TAG,"aChannelcode = " + aChannelcode);
						ContextHolder.setChannelCode(IdentifyApp.decryptPapaya(aChannelcode));
						Logger.debug(TAG,"aProgramId = " + IdentifyApp.decryptPapaya(aChannelcode));
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
			if (mark == 3) {
				rc = 0;
			} else {
				rc = PurchaseCode.BILL_XML_PARSE_ERR;
			}
		} catch (XmlPullParserException e) {
			Logger.error(TAG, "failed to read iap.xml excepiton. ", e);
		} catch (IOException e) {
			Logger.error(TAG, "failed to read iap.xml. io excetion ", e);
		}
		return rc;
	}
	
	
	/**
	 * 检查Appid， Appkey是否为空
	 * @param context
	 * @return
	 */
	public static int checkAppKeys(Context context) {
		String _aid = ContextHolder.getAppId();
		String _ckey = ContextHolder.getAppKey();
		// An id or key that is only whitespace counts as empty; on either failure nothing is
		// stored and PARAMETER_ERR is returned.
		if ( _aid == null ||_aid.trim().length() == 0) {
			Logger.info("PurchaseInternal", "appid is null");
			return PurchaseCode.PARAMETER_ERR;
		}
			
		if ( _ckey == null || _ckey.trim().length() == 0) {
			Logger.info("PurchaseInternal", "appkey is null");
			return PurchaseCode.PARAMETER_ERR;
		}
		
		// Only when both are present is the pair stored and network availability refreshed.
		ContextHolder.setAppKeys(_aid, _ckey);
		ContextHolder.setNetworkAvailable(NetworkUtil.isAvailable(context));
		
		return PurchaseCode.INIT_OK;
	}
	
	
	
	
	
	/**
	 * 分派订单
	 */
	public static void dispatchOrder(Handler mRequestHandler, Handler mResultHandler, PayRequest payOptions, int rc) {

		// Status 0 finishes init, status 2 queues an order, and any other status does nothing.
		switch (ContextHolder.status) {
		case 0:
			
			
			// With no config or no network the caller's rc is passed on; otherwise INIT_OK is
			// reported whatever rc was.
			if(ContextHolder.isNoConfig() || !ContextHolder.isNetworkAvailable()){
				payOptions.finishInit(rc);
			}
			else{
			
				payOptions.finishInit(PurchaseCode.INIT_OK);	
				
			}
		
			break;
		case 2:
			// 发送订单请求
			Message msg = mRequestHandler.obtainMessage();
			// what 2 with arg1 0 sends TaskThread's request handler down the authenticate path
			// rather than straight to ordering.
			msg.what = 2;
			msg.obj = payOptions;
			msg.arg1 = 0;
			msg.sendToTarget();
			break;
		}
	}
	
	
	/**
	 * 支付结果回调
	 * @param 
	 * 		options PayRequest对象
	 * 		code int值
	 */
	public static void sendOrderResult(Handler mRequestHandler, Handler mResultHandler, PayRequest options, int code) {
		Log.d("PurchaseInternal", "sendOrderResult:" + code);

		Logger.info("PurchaseInternal","sendOrderResult");

		// A timed-out success is shown as ORDER_OK, with the current paycode and trade id from
		// ContextHolder.
		if (PurchaseCode.ORDER_OK == code || PurchaseCode.ORDER_OK_TIMEOUT == code) {
			// 计费成功
			HashMap<String, String> hashMsg = new HashMap<String, String>();
			hashMsg.put("Paycode", ContextHolder.getPaycode());
			hashMsg.put("TradeID", ContextHolder.getTradeId());
			options.showDialog(PurchaseCode.ORDER_OK, hashMsg);

		} else if (code == PurchaseCode.BILL_NOORDER) {
			// BILL_NOORDER, set by TaskThread.authenticate on success, opens the purchase dialog
			// with the shared auth session.
			DialogManager.getInstance().showPurchaseDialog(mRequestHandler, mResultHandler, options, TaskThread.getAuthManager());

		} else {
			HashMap<String, String> hashMsg = null;

			// The failure dialog gets an empty map only after a direct order request (arg1 not 0);
			// after authentication it gets null.
			if (TaskThread.isRetryRequest()) {
				hashMsg = new HashMap<String, String>();
			}
			Logger.info("PurchaseInternal"," order fail ="+code);
			options.showDialog(code, hashMsg);

		}
	}
}
