/*
 * Small shared helpers: dp/px conversion with rounding, a mainland mobile number check, MD5 hex
 * digests, and Universal Image Loader display options for avatars and ordinary pictures.
 */
package com.velvitix.cheonghang.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.velvitix.cheonghang.R;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * 通用工具：尺寸换算、手机号校验、MD5、图片显示参数
 */
public class Utils {
	/**
	 * "1", then a digit from 3 to 9, then nine more digits. Matching the whole string rejects
	 * spaces and "+86".
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static int px2dip(Context context, int px) {
		// Adding 0.5 before the int cast rounds to the nearest value. For example, 11dp at density
		// 1.5 is 16.5 and becomes 17.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 是否为11位大陆手机号 */
	public static boolean isMobileNO(String mobile) {
		// Null is false rather than a thrown exception.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** 32位小写MD5 */
	public static String MD5(String str) {
		try {
			// The string is hashed as UTF-8 bytes, so non-ASCII text hashes the same on every
			// device. A null str throws.
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// The & 0xff stops negative bytes from sign-extending, and %02x pads to two
				// digits, so each byte is two hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The checked exceptions are rethrown unchecked, so callers need no try block.
			throw new RuntimeException(e);
		}
	}

	/** 头像 */
	public static DisplayImageOptions getoptions2() {
		return options(R.drawable.avatar_ic);
	}

	/** 图片 */
	public static DisplayImageOptions getoptions3() {
		return options(R.drawable.default_picture);
	}

	private static DisplayImageOptions options(int defaultRes) {
		// One placeholder covers loading, empty URI and failure. RGB_565 halves memory per pixel
		// by dropping alpha, and IN_SAMPLE_INT downsamples by whole-number factors.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}
}
