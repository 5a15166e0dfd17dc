/*
 * Hosts the home fragment and acts as the app's long-lived hub. `onCreate` starts a version check
 * and registers three broadcast receivers. It also sets up navigation and Baidu statistics, and
 * subscribes this activity to the event bus. Push events received through the bus re-query the
 * server and update carpool state kept in static `CommonConstant` fields and in preferences. Two
 * paths tear the app down: a forced-logout event wipes the stored login and reopens the
 * phone-number screen, and an exit broadcast stops playback, push and pooled resources.
 * `onDestroy` undoes the subscription and the receiver registrations made in `onCreate`.
 */
package com.velvitix.cheonghang.activitys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.event.PushMessageReflushEnd;
import com.velvitix.cheonghang.event.PushToCpRoutePeople;
import com.velvitix.cheonghang.event.PushToLoginOut;
import com.velvitix.cheonghang.event.RadioPlayingReflushView;
import com.velvitix.cheonghang.fragments.HomeTabFragment;
import com.velvitix.cheonghang.services.PlayService;
import com.velvitix.cheonghang.services.PushService;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.extend.app.VersionUtils;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.util.update.VersionCheck;
import com.velvitix.util.update.VersionDownloadService;
import com.velvitix.util.update.VersionInfo;
import com.velvitix.util.update.VersionStatus;
import com.velvitix.widget.FTToast;

import java.util.concurrent.ExecutorService;

public class MainActivity extends BaseActivity {

	/**
	 * Created in `onCreate`; it is shared by the version check and by both carpool status
	 * requests.
	 */
	private AsyncHttpClient asyncHttpClient;
	private ExitBroadcastReceiver exitBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init_HomeFrag();
		// From here on, the `onEventMainThread` methods receive bus events. The subscription is
		// removed in `onDestroy` and also on the logout and exit paths.
		registerSubscriber(this);
		asyncHttpClient = new AsyncHttpClient();
		// The reply arrives later as a `VersionInfo` event; the handler below acts only on replies
		// whose position is 0, matching the 0 passed here.
		VersionCheck.check(asyncHttpClient, 0);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		// `SDKReceiver` takes these two actions, but every branch of its `onReceive` is empty.
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);

		systemBroadcastReceiver = new SystemBroadcastReceiver();
		registerReceiver(systemBroadcastReceiver, getFilter());
		exitBroadcastReceiver = new ExitBroadcastReceiver();
		// The action is built from the package name, so only a broadcast with exactly that action
		// string reaches `ExitBroadcastReceiver`.
		registerReceiver(exitBroadcastReceiver, new IntentFilter(getPackageName() + ".exit"));
		// 初始化导航
		FunctionUtil.initNvaigator(this);

		// 百度统计初始化
		StatService.setAppKey("YOUR_BAIDU_APP_KEY");
		// Statistics setup; `onResume` and `onPause` below report each visible period to
		// `StatService`.
		StatService.setAppChannel(this, "smooth", true);
		StatService.setSessionTimeOut(30);
		StatService.setOn(this, 1);
		StatService.setLogSenderDelayed(5);
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
		StatService.setDebugOn(false);
	}

	private IntentFilter getFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		return filter;
	}

	public void init_HomeFrag() {
		// 设置主页面
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HomeTabFragment homeFrag = new HomeTabFragment();
		// The fragment is added only when the container is empty, so a recreated activity does not
		// stack a second copy. `commit` runs even when nothing was added.
		if (fragmentManager.findFragmentById(R.id.home_page_fragment) == null) {
			transaction.add(R.id.home_page_fragment, homeFrag);
		}
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		StatService.onPause(this);
	}

	@Override
	public void onConnect(NetWorkUtil.netType type) {
		super.onConnect(type);
		Logger.d("firsttenet", "网络链接。。。。。。。。。。。。。。。。。。。。");
	}

	@Override
	public void onDisConnect() {
		super.onDisConnect();
		Logger.d("firsttenet", "网络断开。。。。。。。。。。。。。。");
	}

	// 重置拼车状态
	public void onEventMainThread(PushMessageReflushEnd event) {

		// Ignored while `isOwnerVisible` is true. Otherwise carpool state is reset: code cleared,
		// `cpType` set to 0 and driver flag off.
		if (!CommonConstant.isOwnerVisible) {
			Logger.d("velvitix", "main  PushMessageReflushEnd event");
			CommonConstant.cpCode = "";
			MyApplication.getInstance().getPreference().setInt(CommonConstant.cpType, 0);
			CommonConstant.isStartDriver = false;
		}
	}

	// 收到同路人状态推送后更新拼车状态
	public void onEventMainThread(PushToCpRoutePeople event) {

		if (!CommonConstant.isOwnerVisible) {
			Logger.d("velvitix", "main  PushToCpRoutePeople event");
			if (null != CommonConstant.loginUser) {
				// The first read defaults to 0, so a missing `cpType` counts as driver. A stored 1
				// counts as passenger, and any other value does nothing. Only the driver branch
				// checks the network first.
				if (MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 0) == 0) {
					// 我是cp 司机
					if (FunctionUtil.CheckNetWork(this)) {
						GetCarOwnercode(CommonConstant.loginUser.getUserid());
					}
				} else if (1 == MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 1)) {
					// 我是乘客
					CheckPassengerStatus(CommonConstant.loginUser.getUserid());
				}

			}
		}
	}

	// 司机判断是否可以拼车
	private void GetCarOwnercode(String userId) {
		RequestParams params = new RequestParams();
		// String concatenation turns a null user id into "null" rather than throwing.
		params.put("userid", userId + "");

		asyncHttpClient.get("http://api.carpool.example/cx/mobile/carsharing/getcarownercode", params,
				new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					// A missing key or a non-integer value makes the cast throw; the catch prints
					// it and leaves the state unchanged.
					int status = (Integer) FTJsonUtil.jsonToList(content, "status",
							new TypeToken<Integer>() {
							}.getType());
					if (status == 0) {
						int travelstatus = (Integer) FTJsonUtil.jsonToList(content, "travelstatus",
								new TypeToken<Integer>() {
								}.getType());
						// 1为可以创建行程
						if (travelstatus == 1) {
							CommonConstant.cpCode = (String) FTJsonUtil.jsonToList(content, "code",
									new TypeToken<String>() {
									}.getType());
							CommonConstant.isStartDriver = true;
						} else if (travelstatus == 2) {
							CommonConstant.isStartDriver = false;
							CommonConstant.cpCode = (String) FTJsonUtil.jsonToList(content, "code",
									new TypeToken<String>() {
									}.getType());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
		});
	}

	// 乘客判断是否可以拼车
	private void CheckPassengerStatus(String userId) {
		RequestParams params = new RequestParams();
		params.put("userid", userId + "");

		asyncHttpClient.get("http://api.carpool.example/cx/mobile/carsharing/checkpassengerstatus", params,
				new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

			@Override
			public void onSuccess(String content) {
				Logger.d("velvitix", "查看乘客状态  + content " + content);
				super.onSuccess(content);
				try {
					int status = (Integer) FTJsonUtil.jsonToList(content, "status",
							new TypeToken<Integer>() {
							}.getType());
					// Unlike the driver query, this updates only `isStartDriver` and never
					// `cpCode`.
					if (status == 0) {
						int travelstatus = (Integer) FTJsonUtil.jsonToList(content, "travelstatus",
								new TypeToken<Integer>() {
								}.getType());
						// 1为可以创建行程
						if (travelstatus == 1) {
							CommonConstant.isStartDriver = true;
						} else if (travelstatus == 2) {
							CommonConstant.isStartDriver = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back here never returns to an earlier screen; it always goes through `exitAppToast`.
		exitAppToast();
	}

	@Override
	protected void onDestroy() {
		Logger.d("velvitix", " MainActivity  销毁了。。。。。。。。。。。。。。。。。。。。 ");
		unregisterSubscriber(this);
		// `mReceiver` is always set in `onCreate`, so it is unregistered without a null check,
		// unlike the other two receivers.
		unregisterReceiver(mReceiver);
		if (systemBroadcastReceiver != null) {
			unregisterReceiver(systemBroadcastReceiver);
		}
		if (exitBroadcastReceiver != null) {
			unregisterReceiver(exitBroadcastReceiver);
		}
		super.onDestroy();
	}

	/*************************************************** 应用自动检查更新 ****************************************/
	public void onEventMainThread(VersionInfo versionInfo) {
		hideProgressDialog();
		// Replies for any position other than 0 belong to other callers and are skipped. A null
		// event passes this check but fails the next one, so only the progress dialog is hidden.
		if (versionInfo != null && versionInfo.getPosition() != 0) {

			return;
		}

		// 提示用户更新
		if (versionInfo != null && versionInfo.getStatus() == VersionStatus.success) {
			int currentVersionCode = VersionUtils.getCurrentVersionCode(this);
			// For example, installed code 12 against remote code 13 builds "有新版本：" plus the
			// version name, with each message line followed by a newline.
			if (currentVersionCode < versionInfo.getVersioncode()) {
				String message = "有新版本：" + versionInfo.getVersionname() + "\n";
				for (String msg : versionInfo.getMessage()) {
					message += msg + "\n";
				}

				if (this != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("软件更新");
					builder.setMessage(message);
					builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Update starts `VersionDownloadService`; Cancel only closes the
							// dialog.
							Intent intent = new Intent(MainActivity.this, VersionDownloadService.class);
							startService(intent);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			}
		}

	}

	// 强制退出应用
	public void onEventMainThread(PushToLoginOut loginOut) {

		// The toast is shown on the main thread; the teardown below runs on a new background
		// thread.
		FTToast.showToastCenter(MainActivity.this, "您的账号从其他设备上登录了，以此强制退出!", Toast.LENGTH_LONG);
		Logger.d("PushToLoginOut", "强制退出应用=============开始");

		new Thread(new Runnable() {

			@Override
			public void run() {
				Logger.d("PushToLoginOut", "强制退出应用");
				try {
					// If `loginUser` is already null, `getUserid` throws and the catch skips the
					// database delete while the rest of the teardown still runs.
					MyApplication.getInstance().getPreference().remove("mobile");
					MyApplication.getInstance().getPreference().remove("password");
					DatabaseHelper.deleteUserData(CommonConstant.loginUser.getUserid());

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stops radio state and playback, clears the stored radio selection and stops push
				// before the login state is reset.
				EventBus.getDefault().post(new RadioPlayingReflushView(0));
				MyApplication.getInstance().getPreference().setString("clickposition", "");
				MyApplication.getInstance().getPreference().setString("radio_city", "");
				stopService(new Intent(getApplicationContext(), PlayService.class));
				CommonConstant.isStart = false;
				PushService.actionStop(getApplicationContext());
				Intent intent = new Intent(MainActivity.this, LogoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Login state is reset before every activity is finished and `LogoActivity` is
				// started with `CLEAR_TOP`.
				CommonConstant.loginFlag = 1;
				CommonConstant.loginUser = null;
				MyApplication.getInstance().getAppManager().finishAllActivity();
				unregisterSubscriber(MainActivity.this);
				startActivity(intent);
			}
		}).start();
	}

	/**
	 * Runs the same playback and push cleanup as forced logout but keeps the login. Instead it
	 * releases the pooled database and shuts down the shared executor, where `shutdown` lets
	 * queued tasks finish and refuses new ones. Receivers stay registered until `onDestroy`.
	 */
	class ExitBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d("ExitBroadcastReceiver", "退出应用");
			CommonConstant.isStart = false;
			EventBus.getDefault().post(new RadioPlayingReflushView(0));
			MyApplication.getInstance().getPreference().setString("clickposition", "");
			MyApplication.getInstance().getPreference().setString("radio_city", "");
			stopService(new Intent(getApplicationContext(), PlayService.class));
			PushService.actionStop(getApplicationContext());
			getMyApplication().getSQLiteDatabasePool().releaseSQLiteDatabase(MyApplication.getInstance().getSqLiteDatabase());
			// 释放线程池相关
			ExecutorService executorService = getMyApplication().getExecutorService();
			if (executorService != null) {
				executorService.shutdown();
			}
			unregisterSubscriber(MainActivity.this);
			Logger.d("velvitix", " MainActivity  ExitBroadcastReceiver 销毁了。。。。。。。。。。。。。。。。。。。。 ");
		}
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			// "error_code" is not in the filter registered in `onCreate`, so this receiver never
			// sees that action.
			if (s.equals("permission check error")) { // 检查权限错误
			} else if (s.equals("network error")) {
			} else if (s.equals("error_code")) {

			}
		}
	}

	private SDKReceiver mReceiver;

	// 监听Home键与来电状态
	class SystemBroadcastReceiver extends BroadcastReceiver {
		/**
		 * `SYSTEM_REASON` is the extra key read from `ACTION_CLOSE_SYSTEM_DIALOGS`, and the other
		 * two are the reason values compared against it.
		 */
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// 接收广播 取得原因
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// A home-key press posts the application's stop-player object so playback stops;
				// the recent-apps reason does nothing.
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// 触发逻辑
					EventBus.getDefault().post(MyApplication.getInstance().getStopPlayer());
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {

				}
			} else if (action.equalsIgnoreCase(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				// 处理电话事件
				String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				// Ringing and off-hook both post the same stop-player event; returning to idle
				// does not resume playback.
				if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
					// 电话响铃
					EventBus.getDefault().post(MyApplication.getInstance().getStopPlayer());
				} else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					// 电话通话
					EventBus.getDefault().post(MyApplication.getInstance().getStopPlayer());
				} else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
					// 电话挂断
				}
			}
		}

	}

	private SystemBroadcastReceiver systemBroadcastReceiver;

}
