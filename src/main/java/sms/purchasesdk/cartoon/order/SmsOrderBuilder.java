package sms.purchasesdk.cartoon.order;

import android.os.Message;

import sms.purchasesdk.cartoon.TelecomPayHelper;
import sms.purchasesdk.cartoon.sms.SMSReceiver;
import sms.purchasesdk.cartoon.sms.SmsSender;
import sms.purchasesdk.cartoon.util.ContextHolder;

/**
 * Builds and sends the order SMS. The result comes back through msg, from SMSReceiver or SmsTimer.
 */
public class SmsOrderBuilder {

	/** The order SMS: paycode, program, channel, trade id, order count and user data, "#" between. */
	public static void sendSmsOrder(OrderSession session, Message msg) {
		String text = ContextHolder.getPaycode() + "#" + session.getProgramCode() + "#" + ContextHolder.getChannelId()
				+ "#" + ContextHolder.getTradeId() + "#" + session.getOrderCount() + "#" + ContextHolder.getUserData();
		send(session, text, msg);
	}

	/** The telecom order SMS: the TelContent of the paycode's iap_tel.xml entry. */
	public static void sendTeleOrder(OrderSession session, Message msg) {
		send(session, TelecomPayHelper.getTeleContent(), msg);
	}

	private static void send(OrderSession session, String text, Message msg) {
		ContextHolder.setLastSms(session.getProgramCode(), ContextHolder.getTradeId(), text);
		SMSReceiver.setResultMessage(msg);
		new SmsSender().sendSms(text, msg);
	}
}
