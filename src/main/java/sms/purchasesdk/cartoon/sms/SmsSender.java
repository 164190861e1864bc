/*
 * Sends a billing SMS and starts a timeout for its result. The destination comes from
 * ContextHolder, or from TelecomPayHelper on a China Telecom network. Sent and delivered outcomes
 * come back as broadcasts to SMSReceiver, and an SmsTimer shares the same resultMessage to report
 * a timeout if neither arrives. The caller has to hand resultMessage to
 * SMSReceiver.setResultMessage separately, because sendSms does not do it.
 */
package sms.purchasesdk.cartoon.sms;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Message;
import android.telephony.gsm.SmsManager;
import android.util.Log;

import sms.purchasesdk.cartoon.PurchaseCode;
import sms.purchasesdk.cartoon.TelecomPayHelper;
import sms.purchasesdk.cartoon.fingerprint.IdentifyApp;
import sms.purchasesdk.cartoon.util.ContextHolder;
import sms.purchasesdk.cartoon.util.Logger;
import sms.purchasesdk.cartoon.util.NetworkUtil;

/**
 * 短信发送管理
 */
public class SmsSender {

	public SmsSender() {
	}
	private String TAG ="SMSManager";
	public void sendSms(String message,Message resultMessage) {

		String address = ContextHolder.getSmsAddress();
		// On China Telecom the configured address is replaced by the telecom port.
		if(NetworkUtil.CHINATELECOM == NetworkUtil.getNetworkType()){
			address = TelecomPayHelper.getTelePort();
		}

		Log.d(TAG,"send message address:"+address);
		Logger.debug(TAG,"send message address:"+address);
		Log.d(TAG,"send message:"+message);
		Logger.debug(TAG,"send message:"+message);

		SmsManager smsManager = SmsManager.getDefault();
		try {
			Intent sendIntent = new Intent(SMSReceiver.sendAction);
			Intent deliveredIntent = new Intent(SMSReceiver.deliveredAction);
			// The request code is 0 and the flags are 0, so each send with the same action gets
			// back the same matching PendingIntent.
			PendingIntent sendPI = PendingIntent.getBroadcast(ContextHolder.getContext().getApplicationContext(), 0, sendIntent, 0);
			PendingIntent deliveredPI = PendingIntent.getBroadcast(ContextHolder.getContext().getApplicationContext(), 0, deliveredIntent, 0);
			// A null service center uses the default one. sendPI fires when the radio finishes
			// sending and deliveredPI fires on the delivery report.
			smsManager.sendTextMessage(address, null, message, sendPI, deliveredPI);
			// The timer counts 100 ms ticks, so a timeout value of 300 waits about 30 s. If
			// anything above throws, the timer never starts and resultMessage is never sent.
			new SmsTimer(ContextHolder.getSmsTimeout(),resultMessage).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns INIT_OK whatever IdentifyApp.checkSMS reports; the lookup is still made.
	 */
	public int checkResult() {
		int smsState = IdentifyApp.checkSMS(ContextHolder.getAppId(), ContextHolder.getImei(), ContextHolder.getImsi(), ContextHolder.getPaycode(), ContextHolder.getChannelId());
		// every check state is treated as success
		switch (smsState) {
			default:
				return PurchaseCode.INIT_OK;
		}
	}
}
