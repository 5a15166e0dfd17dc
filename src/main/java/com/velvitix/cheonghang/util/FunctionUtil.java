/*
 * Static helpers for the app. They start Baidu navigation and launch a route from the current
 * position. They load, save and delete the user's home, company and favorite addresses on the
 * server and mirror them in CommonConstant. The rest build a device id, toggle the keyboard,
 * format text and crop bitmaps. The network calls need CommonConstant.loginUser to be set. They
 * report results as EventBus posts, not return values, so callers register for MyNvaigatorInit,
 * the UP_POSITION/NO_POSITION constants, or the posted AddressInfo.
 */
package com.velvitix.cheonghang.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.constants.ServerUrlsConstant;
import com.velvitix.cheonghang.entity.AddressInfo;
import com.velvitix.cheonghang.entity.MyNvaigatorInit;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 公共功能：导航、常用地址、设备标识、输入法、文字与图片处理
 */
public class FunctionUtil {
	private static final String TAG = "FunctionUtil";

	/*------------------------------导航---------------------------------------*/

	/** 初始化导航引擎，结果以MyNvaigatorInit事件通知 */
	public static void initNvaigator(Activity activity) {
		// Codes posted on MyNvaigatorInit: 1 no network available, 2 not connected, 4 engine init
		// failed, 5 ready. BMapConstant.init_NaviEngine is set only on the last two.
		if (!NetWorkUtil.isNetworkAvailable(activity)) {
			EventBus.getDefault().post(new MyNvaigatorInit(1));
			return;
		}
		if (!NetWorkUtil.isNetworkConnected(activity)) {
			EventBus.getDefault().post(new MyNvaigatorInit(2));
			return;
		}
		// The engine keeps its data in a "BaiduNavi" folder under the app's private files dir.
		String path = new File(activity.getFilesDir(), "BaiduNavi").getPath();
		BaiduNaviManager.getInstance().initEngine(activity, path, new BaiduNaviManager.NaviEngineInitListener() {
			@Override
			public void engineInitSuccess() {
				BMapConstant.init_NaviEngine = true;
				EventBus.getDefault().post(new MyNvaigatorInit(5));
			}

			@Override
			public void engineInitFail() {
				BMapConstant.init_NaviEngine = false;
				EventBus.getDefault().post(new MyNvaigatorInit(4));
			}
		});
	}

	/** 从当前位置导航到终点 */
	public static void launchNavigator(final Activity activity, BNaviPoint end) {
		// If the engine is not ready, this starts init again and returns without navigating, so
		// the user has to tap again after event 5.
		if (!BaiduNaviManager.getInstance().isNaviEngineInitSuccess()) {
			FTToast.showToastBottom(activity, "导航初始化失败,请检查网络后重新尝试！", Toast.LENGTH_SHORT);
			initNvaigator(activity);
			return;
		}
		// The route starts from the last known position in BMapConstant, given in BD09_MC
		// coordinates.
		BNaviPoint start = new BNaviPoint(BMapConstant.crrLongitude, BMapConstant.crrLatitude,
				BMapConstant.crrAddress, BNaviPoint.CoordinateType.BD09_MC);
		BaiduNaviManager.getInstance().launchNavigator(activity, start, end,
				new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle config) {
						// The config distance is divided by 1000 for kilometers with one decimal.
						// For example, 12345 shows as "12.3".
						FTToast.showToastBottom(activity, "开始导航：" + config.getString("end_name") + "，全程约"
								+ String.format("%.1f", config.getInt("distance") / 1000f) + "公里", Toast.LENGTH_SHORT);
					}
				});
	}

	/*------------------------------常用地址---------------------------------------*/

	/** 取回家、公司和收藏地址，完成后发出UP_POSITION或NO_POSITION */
	public static void getPosition(Context context) {
		RequestParams params = new RequestParams();
		// Needs a logged-in user, or getUserid is called on null.
		params.put("userid", CommonConstant.loginUser.getUserid());
		new AsyncHttpClient().get(ServerUrlsConstant.USER_GET_POSITION, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// A non-zero or unreadable status posts NO_POSITION and leaves the cached
				// addresses as they were.
				if (!isOk(content)) {
					EventBus.getDefault().post(CommonConstant.NO_POSITION);
					return;
				}
				List<AddressInfo> list = FTJsonUtil.jsonToList(content, "data",
						new TypeToken<List<AddressInfo>>() {}.getType());
				// The cache is emptied before it is filled, so addresses removed on the server
				// vanish locally too. A null list leaves everything empty but still counts as
				// loaded.
				CommonConstant.HOME_ADD = null;
				CommonConstant.COMPANY_ADD = null;
				CommonConstant.FAVORITES_ADD.clear();
				if (list != null) {
					for (AddressInfo info : list) {
						// addtype 1 is home and 2 is company; every other value goes to favorites.
						if (info.getAddtype() == 1) {
							CommonConstant.HOME_ADD = info;
						} else if (info.getAddtype() == 2) {
							CommonConstant.COMPANY_ADD = info;
						} else {
							CommonConstant.FAVORITES_ADD.add(info);
						}
					}
				}
				// Marks the addresses as loaded before UP_POSITION is posted, so listeners see the
				// flag set.
				CommonConstant.ADDRESS_FLAG = true;
				EventBus.getDefault().post(CommonConstant.UP_POSITION);
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				EventBus.getDefault().post(CommonConstant.NO_POSITION);
			}
		});
	}

	/** 保存一个地址；成功后事件 4 家、5 公司、2 收藏 */
	public static void setPosition(final Context context, final AddressInfo info) {
		// Shares userid, addtype and coordinates with delete, and adds the title and description
		// that only saving needs.
		RequestParams params = positionParams(info);
		params.put("title", info.getTitle());
		params.put("addinfo", info.getAddinfo());
		new AsyncHttpClient().get(ServerUrlsConstant.USER_SET_POSITION, params, new PositionHandler(context, info) {
			@Override
			void onDone() {
				// Runs only after the server reports success. The event code set here travels with
				// info when PositionHandler posts it.
				if (info.getAddtype() == 1) {
					CommonConstant.HOME_ADD = info;
					info.setEvent(4);
				} else if (info.getAddtype() == 2) {
					CommonConstant.COMPANY_ADD = info;
					info.setEvent(5);
				} else {
					CommonConstant.FAVORITES_ADD.add(info);
					info.setEvent(2);
				}
			}
		});
	}

	/** 删除一个地址；成功后事件 6 家、7 公司、3 收藏 */
	public static void deletePosition(final Context context, final AddressInfo info) {
		// Delete sends only the identifying fields from positionParams.
		new AsyncHttpClient().get(ServerUrlsConstant.USER_DELETE_POSITION, positionParams(info), new PositionHandler(context, info) {
			@Override
			void onDone() {
				// Clears the cache slot for this address type and tags info with 6, 7 or 3 before
				// it is posted.
				if (info.getAddtype() == 1) {
					CommonConstant.HOME_ADD = null;
					info.setEvent(6);
				} else if (info.getAddtype() == 2) {
					CommonConstant.COMPANY_ADD = null;
					info.setEvent(7);
				} else {
					CommonConstant.FAVORITES_ADD.remove(info);
					info.setEvent(3);
				}
			}
		});
	}

	private static RequestParams positionParams(AddressInfo info) {
		RequestParams params = new RequestParams();
		params.put("userid", CommonConstant.loginUser.getUserid());
		// Numbers are sent as their decimal string form.
		params.put("addtype", info.getAddtype() + "");
		params.put("latitude", info.getLatitude() + "");
		params.put("longitude", info.getLongitude() + "");
		return params;
	}

	private static boolean isOk(String content) {
		try {
			Integer status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
			// Only status 0 counts as success. A missing status is false as well.
			return status != null && status == 0;
		} catch (Exception e) {
			// A body that does not parse is logged and treated as failure, not thrown.
			Logger.e(TAG, content);
			return false;
		}
	}

	/** 地址保存或删除的应答：成功时更新缓存并发出该地址 */
	private abstract static class PositionHandler extends AsyncHttpResponseHandler {
		private final Context context;
		private final AddressInfo info;

		PositionHandler(Context context, AddressInfo info) {
			this.context = context;
			this.info = info;
		}

		/**
		 * Subclasses update CommonConstant and set the event code here. It runs before the post,
		 * so listeners get info already tagged.
		 */
		abstract void onDone();

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			if (isOk(content)) {
				onDone();
				EventBus.getDefault().post(info);
			} else {
				// On a server-side failure the cache is left unchanged and info is not posted.
				FTToast.showToastBottom(context, "操作失败", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			// Transport errors show a network toast and post nothing, so listeners get no event.
			FTToast.showToastBottom(context, "网络异常，请设置网络", Toast.LENGTH_SHORT);
		}
	}

	/*------------------------------设备标识---------------------------------------*/

	public static String getDeviceInfo(String mobile) {
		// Uses the stored IMEI when present, otherwise the system ANDROID_ID, and joins it to the
		// mobile as "mobile_id".
		String id = MyApplication.IMEI;
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return mobile + "_" + id;
	}

	public static String getImei(String deviceInfo) {
		// The id sent as imei is the MD5 hex of the device info string, not the raw IMEI.
		return Utils.MD5(deviceInfo);
	}

	/** 保存登录帐号和设备标识，推送服务用"imei"连接 */
	public static void saveDeviceInfo(String mobile, String imei) {
		MyApplication.getInstance().getPreference().setString("mobile", mobile);
		MyApplication.getInstance().getPreference().setString(MyApplication.IMEI_STR, imei);
	}

	/** 退出登录后隐藏首页各页签的推送红点 */
	public static void refreshPushView() {
		if (CommonConstant.homeTabRefresh != null) {
			// Only tabs 1 to 3 are cleared. The map tab (0) keeps its state.
			for (int i = 1; i <= 3; i++) {
				CommonConstant.homeTabRefresh.hidden(i);
			}
		}
	}

	public static boolean CheckNetWork(Context context) {
		if (NetWorkUtil.isNetworkAvailable(context)) {
			return true;
		}
		// Shows a toast before returning false, so callers only need to return.
		FTToast.showToastBottom(context, "网络异常，请设置网络", Toast.LENGTH_SHORT);
		return false;
	}

	/*------------------------------文字---------------------------------------*/

	/** 图标地址：去掉空白，反斜杠改为斜杠 */
	public static String checkStringPath(String path) {
		// Null becomes "". For example, " a\b.png " becomes "a/b.png".
		return path == null ? "" : path.trim().replace('\\', '/');
	}

	/** 两点间距离，如"1.5km" */
	public static String getDistance(LatLng from, LatLng to) {
		// The distance is divided by 1000 and shown with one decimal, so 1534 becomes "1.5km".
		return String.format("%.1fkm", DistanceUtil.getDistance(from, to) / 1000);
	}

	/** 按分隔符拆分，略去空项；null得到空列表 */
	public static List<String> splitString(String str, String separator) {
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(str)) {
			// String.split treats separator as a regex, so "." or "|" must be escaped. For
			// example, "a, ,b" split on "," gives [a, b].
			for (String s : str.split(separator)) {
				if (s.trim().length() > 0) {
					list.add(s.trim());
				}
			}
		}
		return list;
	}

	/** hide为true时收起软键盘，否则弹出 */
	public static void setInput(Context context, EditText editText, boolean hide) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hide) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} else {
			editText.requestFocus();
			// SHOW_IMPLICIT, unlike SmileyPickerUtility.showKeyBoard, lets the system decline the
			// request.
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** 以baseColor显示text，其中的keyword以hiColor显示 */
	public static void setTxtColor(String text, String keyword, String baseColor, String hiColor, TextView textView) {
		SpannableString span = new SpannableString(text);
		// Color.parseColor throws IllegalArgumentException on a malformed color string.
		textView.setTextColor(Color.parseColor(baseColor));
		// An empty keyword is skipped. indexOf("") would always find the same index and never end
		// the loop.
		if (!TextUtils.isEmpty(keyword)) {
			int i = text.indexOf(keyword);
			while (i >= 0) {
				span.setSpan(new ForegroundColorSpan(Color.parseColor(hiColor)), i, i + keyword.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search goes on after the end of each match, so matches never overlap. In
				// "aaa" with "aa", only the first two letters are colored.
				i = text.indexOf(keyword, i + keyword.length());
			}
		}
		textView.setText(span);
	}

	/*------------------------------图片---------------------------------------*/

	/** 按比例缩放到width x height之内，返回新图 */
	public static Bitmap ratio(Bitmap bitmap, int width, int height) {
		// The smaller ratio is used so both sides fit. For example, 400x200 into 100x100 gives
		// scale 0.25 and a 100x50 result.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// Each side is at least 1 px, because createScaledBitmap rejects a size of 0.
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap result = Bitmap.createScaledBitmap(bitmap, w, h, true);
		// createScaledBitmap can hand back the source itself when the size is unchanged. Copying
		// then means the caller always gets a separate bitmap.
		return result == bitmap ? bitmap.copy(bitmap.getConfig(), false) : result;
	}

	/** 取中间的正方形裁成圆形 */
	public static Bitmap getCroppedRoundBitmap(Bitmap bitmap) {
		// Takes the centered square. For 300x200: size 200, left 50, top 0, radius 100.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		return clip(bitmap, new Rect(left, top, left + size, top + size), size / 2f);
	}

	/** 圆角 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// The corner radius is an eighth of the shorter side. 400x200 gets 25.
		return clip(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f);
	}

	private static Bitmap clip(Bitmap bitmap, Rect src, float radius) {
		// ARGB_8888 keeps the alpha channel, so the area outside the rounded shape stays
		// transparent.
		Bitmap output = Bitmap.createBitmap(src.width(), src.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, src.width(), src.height());
		canvas.drawRoundRect(rect, radius, radius, paint);
		// SRC_IN keeps the bitmap only where the rounded rect was drawn. The mask must be drawn
		// first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The src region is drawn into a rect of the same size, so it is copied without scaling.
		canvas.drawBitmap(bitmap, src, rect, paint);
		return output;
	}
}
