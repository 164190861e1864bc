package com.teltavik.beans;

/** One Unicom payment: vac code, item name, money and order id. */
public class PayValueBean {
	public final String vacCode;
	public final String props;
	public final String money;
	public final String orderId;

	public PayValueBean(String vacCode, String props, String money, String orderId) {
		this.vacCode = vacCode;
		this.props = props;
		this.money = money;
		this.orderId = orderId;
	}
}
