package sms.purchasesdk.cartoon.order;

import sms.purchasesdk.cartoon.query.ItemGroup;
import sms.purchasesdk.cartoon.util.ContextHolder;

/**
 * The order being authenticated: the current paycode's item group and the app's iap.xml values.
 */
public class OrderSession {
	private ItemGroup group;

	public void setGroup(ItemGroup group) {
		this.group = group;
	}

	public ItemGroup getGroup() {
		return group;
	}

	public String getProgramCode() {
		return ContextHolder.getProgramId();
	}

	public String getChannelCode() {
		return ContextHolder.getChannelCode();
	}

	/** The order count. */
	public int getOrderCount() {
		return ContextHolder.getOrderCount();
	}

	/** Whether more than one item is ordered at once. */
	public boolean isMultiSubs() {
		return getOrderCount() > 1;
	}
}
