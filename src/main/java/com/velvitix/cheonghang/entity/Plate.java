/*
 * Holds a name and a detail string array, read only through getters.
 */
package com.velvitix.cheonghang.entity;

/**
 * 车牌省份简称及其字母
 */
public class Plate {
	private String name;
	private String[] detail;

	public String getName() {
		return name;
	}

	public String[] getDetail() {
		return detail;
	}
}
