/*
 * Immutable event carrying one text string fixed in the constructor.
 */
package com.velvitix.cheonghang.event;

public class NoteRefreshEvent {
	
	public NoteRefreshEvent(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	
	private String text;
}
