/*
 * Immutable event carrying a city; the constructor replaces its empty default.
 */
package com.velvitix.cheonghang.event;

public class ReflushSpitBtnEvent {
	public ReflushSpitBtnEvent(String city) {
		this.city = city;
	}
	public String getCity() {
		return city;
	}
	private String city = "";
}
