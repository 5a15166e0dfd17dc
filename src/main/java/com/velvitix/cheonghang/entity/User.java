/*
 * Read-only profile of another user: nickname, photo, sex, years text, place, signature and two
 * integral counts. It has no table annotations and no setters, so its values are only read through
 * the getters.
 */
package com.velvitix.cheonghang.entity;

/**
 * 其他用户的资料
 */
public class User {
	private String nickname;
	private String userphotourl;
	private int sex;
	private String years;
	private String province;
	private String city;
	private String signature;
	/**
	 * Both integral counts are plain ints, so an absent value reads as 0.
	 */
	private int askwaysintegral;
	private int carownerintegral;

	public String getNickname() {
		return nickname;
	}

	public String getUserphotourl() {
		return userphotourl;
	}

	public int getSex() {
		return sex;
	}

	public String getYears() {
		return years;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getSignature() {
		return signature;
	}

	public int getAskwaysintegral() {
		return askwaysintegral;
	}

	public int getCarownerintegral() {
		return carownerintegral;
	}
}
