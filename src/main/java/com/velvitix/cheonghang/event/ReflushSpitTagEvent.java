/*
 * Immutable event holding a String named isShow, not a boolean.
 */
package com.velvitix.cheonghang.event;

public class ReflushSpitTagEvent {
	public ReflushSpitTagEvent(String isShow) {
		this.isShow = isShow;
	}
	public String getIsShow() {
		return isShow;
	}
	private String isShow = "";

}
