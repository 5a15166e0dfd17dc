/*
 * Wraps a single picture URL string that can only be read through its getter.
 */
package com.velvitix.cheonghang.entity;

/**
 * 揪警广告图片
 */
public class PoliceBrokeImgUrl {
	private String picurl;

	public String getPicurl() {
		return picurl;
	}
}
