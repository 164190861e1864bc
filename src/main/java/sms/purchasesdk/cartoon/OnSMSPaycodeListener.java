package sms.purchasesdk.cartoon;

import java.util.HashMap;

/**
 * The game's listener: hears the result code of an order and, on success, its Paycode and
 * TradeID.
 */
public interface OnSMSPaycodeListener {
	void onBillingFinish(int code, HashMap data);
}
