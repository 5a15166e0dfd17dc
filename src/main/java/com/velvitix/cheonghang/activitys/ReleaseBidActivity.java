/*
 * Lets the user compose and publish a report for one category, combining typed text, one uploaded
 * photo, one uploaded voice clip and a chosen level, then posting them with the current location
 * to the server. On creation it reads the category from the Intent extras, builds the views and
 * dialogs, and requests the category's levels. When that request ends it fills up to three level
 * buttons and starts a countdown that closes the screen unless a tap on a level, the camera, the
 * sound button or the text box stops it. Photos come through TakePhoto or SelectPhoto, reach
 * Process, and are uploaded; the returned URLs are kept in fields. Recording and playback share
 * one dialog, the chronometer timedown and the flags flag and dismiss, whose values decide whether
 * a finished recording is uploaded or deleted. The send button checks every precondition before
 * posting.
 */
package com.velvitix.cheonghang.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.annotation.Inject;
import com.velvitix.annotation.InjectView;
import com.velvitix.audio.RecordError;
import com.velvitix.audio.RecordInfo;
import com.velvitix.audio.RecordVoice;
import com.velvitix.camera.IPhotoProcess;
import com.velvitix.camera.SelectPhoto;
import com.velvitix.camera.TakePhoto;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.bitmap.RoundedDrawable;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.BidLevel;
import com.velvitix.cheonghang.entity.FileEntity;
import com.velvitix.cheonghang.event.StopPlayer;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.MImageButon;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.cheonghang.widget.common.CommonSelectPictureDialog;
import com.velvitix.cheonghang.widget.common.DetermineDialog;
import com.velvitix.event.EventBus;
import com.velvitix.exception.SDCardException;
import com.velvitix.util.Logger;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 
 * 类描述:发布进行时
 * 
 */
@SuppressLint("HandlerLeak")
public class ReleaseBidActivity extends BaseActivity implements IPhotoProcess, DetermineDialog.DialogClick,
		CommonSelectPictureDialog.ISelectPicClick {


	/** 进行时类型 **/
	public static final String TYPE = "type";

	/** 进行时类型ID **/
	public static final String TYPE_ID = "typeid";

	/** 进行时类型 **/
	public static final String TYPE_VALUE = "typealue";
	/** 有效时间 **/
	public static final String VALIDTIME = "validtime";
	/** 图片路径 **/
	public static final String PATH = "path";
	/** 网络访问接口 **/
	private static final String PATH_STRING = "http://server.example/cx/mobile/report/addreport";
	/**
	 * Level list endpoint, queried once from initData with the category id and value.
	 */
	private static final String LEVEL_PATH_STRING = "http://server.example/cx/mobile/report/getreportlevel";
	/** 进行时类型的名字 **/
	private String nameString;
	/** 进行时类型的ID **/
	private String idString;
	/** 进行时类型的值 **/
	private int typeValue;
	/** 用户ID **/
	private String userid;
	/** 录音时长 **/
	private int voicelength;
	/** 录音上传后返回的 URL **/
	private String voiceurl;
	/** "组图名"大图 **/
	private String picbiggroupnames;
	/** "组图名"小图 **/
	private String picsmgroupnames;
	/** 图片的大图url **/
	private String picbigurl;
	/** 图片的小图url **/
	private String picsmurl;
	/** 录音的名字 **/
	private String groupname;
	/** 进行时的有效时间 **/
	private int validtime;
	/** 进行时的等级 **/
	private String levelvalue = "0";
	/** 请求服务 **/
	@Inject
	private AsyncHttpClient asyncHttpClient;
	/** 进行时等级 **/
	private List<BidLevel> levels;
	/** 进行时的细节 **/
	@InjectView(id = R.id.et_release_bid_textdeatil, click = "onClickListener")
	EditText detailTextView;
	/**
	 * Shows the smooth_bid string followed by the category name from the Intent.
	 */
	@InjectView(id = R.id.tv_release_text_typename)
	TextView typeNameTextView;
	/**
	 * Holds the current address; its trimmed text is sent as the position field.
	 */
	@InjectView(id = R.id.et_release_edittext_position)
	TextView crrPositionTextView;
	@InjectView(id = R.id.iv_release_bid_sound, click = "onClickListener")
	ImageView soundImageView;
	/**
	 * Visible only while a voice upload is in flight; getSendBidDataToServer refuses to send while
	 * it is visible.
	 */
	private ProgressBar soundBar;
	@InjectView(id = R.id.iv_release_close, click = "onClickListener")
	ImageView closeImageView;
	@InjectView(id = R.id.mib_release_camera, click = "onClickListener")
	ImageView cameraImageView;
	/**
	 * Visible only while a photo upload is in flight; it blocks sending the same way soundBar
	 * does.
	 */
	private ProgressBar cameraBar;
	/**
	 * Ticks the auto-close countdown and also serves as a cancel button; after any interaction its
	 * text is replaced by the common_cancle string.
	 */
	@InjectView(id = R.id.btn_release_countdown, click = "onClickListener")
	Chronometer chronometer;
	@InjectView(id = R.id.btn_release_send, click = "onClickListener")
	Button sendBtn;
	@InjectView(id = R.id.iv_release_bid_typeview)
	ImageView typeImageView;
	@InjectView(id = R.id.mib_release_type1, click = "onClickListener")
	MImageButon typeMImageButton1;
	@InjectView(id = R.id.mib_release_type2, click = "onClickListener")
	MImageButon typeMImageButton2;
	@InjectView(id = R.id.mib_release_type3, click = "onClickListener")
	MImageButon typeMImageButton3;
	/** 倒计时 **/
	private int chronometerTime = 10;
	/** 倒计时询问 **/
	private String textString;
	/** 输入的文字内容 **/
	private String textContent;
	/** 进行时的等级头像 **/
	private MImageButon[] mImageButons = new MImageButon[3];
	/** 类型图标路径 **/
	private String iconUrlString;
	/** 缓存图片 **/
	private BitmapCacheWork imageFetcher;
	/** 圆角矩形处理 **/
	private RoundedDrawable roundRect;
	/** 拍摄照片的后的tempBitmap **/
	private Bitmap tempBitmap;

	/** 关闭确认提示 **/
	private DetermineDialog ddialog;
	/** 相册拍照提示 **/
	private CommonSelectPictureDialog commonDialog;
	/** 加载提示 **/
	private CommonGressDialog gressDialog;
	/** 录音 **/
	private RecordVoice mSensor;
	/** 录音时长 **/
	private int timeLenth = 0;
	/** 录音Dialog **/
	private AlertDialog recordDialog;
	/**
	 * The record dialog's content view, inflated once on the first showRecordDialog call and
	 * reused afterwards, along with the three views below.
	 */
	private View recordDialogView;
	private Animation recordBgAnim;
	/**
	 * Shows the spinning recording animation or the playback image, depending on the mode.
	 */
	private TextView mProgressBar;
	/**
	 * Counts the seconds up while recording and down while playing; its tick listener is swapped
	 * by initTimer for each mode.
	 */
	private Chronometer timedown;
	// 箭头动画方向标志
	private boolean isFlag;
	/** 箭头旋转动画 **/
	Animation anim;
	/** 声音的文件地址 **/
	private String soundfile;
	/**
	 * A new MediaPlayer is created for each playback in soundUse; onDestroy and the StopPlayer
	 * event stop it if it is playing.
	 */
	private MediaPlayer player;
	// 录音/播放状态标志，1 为录音，2 为播放
	private int flag = 1;
	/**
	 * Log tag for every Logger call in this class.
	 */
	private static final String TAG = "velvitix";
	TakePhoto takePhoto;
	SelectPhoto selectPhoto;

	@Override
	protected void onPreOnCreate(Bundle savedInstanceState) {
		setLayouName("activity_releasebid");
		super.onPreOnCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		// initLyoautView must run before initData, because the level request's callbacks use
		// gressDialog, mImageButons and the chronometer listener that it sets up.
		super.onAfterOnCreate(savedInstanceState);
		initImageDownload();
		// Touches outside the window do not finish the activity, so it closes only through the
		// paths below that check for unsaved input.
		setFinishOnTouchOutside(false);
		// Subscribes to StopPlayer events, handled by onEventMainThread(StopPlayer); onDestroy
		// unregisters.
		EventBus.getDefault().register(this, StopPlayer.class);
		Intent intent = getIntent();
		iconUrlString = intent.getStringExtra(PATH);
		nameString = intent.getStringExtra(TYPE);
		idString = intent.getStringExtra(TYPE_ID);
		// A missing int extra defaults to 0, so typeValue and validtime are sent as "0" in that
		// case.
		typeValue = intent.getIntExtra(TYPE_VALUE, 0);
		validtime = intent.getIntExtra(VALIDTIME, 0);
		typeNameTextView.setText(getString(R.string.smooth_bid) + nameString);
		// The first six characters of the address are dropped; an address of six characters or
		// fewer leaves the layout's text unchanged, e.g. a ten-character address shows its last
		// four.
		if (BMapConstant.crrAddress != null && !"".equals(BMapConstant.crrAddress)
				&& BMapConstant.crrAddress.length() > 6) {
			crrPositionTextView.setText(BMapConstant.crrAddress.substring(6));
		}
		initLyoautView();
		initData();

	}

	@Override
	protected void onResume() {
		// isRefresh is cleared here and set to true only after a successful send, just before the
		// screen finishes.
		super.onResume();
		StatService.onResume(this);
		CommonConstant.isVisable = true;
		CommonConstant.isRefresh = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		CommonConstant.isVisable = false;
	}

	/**
	 * Loads the recording animation, takes the user id when someone is logged in (otherwise userid
	 * stays null and is posted as null), and starts the level request.
	 */
	void initData() {
		recordBgAnim = AnimationUtils.loadAnimation(this, R.anim.record_rotate);
		if (CommonConstant.loginUser != null) {
			userid = CommonConstant.loginUser.getUserid();
		}
		getServerBidLevel(idString, typeValue + "");

	}

	/**
	 * 类描述:初始化图片
	 */
	void initImageDownload() {
		// Loads the rotation animation used by the direction case of onClickListener and makes it
		// turn at a constant speed.
		imageFetcher = MyApplication.getInstance().getBitmapCacheWork();
		/** 播放箭头图标旋转 **/
		anim = AnimationUtils.loadAnimation(this, R.anim.btn_rotate);
		/** 匀速旋转 **/
		LinearInterpolator lin = new LinearInterpolator();
		anim.setInterpolator(lin);
	}

	/**
	 * 类描述:初始值
	 */
	void initLyoautView() {
		soundBar = (ProgressBar) findViewById(R.id.pb_release_bid_sound_progress);
		cameraBar = (ProgressBar) findViewById(R.id.pb_release_camera_progress);
		textString = getString(R.string.thecountdown);
		// The label is shown as prefix + seconds + "s)", e.g. countdown "(" thecountdown "10s)"
		// for the first value of 10.
		textString = getString(R.string.countdown) + "(" + textString;
		mImageButons[0] = typeMImageButton1;
		mImageButons[1] = typeMImageButton2;
		mImageButons[2] = typeMImageButton3;
		// Level icons are 54 dp square, converted to pixels with the screen density, e.g. density
		// 2.0 gives 108 by 108 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (54 * CommonConstant.screeDensity),
				(int) (54 * CommonConstant.screeDensity));
		mImageButons[0].getImageview().setLayoutParams(params);
		mImageButons[1].getImageview().setLayoutParams(params);
		mImageButons[2].getImageview().setLayoutParams(params);
		mSensor = new RecordVoice();
		takePhoto = new TakePhoto();
		selectPhoto = new SelectPhoto();
		ddialog = new DetermineDialog(ReleaseBidActivity.this);
		commonDialog = new CommonSelectPictureDialog(ReleaseBidActivity.this);
		gressDialog = new CommonGressDialog(ReleaseBidActivity.this);
		ddialog.setTitle(getString(R.string.determine_close));
		ddialog.setDialogClick(this);
		commonDialog.setDialogListViewClick(this);
		takePhoto.setOnPhotoProcess(this);
		selectPhoto.setOnPhotoProcess(this);
		chronometer.setText(textString + chronometerTime + "s)");
		timer();
	}

	/**
	 * 类描述:一直设置倒计时效果
	 */
	void timer() {
		chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				if (chronometerTime > 0) {
					chronometerTime--;
					chronometer.setText(textString + chronometerTime + "s)");
				} else {
					chronometer.stop();
					finishActivity();
				}
			}
		});
	}

	/**
	 * @param type
	 *            获取相对应的value值
	 */
	private void getLevelValue(int type) {
		if (levels != null && !levels.isEmpty()) {
			switch (type) {
			case 0:
				levelvalue = "0";
				break;
			case 1:
				if (levels.size() >= 1) {
					levelvalue = levels.get(0).getLevelValue() + "";
				}
				break;
			case 2:
				if (levels.size() >= 2) {
					levelvalue = levels.get(1).getLevelValue() + "";
				}
				break;
			case 3:
				if (levels.size() >= 3) {
					levelvalue = levels.get(2).getLevelValue() + "";
				}
				break;

			default:
				break;
			}
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mib_release_type1:
				chronometer.stop();
				chronometer.setText(getString(R.string.common_cancle));
				// The three level buttons behave as a radio group that allows deselection: a null
				// background means unselected. Tapping an unselected button marks it and takes its
				// level, tapping the marked one clears it and resets the level to "0", and the
				// other two are always cleared afterwards.
				if (typeMImageButton1.getImageview().getBackground() == null) {
					typeMImageButton1.update(getResources().getDrawable(R.drawable.checked_bg));
					// 选择等级
					getLevelValue(1);
				} else {
					typeMImageButton1.update(null);
					// 取消等级选择
					getLevelValue(0);
				}
				Logger.d(TAG, "levelvalue == " + levelvalue);
				if (typeMImageButton2.getImageview().getBackground() != null) {
					typeMImageButton2.update(null);
				}
				if (typeMImageButton3.getImageview().getBackground() != null) {
					typeMImageButton3.update(null);
				}
				break;
			case R.id.mib_release_type2:
				chronometer.stop();
				chronometer.setText(getString(R.string.common_cancle));
				if (typeMImageButton2.getImageview().getBackground() == null) {
					typeMImageButton2.update(getResources().getDrawable(R.drawable.checked_bg));
					// 选择等级
					getLevelValue(2);
				} else {
					typeMImageButton2.update(null);
					// 取消等级选择
					getLevelValue(0);
				}
				Logger.d(TAG, "levelvalue == " + levelvalue);
				if (typeMImageButton1.getImageview().getBackground() != null) {
					typeMImageButton1.update(null);
				}
				if (typeMImageButton3.getImageview().getBackground() != null) {
					typeMImageButton3.update(null);
				}
				break;
			case R.id.mib_release_type3:
				chronometer.stop();
				chronometer.setText(getString(R.string.common_cancle));
				if (typeMImageButton3.getImageview().getBackground() == null) {
					typeMImageButton3.update(getResources().getDrawable(R.drawable.checked_bg));
					// 选择等级
					getLevelValue(3);
				} else {
					typeMImageButton3.update(null);
					// 取消等级选择
					getLevelValue(0);
				}
				Logger.d(TAG, "levelvalue == " + levelvalue);
				if (typeMImageButton2.getImageview().getBackground() != null) {
					typeMImageButton2.update(null);
				}
				if (typeMImageButton1.getImageview().getBackground() != null) {
					typeMImageButton1.update(null);
				}
				break;
			case R.id.mib_release_camera:
				chronometer.stop();
				chronometer.setText(getString(R.string.common_cancle));
				commonDialog.showDialog();
				break;
			// Alternates whether the rotation animation keeps its start or end frame; isFlag
			// records which fill is set for the next tap.
			case R.id.mib_release_direction:
				if (isFlag) {
					anim.setFillBefore(true);
					anim.setFillAfter(false);
				} else {
					anim.setFillAfter(true);
					anim.setFillBefore(false);
				}
				isFlag = !isFlag;
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				break;
			// flag 1 starts a recording, and startRecord sets flag to 2 so the next tap plays the
			// clip. Playback resets flag to 1, so taps alternate between recording and playing
			// while a file exists.
			case R.id.iv_release_bid_sound:
				if (flag == 1) {
					timeLenth = 0;
					soundImageView.setImageResource(R.drawable.record_play_selector);
					showRecordDialog(flag);
				} else if (flag == 2) { // 播放录音文件
					// If no recorded file remains (it was too short or discarded), flag goes back
					// to 1 so the next tap records again.
					if (timeLenth >= 0) {
						if (!TextUtils.isEmpty(soundfile)) {
							showRecordDialog(flag);
						} else {
							flag = 1;
							FTToast.showToastBottom(ReleaseBidActivity.this, "录音文件不存在", Toast.LENGTH_SHORT);
						}
						soundImageView.setImageResource(R.drawable.record_normal_selector);
					} else {
						flag = 1;
						FTToast.showToastBottom(ReleaseBidActivity.this, "录音时间太短", Toast.LENGTH_SHORT);
					}
				}
				chronometer.stop();
				chronometer.setText(getString(R.string.common_cancle));
				break;
			// Closes at once when no voice URL, photo URL or text is present; here the text is not
			// trimmed, so whitespace alone counts as content and brings up the confirm dialog.
			case R.id.btn_release_countdown:
				textContent = detailTextView.getText().toString();
				if ((voiceurl == null || "".equals(voiceurl)) && (picsmurl == null || "".equals(picsmurl))
						&& (textContent == null || "".equals(textContent))) {
					finishActivity();
				} else {
					ddialog.showDialog();
				}
				break;
			case R.id.btn_release_send:
				// Text is trimmed before sending, so whitespace alone counts as empty in the send
				// checks.
				FunctionUtil.setInput(ReleaseBidActivity.this, detailTextView, true);
				textContent = detailTextView.getText().toString().trim();
				String crrPosition = crrPositionTextView.getText().toString().trim();
				// Voice length is not passed here; getSendBidDataToServer reads the voicelength
				// field directly.
				getSendBidDataToServer(textContent, picbigurl, picsmurl, voiceurl, BMapConstant.crrLongitude + "",
						BMapConstant.crrLatitude + "", crrPosition, BMapConstant.CrrProvince, BMapConstant.crrCity,
						typeValue + "", validtime + "", idString, picsmgroupnames, picbiggroupnames, groupname,
						levelvalue);
				break;
			case R.id.iv_release_close:
				// Same check as the countdown button, except the text is trimmed and the keyboard
				// is hidden before closing.
				textContent = detailTextView.getText().toString().trim();
				if ((voiceurl == null || "".equals(voiceurl)) && (picsmurl == null || "".equals(picsmurl))
						&& (textContent == null || "".equals(textContent))) {
					shutDownsoftware(detailTextView);
					finishActivity();
				} else {
					ddialog.showDialog();
				}
				break;
			case R.id.et_release_bid_textdeatil:
				chronometer.stop();
				chronometer.setText(getString(R.string.common_cancle));
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void click() {// 取消
		shutDownsoftware(detailTextView);
		finish();
	}

	// 隐藏键盘
	private void shutDownsoftware(EditText edittext) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method manager reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * @param id
	 *            进行时等级的种类ID
	 * @param name
	 *            进行时类型的值
	 */
	private void getServerBidLevel(String id, String name) {
		RequestParams params = new RequestParams();
		params.put("categoryid", id);
		params.put("categoryvalue", name);
		asyncHttpClient.get(LEVEL_PATH_STRING, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// The progress dialog covers the whole request, shown in onStart and dismissed in
				// onFinish.
				gressDialog.showDialog();
				super.onStart();
			}

			@Override
			public void onFinish() {
				gressDialog.dissmissDialog();
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Logger.d(TAG, "levels : content == " + content);
				try {
					int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
					if (status == 0) {
						if (levels != null) {
							levels.clear();
						}
						levels = (List<BidLevel>) FTJsonUtil.jsonToList(content, "data",
								new TypeToken<List<BidLevel>>() {
								}.getType());
						if (levels != null) {
							// With exactly one level it is selected automatically, so the user can
							// send without tapping a button.
							if (levels.size() == 1) {
								// 只有一个等级的时候，要选中这唯一一个等级
								levelvalue = levels.get(0).getLevelValue() + "";
							}
							if (!levels.isEmpty()) {
								int size = levels.size();
								// Unused buttons are hidden: one level hides buttons 2 and 3, two
								// levels hide button 3, and the loop then labels and loads the
								// icon for each level in order.
								if (size == 1) {
									mImageButons[1].updateState(View.GONE);
									mImageButons[2].updateState(View.GONE);
								} else if (size == 2) {
									mImageButons[2].updateState(View.GONE);
								}
								for (int i = 0; i < levels.size(); i++) {
									mImageButons[i].updateText(levels.get(i).getLevelname());
									ImageLoader.getInstance().displayImage(
											FunctionUtil.checkStringPath(levels.get(i).getIconurl()),
											mImageButons[i].getImageview());
								}
							}
							chronometer.start();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				chronometer.start();
			}

		});
	}

	@SuppressLint("NewApi")
	private void showRecordDialog(int type) {
		if (recordDialog == null && this != null) {
			recordDialog = new AlertDialog.Builder(this, R.style.record_Dialog).create();
			recordDialog.setCanceledOnTouchOutside(false);
		}
		recordDialog.show();
		if (recordDialogView == null) {
			recordDialogView = LayoutInflater.from(this).inflate(R.layout.record_dialog, null);
			recordDialog.getWindow().setContentView(recordDialogView);
			timedown = (Chronometer) recordDialogView.findViewById(R.id.txt_record_time);
			mProgressBar = (TextView) recordDialogView.findViewById(R.id.pb_record_anim);
			ImageView clickImageView = (ImageView) recordDialogView.findViewById(R.id.image);
			// Tapping the dialog image sets dismiss to 1, meaning the recording is kept and
			// uploaded when stopRecord runs from the dismiss listener.
			clickImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss = 1;
					recordDialog.dismiss();
				}
			});
		}
		if (type == 1) {
			// A new recording starts with dismiss at 0, so closing the dialog any other way
			// deletes the file.
			dismiss = 0;
			mProgressBar.setBackgroundResource(R.drawable.loading_animations);
			startRecord();
			mProgressBar.startAnimation(recordBgAnim);
		} else if (type == 2) {
			flag = 1;
			soundUse(soundfile);
			mProgressBar.setBackgroundResource(R.drawable.record_play_show);
		}
		// The listener is replaced on every show. On any close it stops the animation, ends
		// recording through stopRecord, and pauses playback if it is running.
		recordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				stopAnim();
				stopRecord();
				if (player != null && player.isPlaying()) {
					timedown.stop();
					player.pause();
				}
			}
		});
	}

	/**
	 * @param soundfile
	 *            播放录音文件
	 */
	private void soundUse(String soundfile) {
		// Playback starts only if the file exists; timedown then counts down from the stored
		// length. flag is reset to 1 so the next sound tap records again.
		flag = 1;
		File file = new File(soundfile);
		if (file.exists()) {
			initTimer(2);
			timedown.setText("" + timeLenth);
			timedown.start();
			file.getName();
			player = new MediaPlayer();
			try {
				player.setDataSource(soundfile);
				// prepare runs synchronously on the calling thread before start; any exception is
				// only printed and the countdown keeps running.
				player.prepare();
				player.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	// 录音
	private void startRecord() {
		// Recording starts only when flag is 1. The timer is started even if startRecordVoice
		// throws SDCardException, which is only printed.
		if (flag == 1) {
			if (!Environment.getExternalStorageDirectory().exists()) {
				Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
			} else {
				try {
					mSensor.startRecordVoice("amr");
				} catch (SDCardException e) {
					e.printStackTrace();
				}
				initTimer(1);
				timedown.start();
				// From here flag 2 marks that a recording exists (or is in progress), so the next
				// sound tap plays it.
				flag = 2;// 可以停止
			}
		}
	}

	// 停止录音
	private void stopRecord() {
		// Does nothing when the sensor returns no RecordInfo. Otherwise it stops the timer, takes
		// the duration and applies the keep-or-delete rule.
		RecordInfo rd = mSensor.stopRecording();
		if (rd != null) {
			soundfile = rd.getRecordFilePath();
			timedown.stop();
			mHandler.removeCallbacks(mSleepTask);
			timeLenth = (int) rd.getTime();
			// A duration of 0 or less deletes the file, clears soundfile and resets the sound icon
			// through mHandler, so no upload happens afterwards.
			if (timeLenth <= 0) {
				flag = 1;
				File file = new File(soundfile);
				if (file.exists()) {
					file.delete();
				}
				soundfile = null;
				mHandler.sendEmptyMessage(1);
				FTToast.showToastBottom(ReleaseBidActivity.this, "录音时间太短", Toast.LENGTH_SHORT);
			}
			// The stored length is clamped to 2..60 seconds, e.g. 1 becomes 2, 0 becomes 2 and 75
			// becomes 60; this value is sent as voicelength and is the start of the playback
			// countdown.
			if (timeLenth <= 2) {
				timeLenth = 2;
			} else if (timeLenth > 60) {
				timeLenth = 60;
			}
			voicelength = timeLenth;
			// dismiss 1 (image tapped or 60-second cap) uploads the file and shows soundBar. Any
			// other close deletes the file and resets flag and the icon; dismiss is cleared so it
			// applies to one recording only.
			if (dismiss == 1) {
				dismiss = 0;
				if (!TextUtils.isEmpty(soundfile)) {
					soundBar.setVisibility(View.VISIBLE);
					uploadMediaFile(soundfile);
				}
			} else {
				flag = 1;
				if (soundfile != null) {
					File file = new File(soundfile);
					if (file.exists()) {
						file.delete();
					}
				}
				soundfile = null;
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	private void stopAnim() {
		// Cancels only an animation that has started, so calling this before any recording does
		// nothing.
		if (recordBgAnim != null && mProgressBar != null && recordBgAnim.hasStarted()) {
			recordBgAnim.cancel();
			mProgressBar.clearAnimation();
		}
	}

	/**
	 * Stops the recording when run; stopRecord removes any pending post of it from mHandler.
	 */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stopRecord();
		}
	};
	/**
	 * Message 1 restores the normal sound icon after a recording is discarded.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				soundImageView.setImageResource(R.drawable.record_normal_selector);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 类描述:初始化开始倒计时
	 */
	private void initTimer(final int type) {
		// type 1 counts timeLenth up from 0 each tick; the tick after it reaches 60 stops the
		// recording, marks it for upload and closes the dialog. type 2 counts down, and at 0 it
		// reports completion, resets flag and closes the dialog.
		timedown.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				if (type == 1) {
					if (timeLenth >= 60) {
						FTToast.showToastBottom(ReleaseBidActivity.this, "录音时长最多60秒", Toast.LENGTH_SHORT);
						timedown.stop();
						dismiss = 1;
						recordDialog.dismiss();
						stopRecord();
						stopAnim();
						refreshTimeLeft();
						return;
					}
					timeLenth++;
				} else if (type == 2) {
					if (timeLenth <= 0) {
						FTToast.showToastBottom(ReleaseBidActivity.this, "播放完成", Toast.LENGTH_SHORT);
						flag = 1;
						if (recordDialog != null && recordDialog.isShowing()) {
							recordDialog.dismiss();
						}
						timedown.stop();
						stopRecord();
						refreshTimeLeft();
						return;
					}
					timeLenth--;
				}
				refreshTimeLeft();
			}
		});
	}

	// 为 1 时录音结束后上传，否则删除录音文件
	private int dismiss = 0;

	/**
	 * Caps the value at 60 before showing it on timedown.
	 */
	private void refreshTimeLeft() {
		if (timeLenth > 60) {
			timeLenth = 60;
		}
		timedown.setText("" + timeLenth);
	}

	// 录音出错的通知
	public void onEventMainThread(RecordError error) {
	}

	// 图片选择成功后的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to both helpers; they were given this activity as their IPhotoProcess
		// callback in initLyoautView.
		takePhoto.onActivityResult(this, requestCode, resultCode, data);
		selectPhoto.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * 类描述:上传图片
	 * 
	 * @param pathString
	 */
	private void uploadPitureFile(String pathString) {
		// Sends the original image as multipart field "files". On status 0 it shows the kept
		// thumbnail with 5 dp rounded corners and stores both URLs and group names from the
		// response; on status 1 it hides the progress bar and reports failure.
		File file = new File(pathString);
		asyncHttpClient.upload(this, "http://server.example/cx/mobile/common/multiuploadcompressed", "files",
				file, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						cameraBar.setVisibility(View.GONE);
						Logger.d(TAG, "pic error == " + error.toString());
						FTToast.showToastBottom(ReleaseBidActivity.this, getString(R.string.file_upload_failed), Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Logger.d(TAG, "pic content == " + content);
						try {
							int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
							if (status == 0) {
								cameraBar.setVisibility(View.GONE);
								roundRect = new RoundedDrawable(tempBitmap, Utils.dip2px(ReleaseBidActivity.this, 5.0F), 0);
								cameraImageView.setImageDrawable(roundRect);
								FileEntity fileEntity = FTJsonUtil.jsonToObject(content, FileEntity.class);
								if (fileEntity != null) {
									picbigurl = fileEntity.getPicbigurl();
									picsmurl = fileEntity.getPicsmurl();
									picsmgroupnames = fileEntity.getPicsmgroupname();
									picbiggroupnames = fileEntity.getPicbiggroupname();
									FTToast.showToastBottom(ReleaseBidActivity.this,
											getString(R.string.file_upload_success), Toast.LENGTH_SHORT);
								}
							} else if (status == 1) {
								cameraBar.setVisibility(View.GONE);
								FTToast.showToastBottom(ReleaseBidActivity.this, getString(R.string.file_upload_failed),
										Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 类描述:上传音频
	 * 
	 * @param pathString
	 */
	public void uploadMediaFile(String pathString) {
		// Sends the recording as multipart field "file". On status 0 it stores the trimmed voice
		// URL and group name. On failure or status 1 it resets flag to 1 and the icon so the next
		// tap records again, and voiceurl keeps any earlier value.
		File file = new File(pathString);
		Logger.d(TAG, "pathString == " + pathString);
		asyncHttpClient.upload(this, "http://server.example/cx/mobile/common/uploadvoice", "file", file,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						soundBar.setVisibility(View.GONE);
						flag = 1;
						soundImageView.setImageResource(R.drawable.record_normal_selector);
						FTToast.showToastBottom(ReleaseBidActivity.this, getString(R.string.file_upload_failed), Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						Logger.d(TAG, "content == " + content);
						try {
							int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
							if (status == 0) {
								soundBar.setVisibility(View.GONE);
								voiceurl = FTJsonUtil.jsonToObjectFile(content, "voiceurl").trim();
								groupname = FTJsonUtil.jsonToObjectFile(content, "groupname");
								Logger.d(TAG, "voiceurl == " + voiceurl);
								FTToast.showToastBottom(ReleaseBidActivity.this, getString(R.string.file_upload_success),
										Toast.LENGTH_SHORT);
							} else if (status == 1) {
								soundBar.setVisibility(View.GONE);
								flag = 1;
								soundImageView.setImageResource(R.drawable.record_normal_selector);
								FTToast.showToastBottom(ReleaseBidActivity.this, getString(R.string.file_upload_failed),
										Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 类描述:向服务器发送请求,然后将数据传递给服务器
	 * 
	 * @param content
	 *            内容 描述
	 * @param picbigurl
	 *            大图的url
	 * @param picsmurl
	 *            小图的url
	 * @param voiceurl
	 *            音频的url
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param position
	 *            用户所在位置
	 * @param province
	 *            省份
	 * @param city
	 *            城市
	 * @param categoryvalue
	 *            进行时的类型 的value值
	 * @param validtime
	 *            进行时的有效期
	 * @param categoryid
	 *            进行时的种类的id
	 * @param levelvalue
	 *            进行时的等级
	 */
	private void getSendBidDataToServer(String content, String picbigurl, String picsmurl, String voiceurl,
			String longitude, String latitude, String position, String province, String city, String categoryvalue,
			String validtime, String categoryid, String picsmgroupnames, String picbiggroupnames,
			String voicegroupnames, String levelvalue) {
		// Checks run in order: pending uploads, network, at least one of voice, photo or text,
		// then the level; the first failing check shows a toast and returns without posting.
		if (soundBar.getVisibility() == View.VISIBLE || cameraBar.getVisibility() == View.VISIBLE) {
			FTToast.showToastBottom(ReleaseBidActivity.this, getString(R.string.the_file_is_uploaded_please_try_later),
					Toast.LENGTH_SHORT);
			return;
		}
		if (!NetWorkUtil.isNetworkAvailable(ReleaseBidActivity.this)) {
			FTToast.showToastBottom(ReleaseBidActivity.this, getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
			return;
		}
		// 判断上传是否完成 文字 声音 图片必须有一个。
		if ((voiceurl == null || "".equals(voiceurl)) && (picsmurl == null || "".equals(picsmurl))
				&& (content == null || "".equals(content))) {
			FTToast.showToastBottom(ReleaseBidActivity.this, getString(R.string.select_at_least_one), Toast.LENGTH_SHORT);
			return;
		}
		// With no level list or at most one level, an unselected level ("0") becomes "1"; this
		// only reassigns the parameter, which shadows the field of the same name.
		if (levels == null || (levels != null && levels.size() <= 1)) { // 此处判断，如果只有一个等级，选全部等级的时候，等级value就是该唯一等级的值，那么此处直接等级就是该唯一等级值，否则
			if ("0".equals(levelvalue)) { // 进行时等级没有选择值
				levelvalue = 1+"";
			}
		}
		// With two or three levels and none selected, sending is refused until the user picks one.
		if ("0".equals(levelvalue)) { // 进行时等级没有选择值
			FTToast.showToastBottom(ReleaseBidActivity.this, getString(R.string.select_at_type), Toast.LENGTH_SHORT);
			return;
		}
		// The progress dialog stays up until the post succeeds, fails or throws, each of which
		// dismisses it.
		gressDialog.showDialog();
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("content", content);
		params.put("picbigurl", picbigurl);
		params.put("picsmurl", picsmurl);
		params.put("voiceurl", voiceurl);
		params.put("voicelength", voicelength + "");
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("position", position);
		params.put("province", province);
		params.put("city", city);
		params.put("categoryvalue", categoryvalue);
		params.put("validtime", validtime);
		params.put("categoryid", categoryid);
		params.put("levelvalue", levelvalue);
		params.put("picsmgroupnames", picsmgroupnames);
		params.put("picbiggroupnames", picbiggroupnames);
		params.put("voicegroupnames", voicegroupnames);
		Logger.d(TAG, "fabu == " + PATH_STRING + "?userid=" + userid + "&content=" + content + "&picbigurl="
				+ picbigurl + "&picsmurl=" + picsmurl + "&voiceurl=" + voiceurl + "&voicelength=" + voicelength
				+ "&longitude=" + longitude + "&latitude=" + latitude + "&position=" + position + "&province="
				+ province + "&city=" + city + "&categoryvalue=" + categoryvalue + "&validtime=" + validtime
				+ "&categoryid=" + categoryid + "&levelvalue=" + levelvalue + "&picsmgroupnames=" + picsmgroupnames
				+ "&picbiggroupnames=" + picbiggroupnames + "&voicegroupnames=" + voicegroupnames);
		asyncHttpClient.post(PATH_STRING, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Logger.d(TAG, "fabu content = " + content);
				super.onSuccess(content);
				try {
					int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
					// On success the "refresh" event and isRefresh tell other screens to reload
					// before this one finishes; status 1 or a parse error only shows a toast and
					// keeps the draft.
					if (status == 0) {
						FTToast.showToastBottom(ReleaseBidActivity.this, getString(R.string.the_send_successful), Toast.LENGTH_SHORT);
						EventBus.getDefault().post("refresh");
						CommonConstant.isVisable = false;
						CommonConstant.isRefresh = true;
						finishActivity();
					} else if (status == 1) {
						FTToast.showToastBottom(ReleaseBidActivity.this, getString(R.string.the_send_failure), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					FTToast.showToastBottom(ReleaseBidActivity.this, getString(R.string.the_send_failure), Toast.LENGTH_SHORT);
					e.printStackTrace();
				} finally {
					gressDialog.dissmissDialog();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				FTToast.showToastBottom(ReleaseBidActivity.this, getString(R.string.the_send_failure), Toast.LENGTH_SHORT);
				gressDialog.dissmissDialog();
			}

		});
	}

	@Override
	public void Process(String originalpath, Bitmap original, Bitmap thumbnail) {
		// The thumbnail is kept so it can be shown once the upload succeeds. The original is
		// uploaded only when its path is non-empty, and cameraBar marks the upload as running.
		tempBitmap = thumbnail;
		if (!TextUtils.isEmpty(originalpath)) {
			cameraBar.setVisibility(View.VISIBLE);
			uploadPitureFile(originalpath);
		}
	}

	@Override
	public void selectClick(int type) {
		if (type == 1) {// 从相册中选择
			try {
				selectPhoto.startSelectPhoto(this);
			} catch (SDCardException e) {
				e.printStackTrace();
			}
		} else if (type == 2) {// 拍照
			try {
				takePhoto.startTakePhoto(this);
			} catch (SDCardException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		CommonConstant.isVisable = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key is checked. With no content the screen finishes and
		// the event still goes to super; otherwise the confirm dialog appears and the event is
		// consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			textContent = detailTextView.getText().toString();
			if ((voiceurl == null || "".equals(voiceurl)) && (picsmurl == null || "".equals(picsmurl))
					&& (textContent == null || "".equals(textContent))) {
				finishActivity();
			} else {
				ddialog.showDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Clears the photo URLs, recycles the thumbnail, stops playback and clears the level list
		// before unregistering from the event bus, matching the registration in onAfterOnCreate.
		picsmurl = null;
		picbigurl = null;
		if (tempBitmap != null && !tempBitmap.isRecycled()) {
			tempBitmap.recycle();
			tempBitmap = null;
		}
		stopAnim();
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player = null;
		}
		CommonConstant.isVisable = false;
		if (levels != null) {
			levels.clear();
			levels = null;
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Reacts only to a StopPlayer carrying "stop_player": which branch runs depends on flag, and
	 * closing the dialog then runs its dismiss listener, which ends recording and pauses playback.
	 */
	public void onEventMainThread(StopPlayer event) {
		if (event != null && "stop_player".equals(event.getString())) {
			if (flag == 1) {
				if (mSensor != null) {
					mSensor.stopRecording();
				}
			} else if (flag == 2) {
				if (player != null) {
					if (player.isPlaying()) {
						player.stop();
					}
				}
			}
			if (recordDialog != null && recordDialog.isShowing()) {
				recordDialog.dismiss();
			}
		}
	}
}
