package com.velvitix.util.cache;

/**
 * 加载回调，子类按需重写
 */
public class CallBackHandler<T> {

	public void onStart(T t, Object data) {
	}

	public void onSuccess(T t, Object data, byte[] buffer) {
	}

	public void onFailure(T t, Object data) {
	}
}
