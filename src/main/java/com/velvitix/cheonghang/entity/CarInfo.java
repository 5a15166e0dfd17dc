/*
 * Holds the fields realname, flag, drivinglicense, carno, carryno, carmodel, cartype, color, sex
 * and userphotourl, all read-only. sex is an Integer and can be null, while the other numeric
 * fields are ints that default to 0.
 */
package com.velvitix.cheonghang.entity;

import java.io.Serializable;

/**
 * 车主信息
 */
public class CarInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String realname;
	private int flag;
	private int drivinglicense;
	private String carno;
	private int carryno;
	private String carmodel;
	private String cartype;
	private String color;
	private Integer sex;
	private String userphotourl;

	public String getRealname() {
		return realname;
	}

	public int getFlag() {
		return flag;
	}

	public int getDrivinglicense() {
		return drivinglicense;
	}

	public String getCarno() {
		return carno;
	}

	public int getCarryno() {
		return carryno;
	}

	public String getCarmodel() {
		return carmodel;
	}

	public String getCartype() {
		return cartype;
	}

	public String getColor() {
		return color;
	}

	public Integer getSex() {
		return sex;
	}

	public String getUserphotourl() {
		return userphotourl;
	}
}
