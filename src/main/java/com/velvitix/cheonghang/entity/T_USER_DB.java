/*
 * Entity for the logged-in user's profile, device imei, password and flag, stored in table
 * T_USER_DB. Each field maps to the column in its annotation. Accessors are uneven: userid,
 * province, city, imei and flag have getters but no setters, and realname has a setter but no
 * getter. Through this class, those values can only be read, or for realname only written.
 */
package com.velvitix.cheonghang.entity;

import com.velvitix.util.db.annotation.Column;
import com.velvitix.util.db.annotation.PrimaryKey;
import com.velvitix.util.db.annotation.TableName;

/**
 * 登录用户
 */
@TableName(name="T_USER_DB")
public class T_USER_DB {
	@PrimaryKey(name="T_ID", autoIncrement=true)
	private int T_ID;
	@Column(name="userid")
	private String userid;
	@Column(name="mobile")
	private String mobile;
	@Column(name="nickname")
	private String nickname;
	/**
	 * Sex is an int code, not text; no values are checked here.
	 */
	@Column(name="sex")
	private int sex;
	@Column(name="userphotourl")
	private String userphotourl;
	/**
	 * A second photo URL kept beside userphotourl, with its own column.
	 */
	@Column(name="userbigphotourl")
	private String userbigphotourl;
	@Column(name="years")
	private String years;
	@Column(name="province")
	private String province;
	@Column(name="city")
	private String city;
	@Column(name="address")
	private String address;
	@Column(name="signature")
	private String signature;
	@Column(name="imei")
	private String imei;
	@Column(name="pwd")
	private String pwd;
	@Column(name="realname")
	private String realname;
	@Column(name="flag")
	private int flag;

	public String getUserid() {
		return userid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getUserphotourl() {
		return userphotourl;
	}

	public void setUserphotourl(String userphotourl) {
		this.userphotourl = userphotourl;
	}

	public String getUserbigphotourl() {
		return userbigphotourl;
	}

	public void setUserbigphotourl(String userbigphotourl) {
		this.userbigphotourl = userbigphotourl;
	}

	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getImei() {
		return imei;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public int getFlag() {
		return flag;
	}
}
