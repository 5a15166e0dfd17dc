/*
 * Pairs a URL string with a param string; both can only be read through getters.
 */
package com.velvitix.cheonghang.entity;

/**
 * 揪警查询地址与参数
 */
public class PoliceBrokeUrl {
	private String url;
	private String param;

	public String getUrl() {
		return url;
	}

	public String getParam() {
		return param;
	}
}
