// Stand-in for Baidu's navigation engine: there is no turn-by-turn guidance; the engine starts once its data folder exists, and a launch hands the planned trip (ends and straight-line metres) to the caller.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.File;

public class BaiduNaviManager {
	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitFail();
	}

	public interface OnStartNavigationListener {
		/** config holds "start_name", "end_name", "end_latitude", "end_longitude" and "distance" (int metres). */
		void onJumpToNavigator(Bundle config);
	}

	private static BaiduNaviManager instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean initialised;

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null) {
			instance = new BaiduNaviManager();
		}
		return instance;
	}

	/**
	 * The activity argument is ignored here; success depends only on sdcardPath naming a folder
	 * that exists or can be made, and the listener is called later on the main thread.
	 */
	public void initEngine(Activity activity, final String sdcardPath, final NaviEngineInitListener listener) {
		handler.post(new Runnable() {
			public void run() {
				File folder = sdcardPath == null ? null : new File(sdcardPath);
				initialised = folder != null && (folder.isDirectory() || folder.mkdirs());
				if (initialised) {
					listener.engineInitSuccess();
				} else {
					listener.engineInitFail();
				}
			}
		});
	}

	public boolean isNaviEngineInitSuccess() {
		return initialised;
	}

	/**
	 * The activity is ignored here too.
	 */
	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, final OnStartNavigationListener listener) {
		if (!initialised) {
			throw new IllegalStateException("navigation engine not initialised");
		}
		final Bundle config = new Bundle();
		config.putString("start_name", start.getName());
		config.putString("end_name", end.getName());
		config.putDouble("end_latitude", end.getLatitude());
		config.putDouble("end_longitude", end.getLongitude());
		config.putInt("distance", (int) Math.round(DistanceUtil.getDistance(new LatLng(start.getLatitude(), start.getLongitude()),
				new LatLng(end.getLatitude(), end.getLongitude()))));
		handler.post(new Runnable() {
			public void run() {
				listener.onJumpToNavigator(config);
			}
		});
	}
}
