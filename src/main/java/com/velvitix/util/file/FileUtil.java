package com.velvitix.util.file;

import android.content.Context;

import com.velvitix.util.Logger;
import com.velvitix.util.cache.FileCache;

import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 以UTF-8读取assets中的文本文件，读不到时返回null
	 */
	public static String readAssets(Context context, String fileName) {
		try {
			return new String(FileCache.readAll(context.getAssets().open(fileName)), "UTF-8");
		} catch (IOException e) {
			Logger.e("FileUtil", e);
			return null;
		}
	}
}
