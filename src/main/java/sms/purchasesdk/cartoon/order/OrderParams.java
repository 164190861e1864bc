package sms.purchasesdk.cartoon.order;

/** One Unicom vac code: its price (money, in fen) and mode. */
public class OrderParams {
	public String vacCode;
	public String payCodeName;
	public String money;
	public String vacMode;
}
