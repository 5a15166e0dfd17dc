/*
 * Opens the system image picker and, on a matching result, copies the chosen image into a
 * timestamped file in the external cache directory and passes its path to TakePhoto.process for
 * decoding and the callback. The hosting activity must forward its onActivityResult here; request
 * code 1002 keeps this apart from TakePhoto's 1001.
 */
package com.velvitix.camera;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.velvitix.exception.SDCardException;
import com.velvitix.util.Logger;
import com.velvitix.util.cache.FileCache;
import com.velvitix.util.sdcard.FTSDCard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 从相册选图：打开系统图片选择，选中的图片复制到外部缓存目录后交给IPhotoProcess
 */
public class SelectPhoto {
	static final int REQUEST_SELECT_PHOTO = 1002;
	private IPhotoProcess photoProcess;

	public void setOnPhotoProcess(IPhotoProcess photoProcess) {
		this.photoProcess = photoProcess;
	}

	public void startSelectPhoto(Activity activity) throws SDCardException {
		// Storage must be available and the external cache directory must exist, because the copy
		// is written there.
		if (!FTSDCard.checkDeviceSDEnable() || activity.getExternalCacheDir() == null) {
			throw new SDCardException("SD卡不可用");
		}
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Ignores other request codes, cancelled picks and results without a Uri.
		if (requestCode != REQUEST_SELECT_PHOTO || resultCode != Activity.RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		try {
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			File photo = new File(activity.getExternalCacheDir(), "select_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(photo);
			try {
				// The whole image is read into memory before it is written out.
				out.write(FileCache.readAll(in));
			} finally {
				out.close();
			}
			TakePhoto.process(photoProcess, photo.getAbsolutePath());
		} catch (Exception e) {
			// Any failure while opening, copying or decoding is only logged, and the callback is
			// not called.
			Logger.e("SelectPhoto", e);
		}
	}
}
