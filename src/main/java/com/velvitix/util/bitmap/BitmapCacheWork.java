package com.velvitix.util.bitmap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.velvitix.util.Logger;
import com.velvitix.util.cache.CallBackHandler;
import com.velvitix.util.cache.FileCache;

import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：先查文件缓存，没有则下载并存入缓存，结果在主线程交给回调
 */
public class BitmapCacheWork {
	private CallBackHandler<BitmapResponseObject> callBackHandler;
	private FileCache fileCache;
	private Handler handler = new Handler(Looper.getMainLooper());
	private ExecutorService executor = Executors.newFixedThreadPool(3);

	public BitmapCacheWork(Context context) {
	}

	public void setCallBackHandler(CallBackHandler<BitmapResponseObject> callBackHandler) {
		this.callBackHandler = callBackHandler;
	}

	public void setFileCache(FileCache fileCache) {
		this.fileCache = fileCache;
	}

	public void loadFormCache(final String url, ImageView imageView) {
		final BitmapResponseObject response = new BitmapResponseObject(imageView, null, false);
		callBackHandler.onStart(response, url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] data = fileCache != null ? fileCache.get(url) : null;
				try {
					if (data == null) {
						data = FileCache.readAll(new URL(url).openStream());
						if (fileCache != null) {
							fileCache.put(url, data);
						}
					}
				} catch (Exception e) {
					Logger.e("BitmapCacheWork", url + " " + e);
				}
				final byte[] buffer = data;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (buffer != null) {
							callBackHandler.onSuccess(response, url, buffer);
						} else {
							callBackHandler.onFailure(response, url);
						}
					}
				});
			}
		});
	}
}
