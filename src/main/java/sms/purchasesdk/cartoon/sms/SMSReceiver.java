/*
 * Turns the sent and delivered broadcasts for a billing SMS into a purchase result code and passes
 * it to the waiting handler through one static Message. SmsSender attaches the two actions below
 * to its PendingIntents. Each accepted broadcast stops SmsTimer through setFinished, may record
 * the send with IdentifyApp.saveSMS, and picks the code from ContextHolder.status.
 * setResultMessage has to be called before a broadcast arrives, because resultMessage is read with
 * no null check. SmsTimer sets receiverFinished on timeout so that later broadcasts are ignored.
 */
package sms.purchasesdk.cartoon.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;

import sms.purchasesdk.cartoon.PurchaseCode;
import sms.purchasesdk.cartoon.fingerprint.IdentifyApp;
import sms.purchasesdk.cartoon.util.ContextHolder;
import sms.purchasesdk.cartoon.util.Logger;

/**
 * 短信接收器
 */
public class SMSReceiver extends BroadcastReceiver {
	/**
	 * These strings must match the intents that SmsSender wraps in PendingIntents; if only one
	 * side changes, broadcasts stop reaching the branches in onReceive.
	 */
	public static String sendAction = "aspire.iap.SMS_SEND_ACTIOIN";
	public static String deliveredAction = "aspire.iap.SMS_DELIVERED_ACTION";
	private final String TAG = "SMSReceiver";
	/**
	 * Static, so it holds whichever Message was set last, and every receiver instance writes its
	 * result into that same Message.
	 */
	private static Message resultMessage;
	/**
	 * SmsTimer sets this true after it has sent a timeout result and keeps it false while it is
	 * still counting, so a broadcast that arrives late cannot send a second result.
	 */
	public static Boolean receiverFinished = false;

	public static void setResultMessage(Message message) {
		resultMessage = message;
	}

	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "is receiver finished："+receiverFinished);
		// Once the timeout has been reported, both actions are dropped here.
		if(receiverFinished){
			return;
		}
		if (intent.getAction()!=null){
			if (intent.getAction().equals(sendAction)) {
				Log.d(TAG,"getAction().equals(SMS_SEND_ACTIOIN)");
				try {
					// getResultCode is the code the SMS framework attached to the sent
					// PendingIntent. Codes other than RESULT_OK and generic failure, such as no
					// service, reach the empty default and send nothing, so SmsTimer reports a
					// timeout instead.
					switch (getResultCode()) {
						case Activity.RESULT_OK:
							// The timer is stopped before the result goes out so its loop ends
							// with time left and does not also fire a timeout.
							SmsTimer.setFinished(true);
							if(ContextHolder.isSmsFingerprintEnabled()){
								IdentifyApp.saveSMS(ContextHolder.getAppId(), ContextHolder.getImei(), ContextHolder.getImsi(), ContextHolder.getPaycode(), ContextHolder.getChannelId());
							}
							// For example, status 2 gives ORDER_OK; any status other than 0 or 2
							// gives -1.
							resultMessage.arg1 = getResult();
							resultMessage.sendToTarget();
							break;
						case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
							SmsTimer.setFinished(true);
							resultMessage.arg1 = getFailureCode();
							resultMessage.sendToTarget();
							break;
						default:

					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			}else if(intent.getAction().equals(deliveredAction)){
				Log.d(TAG,"getAction().equals(SMS_DELIVERED_ACTION)");
				try {
					Logger.debug(TAG,"SMS_DELIVERED_ACTION");
					SmsTimer.setFinished(true);
					if(ContextHolder.isSmsFingerprintEnabled()){
						IdentifyApp.saveSMS(ContextHolder.getAppId(), ContextHolder.getImei(), ContextHolder.getImsi(), ContextHolder.getPaycode(), ContextHolder.getChannelId());
					}
					Logger.debug(TAG, "Before getResult");
					resultMessage.arg1 = getResult();
					Logger.debug(TAG, "Before sendToTarget");
					resultMessage.sendToTarget();
					Logger.debug(TAG, "After sendToTarget");
				} catch (Exception e) {
					e.getStackTrace();
				}
			}

		}
	}

	// result code depends on the request type (status: 0 init, 2 order)
	private int getResult() {
		// Stays -1 for any status other than 0 or 2.
		int result = -1;
		switch (ContextHolder.status) {
			case 0:
				result = PurchaseCode.INIT_OK;
				break;
			case 2:
				result = PurchaseCode.ORDER_OK;
				break;
		}
		return result;
	}

	/**
	 * Failure codes for a send the radio rejected, mapped from the same status values as
	 * getResult; any other status gives -1.
	 */
	private int getFailureCode() {
		int result = -1;
		switch (ContextHolder.status) {
			case 0:
				result = PurchaseCode.INIT_SMS_ERR;
				break;
			case 2:
				result = PurchaseCode.BILL_SMS_ERR;
				break;
		}
		return result;
	}
}
