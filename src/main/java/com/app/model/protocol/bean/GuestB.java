/*
 * Gson fills uid and avatar from the same-named keys; there are no setters.
 */
package com.app.model.protocol.bean;

/**
 * A visitor of the logged-in user.
 */
public class GuestB {
	private String uid;
	private String avatar;

	public String getUid() {
		return uid;
	}

	public String getAvatar() {
		return avatar;
	}
}
