/*
 * Background HandlerThread that runs SDK initialisation and order steps off the caller's thread
 * and reports each outcome as a Message to a result handler. Requests come into requestHandler:
 * what 0 runs the init check, what 2 either authenticates (arg1 0) or orders through the path for
 * the current carrier, and what 7 posts INIT_OK. The thread must be started before init or
 * getRequestHandler so getLooper yields its looper, and setResultHandler must be called before any
 * request is handled. authManager and retryRequest are static so PurchaseInternal can read them
 * through the getters.
 */
package sms.purchasesdk.cartoon;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import sms.purchasesdk.cartoon.fingerprint.IdentifyApp;
import sms.purchasesdk.cartoon.order.OrderSession;
import sms.purchasesdk.cartoon.order.SmsOrderBuilder;
import sms.purchasesdk.cartoon.query.PriceQuery;
import sms.purchasesdk.cartoon.sms.SMSReceiver;
import sms.purchasesdk.cartoon.sms.SmsSender;
import sms.purchasesdk.cartoon.util.ContextHolder;
import sms.purchasesdk.cartoon.util.Logger;
import sms.purchasesdk.cartoon.util.NetworkUtil;

public class TaskThread extends HandlerThread {

	// 订单处理线程
	Handler requestHandler;

	// 消息响应线程
	Handler resultHandler;

	// 鉴权管理器
	private static OrderSession authManager;

	// 当前订单请求是否直接进入计费流程
	private static boolean retryRequest;
	
	/**
	 * Used only by uniOrder, and reinitialised with initBaseBean before each Unicom order.
	 */
	UnicomPayHelper uniOrderManager = new UnicomPayHelper();


	public TaskThread(String name) {
		super(name);
	}

	public void setResultHandler(Handler handler) {
		resultHandler = handler;
	}

	public void init() {

		requestHandler = new Handler(getLooper()) {

			@Override
			public void handleMessage(Message msg) {

				PayRequest options = (PayRequest) (msg.obj);
				Logger.debug("TaskThread","ReqHandler Handler id:"+Thread.currentThread().getId());
				Logger.debug("TaskThread","ReqHandler Handler name:"+Thread.currentThread().getName());
				// Reset on every message and set only on the direct ordering path, so
				// isRetryRequest reflects the latest request handled.
				retryRequest = false;
				switch (msg.what) {
				case 0:
					runInitCheck(options);
					break;
				case 2:
					Logger.debug("TaskThread","ORDER_REQUEST ");
					int type = msg.arg1;
					
					ContextHolder.setPayFlag(-1);				
					
					// arg1 0, as dispatchOrder sends, authenticates; any other value orders at
					// once by network type, and an unrecognised type falls back to the China
					// Mobile SMS order.
					if (type == 0) {
						authenticate(options);
					} else {
						retryRequest = true;
						//订单请求
						if(NetworkUtil.CHINAMOBILE == NetworkUtil.getNetworkType())
						{
							 order(options);
						}
						else if(NetworkUtil.CHINAUNICOM == NetworkUtil.getNetworkType())
						{
							 uniOrder(options);
						}
						//电信鉴权计费
						else if(NetworkUtil.CHINATELECOM == NetworkUtil.getNetworkType())
						{
							telOrder(options);
						}
						else
						{
							order(options);
						}
					}
					break;
				case 7:
					postResult(options, PurchaseCode.INIT_OK);
					break;
				}

				super.handleMessage(msg);
			}

		};
	};

	public Handler getRequestHandler() {
		// Builds the handler lazily if init was not called first.
		if (requestHandler == null) {
			init();
		}
		return requestHandler;
	}

	/**
	 * 初始化逻辑
	 */
	private void runInitCheck(PayRequest request) {
		Logger.debug("TaskThread","init() called");
		int rc = PurchaseCode.INIT_OK;

		Context context = ContextHolder.getContext();
		
		ContextHolder.setPayFlag(-1);

		// A missing app id or key is posted at once with its code and nothing else runs.
		rc = PurchaseInternal.checkAppKeys(context);
		if (rc != PurchaseCode.INIT_OK) {
			postResult(request, rc);
			return;
		}

		SmsSender smsSender = new SmsSender();
		// Only INIT_NO_ACTIVE leads to an activation SMS; any other code is posted at once as arg1
		// of the what 0 result message.
		rc = smsSender.checkResult();
		Logger.debug("TaskThread","checkActive() retcode = " + rc);
		Message message = resultHandler.obtainMessage();
		message.what = 0;
		message.obj = request;

		if (rc == PurchaseCode.INIT_NO_ACTIVE) {
			Logger.debug("TaskThread","init() called 3");
			// 设置短信结果回调消息
			SMSReceiver.setResultMessage(message);

			String tmp_imei = ContextHolder.getImei();
			
			String encode_imei = IdentifyApp.base64encode(tmp_imei.getBytes());
			// A Base64 form longer than 20 characters loses its last character, e.g. 24 becomes
			// 23; 20 or fewer stay as they are. The IMSI below gets the same rule.
			if(encode_imei.length() > 20)
			{
				encode_imei = encode_imei.substring(0, encode_imei.length() - 1);
			}
			
			
			String tmp_imsi = ContextHolder.getImsi();
			
			String encode_imsi = IdentifyApp.base64encode(tmp_imsi.getBytes());
			if(encode_imsi.length() > 20)
			{
				encode_imsi = encode_imsi.substring(0, encode_imsi.length() - 1);
			}
			
			
			System.out.println("time ="+ContextHolder.getTime());
			
			// The SMS body combines time, SMS code and tag, both shortened encodings, the app key,
			// extra and suffix, and the raw IMEI and IMSI.
			String content = IdentifyApp.SMSContent(ContextHolder.getTime(), ContextHolder.getSmsCode(),
					ContextHolder.getSmsTag(), encode_imei, encode_imsi, ContextHolder.getAppKey(),
					ContextHolder.smsExtra, ContextHolder.smsSuffix,
					ContextHolder.getImei(), ContextHolder.getImsi());
			
			Logger.debug("TaskThread","send message: " + content);
			
			
			smsSender.sendSms(content, message);
			Logger.debug("TaskThread","init() called 1");
		} else {
			message.arg1 = rc;
			message.sendToTarget();
		}
	}

	/**
	 * send result message to resultHandler
	 * 
	 * @param request
	 * @param rc
	 */
	private void postResult(PayRequest request, int rc) {
		// Init results always use what 0, the same code runInitCheck uses for its result message.
		Message msg = resultHandler.obtainMessage();
		msg.what = 0;
		msg.arg1 = rc;
		msg.obj = request;
		msg.sendToTarget();
	}

	/**
	 * 鉴权
	 */
	private void authenticate(PayRequest options) {
		
		Logger.debug("TaskThread"," enter auth  ");
			// One session is created on first use and shared by all later authentications and
			// orders.
			if (authManager == null) {
				authManager = new OrderSession();
			}
			// Both branches send what 2 to the result handler; on success the status code is first
			// set to BILL_NOORDER, which sendOrderResult turns into the purchase dialog, and on
			// failure it carries whatever code checkAuth left.
			boolean loaded = PriceQuery.checkAuth(authManager);
			if (loaded) {
				PurchaseCode.setStatusCode(PurchaseCode.BILL_NOORDER);
				Message msg = resultHandler.obtainMessage();
				msg.what = 2;
				msg.arg1 = PurchaseCode.getStatusCode();
				msg.obj = options;
				msg.sendToTarget();
			} else {
				Logger.info("TaskThread","AuthManager checkAuth ret = null."
								+ "code=" + PurchaseCode.getStatusCode());
				Message msg = resultHandler.obtainMessage();
				msg.what = 2;
				msg.arg1 = PurchaseCode.getStatusCode();
				msg.obj = options;
				msg.sendToTarget();
			}
		
	}

	/**
	 * 请求订购
	 */
	private void order(PayRequest options) {
		Logger.debug("TaskThread"," enter order  ");
		
		// Each order path clears the order flag and prefills the result message with the current
		// status code before handing it on.
		ContextHolder.setOrderFlag(false);
		
		Message msg = resultHandler.obtainMessage();
		msg.what = 2;
		msg.arg1 = PurchaseCode.getStatusCode();
		msg.obj = options;

		// Uses the session left by an earlier authenticate call.
		SmsOrderBuilder.sendSmsOrder(authManager, msg);
	}
	
	/**
	 * 调用联通支付
	 */
	private void uniOrder(PayRequest options) {
		Logger.debug("TaskThread"," enter uniOrder");
		
		ContextHolder.setOrderFlag(false);
		
		Message msg = resultHandler.obtainMessage();
		msg.what = 2;
		msg.arg1 = PurchaseCode.getStatusCode();
		msg.obj = options;
		
		// Rebuilds the Unicom base data before every order on the shared helper.
		uniOrderManager.initBaseBean();
		uniOrderManager.uniOrder(options, msg);
	}
	
	/**
	 * 调用电信支付
	 */
	private void telOrder(PayRequest options) {
		Logger.debug("TaskThread"," enter telOrder  ");
		
		ContextHolder.setOrderFlag(false);
		
		Message msg = resultHandler.obtainMessage();
		msg.what = 2;
		msg.arg1 = PurchaseCode.getStatusCode();
		msg.obj = options;
		
		SmsOrderBuilder.sendTeleOrder(authManager, msg);
	}

	public static OrderSession getAuthManager() {
		return authManager;
	}

	public static boolean isRetryRequest() {
		return retryRequest;
	}
}
