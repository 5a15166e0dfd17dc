/*
 * Application base that hands out helpers through synchronized getters, each created on first use
 * and kept for the process: activity manager, injector, layout loader, database pool and file
 * cache. onCreate publishes the instance in a static field, registers a connectivity receiver and
 * then calls initImageLoader. getApplication returns null until onCreate has run.
 */
package com.velvitix;

import android.app.ActivityManager;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.velvitix.util.cache.FileCache;
import com.velvitix.util.db.FTSQLiteDatabasePool;
import com.velvitix.util.layoutloader.FTLayoutLoader;
import com.velvitix.util.netstate.NetworkStateReceiver;

import java.io.File;

/**
 * 基础Application：Activity管理、注解注入、按名加载布局、数据库、文件缓存和网络变化通知
 */
public class FTApplication extends Application {
	/**
	 * Set in onCreate so code without a Context can reach the running instance.
	 */
	private static FTApplication application;
	private FTAppManager appManager;
	private FTInjector injector;
	private FTLayoutLoader layoutLoader;
	private FTSQLiteDatabasePool sqLiteDatabasePool;
	private FileCache fileCache;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// 网络变化广播只能动态注册才收得到，NetworkStateReceiver由此通知观察者
		registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs last in onCreate, so an override already sees the static instance set and the
		// receiver registered.
		initImageLoader();
	}

	public static FTApplication getApplication() {
		return application;
	}

	/**
	 * 初始化图片加载，应用按需重写
	 */
	public void initImageLoader() {
	}

	/**
	 * Synchronized so two threads calling at once still create only one instance; the getters
	 * below follow the same pattern.
	 */
	public synchronized FTAppManager getAppManager() {
		if (appManager == null) {
			appManager = new FTAppManager();
		}
		return appManager;
	}

	public synchronized FTInjector getInjector() {
		if (injector == null) {
			injector = new FTInjector();
		}
		return injector;
	}

	public synchronized FTLayoutLoader getLayoutLoader() {
		if (layoutLoader == null) {
			layoutLoader = new FTLayoutLoader(this);
		}
		return layoutLoader;
	}

	public synchronized FTSQLiteDatabasePool getSQLiteDatabasePool() {
		if (sqLiteDatabasePool == null) {
			// The database file name comes from the package name, e.g. package com.example gives
			// com.example.db.
			sqLiteDatabasePool = new FTSQLiteDatabasePool(this, getPackageName() + ".db");
		}
		return sqLiteDatabasePool;
	}

	public synchronized FileCache getFileCache() {
		if (fileCache == null) {
			// Cache files live in a "bitmap" subdirectory of the app's internal cache directory.
			fileCache = new FileCache(new File(getCacheDir(), "bitmap"));
		}
		return fileCache;
	}

	/**
	 * 返回：关闭当前Activity
	 */
	public void back(FTActivity activity) {
		activity.finish();
	}

	/**
	 * 系统内存信息
	 */
	public ActivityManager.MemoryInfo getMemoryInfo() {
		// The system service fills this object in place in the call below.
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}
}
