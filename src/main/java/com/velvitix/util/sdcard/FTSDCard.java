/*
 * Reports whether external storage is mounted, and returns the shared public music directory, both
 * straight from Android's Environment.
 */
package com.velvitix.util.sdcard;

import android.os.Environment;

import java.io.File;

/**
 * SD卡（外部存储）
 */
public class FTSDCard {

	public static boolean checkDeviceSDEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 外部存储的公共音频目录
	 */
	public static File getExternalStoragePublicVoiceDirectory() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
	}
}
