/*
 * The registration answers that pre_register turns into query parameters. Only sex and age have
 * setters here; the string fields have none and, when null, are sent as empty values.
 */
package com.app.model.bean;

public class RegisterB {
	private int sex;
	private int age;
	private String birthday;
	private String province;
	private String city;
	private String nickName;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getNickName() {
		return nickName;
	}
}
