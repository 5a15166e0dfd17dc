package com.velvitix.exception;

/**
 * SD卡不可用
 */
public class SDCardException extends Exception {
	private static final long serialVersionUID = 1L;

	public SDCardException(String message) {
		super(message);
	}
}
