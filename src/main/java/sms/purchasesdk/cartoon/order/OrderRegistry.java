package sms.purchasesdk.cartoon.order;

/** The app whose corp config is read. */
public class OrderRegistry {
	private String appId;

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
