/*
 * Sets map Marker icons from image bytes delivered by the cache callback, with a loading bitmap as
 * fallback. onStart calls onSuccess with no bytes, so a marker shows the fallback while it waits,
 * and a later onSuccess with bytes replaces it. A failure report or a decode exception puts the
 * fallback back. Decoding runs on whatever thread delivers the callback.
 */
package com.velvitix.cheonghang.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.velvitix.util.Logger;
import com.velvitix.util.cache.CallBackHandler;

/**
 * @ClassName: SD_BitmapCallBackHanlder
 * @Description: 地图标记的图片加载类
 */
public class SD_BitmapCallBackHanlder extends CallBackHandler<Marker>
{
	/**
	 * Used in every fallback path and wrapped into a descriptor each time it is applied.
	 */
	private Bitmap mLoadingBitmap;

	@Override
	public void onStart(Marker overlayOptions, Object data)
	{
		super.onStart(overlayOptions, data);
		// Reuses the empty-buffer path of onSuccess to show the placeholder as soon as loading
		// begins.
		onSuccess(overlayOptions, data, null);
	}

	/**
	 * @Title: onSuccess
	 * @Description: 用加载到的图片设置标记图标,无数据或出错时使用备用图
	 * @param overlayOptions
	 * @param data
	 * @param buffer
	 */
	@Override
	public void onSuccess(Marker overlayOptions, Object data, byte[] buffer)
	{
		super.onSuccess(overlayOptions, data, buffer);
		// Both a buffer and a marker are needed to decode; a null buffer goes to the fallback
		// branch.
		if (buffer != null&&overlayOptions!=null)
		{
			if (buffer != null)
					try
					{
						Logger.i("SD_BitmapCallBackHanlder", "加载图像");
						overlayOptions.setIcon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeByteArray(buffer, 0,
										buffer.length)));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						// If decoding or setIcon throws, the marker gets the fallback instead of
						// keeping a half-set icon.
						overlayOptions.setIcon(BitmapDescriptorFactory
								.fromBitmap(mLoadingBitmap));
					}
		}else
			overlayOptions.setIcon(BitmapDescriptorFactory
					.fromBitmap(mLoadingBitmap));
	}

	@Override
	public void onFailure(Marker overlayOptions, Object data)
	{
		super.onFailure(overlayOptions, data);
		overlayOptions.setIcon(BitmapDescriptorFactory
				.fromBitmap(mLoadingBitmap));
	}
	
	/**
	 * @Title: setLoadingImage 
	 * @Description: 备用图设置函数
	 * @param bitmap
	 * @return void
	 */
	public void setLoadingImage(Bitmap bitmap)
	{
		mLoadingBitmap = bitmap;
	}
	/**
	 * @Title: setLoadingImage 
	 * @Description: 备用图设置函数
	 * @param context
	 * @param iamge 图片资源id
	 * @return void
	 */
	public void setLoadingImage(Context context,int iamge)
	{
		// A resource that cannot be decoded yields null here, and fallback icons are then built
		// from null.
		mLoadingBitmap = BitmapFactory.decodeResource(context.getResources(),
				iamge);
	}
	

}
