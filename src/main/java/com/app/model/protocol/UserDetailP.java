/*
 * Gson fills it from JSON keys named like the fields, and UserController also stores it as the
 * logged-in user's JSON in preferences and reads it back. Most profile values are strings, even
 * age and height, while sex, money and the totals are ints and the permissions are booleans.
 * Fields missing from a reply stay null, false or 0.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GuestB;

import java.util.List;

/**
 * One user's details, with the flags the server computed for the asking user. The guests and the
 * totals are filled for the logged-in user's own data.
 */
public class UserDetailP extends BaseProtocol {
	/**
	 * UserController.request reads this from the stored user and sends it as the X-Uid header on
	 * every call.
	 */
	private String uid;
	private String nickname;
	private String avatar;
	private int avatar_auth;
	/**
	 * Kept as a string, unlike the int age in RegisterB.
	 */
	private String age;
	private int sex;
	private String birthday;
	private String province;
	private String city;
	private String height;
	private String marriage;
	private String auth;
	private boolean vip;
	private boolean monthly;
	/**
	 * Permission flags computed for the asking user; a reply without a key leaves its flag false.
	 */
	private boolean can_view_online;
	private boolean can_view_contact;
	private boolean can_message;
	private boolean followed;
	/**
	 * An int code, read through isOnline_status; STATUS_ONLINE has the value 1.
	 */
	private int online_status;
	private boolean idcard_auth_status;
	private boolean mobile_auth_status;
	private String distance;
	private String monologue;
	/**
	 * A list of photo URLs, null when the reply has no such key.
	 */
	private List<String> albums;
	private String occupation;
	private String education;
	private String income;
	private String blood_type;
	private String constellation;
	private String house;
	private String personalities;
	private String interests;
	private String charm_position;
	private String will_long_distance;
	private String will_premarital_sex;
	private String will_parent;
	private String qq;
	private String mobile;
	private String re_province;
	private String re_min_age;
	private String re_max_age;
	private String re_education;
	private String re_income;
	private String re_min_height;
	private String re_max_height;
	/**
	 * money and integrity are ints taken from the reply; a missing key reads as 0.
	 */
	private int money;
	private int integrity;
	private String discount_text;
	private int total_albums;
	private int total_visitors;
	private int total_follows;
	private int total_followers;
	private List<GuestB> guests;

	/**
	 * Holds the online code to compare isOnline_status with; getVale returns it.
	 */
	public enum ONLINE_STATUS {
		STATUS_ONLINE(1);

		private int value;

		private ONLINE_STATUS(int value) {
			this.value = value;
		}

		public int getVale() {
			return value;
		}
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getAvatar_auth() {
		return avatar_auth;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * birthday and city have setters but no getters here; the JSON that saveLoginUser stores still
	 * includes them, because Gson reads the fields directly.
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getHeight() {
		return height;
	}

	public String getMarriage() {
		return marriage;
	}

	public String getAuth() {
		return auth;
	}

	public boolean isVip() {
		return vip;
	}

	public boolean getMonthly() {
		return monthly;
	}

	public boolean isCan_view_online() {
		return can_view_online;
	}

	public boolean isCan_view_contact() {
		return can_view_contact;
	}

	public boolean isCan_message() {
		return can_message;
	}

	public boolean isFollowed() {
		return followed;
	}

	public int isOnline_status() {
		return online_status;
	}

	/**
	 * This and isIdcard_auth_status return the same field.
	 */
	public boolean getidCard_auth_status() {
		return idcard_auth_status;
	}

	public boolean isIdcard_auth_status() {
		return idcard_auth_status;
	}

	public boolean getMobile_auth_status() {
		return mobile_auth_status;
	}

	public String getDistance() {
		return distance;
	}

	public String getMonologue() {
		return monologue;
	}

	public List<String> getAlbums() {
		return albums;
	}

	public String getOccupation() {
		return occupation;
	}

	public String getEducation() {
		return education;
	}

	public String getIncome() {
		return income;
	}

	public String getBlood_type() {
		return blood_type;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getHouse() {
		return house;
	}

	public String getPersonalities() {
		return personalities;
	}

	public String getInterests() {
		return interests;
	}

	public String getCharm_position() {
		return charm_position;
	}

	public String getWill_long_distance() {
		return will_long_distance;
	}

	public String getWill_premarital_sex() {
		return will_premarital_sex;
	}

	public String getWill_parent() {
		return will_parent;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRe_province() {
		return re_province;
	}

	public String getRe_min_age() {
		return re_min_age;
	}

	public String getRe_max_age() {
		return re_max_age;
	}

	public String getRe_education() {
		return re_education;
	}

	public String getRe_income() {
		return re_income;
	}

	public String getRe_min_height() {
		return re_min_height;
	}

	public String getRe_max_height() {
		return re_max_height;
	}

	public int getMoney() {
		return money;
	}

	public int getIntegrity() {
		return integrity;
	}

	public String getDiscount_text() {
		return discount_text;
	}

	public int getTotal_albums() {
		return total_albums;
	}

	public int getTotal_visitors() {
		return total_visitors;
	}

	public int getTotal_follows() {
		return total_follows;
	}

	public int getTotal_followers() {
		return total_followers;
	}

	public List<GuestB> getGuests() {
		return guests;
	}
}
