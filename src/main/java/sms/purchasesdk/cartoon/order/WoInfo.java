/*
 * Holds iap_wo.xml's Unicom billing settings in public mutable fields; payCodes lists each vac
 * code with its price and mode.
 */
package sms.purchasesdk.cartoon.order;

import java.util.ArrayList;

/** The Unicom billing settings of iap_wo.xml. */
public class WoInfo {
	public String apId;
	public String cpCode;
	public String cpId;
	public String cpName;
	public String cpPhone;
	public String appName;
	public String backUrl;
	public String channelId;
	public String channelName;
	public String key;
	public ArrayList<OrderParams> payCodes;
}
