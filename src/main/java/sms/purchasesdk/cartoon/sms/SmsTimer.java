/*
 * A worker thread that waits in 100 ms steps until SMSReceiver marks the send finished or the time
 * runs out. On timeout it sends a timeout code through the result Message and sets
 * SMSReceiver.receiverFinished so that later broadcasts are dropped. The finished flag is static,
 * so every timer shares it, and constructing a new timer clears it for any timer still running.
 */
package sms.purchasesdk.cartoon.sms;

import android.os.Message;
import android.util.Log;

import sms.purchasesdk.cartoon.PurchaseCode;
import sms.purchasesdk.cartoon.util.ContextHolder;

/**
 * 计时器 如果超过预设值没有回复消息则回调错误
 */
public class SmsTimer extends Thread {
	private final String TAG = "Timer";
	private int remainingTime; 	    // remaining 100 ms ticks
	private static Boolean finished = false;
	private Message resultMessage;
	public SmsTimer(int time,Message resultMessage) {
		// Clears the flag left by the previous send so this timer does not stop at once.
		finished = false;
		remainingTime = time;
		this.resultMessage = resultMessage;
	}

	public static void setFinished(Boolean isFinished) {
		finished = isFinished;
	}

	@Override
	public void run() {
		super.run();
		// With time 300 this loops about 300 times, roughly 30 s, unless setFinished(true) ends it
		// sooner.
		while (!finished && remainingTime > 0) {
			// Keeps the receiver accepting broadcasts for as long as the wait goes on.
			SMSReceiver.receiverFinished = false;
			try {
				sleep(100L);
				// An interrupted sleep skips this decrement, so the loop simply tries that tick
				// again.
				remainingTime--;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The value is 0 only when the countdown ran out, or when time was 0 to begin with. If
		// finished ends the loop early, or time starts negative, nothing is sent.
		if (remainingTime == 0){
			Log.d(TAG,"send message failed,is timeout ");
			SMSReceiver.receiverFinished = true;
			resultMessage.arg1 = getResult();
			resultMessage.sendToTarget();
		}
	}

	// timeout result code depends on the request type (status: 0 init, 2 order)
	private int getResult() {
		int result = -1;
		switch (ContextHolder.status) {
			case 0:
				result = PurchaseCode.INIT_TIMEOUT;
				break;
			case 2:
				result = PurchaseCode.ORDER_OK_TIMEOUT;
				break;
		}
		return result;
	}
}
