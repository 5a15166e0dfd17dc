/*
 * Shows the details of one carpool listing. onCreate reads the listing id, publisher id and type
 * from the launching intent. If the id is non-empty, it shows a loading dialog and requests the
 * details over HTTP. On a status-0 reply the parsed CpDetails goes into cpDetails, the publisher
 * id is replaced by the server's, and initData fills the views. The click handlers all read
 * cpDetails, so the location, request and owner buttons do nothing until a reply arrives. The two
 * inner listeners open the large photo or the publisher's profile.
 */
package com.velvitix.cheonghang.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.CpDetails;
import com.velvitix.cheonghang.user.activitys.OtherUserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserBigPhotoActivity;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserOwnerInfoActivity;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.util.Logger;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.widget.FTToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 拼车详情页面
 * <br/>ClassName: CpDetailsActivity
 */
public class CpDetailsActivity extends BaseActivity implements OnClickListener {

	/** 网络请求客户端 */
	private AsyncHttpClient asyncHttpClient;
	/** 返回按钮 */
	private ImageView iv_spitTitel_toBack;
	/** 标题文字 **/
	private TextView txt_spitTitel_name;
	/** 显示图片 **/
	private ImageView iv_carPic1;
	private ImageView iv_carPic2;
	private ImageView iv_carPic3;
	/** 显示图片的Layout **/
	private LinearLayout ll_carPicLinearLayout;
	/** 图片分割线 **/
	private ImageView iv_carPicLine;
	/** 用户头像 **/
	private ImageView iv_userHeard;
	/** 用户昵称 **/
	private TextView txt_userName;
	/** 认证 **/
	private ImageView iv_authenticationBtn;
	/** 车牌认证 **/
	private ImageView iv_license_plateBtn;
	/** 性别、年龄 **/
	private TextView txt_userAge;
	/** 车主等级 **/
	private TextView txt_carLevel;
	/** 车主等级图标 **/
	private ImageView iv_carLevel;
	/** 出发时间 **/
	private TextView txt_start_time;
	/** 出发位置 **/
	private TextView txt_start_location;
	/** 出发图标 **/
	private ImageView iv_start_location;
	/** 目的位置 **/
	private TextView txt_end_location;
	/** 目的图标 **/
	private ImageView iv_end_location;
	/** 留言信息 **/
	private TextView txt_save_message;
	/** 请他载我 **/
	private Button btn_pleaseToHelp;
	/** 车主信息 **/
	private Button btn_scanner;
	/** 上下文对象 **/
	private Context mContext;
	/** 显示拼车的id */
	private String carsharingId = "";
	/** 发布用户id **/
	private String uesrIdString = "";
	/** 发布的类型type:1有车 2无车 **/
	private int type = 0;
	/** 拼车详情对象 */
	private CpDetails cpDetails;
	private BitmapCacheWork imageFetcher;
	/** 请求框 **/
	private CommonGressDialog gressDialog;
	/** 显示筛选按钮 **/
	private ImageView ib_spitTitel_flter;

	/**
	 * initView must run before the request starts, because the reply callback writes into the
	 * bound views. When the intent has no listing id, no request is made and every view keeps its
	 * layout defaults.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cp_details);
		mContext = this;
		gressDialog = new CommonGressDialog(this);
		gressDialog.setText(getString(R.string.common_loading));
		asyncHttpClient = new AsyncHttpClient();
		imageFetcher = MyApplication.getInstance().getBitmapCacheWork();
		initView();
		Intent intent = getIntent();
		if (intent != null) {
			carsharingId = intent.getStringExtra("carsharingId");
			uesrIdString = intent.getStringExtra("userId");
			// A missing type extra leaves 0, which matches neither branch in initData. In that
			// case the picture row, the owner button and the request button keep their layout
			// visibility.
			type = intent.getIntExtra("type", 0);
			if (!TextUtils.isEmpty(carsharingId)) {
				gressDialog.showDialog();
				getcarsharinginfodetail(carsharingId);
			}
		}
	}

	/**
	 * Finds the views and wires the fixed click targets (back, start icon, end icon, request
	 * button, owner button) to this activity's onClick. Listeners for the picture and avatar views
	 * are attached later in initData, because they need URLs and a user id from the reply.
	 */
	private void initView() {
		iv_spitTitel_toBack = (ImageView) findViewById(R.id.iv_spitTitel_toBack);
		iv_spitTitel_toBack.setOnClickListener(this);
		ib_spitTitel_flter = (ImageView) findViewById(R.id.ib_spitTitel_flter);
		ib_spitTitel_flter.setVisibility(View.GONE);
		iv_carPic1 = (ImageView) findViewById(R.id.iv_carPic1);
		iv_carPic2 = (ImageView) findViewById(R.id.iv_carPic2);
		iv_carPic3 = (ImageView) findViewById(R.id.iv_carPic3);
		iv_carPicLine = (ImageView) findViewById(R.id.iv_carPicLine);

		iv_userHeard = (ImageView) findViewById(R.id.iv_userHeard);
		iv_userHeard.setTag("round");// 圆形头像
		txt_spitTitel_name = (TextView) findViewById(R.id.txt_spitTitel_name);

		txt_spitTitel_name.setText(getResources().getString(
				R.string.cpdetail_title));
		txt_userName = (TextView) findViewById(R.id.txt_userName);
		iv_authenticationBtn = (ImageView) findViewById(R.id.iv_authenticationBtn);
		iv_license_plateBtn = (ImageView) findViewById(R.id.iv_license_plateBtn);
		txt_userAge = (TextView) findViewById(R.id.txt_userAge);
		txt_carLevel = (TextView) findViewById(R.id.txt_carLevel);

		iv_carLevel = (ImageView) findViewById(R.id.iv_carLevel);
		txt_start_time = (TextView) findViewById(R.id.txt_start_time);
		txt_start_location = (TextView) findViewById(R.id.txt_start_location);
		iv_start_location = (ImageView) findViewById(R.id.iv_start_location);
		iv_start_location.setOnClickListener(this);
		txt_end_location = (TextView) findViewById(R.id.txt_end_location);
		iv_end_location = (ImageView) findViewById(R.id.iv_end_location);
		iv_end_location.setOnClickListener(this);
		txt_save_message = (TextView) findViewById(R.id.txt_save_message);
		btn_pleaseToHelp = (Button) findViewById(R.id.btn_pleaseToHelp);
		btn_pleaseToHelp.setOnClickListener(this);
		btn_scanner = (Button) findViewById(R.id.btn_scanner);
		btn_scanner.setOnClickListener(this);
		ll_carPicLinearLayout = (LinearLayout) findViewById(R.id.ll_carPicLinearLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports page visibility to the statistics service; this call is paired with the one in
		// onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Called only from the success callback, after cpDetails and uesrIdString have been set from
	 * the reply. Type 1 shows the picture row and owner button; type 2 hides them. With no
	 * logged-in user, the request button's visibility and text are left untouched.
	 */
	private void initData() {
		if (type == 1) {
			ll_carPicLinearLayout.setVisibility(View.VISIBLE);
			iv_carPicLine.setVisibility(View.VISIBLE);
			btn_scanner.setVisibility(View.VISIBLE);
			if (CommonConstant.loginUser != null) {
				// uesrIdString now holds the server's user id, so a viewer looking at their own
				// listing has the request button hidden.
				if (uesrIdString.equals(CommonConstant.loginUser.getUserid())) {
					btn_pleaseToHelp.setVisibility(View.GONE);
				} else {
					btn_pleaseToHelp
							.setText("\u8bf7\u4ed6\u8f7d\u6211\u4e00\u7a0b");
					btn_pleaseToHelp.setVisibility(View.VISIBLE);
				}
			}
		} else if (type == 2) {
			ll_carPicLinearLayout.setVisibility(View.GONE);
			iv_carPicLine.setVisibility(View.GONE);
			btn_scanner.setVisibility(View.GONE);
			if (CommonConstant.loginUser != null) {
				if (uesrIdString.equals(CommonConstant.loginUser.getUserid())) {
					btn_pleaseToHelp.setVisibility(View.GONE);
				} else {
					btn_pleaseToHelp.setVisibility(View.VISIBLE);
					btn_pleaseToHelp
							.setText("\u6211\u613f\u610f\u8f7d\u60a8\u4e00\u7a0b");
				}
			}
		}
		if (cpDetails != null) {
			if (!TextUtils.isEmpty(cpDetails.getPicsmurl())) {
				List<String> imgStrs = FunctionUtil.splitString(
						cpDetails.getPicsmurl(), ",");
				List<String> imgBigStrs = FunctionUtil.splitString(
						cpDetails.getPicbigurl(), ",");
				// Both the small and the large URL lists must be non-empty. Small URL i is shown
				// in picture i, and tapping it opens large URL i by index. For example, "a,b"
				// fills pictures 1 and 2 and leaves picture 3 as laid out. Four or more small URLs
				// match no branch, so no picture is set.
				if (imgStrs != null && imgStrs.size() > 0 && imgBigStrs != null
						&& imgBigStrs.size() > 0) {
					if (imgStrs.size() == 1) {
						iv_carPic1
								.setOnClickListener(new LookBigImgOnClickeListener(
										imgBigStrs.get(0)));
						ImageLoader.getInstance().displayImage(imgStrs.get(0),
								iv_carPic1, Utils.getoptions3());
					} else if (imgStrs.size() == 2) {
						iv_carPic1
								.setOnClickListener(new LookBigImgOnClickeListener(
										imgBigStrs.get(0)));
						iv_carPic2
								.setOnClickListener(new LookBigImgOnClickeListener(
										imgBigStrs.get(1)));
						ImageLoader.getInstance().displayImage(imgStrs.get(0),
								iv_carPic1, Utils.getoptions3());
						ImageLoader.getInstance().displayImage(imgStrs.get(1),
								iv_carPic2, Utils.getoptions3());
					} else if (imgStrs.size() == 3) {
						iv_carPic1
								.setOnClickListener(new LookBigImgOnClickeListener(
										imgBigStrs.get(0)));
						iv_carPic2
								.setOnClickListener(new LookBigImgOnClickeListener(
										imgBigStrs.get(1)));
						iv_carPic3
								.setOnClickListener(new LookBigImgOnClickeListener(
										imgBigStrs.get(2)));
						ImageLoader.getInstance().displayImage(imgStrs.get(0),
								iv_carPic1, Utils.getoptions3());
						ImageLoader.getInstance().displayImage(imgStrs.get(1),
								iv_carPic2, Utils.getoptions3());
						ImageLoader.getInstance().displayImage(imgStrs.get(2),
								iv_carPic3, Utils.getoptions3());
					}
				}
			}
			// A photo URL takes priority. Without one, sex 2 gets the poto_mm placeholder and
			// every other value, including 0, gets photo_gg.
			if (!TextUtils.isEmpty(cpDetails.getUserphotourl())) {
				ImageLoader.getInstance().displayImage(
						cpDetails.getUserphotourl(), iv_userHeard,
						Utils.getoptions2());
			} else {
				if (cpDetails.getSex() != 0) {
					if (cpDetails.getSex() == 2) {
						iv_userHeard.setImageResource(R.drawable.poto_mm);
					} else {
						iv_userHeard.setImageResource(R.drawable.photo_gg);
					}
				} else {
					iv_userHeard.setImageResource(R.drawable.photo_gg);
				}
			}
			// The listener keeps the user id from the reply. An empty id makes a tap show a toast
			// instead of opening a profile.
			iv_userHeard
					.setOnClickListener(new PersonDetailOnClickeListener(
							cpDetails.getUserid()));
			if (!TextUtils.isEmpty(cpDetails.getNickname())) {
				txt_userName.setText(new StringBuilder().append(
						cpDetails.getNickname()).toString());
			} else {
				txt_userName.setText(getString(R.string.current_user));
			}
			Drawable drawable = null;
			// The string form of an int is never empty, so this block always runs. Sex 2 gets the
			// mm icon and background; any other value gets the gg ones.
			if (!TextUtils.isEmpty(new StringBuilder().append(
					cpDetails.getSex()).toString())) {
				if (cpDetails.getSex() == 2) {
					drawable = mContext.getResources().getDrawable(
							R.drawable.ic_mm);
					txt_userAge.setBackgroundResource(R.drawable.mm_bg);
				} else {
					txt_userAge.setBackgroundResource(R.drawable.gg_bg);
					drawable = mContext.getResources().getDrawable(
							R.drawable.ic_gg);
				}
			}
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				txt_userAge.setCompoundDrawables(drawable, null, null, null);
			}
			// The years value is followed by the common_after string. An empty value falls back to
			// the after_80 string.
			if (!TextUtils.isEmpty(cpDetails.getYears())) {
				txt_userAge
						.setText(new StringBuilder()
								.append(cpDetails.getYears())
								.append(mContext
										.getString(R.string.common_after))
								.toString());
			} else {
				txt_userAge.setText(mContext
						.getString(R.string.after_80));
			}
			// The licence badge switches to its pressed background when either flag or
			// drivinglicense is 2. Otherwise its layout background stays as it is.
			if (cpDetails.getFlag() == 2) {
				iv_license_plateBtn
						.setBackgroundResource(R.drawable.license_plate_perss);
			} else if (cpDetails.getDrivinglicense() == 2) {
				iv_license_plateBtn
						.setBackgroundResource(R.drawable.license_plate_perss);
			}

			// Sharing type 1 shows the departure date, a space, then the time. Other types show
			// the time alone. An empty time clears the text even if a date exists.
			if (!TextUtils.isEmpty(cpDetails.getDeparttime())) {
				if (cpDetails.getSharingtype() == 1) {
					txt_start_time.setText(new StringBuilder()
							.append(cpDetails.getDepartdate()).append(" ")
							.append(cpDetails.getDeparttime()).toString());
				} else {
					txt_start_time.setText(cpDetails.getDeparttime());
				}
			} else {
				txt_start_time.setText("");
			}
			Logger.d("--", "-----------------------------------");
			if (CommonConstant.loginUser != null) {
				Logger.d("登录用户id:", CommonConstant.loginUser.getUserid());
			}
			Logger.d("用户id:", cpDetails.getUserid());
			int carownerintegral = cpDetails.getCarownerintegral();
			Logger.d("车主积分：", carownerintegral);
			Logger.d("--", "-----------------------------------");
			// Level bands by integral: below 1 shows no medal, and the icon is INVISIBLE so it
			// keeps its space. 1 to 49 is bronze, 50 to 299 silver, and 300 or more gold. For
			// example, 120 fails the first two tests and passes 300 > 120 >= 50, so it shows
			// silver.
			if (carownerintegral < 1) {
				iv_carLevel.setVisibility(View.INVISIBLE);
				txt_carLevel.setText("暂无积分");
			} else if (50 > carownerintegral && carownerintegral > 0) {
				iv_carLevel.setVisibility(View.VISIBLE);
				iv_carLevel.setImageResource(R.drawable.bronze_medal);
				txt_carLevel.setText("铜牌车主");
			} else if (300 > carownerintegral && carownerintegral >= 50) {
				iv_carLevel.setVisibility(View.VISIBLE);
				txt_carLevel.setText("银牌车主");
				iv_carLevel.setImageResource(R.drawable.silver_medal);
			} else if (carownerintegral >= 300) {
				iv_carLevel.setVisibility(View.VISIBLE);
				iv_carLevel.setImageResource(R.drawable.individual_points);
				txt_carLevel.setText("金牌车主");
			}

			// Empty values are set to "" explicitly so the views never show layout placeholder
			// text.
			if (!TextUtils.isEmpty(cpDetails.getDepartposition())) {
				txt_start_location.setText(cpDetails.getDepartposition());
			} else {
				txt_start_location.setText("");
			}
			if (!TextUtils.isEmpty(cpDetails.getDestinationposition())) {
				txt_end_location.setText(cpDetails.getDestinationposition());
			} else {
				txt_end_location.setText("");
			}
			if (!TextUtils.isEmpty(cpDetails.getLeavemessage())) {
				txt_save_message.setText(cpDetails.getLeavemessage());
			} else {
				txt_save_message.setText("");
			}
		}
	}

	/** 点击事件的处理 */
	public void onClick(View v) {
		// The location, request and owner cases all do nothing while cpDetails is null, which
		// covers the time before the reply and any failed request.
		switch (v.getId()) {
		case R.id.iv_spitTitel_toBack:
			// 返回
			finish();
			break;
		case R.id.iv_start_location:
			// 出发GPS
			if (cpDetails != null) {
				// The shared static BMapConstant.NAV_ADD is set to 6 before the coordinate checks,
				// so it changes even when no map screen opens.
				BMapConstant.NAV_ADD = 6;
				if (cpDetails.getDepartloc() != null
						&& cpDetails.getDepartloc().length > 0) {
					// The array holds longitude at index 0 and latitude at index 1, and it is used
					// only when its length is exactly 2. A zero on either axis counts as missing
					// and opens nothing. For example, [116.4, 39.9] passes longitude 116.4 and
					// latitude 39.9.
					double lons = 0.0, lats = 0.0;
					if (cpDetails.getDepartloc().length == 2) {
						lons = cpDetails.getDepartloc()[0];
						lats = cpDetails.getDepartloc()[1];
					}
					if (lons != 0 && lats != 0) {
						Intent intent = new Intent(mContext,
								GPSLocationActivity.class);
						intent.putExtra("latitude", lats);
						intent.putExtra("longitude", lons);
						startActivity(intent);
					}
				}
			}
			break;
		case R.id.iv_end_location:
			// 目的GPS
			if (cpDetails != null) {
				// Same shared flag and checks as the start case, applied to the destination array.
				BMapConstant.NAV_ADD = 6;
				if (cpDetails.getDestinationloc() != null
						&& cpDetails.getDestinationloc().length > 0) {
					double lons = 0.0, lats = 0.0;
					if (cpDetails.getDestinationloc().length == 2) {
						lons = cpDetails.getDestinationloc()[0];
						lats = cpDetails.getDestinationloc()[1];
					}
					if (lons != 0 && lats != 0) {
						Intent intent = new Intent(mContext,
								GPSLocationActivity.class);
						intent.putExtra("latitude", lats);
						intent.putExtra("longitude", lons);
						startActivity(intent);
					}
				}
			}
			break;
		case R.id.btn_pleaseToHelp:
			// 请他载我一程
			if (cpDetails != null) {
				// The note screen receives the publisher's user id as the recipient.
				Intent intent = new Intent(this, SendCpNoteActivity.class);
				intent.putExtra("touserid", cpDetails.getUserid());
				startActivity(intent);
			}
			break;
		case R.id.btn_scanner:
			// 车主信息
			if (cpDetails != null) {
				// The owner info screen receives the publisher's id under the key fromuserid.
				Intent intent = new Intent(this, UserOwnerInfoActivity.class);
				intent.putExtra("fromuserid", cpDetails.getUserid());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查询拼车信息的详情
	 */
	private void getcarsharinginfodetail(String carsharingId) {
		// Only the listing id is sent. The caller has already checked that it is non-empty.
		RequestParams params = new RequestParams();
		params.put("carsharingId", new StringBuilder().append(carsharingId)
				.toString());
		asyncHttpClient.get("https://api.carshare.example/cx/mobile/carsharing/getcarsharinginfodetail", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						// The dialog shown in onCreate is dismissed here, on this finish callback.
						gressDialog.dissmissDialog();
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Logger.e("----拼车详情------", content);
						try {
							// The "status" field decides the outcome. 0 parses "data" into
							// CpDetails, 1 shows a failure toast, and any other value does
							// nothing. Any exception here, including one thrown inside initData,
							// is only printed, so the page stays as laid out.
							int status = (Integer) FTJsonUtil.jsonToList(
									content, "status",
									new TypeToken<Integer>() {
									}.getType());
							if (status == 0) {
								CpDetails datas = (CpDetails) FTJsonUtil
										.jsonToList(content, "data",
												new TypeToken<CpDetails>() {
												}.getType());
								if (datas != null) {
									cpDetails = datas;
									// The intent's userId is overwritten with the server's, so
									// initData's self-check and later clicks use the value from
									// the reply.
									uesrIdString = cpDetails.getUserid();
									initData();
								}
							} else if (status == 1) {
								FTToast.showToastBottom(CpDetailsActivity.this,
										"获取拼车详情失败", Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Only this two-argument failure callback shows the failure toast; the
						// one-argument overload adds nothing to the default behaviour.
						FTToast.showToastBottom(CpDetailsActivity.this,
								"获取拼车详情失败", Toast.LENGTH_SHORT);
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * Each instance is bound to one large image URL when it is created. A tap with an empty URL
	 * opens nothing.
	 */
	class LookBigImgOnClickeListener implements OnClickListener {
		private String bigimgUrl;

		public LookBigImgOnClickeListener(String imgUrl) {
			this.bigimgUrl = imgUrl;
		}

		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(bigimgUrl)) {
				Intent intent = new Intent(mContext, UserBigPhotoActivity.class);
				intent.putExtra("photo_big_url", bigimgUrl);
				mContext.startActivity(intent);
			}
		}
	}

	class PersonDetailOnClickeListener implements OnClickListener {
		private String userid;

		public PersonDetailOnClickeListener(String userid) {
			this.userid = userid;
		}

		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(userid)) {
				if (CommonConstant.loginUser != null) {
					if (CommonConstant.loginUser.getUserid().equals(userid)) {
						Intent intent = new Intent(mContext,
								UserInfoActivity.class);
						intent.putExtra(CommonConstant.IntentUserId, userid);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								OtherUserInfoActivity.class);
						intent.putExtra(CommonConstant.IntentUserId, userid);
						mContext.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(mContext,
							OtherUserInfoActivity.class);
					intent.putExtra(CommonConstant.IntentUserId, userid);
					mContext.startActivity(intent);
				}
			} else {
				FTToast.showToastBottom(CpDetailsActivity.this, "此用户已不存在",
						Toast.LENGTH_SHORT);
			}
		}
	}
}
