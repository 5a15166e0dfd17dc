/*
 * Runs the form for publishing a carpool offer. The user picks sharing type 1 (the default), 2 or
 * 3, a day and an hour and minute from list dialogs, a start and a destination through
 * SearchNearActivity, an optional message and up to three photos. Picked places come back through
 * the onEventMainThread handlers, and searche_type decides which location fields they fill. Photos
 * arrive in Process and are uploaded at once; the server's URLs and group names are kept per slot
 * in the slot fields. On send, getPicturePath joins the filled slots and sendDataToServer posts
 * everything; on success it posts a ReflushCpNearEvent and finishes.
 */
package com.velvitix.cheonghang.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mobstat.StatService;
import com.velvitix.annotation.Inject;
import com.velvitix.camera.IPhotoProcess;
import com.velvitix.camera.SelectPhoto;
import com.velvitix.camera.TakePhoto;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.bitmap.RoundedDrawable;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.AddressInfo;
import com.velvitix.cheonghang.entity.FileEntity;
import com.velvitix.cheonghang.event.ReflushCpNearEvent;
import com.velvitix.cheonghang.user.activitys.UserOwnerAuthActivity;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.cheonghang.widget.common.CommonSelectPictureDialog;
import com.velvitix.cheonghang.widget.common.DetermineDialog;
import com.velvitix.cheonghang.widget.common.SelectListDialog;
import com.velvitix.event.EventBus;
import com.velvitix.exception.SDCardException;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.widget.FTToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Listens for clicks on its own views, list picks from SelectListDialog (itemClick), picture
 * source picks (selectClick), finished photos (Process) and the confirm button of the leave dialog
 * (click).
 */
public class ReleaseCarpoolActivity extends BaseActivity implements View.OnClickListener, SelectListDialog.DialogListViewClick, IPhotoProcess, CommonSelectPictureDialog.ISelectPicClick, DetermineDialog.DialogClick {

	// 加载进度对话框
	private CommonGressDialog gressDialog;

	/**
	 * Row holding the three photo slots; hidden when the car extra is 2.
	 */
	private LinearLayout imageLayout;
	/**
	 * Reused for every uploaded thumbnail, so it holds only the most recently shown one.
	 */
	private RoundedDrawable roundRect;
	/**
	 * Thumbnails per slot, stored by Process and drawn only when that slot's upload succeeds;
	 * onDestroy recycles them.
	 */
	private Bitmap tempBitmap1;
	private Bitmap tempBitmap2;
	private Bitmap tempBitmap3;

	// 定义一个Calendar对象
	final Calendar mCalendar = Calendar.getInstance();
	/**
	 * Filled by getDate from mCalendar; they are the lower bounds of the hour and minute lists for
	 * type 1 on today.
	 */
	private int mHour;
	private int mMinuts;

	// 选择列表的类型
	private final int hour = 1;
	/**
	 * Selectors for getDatasLists: 1 builds hours, 2 builds minutes, 3 builds the three day names.
	 */
	private final int minute = 2;
	private final int dayy = 3;

	// 标题
	private TextView titleTextView;
	// 返回
	private LinearLayout back;
	// 弹出选择图片对话框
	private CommonSelectPictureDialog commonDialog;
	// 确定取消dialog
	private DetermineDialog determineDialog;
	// 弹出选择对话框
	private SelectListDialog sDialog;
	// 从相册选择照片
	SelectPhoto selectPhoto;
	// 拍照
	TakePhoto takePhoto;

	/**
	 * One LayoutParams object is applied to all three photo views.
	 */
	private LinearLayout.LayoutParams lp;
	//图片
	private ImageView view1,view2,view3;
	// 拼车类型和出发时间
	private TextView danciText, shangbanText, dayText, xiabanText, xiaoshiText, fenzhongText;
	private ImageView xiaoshiView, fenzhongView;

	// 当前位置
	private TextView crrPositionTextView;
	// 目的地
	private TextView mudidiText;
	// 留言
	private EditText liuyanEdit;
	// 发送
	private Button sendBtnButton;

	// 上传后服务器返回的小图片地址
	private String smallUrl1 = "";
	/**
	 * An empty string marks a slot with no uploaded picture; getPicturePath tests for "" and so
	 * depends on these never being null.
	 */
	private String smallUrl2 = "";
	private String smallUrl3 = "";

	private String picsmgroupname1 = "";
	private String picsmgroupname2 = "";
	private String picsmgroupname3 = "";
	// 上传后服务器返回的大图片地址
	private String bigUrl1 = "";
	private String bigUrl2 = "";
	private String bigUrl3 = "";

	private String picbiggroupname1 = "";
	private String picbiggroupname2 = "";
	private String picbiggroupname3 = "";

	/**
	 * Comma-joined results of getPicturePath, rebuilt on each send attempt and null until the
	 * first one.
	 */
	String smallUrlPathString;
	String bigUrlPathString;

	String smallPBGPathString;
	String bigPBGPathString;

	// 出发地、目的地、时间选择及车主验证
	RelativeLayout chufadiLayout, mudidiLayout, dayLayout, xiaoshiLayout, fenzhongLayout,chezyzLayout;

	// 保存选择的位置信息
	private String departlongitude;
	/**
	 * The start coordinates begin as the current location from BMapConstant and are overwritten
	 * when the user picks a start.
	 */
	private String departlatitude;
	private String destinationposition;
	private String destinationlongitude;
	private String destinationlatitude;
	/**
	 * Localized suffixes appended to hour and minute numbers; itemClick compares the single
	 * character after the two digits with them.
	 */
	private String point;
	private String branch;

	/**
	 * 0 means no type chosen and blocks sending; initLayoutView sets 1, the type tabs set 1 to 3,
	 * and a successful publish resets it to 0.
	 */
	private int sharingtype = 0;
	/**
	 * Photo slot (1 to 3) set by the clicked view before the picture dialog opens; Process reads
	 * it when the picture returns.
	 */
	private int ivIndex;
	/**
	 * 1 while picking the start, 2 while picking the destination, 0 after a send; the event
	 * handlers use it to choose their target fields.
	 */
	private int searche_type = 0;
	/**
	 * Single list reused by the select dialog; getDatasLists clears and refills it each time.
	 */
	private List<String> datas = new ArrayList<String>();
	@Inject
	private AsyncHttpClient asyncHttpClient;
	private TextView carTextView;
	/**
	 * Taken from the TYPE_CAR extra, defaulting to 0; 2 hides the photo row and owner
	 * verification, and the value is sent as sharertype.
	 */
	private int car;
	public static final String TYPE_CAR = "type_car";
	public static final String KEY_NAKE = "pointinfo";

	/**
	 * Order matters: car, point and branch must be set before initLayoutView, because it checks
	 * car and initViewDate formats with point and branch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_releasecarpool);
		takePhoto = new TakePhoto();
		selectPhoto = new SelectPhoto();
		takePhoto.setOnPhotoProcess(this);
		selectPhoto.setOnPhotoProcess(this);
		car = getIntent().getIntExtra(TYPE_CAR, 0);
		point = getString(R.string.point);
		branch = getString(R.string.branch);

		initLayoutView();
		setListener();
		// Registers for the event bus so the onEventMainThread handlers receive the places picked
		// in SearchNearActivity.
		registerSubscriber(this);
	}

	/**
	 * The dialogs are created anew on every start, replacing the previous instances, and the leave
	 * dialog reports its confirm through click().
	 */
	@Override
	protected void onStart() {
		super.onStart();
		sDialog = new SelectListDialog(this);
		sDialog.setDialogListViewClick(this);
		gressDialog = new CommonGressDialog(this);
		commonDialog = new CommonSelectPictureDialog(this);
		commonDialog.setDialogListViewClick(this);
		determineDialog = new DetermineDialog(this);
		determineDialog.setDialogClick(this);
		determineDialog.setTitle(getString(R.string.determine_close));
	}

	/**
	 * Binds views, applies the car == 2 hiding, sizes the photo slots, shows the current location
	 * as the start, and selects type 1 with the current time.
	 */
	void initLayoutView() {
		back = (LinearLayout) findViewById(R.id.common_back);
		titleTextView = (TextView) findViewById(R.id.common_title);
		titleTextView.setText(getString(R.string.fabupinche));

		imageLayout = (LinearLayout) findViewById(R.id.car_imageview);
		dayLayout = (RelativeLayout) findViewById(R.id.car_day);
		xiaoshiLayout = (RelativeLayout) findViewById(R.id.car_xiaoshi);
		fenzhongLayout = (RelativeLayout) findViewById(R.id.car_fenzhong);
		chufadiLayout = (RelativeLayout) findViewById(R.id.layout_chufadi);
		mudidiLayout = (RelativeLayout) findViewById(R.id.layout_mudidi);
		chezyzLayout = (RelativeLayout)  findViewById(R.id.chezhuyanzheng);
		carTextView = (TextView) findViewById(R.id.car_text);
		// 隐藏车辆图片和车主验证
		if (car == 2) {
			imageLayout.setVisibility(View.GONE);
			carTextView.setVisibility(View.GONE);
			chezyzLayout.setVisibility(View.GONE);
		}

		view1 =(ImageView) findViewById(R.id.car_imageview1);
		view2 =(ImageView)findViewById(R.id.car_imageview2);
		view3 =(ImageView)findViewById(R.id.car_imageview3);
		// Slots are 66dp on screens up to 480px wide and 82dp otherwise; for example density 1.5
		// gives 99px or 123px squares.
		if (CommonConstant.screenWidth <= 480) {
			lp = new LinearLayout.LayoutParams((int) (66 * CommonConstant.screeDensity), (int) (66 * CommonConstant.screeDensity));
		} else {
			lp = new LinearLayout.LayoutParams((int) (82 * CommonConstant.screeDensity), (int) (82 * CommonConstant.screeDensity));

		}
		view1.setLayoutParams(lp);
		view3.setLayoutParams(lp);
		// Margins of 10dp on each side are set on lp before it is applied to the middle slot
		// view2.
		lp.setMargins((int) (10 * CommonConstant.screeDensity), 0, (int) (10 * CommonConstant.screeDensity), 0);
		view2.setLayoutParams(lp);

		crrPositionTextView = (TextView) findViewById(R.id.car_text_position);
		// The current address and coordinates are copied into text; these coordinates are what
		// gets sent when no other start is picked.
		crrPositionTextView.setText(BMapConstant.crrAddress + "");
		departlongitude = BMapConstant.crrLongitude + "";
		departlatitude = BMapConstant.crrLatitude + "";

		danciText = (TextView) findViewById(R.id.car_text_danci);
		shangbanText = (TextView) findViewById(R.id.car_text_shangban);
		dayText = (TextView) findViewById(R.id.car_text_day);
		xiabanText = (TextView) findViewById(R.id.car_text_xiaban);

		xiaoshiText = (TextView) findViewById(R.id.car_text_xiaoshi);
		xiaoshiView = (ImageView) findViewById(R.id.car_imageview_xiaoshi);
		fenzhongView = (ImageView)findViewById(R.id.car_iamgeview_fenzhong);

		mudidiText = (TextView) findViewById(R.id.crr_mudidi_text);

		liuyanEdit = (EditText) findViewById(R.id.crr_liuyan_text);
		sendBtnButton = (Button) findViewById(R.id.crr_send_button);

		// Highlights the first type tab to match sharingtype = 1 set just below.
		danciText.setBackgroundColor(getResources().getColor(R.color.my_app_color_darkgreen));
		danciText.setTextColor(getResources().getColor(android.R.color.white));
		initViewDate();
		sharingtype = 1;
		// Asks the parent views not to intercept touches so drags stay inside the message box;
		// returning false lets the EditText still handle them.
		liuyanEdit.setOnTouchListener(new View.OnTouchListener() { 
		      public boolean onTouch(View v, MotionEvent event) { 
		           v.getParent().requestDisallowInterceptTouchEvent(true); 
		           return false; 
		      } 
		});
	}

	/**
	 * Resets the day to today and the hour and minute to now, zero-padded to two digits; at 9:05
	 * it shows "09"+point and "05"+branch. getDatasLists and the send step read the first two
	 * characters, so the padding is required.
	 */
	private void initViewDate() {
		getDate();
		dayText.setText(getString(R.string.today));

		if (mHour < 10) {
			xiaoshiText.setText("0" + mHour + point);
		} else {
			xiaoshiText.setText(mHour + point);
		}

		// fenzhongText is looked up here rather than in initLayoutView, so initViewDate must run
		// before setListener uses it.
		fenzhongText = (TextView) findViewById(R.id.car_text_fenzhong);

		if (mMinuts < 10) {
			fenzhongText.setText("0" + mMinuts + branch);
		} else {
			fenzhongText.setText(mMinuts + branch);
		}

	}

	/**
	 * Must run after initLayoutView, since it registers listeners on views found there, including
	 * fenzhongText.
	 */
	void setListener() {
		back.setOnClickListener(this);
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
		view3.setOnClickListener(this);
		
		danciText.setOnClickListener(this);
		shangbanText.setOnClickListener(this);
		fenzhongText.setOnClickListener(this);
		xiabanText.setOnClickListener(this);
		xiaoshiText.setOnClickListener(this);
		xiaoshiView.setOnClickListener(this);
		fenzhongView.setOnClickListener(this);

		sendBtnButton.setOnClickListener(this);

		dayText.setOnClickListener(this);
		dayLayout.setOnClickListener(this);
		xiaoshiLayout.setOnClickListener(this);
		fenzhongLayout.setOnClickListener(this);
		chezyzLayout.setOnClickListener(this);

		chufadiLayout.setOnClickListener(this);
		mudidiLayout.setOnClickListener(this);
	}

	/**
	 * Overwrites mCalendar with the current time, which also discards any day offset the send step
	 * added earlier.
	 */
	private void getDate() {
		// 拿到当前的系统时间，单位是毫秒，初始化calendar
		long time = System.currentTimeMillis();
		mCalendar.setTimeInMillis(time);
		// 取得当前的小时和分钟
		mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		mMinuts = mCalendar.get(Calendar.MINUTE);
	}

	// 选择各种
	private void getDatasLists(int type) {
		// Refreshes mHour and mMinuts first so the limits reflect the moment the list is opened.
		getDate();
		switch (type) {
		// Hours start at the current hour only when the day is today and the type is 1; at 14:xx
		// that gives 14 to 23 (ten items), otherwise all of 0 to 23.
		case hour:
			datas.clear();
			if (getString(R.string.today).equals(dayText.getText().toString().trim())) {
				if (sharingtype == 1) {
					for (int i = mHour; i < 24; i++) {
						if (i < 10) {
							datas.add("0" + i + point);
						} else {
							datas.add(i + point);
						}
					}
				} else {
					for (int i = 0; i < 24; i++) {
						if (i < 10) {
							datas.add("0" + i + point);
						} else {
							datas.add(i + point);
						}
					}
				}
			} else {
				for (int i = 0; i < 24; i++) {
					if (i < 10) {
						datas.add("0" + i + point);
					} else {
						datas.add(i + point);
					}
				}
			}
			break;
		case minute:
			datas.clear();
			if (getString(R.string.today).equals(dayText.getText().toString().trim())) {
				// Minutes start at the current minute only for today, type 1 and a chosen hour
				// equal to the current hour; the hour is parsed from the first two characters of
				// xiaoshiText.
				if (mHour == Integer.parseInt(xiaoshiText.getText().toString().trim().substring(0, 2))) {
					if (sharingtype == 1) {
						for (int i = mMinuts; i < 60; i++) {
							if (i < 10) {
								datas.add("0" + i + branch);
							} else {
								datas.add(i + branch);
							}
						}
					} else {
						for (int i = 0; i < 60; i++) {
							if (i < 10) {
								datas.add("0" + i + branch);
							} else {
								datas.add(i + branch);
							}
						}
					}
				} else {
					for (int i = 0; i < 60; i++) {
						if (i < 10) {
							datas.add("0" + i + branch);
						} else {
							datas.add(i + branch);
						}
					}
				}
			} else {
				for (int i = 0; i < 60; i++) {
					if (i < 10) {
						datas.add("0" + i + branch);
					} else {
						datas.add(i + branch);
					}
				}
			}

			break;
		// Day names are the only entries without a two-digit prefix; itemClick tells them apart by
		// length.
		case dayy:
			datas.clear();
			datas.add(getString(R.string.today));
			datas.add(getString(R.string.tomorrow));
			datas.add(getString(R.string.after_tomorrow));
			break;
		}
	}

	/**
	 * Only events with getEvent() equal to 8 are handled; other AddressInfo events are ignored.
	 */
	public void onEventMainThread(AddressInfo info) {
		if (info != null) {
			if (info.getEvent() == 8) {
				// A picked start keeps its coordinates; any other pick fills the destination fields.
				if (searche_type == 1) {
					departlongitude = info.getLongitude() + "";
					departlatitude = info.getLatitude() + "";
				} else {
				destinationposition = new StringBuilder(String.valueOf(info.getAddinfo())).toString();
				destinationlongitude = new StringBuilder(info.getLongitude() + "").toString();
				destinationlatitude = new StringBuilder(info.getLatitude() + "").toString();
				}
				// Only 1 or 2 updates a label, so with searche_type 0 the destination fields
				// change while mudidiText keeps its text.
				if (searche_type == 1) {
					crrPositionTextView.setText(new StringBuilder(String.valueOf(info.getAddinfo())).toString());
				} else if (searche_type == 2) {
					mudidiText.setText(new StringBuilder(String.valueOf(info.getAddinfo())).toString());
				}
			}
		}
	}

	/**
	 * Same rule as the AddressInfo handler, using the POI name and location.
	 */
	public void onEventMainThread(PoiInfo pointinfo) {
		if (pointinfo != null) {
			if (searche_type == 1) {
				departlongitude = pointinfo.location.longitude + "";
				departlatitude = pointinfo.location.latitude + "";
			} else {
			destinationposition = new StringBuilder(String.valueOf(pointinfo.name)).toString();
			destinationlongitude = new StringBuilder(pointinfo.location.longitude + "").toString();
			destinationlatitude = new StringBuilder(pointinfo.location.latitude + "").toString();
			}
			if (searche_type == 1) {
				crrPositionTextView.setText(new StringBuilder(String.valueOf(pointinfo.name)).toString());
			} else if (searche_type == 2) {
				mudidiText.setText(new StringBuilder(String.valueOf(pointinfo.name)).toString());
			}
		}
	}

	/**
	 * Same rule again, using the detail result's name and location.
	 */
	public void onEventMainThread(PoiDetailResult detailResult) {
		if (detailResult != null) {
			if (searche_type == 1) {
				departlongitude = detailResult.getLocation().longitude + "";
				departlatitude = detailResult.getLocation().latitude + "";
			} else {
			destinationposition = new StringBuilder(String.valueOf(detailResult.getName())).toString();
			destinationlongitude = new StringBuilder(detailResult.getLocation().longitude + "").toString();
			destinationlatitude = new StringBuilder(detailResult.getLocation().latitude + "").toString();
			}
			if (searche_type == 1) {
				crrPositionTextView.setText(new StringBuilder(String.valueOf(detailResult.getName())).toString());
			} else if (searche_type == 2) {
				mudidiText.setText(new StringBuilder(String.valueOf(detailResult.getName())).toString());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with StatService.onPause below so the statistics service can track time on this
		// screen.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Items of three or more characters are hours or minutes, for example "14"+point goes to
	 * xiaoshiText; shorter items are day names. Picking today resets hour and minute to now
	 * through initViewDate, while tomorrow keeps the chosen time.
	 */
	@Override
	public void itemClick(String itemValue) {
		if (itemValue.length() >= 3) {
			if (itemValue.substring(2, 3).equals(point)) {
				xiaoshiText.setText(itemValue);
			} else if (itemValue.substring(2, 3).equals(branch)) {
				fenzhongText.setText(itemValue);
			}
		} else {
			dayText.setText(itemValue);
			if (getString(R.string.today).equals(itemValue)) {
				initViewDate();
			}
		}
		Logger.d("velvitix", "itemValue == " + itemValue);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			// Leaves at once only when the destination still shows its placeholder and the message
			// is empty; otherwise the confirm dialog decides and calls click() on confirm.
			if (getString(R.string.xuanzemudidi).equals(mudidiText.getText().toString().trim()) && "".equals(liuyanEdit.getText().toString().trim())) {
				FunctionUtil.setInput(this, liuyanEdit, true);
				finishActivity();
			} else {
				determineDialog.showDialog();
			}
			break;
		// Opens owner verification; this row is hidden when car is 2.
		case R.id.chezhuyanzheng:
			Intent i = new Intent();
			i.setClass(ReleaseCarpoolActivity.this,UserOwnerAuthActivity.class);
			startActivity(i);
			
			break;
		// The slot index must be set before the dialog opens, because the picture reaches Process
		// later.
		case R.id.car_imageview1:
			ivIndex = 1;
			commonDialog.showDialog();
			break;
		case R.id.car_imageview2:
			ivIndex = 2;
			commonDialog.showDialog();
			break;
		case R.id.car_imageview3:
			ivIndex = 3;
			commonDialog.showDialog();
			break;

		// Type 1 shows the day row and resets day and time to now, since its lists are limited to
		// times from now on.
		case R.id.car_text_danci:
			sharingtype = 1;
			danciText.setBackgroundColor(getResources().getColor(R.color.my_app_color_darkgreen));
			shangbanText.setBackgroundColor(getResources().getColor(R.color.white));
			xiabanText.setBackgroundColor(getResources().getColor(R.color.white));

			danciText.setTextColor(getResources().getColor(android.R.color.white));
			shangbanText.setTextColor(getResources().getColor(R.color.tab_noselect_color));
			xiabanText.setTextColor(getResources().getColor(R.color.tab_noselect_color));
			dayLayout.setVisibility(View.VISIBLE);

			initViewDate();
			break;
		// Types 2 and 3 hide the day row, but dayText keeps its value and is still read at send.
		case R.id.car_text_shangban:
			sharingtype = 2;
			danciText.setBackgroundColor(getResources().getColor(R.color.white));
			shangbanText.setBackgroundColor(getResources().getColor(R.color.my_app_color_darkgreen));
			xiabanText.setBackgroundColor(getResources().getColor(R.color.white));

			danciText.setTextColor(getResources().getColor(R.color.tab_noselect_color));
			shangbanText.setTextColor(getResources().getColor(android.R.color.white));
			xiabanText.setTextColor(getResources().getColor(R.color.tab_noselect_color));

			dayLayout.setVisibility(View.GONE);
			break;
		case R.id.car_text_xiaban:
			sharingtype = 3;
			danciText.setBackgroundColor(getResources().getColor(R.color.white));
			shangbanText.setBackgroundColor(getResources().getColor(R.color.white));
			xiabanText.setBackgroundColor(getResources().getColor(R.color.my_app_color_darkgreen));

			danciText.setTextColor(getResources().getColor(R.color.tab_noselect_color));
			shangbanText.setTextColor(getResources().getColor(R.color.tab_noselect_color));
			xiabanText.setTextColor(getResources().getColor(android.R.color.white));

			dayLayout.setVisibility(View.GONE);
			break;
		case R.id.car_day:
			// Each list row rebuilds datas for its type before handing it to the dialog.
			getDatasLists(dayy);
			sDialog.setDataLists(datas);
			sDialog.showDialog();
			break;
		case R.id.car_xiaoshi:
			getDatasLists(hour);
			sDialog.setDataLists(datas);
			sDialog.showDialog();
			break;
		case R.id.car_fenzhong:
			getDatasLists(minute);
			sDialog.setDataLists(datas);
			sDialog.showDialog();
			break;
		// 选择出发地点
		case R.id.layout_chufadi:
			// Set before starting the search so the returning event fills the start fields.
			searche_type = 1;
			Intent intent = new Intent();
			intent.setClass(this, SearchNearActivity.class);
			intent.putExtra("searche_type", searche_type);
			startActivity(intent);
			break;
		// 选择目的地点
		case R.id.layout_mudidi:
			// Set to 2 so the returning event fills the destination fields and label.
			searche_type = 2;
			Intent intent1 = new Intent();
			intent1.setClass(ReleaseCarpoolActivity.this, SearchNearActivity.class);
			intent1.putExtra("searche_type", searche_type);
			startActivity(intent1);
			break;
		// 提交
		case R.id.crr_send_button:
			FunctionUtil.setInput(this, liuyanEdit, true);
			// After a send starts, place events no longer update either label.
			searche_type = 0;
			String leavemessage = new StringBuilder(liuyanEdit.getText().toString()).toString();
			// Nothing is sent when no user is logged in.
			if (CommonConstant.loginUser != null) {
				// 用户的id
				String userid = CommonConstant.loginUser.getUserid();
				String departdate = "";
				// 出发日期的处理
				String textString = dayText.getText().toString().trim();

				// 从当前日期重新计算，避免重复提交时日期被累加
				getDate();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

				if (getString(R.string.today).equals(textString)) {
					departdate = df.format(mCalendar.getTime());
				} else if (getString(R.string.tomorrow).equals(textString)) {
					// Days are added to the calendar just refreshed to now, so tomorrow on the
					// last day of a month rolls into the next month.
					mCalendar.add(Calendar.DAY_OF_YEAR, 1);
					departdate = df.format(mCalendar.getTime());
				} else if (getString(R.string.after_tomorrow).equals(textString)) {
					mCalendar.add(Calendar.DAY_OF_YEAR, 2);
					departdate = df.format(mCalendar.getTime());
				}
				// Picture strings are built before validation, so they exist even when the form is
				// refused.
				getPicturePath();
				String departposition = crrPositionTextView.getText().toString();
				// Requires a chosen type, a non-empty start text and a destination other than the
				// placeholder.
				if (sharingtype == 0 || "".equals(crrPositionTextView.getText().toString().trim()) || getString(R.string.xuanzemudidi).equals(mudidiText.getText().toString().trim())) {
					FTToast.showToastBottom(this, getString(R.string.select_at_least_all), Toast.LENGTH_SHORT);
				} else {
					gressDialog.showDialog();
					String hString = xiaoshiText.getText().toString().trim();
					String mString = fenzhongText.getText().toString().trim();
					// Joins the two-digit prefixes; "08"+point and "30"+branch give "08:30".
					String departtime = hString.substring(0, 2) + ":" + mString.substring(0, 2);
					// The start coordinates are the picked start's, else the current location's.
					// The car extra is sent as the sharer type.
					sendDataToServer(sharingtype + "", departdate, departtime, departposition, departlongitude, departlatitude, destinationposition, destinationlongitude, destinationlatitude, leavemessage, car + "", userid, smallUrlPathString, bigUrlPathString, smallPBGPathString, bigPBGPathString);
				}
			}
			break;
		default:
			break;
		}
	}

	// 多个图片
	void getPicturePath() {
		// Joins the non-empty values of each slot triple with commas in slot order, for example
		// slots 1 and 3 give "a,c", and gives "" when all three are empty. The same rule is used
		// for the small URLs, big URLs and both group name sets.
		if (!"".equals(smallUrl1) && !"".equals(smallUrl2) && !"".equals(smallUrl3))
			smallUrlPathString = smallUrl1 + "," + smallUrl2 + "," + smallUrl3;
		else if (!"".equals(smallUrl1) && !"".equals(smallUrl2))
			smallUrlPathString = smallUrl1 + "," + smallUrl2;
		else if (!"".equals(smallUrl1) && !"".equals(smallUrl3))
			smallUrlPathString = smallUrl1 + "," + smallUrl3;
		else if (!"".equals(smallUrl2) && !"".equals(smallUrl3))
			smallUrlPathString = smallUrl2 + "," + smallUrl3;
		else if (!"".equals(smallUrl1) && "".equals(smallUrl2) && "".equals(smallUrl3))
			smallUrlPathString = smallUrl1;
		else if ("".equals(smallUrl1) && !"".equals(smallUrl2) && "".equals(smallUrl3))
			smallUrlPathString = smallUrl2;
		else if ("".equals(smallUrl1) && "".equals(smallUrl2) && !"".equals(smallUrl3))
			smallUrlPathString = smallUrl3;
		else if ("".equals(smallUrl1) && "".equals(smallUrl2) && "".equals(smallUrl3))
			smallUrlPathString = "";

		// 大图片地址
		if (!"".equals(bigUrl1) && !"".equals(bigUrl2) && !"".equals(bigUrl3))
			bigUrlPathString = bigUrl1 + "," + bigUrl2 + "," + bigUrl3;
		else if (!"".equals(bigUrl1) && !"".equals(bigUrl2))
			bigUrlPathString = bigUrl1 + "," + bigUrl2;
		else if (!"".equals(bigUrl1) && !"".equals(bigUrl3))
			bigUrlPathString = bigUrl1 + "," + bigUrl3;
		else if (!"".equals(bigUrl2) && !"".equals(bigUrl3))
			bigUrlPathString = bigUrl2 + "," + bigUrl3;
		else if (!"".equals(bigUrl1) && "".equals(bigUrl2) && "".equals(bigUrl3))
			bigUrlPathString = bigUrl1;
		else if ("".equals(bigUrl1) && !"".equals(bigUrl2) && "".equals(bigUrl3))
			bigUrlPathString = bigUrl2;
		else if ("".equals(bigUrl1) && "".equals(bigUrl2) && !"".equals(bigUrl3))
			bigUrlPathString = bigUrl3;
		else if ("".equals(bigUrl1) && "".equals(bigUrl2) && "".equals(bigUrl3))
			bigUrlPathString = "";

		// 小图片分组名
		if (!"".equals(picsmgroupname1) && !"".equals(picsmgroupname2) && !"".equals(picsmgroupname3))
			smallPBGPathString = picsmgroupname1 + "," + picsmgroupname2 + "," + picsmgroupname3;
		else if (!"".equals(picsmgroupname1) && !"".equals(picsmgroupname2))
			smallPBGPathString = picsmgroupname1 + "," + picsmgroupname2;
		else if (!"".equals(picsmgroupname1) && !"".equals(picsmgroupname3))
			smallPBGPathString = picsmgroupname1 + "," + picsmgroupname3;
		else if (!"".equals(picsmgroupname2) && !"".equals(picsmgroupname3))
			smallPBGPathString = picsmgroupname2 + "," + picsmgroupname3;
		else if (!"".equals(picsmgroupname1) && "".equals(picsmgroupname2) && "".equals(picsmgroupname3))
			smallPBGPathString = picsmgroupname1;
		else if ("".equals(picsmgroupname1) && !"".equals(picsmgroupname2) && "".equals(picsmgroupname3))
			smallPBGPathString = picsmgroupname2;
		else if ("".equals(picsmgroupname1) && "".equals(picsmgroupname2) && !"".equals(picsmgroupname3))
			smallPBGPathString = picsmgroupname3;
		else if ("".equals(picsmgroupname1) && "".equals(picsmgroupname2) && "".equals(picsmgroupname3))
			smallPBGPathString = "";

		// 大图片分组名
		if (!"".equals(picbiggroupname1) && !"".equals(picbiggroupname2) && !"".equals(picbiggroupname3))
			bigPBGPathString = picbiggroupname1 + "," + picbiggroupname2 + "," + picbiggroupname3;
		else if (!"".equals(picbiggroupname1) && !"".equals(picbiggroupname2))
			bigPBGPathString = picbiggroupname1 + "," + picbiggroupname2;
		else if (!"".equals(picbiggroupname1) && !"".equals(picbiggroupname3))
			bigPBGPathString = picbiggroupname1 + "," + picbiggroupname3;
		else if (!"".equals(picbiggroupname2) && !"".equals(picbiggroupname3))
			bigPBGPathString = picbiggroupname2 + "," + picbiggroupname3;
		else if (!"".equals(picbiggroupname1) && "".equals(picbiggroupname2) && "".equals(picbiggroupname3))
			bigPBGPathString = picbiggroupname1;
		else if ("".equals(picbiggroupname1) && !"".equals(picbiggroupname2) && "".equals(picbiggroupname3))
			bigPBGPathString = picbiggroupname2;
		else if ("".equals(picbiggroupname1) && "".equals(picbiggroupname2) && !"".equals(picbiggroupname3))
			bigPBGPathString = picbiggroupname3;
		else if ("".equals(picbiggroupname1) && "".equals(picbiggroupname2) && "".equals(picbiggroupname3))
			bigPBGPathString = "";
	}

	// 弹出选择对话框的点击监听
	@Override
	public void selectClick(int type) {
		// Type 1 opens the gallery and type 2 the camera; an SDCardException is only printed, so
		// the user sees no change.
		if (type == 1) {
			// 选择照片
			try {
				selectPhoto.startSelectPhoto(this);
			} catch (SDCardException e) {
				e.printStackTrace();
			}

		} else if (type == 2) {
			// 拍照
			try {
				takePhoto.startTakePhoto(this);
			} catch (SDCardException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void click() {
		// Confirm of the leave dialog: same exit as an untouched form.
		FunctionUtil.setInput(this, liuyanEdit, true);
		finishActivity();
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		// Both photo helpers get every result and report through Process when they have a picture.
		takePhoto.onActivityResult(this, requestCode, resultCode, data);
		selectPhoto.onActivityResult(this, requestCode, resultCode, data);
	}

	// 按点击的图片位置保存缩略图并上传原图
	@Override
	public void Process(String originalpath, Bitmap original, Bitmap thumbnail) {
		// Keeps the thumbnail for the slot in ivIndex and uploads the original; without a path
		// nothing is uploaded and the slot keeps its old values.
		switch (ivIndex) {
		case 1:
			tempBitmap1 = thumbnail;
			if (!TextUtils.isEmpty(originalpath)) {
				uploadPicture(originalpath, 1);
			}
			break;
		case 2:
			tempBitmap2 = thumbnail;
			if (!TextUtils.isEmpty(originalpath)) {
				uploadPicture(originalpath, 2);
			}
			break;
		case 3:
			tempBitmap3 = thumbnail;
			if (!TextUtils.isEmpty(originalpath)) {
				uploadPicture(originalpath, 3);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The final ivIndex parameter is captured by the callback, so clicking another slot during an
	 * upload does not redirect this response to the wrong slot.
	 */
	private void uploadPicture(String pathString, final int ivIndex) {
		// 上传图片
		File file = new File(pathString);
		// The slot is cleared before uploading, so a failed upload leaves it empty and
		// getPicturePath leaves it out.
		if (ivIndex == 1) {
			bigUrl1 = "";
			smallUrl1 = "";

			picsmgroupname1 = "";
			picbiggroupname1 = "";
		}else if (ivIndex == 2) {
			bigUrl2 = "";
			smallUrl2 = "";

			picsmgroupname2 = "";
			picbiggroupname2 = "";
		}else if (ivIndex == 3) {
			bigUrl3 = "";
			smallUrl3 = "";

			picsmgroupname3 = "";
			picbiggroupname3 = "";
		}
		asyncHttpClient.upload(this,"http://api.carpool.example/cx/mobile/common/multiuploadcompressed","files",file, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					// Status 0 stores the slot data and shows the thumbnail; status 1 shows a
					// failure toast; other values and parse errors show nothing.
					int status = FTJsonUtil.jsonToObject(content, "status",Integer.class);
					if (status == 0) {
						FileEntity fileEntity = FTJsonUtil.jsonToObject(content, FileEntity.class);
						
						if (fileEntity != null) {
							
							if (ivIndex == 1) {
								bigUrl1 = fileEntity.getPicbigurl();
								smallUrl1 = fileEntity.getPicsmurl();
								picsmgroupname1 = fileEntity.getPicsmgroupname();
								picbiggroupname1 = fileEntity.getPicbiggroupname();

								// Draws the stored thumbnail with 5dp rounded corners once the
								// server has accepted the picture.
								roundRect = new RoundedDrawable(tempBitmap1,Utils.dip2px(ReleaseCarpoolActivity.this, 5), 0);
								view1.setImageDrawable(roundRect);
							} else if (ivIndex == 2) {
								bigUrl2 = fileEntity.getPicbigurl();
								smallUrl2 = fileEntity.getPicsmurl();
								picsmgroupname2 = fileEntity.getPicsmgroupname();
								picbiggroupname2 = fileEntity.getPicbiggroupname();
								roundRect = new RoundedDrawable(tempBitmap2,Utils.dip2px(ReleaseCarpoolActivity.this, 5), 0);
								view2.setImageDrawable(roundRect);
							} else if (ivIndex == 3) {
								bigUrl3 = fileEntity.getPicbigurl();
								smallUrl3 = fileEntity.getPicsmurl();
								picsmgroupname3 = fileEntity.getPicsmgroupname();
								picbiggroupname3 = fileEntity.getPicbiggroupname();
								roundRect = new RoundedDrawable(tempBitmap3,Utils.dip2px(ReleaseCarpoolActivity.this, 5), 0);
								view3.setImageDrawable(roundRect);
							}
							
							// Shown only when the response body could be read as a FileEntity.
							FTToast.showToastBottom(ReleaseCarpoolActivity.this,getString(R.string.file_upload_success), Toast.LENGTH_SHORT);
						}
					} else if (status == 1) {
						FTToast.showToastBottom(ReleaseCarpoolActivity.this,getString(R.string.file_upload_failed), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onFailure(Throwable error) {
				super.onFailure(error);
				FTToast.showToastBottom(ReleaseCarpoolActivity.this,getString(R.string.file_upload_failed), Toast.LENGTH_SHORT);
			}

		});
	}

	/**
	 * 发布请求
	 * 
	 * @param ssharingtype 拼车类型
	 * @param departdate 出发日期
	 * @param departtime 出发时间（时:分）
	 * @param departposition 出发地点
	 * @param departlongitude 出发地点经度
	 * @param departlatitude 出发地点纬度
	 * @param destinationposition 目的地点
	 * @param destinationlongitude 目的地点经度
	 * @param destinationlatitude 目的地点纬度
	 * @param leavemessage 留言内容
	 * @param sharetype 车类型
	 * @param userid 用户id
	 * @param picsmurl 小图地址，以","隔开
	 * @param picbigurl 大图地址，以","隔开
	 * @param picsmgroupname 小图分组名，以","隔开
	 * @param picbiggroupname 大图分组名，以","隔开
	 */
	private void sendDataToServer(String ssharingtype, String departdate, String departtime, String departposition, String departlongitude, String departlatitude, String destinationposition, String destinationlongitude, String destinationlatitude, String leavemessage, String sharetype, String userid, String picsmurl, String picbigurl, String picsmgroupname, String picbiggroupname) {
		// Every argument goes into the form under its own key; the sharetype argument is sent
		// under the key sharertype.
		RequestParams params = new RequestParams();
		params.put("sharingtype", ssharingtype);
		params.put("departdate", departdate);
		params.put("departtime", departtime);
		params.put("departposition", departposition);
		params.put("departlongitude", departlongitude);
		params.put("departlatitude", departlatitude);
		params.put("destinationposition", destinationposition);
		params.put("destinationlongitude", destinationlongitude);
		params.put("destinationlatitude", destinationlatitude);
		params.put("leavemessage", leavemessage);
		params.put("sharertype", sharetype);
		params.put("userid", userid);
		params.put("picsmurl", picsmurl);
		params.put("picbigurl", picbigurl);
		params.put("picsmgroupname", picsmgroupname);
		params.put("picbiggroupname", picbiggroupname);

		// Logs a query-string form of the request for debugging; the request itself is a POST with
		// these params.
		Logger.d("velvitix", "fabu == http://api.carpool.example/cx/mobile/carsharing/publish?sharingtype=" + ssharingtype + "&departdate=" + departdate + "&departtime=" + departtime + "&departposition=" + departposition + "&departlongitude=" + departlongitude + "&departlatitude=" + departlatitude + "&destinationposition=" + destinationposition + "&destinationlongitude=" + destinationlongitude + "&destinationlatitude=" + destinationlatitude + "&leavemessage=" + leavemessage + "&sharetype=" + sharetype + "&userid=" + userid + "&picsmurl=" + picsmurl + "&picbigurl=" + picbigurl + "&picsmgroupname=" + picsmgroupname + "&picbiggroupname=" + picbiggroupname);
		asyncHttpClient.post("http://api.carpool.example/cx/mobile/carsharing/publish", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					int status = FTJsonUtil.jsonToObject(content, "status",Integer.class);
					// On status 0 it notifies listeners of ReflushCpNearEvent, resets the type and
					// closes the screen; status 1 only shows a toast.
					if (status == 0) {
						FTToast.showToastBottom(ReleaseCarpoolActivity.this,getString(R.string.the_send_successful), Toast.LENGTH_SHORT);
						EventBus.getDefault().post(new ReflushCpNearEvent(true));
						sharingtype = 0;
						finish();
					} else if (status == 1) {
						FTToast.showToastBottom(ReleaseCarpoolActivity.this,getString(R.string.the_send_failure), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// The progress dialog opened before sending is dismissed for any parsed or
					// unparsed response.
					gressDialog.dissmissDialog();
				}
			}

			// Network failure dismisses the progress dialog and shows the same failure toast as
			// status 1.
			public void onFailure(Throwable error) {
				super.onFailure(error);
				gressDialog.dissmissDialog();
				FTToast.showToastBottom(ReleaseCarpoolActivity.this,getString(R.string.the_send_failure), Toast.LENGTH_SHORT);
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back event of a press and applies the same leave rule as the back
		// button.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (getString(R.string.xuanzemudidi).equals(mudidiText.getText().toString().trim()) && "".equals(liuyanEdit.getText().toString().trim())) {
				FunctionUtil.setInput(this, liuyanEdit, true);
				finishActivity();
				return super.onKeyDown(keyCode, event);
			} else {
				determineDialog.showDialog();
				// Returning true consumes the key so the screen stays open while the confirm
				// dialog shows.
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onStop() {
		// Adds nothing beyond the base class.
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops event delivery first, then recycles the stored thumbnails and drops the
		// references.
		unregisterSubscriber(this);
		if (tempBitmap1 != null) {
			tempBitmap1.recycle();
			tempBitmap1 = null;
		}
		if (tempBitmap2 != null) {
			tempBitmap2.recycle();
			tempBitmap2 = null;
		}
		if (tempBitmap3 != null) {
			tempBitmap3.recycle();
			tempBitmap3 = null;
		}
		super.onDestroy();
	}
}
