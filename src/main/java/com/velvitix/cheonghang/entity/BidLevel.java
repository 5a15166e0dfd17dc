/*
 * Holds a level name, a numeric value and an icon URL; the value's getter is getLevelValue,
 * capitalized differently from the field.
 */
package com.velvitix.cheonghang.entity;

/**
 * 上报类别的等级
 */
public class BidLevel {
	private String levelname;
	private int levelvalue;
	private String iconurl;

	public String getLevelname() {
		return levelname;
	}

	public int getLevelValue() {
		return levelvalue;
	}

	public String getIconurl() {
		return iconurl;
	}
}
