package com.velvitix.util;

import android.util.Log;

/**
 * 日志输出，消息可为任意对象（null输出为"null"）
 */
public class Logger {

	public static void d(String tag, Object msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
