/*
 * Downloads the package at the address VersionCheck last stored and writes it as update.apk in the
 * external cache, or in the internal cache when there is none. It then starts the system installer
 * on that file. The work runs on its own thread, and the service stops itself when the thread
 * ends, whether the download succeeded or not.
 */
package com.velvitix.util.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.velvitix.util.Logger;
import com.velvitix.util.cache.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * 下载最近一次查看更新得到的新版本安装包，下载完成后打开安装界面
 */
public class VersionDownloadService extends Service {

	/** 安装包地址，由VersionCheck记下 */
	static String url;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If no check has succeeded, url is null and new URL throws, so the exception
					// is only logged.
					byte[] data = FileCache.readAll(new URL(url).openStream());
					File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
					File apk = new File(dir, "update.apk");
					FileOutputStream out = new FileOutputStream(apk);
					try {
						out.write(data);
					} finally {
						out.close();
					}
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} catch (Exception e) {
					Logger.e("VersionDownloadService", e);
				}
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}
}
