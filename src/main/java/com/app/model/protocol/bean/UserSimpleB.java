/*
 * A read-only row that Gson fills from a page of users. Unlike UserDetailP, age and height are
 * ints here, and small and big avatar URLs are kept separately; loadGreetsToday uses only each
 * row's uid.
 */
package com.app.model.protocol.bean;

/**
 * A user as the cards and the search grid show it.
 */
public class UserSimpleB {
	private String uid;
	private String nickname;
	private String small_avatar;
	private String big_avatar;
	private boolean vip;
	private String personalities;
	private String interests;
	private String province;
	private int age;
	private int height;
	private String distance;
	/**
	 * A photo count; 0 when the key is absent.
	 */
	private int total_albums;

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSmall_avatar() {
		return small_avatar;
	}

	public String getBig_avatar() {
		return big_avatar;
	}

	public boolean isVip() {
		return vip;
	}

	public String getPersonalities() {
		return personalities;
	}

	public String getInterests() {
		return interests;
	}

	public String getProvince() {
		return province;
	}

	public int getAge() {
		return age;
	}

	public int getHeight() {
		return height;
	}

	public String getDistance() {
		return distance;
	}

	public int getTotal_albums() {
		return total_albums;
	}
}
