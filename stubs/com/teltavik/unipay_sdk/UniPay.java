/*
 * STAND-IN for the Unicom carrier's billing SDK (UniPay), which is not part of this project and is
 * not rebuilt here. It takes the SDK's call and answers like an unpaid order: the handler gets a
 * Message whose arg1 is 2 (failed). Only a test's own call to answerForTest may make it answer 1
 * (paid) or 3 (cancelled).
 */
package com.teltavik.unipay_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.teltavik.beans.GameBaseBean;
import com.teltavik.beans.PayValueBean;

public class UniPay {

	public enum payType {
		SMS
	}

	private static UniPay instance;
	private static int answer = 2;

	public static UniPay getInstance() {
		if (instance == null) {
			instance = new UniPay();
		}
		return instance;
	}

	/** For tests only: the arg1 that the next payments answer with. */
	public static void answerForTest(int arg1) {
		answer = arg1;
	}

	public void pay(Context context, GameBaseBean game, PayValueBean value, payType type, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.arg1 = answer;
		msg.sendToTarget();
	}
}
