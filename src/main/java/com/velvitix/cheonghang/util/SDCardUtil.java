/*
 * Picks a cache directory, preferring external storage when it is mounted and falling back to the
 * app's internal files directory, and returns the path with a trailing slash.
 */
package com.velvitix.cheonghang.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 管理SD卡的工具类
 * 
 * @module SD卡管理
 * 
 */
public class SDCardUtil {
	public SDCardUtil() {
	}

	public static boolean checkSDisUesed() {
		/* 得到当前外部存储设备的状态 */
		String filed = Environment.MEDIA_MOUNTED;
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a read-only or absent card returns false.
		if (status.equals(filed)) {// SD存在
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 在SD卡下新建缓存文件夹，SD卡不可用时在应用内部目录下新建文件夹
	 * 
	 * @param context 上下文
	 * @param folderName 内部目录下新建文件夹的名称
	 * @return 以"/"结尾的文件夹路径
	 */
	public static String createMkdirs(Context context, String folderName) {
		String path = "";
		File dir = null;
		if (!checkSDisUesed()) {
			dir = context.getFilesDir();
			File ftDir = new File(dir.getAbsolutePath() + "/" + folderName);
			if (!ftDir.exists()) {
				// mkdir creates a single level only, so folderName must name a direct child of the
				// files directory.
				ftDir.mkdir();
			}
			path = ftDir.getAbsolutePath();
		} else {
			// This branch ignores folderName and uses this fixed path; mkdirs also creates any
			// missing parents.
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.velvitix.cheonghang/cache/ft_music";
			File dir2 = new File(path);
			if (!dir2.exists()) {
				dir2.mkdirs();
			}
			path = dir2.getAbsolutePath();
		}
		return path + "/";
	}
}
