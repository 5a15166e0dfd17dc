/*
 * Immutable event carrying one string, returned by getString.
 */
package com.velvitix.cheonghang.event;

public class StopPlayer {
	public  StopPlayer(String string) {
		okString = string;
	}

	public String getString() {
		return okString;
	}
	private String okString;
}
