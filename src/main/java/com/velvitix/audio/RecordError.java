/*
 * Event object that carries the message of a recording error.
 */
package com.velvitix.audio;

/**
 * 录音错误事件
 */
public class RecordError {
	private String message;

	public RecordError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
