package com.velvitix.util.bitmap;

import android.widget.ImageView;

import com.velvitix.util.cache.CallBackHandler;

/**
 * 一次图片加载的对象：目标ImageView、它自己的回调（可为null）和是否为更新
 */
public class BitmapResponseObject {
	private ImageView imageView;
	private CallBackHandler<ImageView> responseHandler;
	private boolean update;

	public BitmapResponseObject(ImageView imageView, CallBackHandler<ImageView> responseHandler, boolean update) {
		this.imageView = imageView;
		this.responseHandler = responseHandler;
		this.update = update;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public CallBackHandler<ImageView> getResponseHandler() {
		return responseHandler;
	}

	/**
	 * 为true时回调不再设置图片
	 */
	public boolean isUpdate() {
		return update;
	}
}
