package sms.purchasesdk.cartoon.order;

/** One TelPaycode entry of iap_tel.xml. */
public class TeleInfo {
	public String payCodeName;
	public String money;
	public String telContent;
	public String telePort;
}
