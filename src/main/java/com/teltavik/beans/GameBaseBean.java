/*
 * Holds the game's Unicom billing identity as eight immutable strings, read straight from the
 * public final fields after the constructor sets them once.
 */
package com.teltavik.beans;

/** The game's Unicom billing identity. */
public class GameBaseBean {
	public final String appId;
	public final String cpCode;
	public final String cpId;
	public final String company;
	public final String phone;
	public final String game;
	public final String uid;
	public final String channelId;

	/**
	 * Each argument is stored as given, with no null or format checks, so a field is null whenever
	 * the caller passed null.
	 */
	public GameBaseBean(String appId, String cpCode, String cpId, String company, String phone, String game,
			String uid, String channelId) {
		this.appId = appId;
		this.cpCode = cpCode;
		this.cpId = cpId;
		this.company = company;
		this.phone = phone;
		this.game = game;
		this.uid = uid;
		this.channelId = channelId;
	}
}
