package com.velvitix.util.cache;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录
 */
public class CacheDirectory {

	/**
	 * 语音缓存目录（已创建），以分隔符结尾；有外部存储时放在外部缓存下
	 */
	public static String getMusicDir(Context context) {
		File root = context.getExternalCacheDir();
		File dir = new File(root != null ? root : context.getCacheDir(), "music");
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
