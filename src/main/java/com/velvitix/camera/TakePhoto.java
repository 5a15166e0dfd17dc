/*
 * Starts the camera app with an output file in the external cache directory, keeps that path, and
 * on a matching OK result decodes the file into a reduced bitmap plus a square thumbnail for
 * IPhotoProcess. process is static and package-level so SelectPhoto reuses the same decoding. The
 * path lives only in this instance, so the same object must receive the result.
 */
package com.velvitix.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.velvitix.exception.SDCardException;
import com.velvitix.util.sdcard.FTSDCard;

import java.io.File;

/**
 * 拍照：打开系统相机，照片存入外部缓存目录，返回后交给IPhotoProcess
 */
public class TakePhoto {
	static final int REQUEST_TAKE_PHOTO = 1001;
	/** 原图最长边不超过此值，缩略图为此边长的正方形 */
	private static final int MAX_SIZE = 1280;
	private static final int THUMBNAIL_SIZE = 200;
	private IPhotoProcess photoProcess;
	private String photoPath;

	public void setOnPhotoProcess(IPhotoProcess photoProcess) {
		this.photoProcess = photoProcess;
	}

	public void startTakePhoto(Activity activity) throws SDCardException {
		File dir = activity.getExternalCacheDir();
		if (!FTSDCard.checkDeviceSDEnable() || dir == null) {
			throw new SDCardException("SD卡不可用");
		}
		File photo = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
		// Kept for onActivityResult, because with EXTRA_OUTPUT the camera writes to this file
		// instead of returning the image in the Intent.
		photoPath = photo.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK && photoPath != null) {
			process(photoProcess, photoPath);
		}
	}

	/**
	 * 解码图片文件为原图（缩小到MAX_SIZE以内）和缩略图，交给photoProcess；解码失败时不回调
	 */
	static void process(IPhotoProcess photoProcess, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image dimensions.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the longest side fits, e.g. 4000x3000: 4000/1 and 4000/2
		// exceed 1280, 4000/4 = 1000 does not, so inSampleSize is 4.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap original = BitmapFactory.decodeFile(path, options);
		if (original != null && photoProcess != null) {
			// extractThumbnail centre-crops to a 200x200 square.
			Bitmap thumbnail = ThumbnailUtils.extractThumbnail(original, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
			photoProcess.Process(path, original, thumbnail);
		}
	}
}
