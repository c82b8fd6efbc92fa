/*
 * A plain holder with setters for every field but getters only for uid and nickname. Age, height
 * and the other values are strings, matching the string age, height and marriage in UserDetailP.
 */
package com.app.model.protocol.bean;

/**
 * The summary of a user that the chat screen shows.
 */
public class MessageUserB {
	private String age;
	private String avatar;
	private String height;
	private String marriage;
	private String nickname;
	private String province;
	private String uid;

	public void setAge(String age) {
		this.age = age;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
