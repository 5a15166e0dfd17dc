/*
 * Serializable holder for one user's points and activity statistics in a city. Every numeric field
 * starts at -1 rather than 0, so a value that was never filled in can be told apart from a real
 * zero. Percentages are kept as text and pass through unchanged.
 */
package com.velvitix.cheonghang.entity;

import java.io.Serializable;

public class MyPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userid;
	/**
	 * The -1 default means not filled in: new MyPoint().getAskwaysintegral() returns -1, but after
	 * setAskwaysintegral(0) it returns 0, and a sum over unfilled fields would count each one as
	 * -1.
	 */
	private int askwaysintegral=-1;
	private int carownerintegral=-1;
	private int askwayscount=-1;
	private int askwaysreplycount=-1;
	/**
	 * The percent text has no default, so it reads null until set, and no format or range is
	 * checked.
	 */
	private String askwaysoverpercent;
	/**
	 * This has the same -1 default as the other counts.
	 */
	private int carrypassengerno=-1;
	private String carryoverpercent;
	private String city;
	/**
	 * 接招来祈愿今日获得积分
	 */
	private int askwaystodayintegral=-1;
	/**
	 * 车主今日获得积分
	 */
	private int carownertodayintegral=-1;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getAskwaysintegral() {
		return askwaysintegral;
	}

	public void setAskwaysintegral(int askwaysintegral) {
		this.askwaysintegral = askwaysintegral;
	}

	public int getCarownerintegral() {
		return carownerintegral;
	}

	public void setCarownerintegral(int carownerintegral) {
		this.carownerintegral = carownerintegral;
	}

	public int getAskwayscount() {
		return askwayscount;
	}

	public void setAskwayscount(int askwayscount) {
		this.askwayscount = askwayscount;
	}

	public int getAskwaysreplycount() {
		return askwaysreplycount;
	}

	public void setAskwaysreplycount(int askwaysreplycount) {
		this.askwaysreplycount = askwaysreplycount;
	}

	public String getAskwaysoverpercent() {
		return askwaysoverpercent;
	}

	public void setAskwaysoverpercent(String askwaysoverpercent) {
		this.askwaysoverpercent = askwaysoverpercent;
	}

	public int getCarrypassengerno() {
		return carrypassengerno;
	}

	public void setCarrypassengerno(int carrypassengerno) {
		this.carrypassengerno = carrypassengerno;
	}

	public String getCarryoverpercent() {
		return carryoverpercent;
	}

	public void setCarryoverpercent(String carryoverpercent) {
		this.carryoverpercent = carryoverpercent;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getAskwaystodayintegral() {
		return askwaystodayintegral;
	}

	public void setAskwaystodayintegral(int askwaystodayintegral) {
		this.askwaystodayintegral = askwaystodayintegral;
	}

	public int getCarownertodayintegral() {
		return carownertodayintegral;
	}

	public void setCarownertodayintegral(int carownertodayintegral) {
		this.carownertodayintegral = carownertodayintegral;
	}
}
