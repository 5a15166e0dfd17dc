package com.velvitix.exception;

/**
 * 没有该名字的布局文件
 */
public class NoSuchNameLayoutException extends Exception {
	private static final long serialVersionUID = 1L;

	public NoSuchNameLayoutException(String layoutName) {
		super(layoutName);
	}
}
