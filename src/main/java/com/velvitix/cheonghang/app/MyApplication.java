/*
 * Application subclass that builds process-wide services at startup and exposes them through a
 * static instance. onCreate stores the instance, initialises the Baidu map SDK and makes a
 * single-thread executor. It then loads preferences, writes screen metrics into CommonConstant,
 * creates a wake lock and reads the device id. Last, it sets up a bitmap cache worker and creates
 * any missing entity tables. The getters return objects built during onCreate, so they return null
 * if called before it runs. initImageLoader overrides a base-class hook to configure Universal
 * Image Loader.
 */
package com.velvitix.cheonghang.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.mapapi.SDKInitializer;
import com.velvitix.FTApplication;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.bitmap.Head_BitmapCallBackHanlder;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.entity.AddressInfo;
import com.velvitix.cheonghang.entity.RED_MESSAGE_DB;
import com.velvitix.cheonghang.entity.SoftwareSetting;
import com.velvitix.cheonghang.entity.SpitTags;
import com.velvitix.cheonghang.entity.Spit_MESSAGE_DB;
import com.velvitix.cheonghang.entity.T_DrivingRecord;
import com.velvitix.cheonghang.entity.T_SEARCH_CARPOOL;
import com.velvitix.cheonghang.entity.T_SEARCH_DB;
import com.velvitix.cheonghang.entity.T_USER_DB;
import com.velvitix.cheonghang.entity.UserRecords;
import com.velvitix.cheonghang.event.StopPlayer;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.util.Logger;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.config.IConfig;
import com.velvitix.util.config.PreferenceConfig;
import com.velvitix.util.db.FTSQLiteDatabase;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends FTApplication {
	public static final String IMEI_TAG = "dimei";
	public static final String IMEI_STR = "imei";
	/**
	 * Overwritten by every getDevceIMEI call, which onCreate makes once.
	 */
	public static String IMEI = "";
	/**
	 * Assigned right after super.onCreate, so getInstance returns null before that point.
	 */
	private static MyApplication myApplication;
	/** 配置管理 */
	private IConfig preference = null;
	private BitmapCacheWork imageFetcher;
	/** 线程池 */
	private ExecutorService executorService;
	private StopPlayer sPlayer;
	/**
	 * Created in getScreenParams but never acquired here; callers acquire and release it through
	 * getWakeLock.
	 */
	private PowerManager.WakeLock wakeLock = null;

	public PowerManager.WakeLock getWakeLock() {
		return wakeLock;
	}

	public IConfig getPreference() {
		return preference;
	}

	private FTSQLiteDatabase sqLiteDatabase;

	public FTSQLiteDatabase getSqLiteDatabase() {
		return sqLiteDatabase;
	}

	public static MyApplication getInstance() {
		return myApplication;
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}

	public StopPlayer getStopPlayer() {
		return sPlayer;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		myApplication = this;

		// Initialises the map SDK with the application context during startup, before any activity
		// can create a map view.
		SDKInitializer.initialize(this);

		// With one worker thread, tasks submitted through getExecutorService run one at a time in
		// submission order.
		executorService = Executors.newFixedThreadPool(1);
		preference = PreferenceConfig.getPreferenceConfig(this);
		// Preferences are loaded before any later step can read them.
		preference.loadConfig();
		// Stores screen metrics in static CommonConstant fields so other code can read them
		// without a Context.
		getScreenParams();
		getDevceIMEI();
		initImageDownload();
		createDabaBase();

		sPlayer = new StopPlayer("stop_player");
	}

	private void initImageDownload() {
		Head_BitmapCallBackHanlder taBitmapCallBackHanlder = new Head_BitmapCallBackHanlder();
		// The loading image is set on the callback handler before the handler is attached to the
		// fetcher, which writes to the file cache returned by getFileCache.
		taBitmapCallBackHanlder.setLoadingImage(this,R.drawable.tag_controls_default);
		imageFetcher = new BitmapCacheWork(this);
		imageFetcher.setCallBackHandler(taBitmapCallBackHanlder);
		imageFetcher.setFileCache(getFileCache());
	}

	public BitmapCacheWork getBitmapCacheWork() {
		return imageFetcher;
	}

	public String getDevceIMEI() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null when the device has no telephony id, and then IMEI becomes
		// null.
		IMEI = tm.getDeviceId();
		System.out.println("IMEI == " + IMEI);
		return IMEI;
	}

	@SuppressLint("NewApi")
	private void getDeviceParams() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imeiString = tm.getDeviceId();
		String androidId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
		String serialNumber = Build.SERIAL;
		String uuid = UUID.randomUUID().toString();
		uuid = uuid.replaceAll("-", "");
		if (preference != null) {
			String dimei = preference.getString(IMEI_TAG, "");
			if (TextUtils.isEmpty(dimei)) {
				TextUtils.isEmpty(imeiString);
			}
		}
	}

	/**
	 * Also creates the wake lock, so getWakeLock returns null until this method has run.
	 */
	void getScreenParams() {
		getApplication();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		CommonConstant.screenWidth = dm.widthPixels;
		CommonConstant.screenHeight = dm.heightPixels;
		CommonConstant.screeDensity = dm.density;
		CommonConstant.DPWidth = Utils.px2dip(this, dm.widthPixels);
		CommonConstant.DPHeight = Utils.px2dip(this, dm.heightPixels);
		// IMG_SIZE holds 72 dp converted to pixels for the current density by Utils.dip2px.
		CommonConstant.IMG_SIZE = Utils.dip2px(this, 72);
		
		Logger.e("velvitix", 
				CommonConstant.screenWidth + "x" + CommonConstant.screenHeight + 
				"  screeDensity=" + CommonConstant.screeDensity);
		
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held, and
		// ON_AFTER_RELEASE keeps the screen on a little longer after release instead of turning it
		// off at once.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "MyApplication");
	}

	private void createDabaBase() {
		// Each table is created only when hasTable reports it missing, so this runs on every start
		// without recreating existing tables; nothing is created if the pool returns null.
		sqLiteDatabase = getSQLiteDatabasePool().getSQLiteDatabase();
		if (sqLiteDatabase != null) {
			if (!sqLiteDatabase.hasTable(T_SEARCH_DB.class)) {
				sqLiteDatabase.creatTable(T_SEARCH_DB.class);
			}
			if (!sqLiteDatabase.hasTable(Spit_MESSAGE_DB.class)) {
				sqLiteDatabase.creatTable(Spit_MESSAGE_DB.class);
			}
			if (!sqLiteDatabase.hasTable(AddressInfo.class)) {
				sqLiteDatabase.creatTable(AddressInfo.class);
			}
			if (!sqLiteDatabase.hasTable(T_USER_DB.class)) {
				sqLiteDatabase.creatTable(T_USER_DB.class);
			}
			if (!sqLiteDatabase.hasTable(T_SEARCH_CARPOOL.class)) {
				sqLiteDatabase.creatTable(T_SEARCH_CARPOOL.class);
			}
			if (!sqLiteDatabase.hasTable(RED_MESSAGE_DB.class)) {
				sqLiteDatabase.creatTable(RED_MESSAGE_DB.class);
			}
			if (!sqLiteDatabase.hasTable(SpitTags.class)) {
				sqLiteDatabase.creatTable(SpitTags.class);
			}
			if (!sqLiteDatabase.hasTable(SoftwareSetting.class)) {
				// The default SoftwareSetting row is inserted only on the run that creates this
				// table, so later starts keep whatever values are stored.
				sqLiteDatabase.creatTable(SoftwareSetting.class);
				SoftwareSetting softFLag = new SoftwareSetting();

				softFLag.setScreenlight(0);
				softFLag.setScreenlightwhennavigate(1);
				softFLag.setRealtimeforroute(1);
				softFLag.setChangetohoriz(0);
				softFLag.setAutodownload(0);
				DatabaseHelper.insertSoftFlagData(softFLag);
			}
			if (!sqLiteDatabase.hasTable(T_DrivingRecord.class)) {
				sqLiteDatabase.creatTable(T_DrivingRecord.class);
			}
			if (!sqLiteDatabase.hasTable(UserRecords.class)) {
				sqLiteDatabase.creatTable(UserRecords.class);
			}
		}
	}
	
	@Override
	public void initImageLoader() {
		// Images are cached in memory and on disk, and EXIF orientation is applied. RGB_565 uses 2
		// bytes per pixel instead of the 4 used by ARGB_8888. IN_SAMPLE_INT downsamples by
		// whole-number factors to fit the target view.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		
		// Decode threads run at priority 3 (NORM_PRIORITY 5 minus 2). Only one size of each image
		// is kept in memory. Disk files are named by the MD5 of the URI, with a cap of 50 × 1024 ×
		// 1024 = 52,428,800 bytes. LIFO loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
		// Configures the shared ImageLoader singleton, which must happen before any image is
		// displayed through it.
		ImageLoader.getInstance().init(config);
	}
}
