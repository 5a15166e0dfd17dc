/*
 * Composes and posts one of two kinds of entry: a tagged "spit" essay, or an ask-way question when
 * the launching intent's type extra is "AskWayActivity". The user can add text, up to two photos
 * and one voice clip. Each photo or clip is uploaded as soon as it is captured, and the URLs and
 * group names the server returns are kept in fields. The send buttons later join those fields with
 * commas into a single publish request. A chronometer label doubles as a countdown that closes the
 * screen after about ten seconds unless the user touches something. The integer fields flag,
 * timeLenth and dismiss carry the record, play and upload steps from the record dialog through
 * stopRecord and initTimer.
 */
package com.velvitix.cheonghang.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.annotation.InjectView;
import com.velvitix.audio.RecordError;
import com.velvitix.audio.RecordInfo;
import com.velvitix.audio.RecordVoice;
import com.velvitix.camera.IPhotoProcess;
import com.velvitix.camera.SelectPhoto;
import com.velvitix.camera.TakePhoto;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.adapter.SpitTagSendAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.bitmap.RoundedDrawable;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.SpitTags;
import com.velvitix.cheonghang.event.ReflushAskwayEvent;
import com.velvitix.cheonghang.event.ReflushSpitBtnEvent;
import com.velvitix.cheonghang.event.ReflushSpitEvent;
import com.velvitix.cheonghang.event.ReflushSpitTagEvent;
import com.velvitix.cheonghang.event.StopPlayer;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own photo callback (Process), tag-grid item listener, close-confirmation listener
 * (click) and picture-source listener (selectClick), so every dialog and helper reports straight
 * back into this activity's fields.
 */
public class SendActivity extends BaseActivity implements IPhotoProcess, AdapterView.OnItemClickListener,
		DetermineDialog.DialogClick, CommonSelectPictureDialog.ISelectPicClick {
	@InjectView(id = R.id.gv_spit_tag_gridview)
	GridView tag_gridview;
	private SpitTagSendAdapter spitTagSendAdapter;
	@InjectView(click = "onClickListener", id = R.id.iv_addImgV)
	ImageView iv_addImgV;
	@InjectView(id = R.id.iv_addImgV1)
	ImageView iv_addImgV1;
	@InjectView(id = R.id.iv_addImgV2)
	ImageView iv_addImgV2;
	@InjectView(id = R.id.iv_addImgV3)
	ImageView iv_addImgV3;
	@InjectView(click = "onClickListener", id = R.id.edit_spit_detailCont)
	EditText edit_spit_detailCont;
	private AsyncHttpClient asyncHttpClient;
	@InjectView(click = "onClickListener", id = R.id.btn_send)
	Button btn_send;
	@InjectView(click = "onClickListener", id = R.id.btn_send1)
	Button btn_send1;
	@InjectView(click = "onClickListener", id = R.id.iv_addImgV1_FrameLayout)
	FrameLayout iv_addImgV1_FrameLayout;
	@InjectView(click = "onClickListener", id = R.id.iv_addImgV2_FrameLayout)
	FrameLayout iv_addImgV2_FrameLayout;
	@InjectView(click = "onClickListener", id = R.id.iv_addImgV3_FrameLayout)
	FrameLayout iv_addImgV3_FrameLayout;
	@InjectView(id = R.id.txt_send_tetel)
	TextView txt_send_tetel;
	@InjectView(click = "onClickListener", id = R.id.btn_Countdown)
	Chronometer btn_Countdown;
	private Chronometer timedown;
	@InjectView(id = R.id.pb_release_img1_progress)
	ProgressBar pb_release_img1_progress;
	@InjectView(click = "onClickListener", id = R.id.iv_recordBtn)
	ImageView iv_recordBtn;
	@InjectView(click = "onClickListener", id = R.id.btn_quit)
	Button btn_quit;
	@InjectView(id = R.id.pb_release_img2_progress)
	ProgressBar pb_release_img2_progress;
	@InjectView(id = R.id.pb_release_img3_progress)
	ProgressBar pb_release_img3_progress;
	@InjectView(id = R.id.pb_iv_recordBtn_progress)
	ProgressBar pb_iv_recordBtn_progress;
	@InjectView(click = "onClickListener", id = R.id.txt_my_location)
	TextView my_location;
	@InjectView(id = R.id.send_layout1)
	LinearLayout send_layout1;
	@InjectView(id = R.id.send_layout2)
	LinearLayout send_layout2;
	/**
	 * Thumbnails shown in image slots 1 and 2. This class owns them: they are recycled when
	 * replaced, when their upload fails and in onDestroy, and null means the slot is empty.
	 */
	private Bitmap bitmap1;
	private Bitmap bitmap2;

	private CommonGressDialog gressDialog;
	private CommonSelectPictureDialog commonDialog;
	private Context mContext;
	private DetermineDialog ddialog;
	/**
	 * Seconds left before the screen closes by itself. The initData tick listener counts it down
	 * once per chronometer tick.
	 */
	private long showDialogTime = 10;
	/**
	 * Set to 1 when the record dialog is closed through its image or by the 60-second limit.
	 * stopRecord reads and clears it: 1 means the take is uploaded, 0 means it is deleted.
	 */
	private int dismiss = 0;
	private BitmapCacheWork bitmapCacheWork;
	TakePhoto takePhoto;
	private SelectPhoto selectPhoto;
	private RoundedDrawable roundRect;
	private List<Bitmap> thumbnails = new ArrayList<Bitmap>();

	private RecordVoice mSensor;
	/**
	 * Recording state: 1 means the next tap on the record button starts a new take, and 2 means a
	 * take exists and the next tap plays it back.
	 */
	private int flag = 1;
	/**
	 * Seconds counted up while recording and counted down during playback. stopRecord uses it to
	 * reject clips of one second or less and to cap takes at 60.
	 */
	private int timeLenth = 0;
	/**
	 * Length of the last finished take, copied in stopRecord and sent as voicelength.
	 */
	private int tempVoicelength = 0;
	private AlertDialog recordDialog;
	private MediaPlayer player;
	private String content = "";
	/**
	 * Set only by a successful voice upload and cleared when a new take starts. The emptiness
	 * checks treat voice as present only if both this and voicegroupnames are non-empty.
	 */
	private String voiceurl = "";
	private String voicegroupnames = "";
	/**
	 * Reused scratch buffer for the comma-joined ids of the selected tags; sendEssay empties it
	 * before each request.
	 */
	private StringBuffer markidsBF = new StringBuffer();

	private StringBuffer picbigurlBf = new StringBuffer();
	/**
	 * The four picture lists run in parallel: index 0 holds slot 1's upload result and index 1
	 * holds slot 2's. FileUpload fills them and the send methods join them.
	 */
	private List<String> picbigurlList = new ArrayList<String>();
	private StringBuffer picsmurlBf = new StringBuffer();
	private List<String> picsmurlList = new ArrayList<String>();
	private StringBuffer picbiggroupnameBf = new StringBuffer();
	private List<String> picbiggroupnameList = new ArrayList<String>();
	private StringBuffer picsmgroupnameBf = new StringBuffer();
	private List<String> picsmgroupnameList = new ArrayList<String>();
	/**
	 * Decides which screen variant is shown and which endpoint is used. It can become null if the
	 * intent lacks the extra, so every test goes through TextUtils.isEmpty or a constant-first
	 * equals.
	 */
	private String type = "SpitFragment";
	private TextView mProgressBar;
	/**
	 * Location text from the intent. In ask-way mode the part after its first dot is put into the
	 * prefilled question.
	 */
	private String locdetail = "";
	private Animation recordBgAnim;
	/**
	 * Slot (1 or 2) that the next picked or captured photo goes into. It is set by the click
	 * handler before the picture dialog opens, and Process and FileUpload read it.
	 */
	private int imageIndex = 0;

	@Override
	protected void onPreOnCreate(Bundle savedInstanceState) {
		// The layout name and context are set before delegating, so they are already in place when
		// the base implementation runs.
		setLayouName("activity_send");
		mContext = SendActivity.this;
		super.onPreOnCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		// Touching outside the window does not close the screen, so an entry in progress is not
		// lost by a stray tap.
		setFinishOnTouchOutside(false);
		asyncHttpClient = new AsyncHttpClient();
		bitmapCacheWork = MyApplication.getInstance().getBitmapCacheWork();
		takePhoto = new TakePhoto();
		selectPhoto = new SelectPhoto();
		// Both photo sources deliver their result to Process through this registration. Without
		// it, picked or captured images would never be uploaded.
		takePhoto.setOnPhotoProcess(this);
		selectPhoto.setOnPhotoProcess(this);
		mSensor = new RecordVoice();

		spitTagSendAdapter = new SpitTagSendAdapter(mContext, bitmapCacheWork);
		tag_gridview.setAdapter(spitTagSendAdapter);
		tag_gridview.setOnItemClickListener(this);

		ddialog = new DetermineDialog(this);
		commonDialog = new CommonSelectPictureDialog(this);
		gressDialog = new CommonGressDialog(this);
		ddialog.setTitle(getString(R.string.determine_close));
		ddialog.setDialogClick(this);
		commonDialog.setDialogListViewClick(this);

		initData();
		Intent intent = getIntent();
		if (intent != null) {
			// Both extras may be absent, in which case they become null and replace the field
			// defaults.
			locdetail = intent.getStringExtra("locationdeatil");
			type = intent.getStringExtra("type");
		}

		if (!TextUtils.isEmpty(type) && "AskWayActivity".equals(type)) {
			txt_send_tetel.setText("提出问题");
			if (!TextUtils.isEmpty(locdetail)) {
				// indexOf returns -1 when there is no dot, so +1 gives 0 and the whole string is
				// used. For "12.Main St" the question names "Main St".
				String loc = locdetail.substring(locdetail.indexOf('.') + 1);
				edit_spit_detailCont.setText("请问怎么到" + loc + "?");
			}
			// Ask-way mode stops the auto-close countdown at once, swaps to the second button
			// layout and never loads tags.
			btn_Countdown.stop();

			send_layout1.setVisibility(View.GONE);
			send_layout2.setVisibility(View.VISIBLE);
		} else {
			// Only the essay mode shows the tag grid, so tags are fetched only here.
			getEssayMarks();
		}
		// Registration is needed for the onEventMainThread handlers below; onDestroy undoes it.
		EventBus.getDefault().register(this);
	}

	private void initData() {
		if (BMapConstant.crrAddress != null) {
			my_location.setText(BMapConstant.crrAddress);
		}
		// A close check runs before the decrement, so with showDialogTime at 10 the label reads 9
		// down to 0 over ten ticks, and the eleventh tick stops the chronometer and finishes the
		// activity.
		btn_Countdown.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer ch) {
				if (showDialogTime == 0) {
					btn_Countdown.stop();
					finish();
				}
				showDialogTime--;
				btn_Countdown.setText("稍后(倒计时" + showDialogTime + "s)");
			}
		});
		// Starting the chronometer is what arms the auto-close; every user interaction below calls
		// stop() to disarm it.
		btn_Countdown.start();

		recordBgAnim = AnimationUtils
				.loadAnimation(this, R.anim.record_rotate);
		// A linear interpolator keeps the record-dialog spinner turning at a constant speed rather
		// than easing at each loop.
		LinearInterpolator lin = new LinearInterpolator();
		recordBgAnim.setInterpolator(lin);

	}

	// Click handler bound by name through @InjectView
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.txt_my_location:
				// Any interaction stops the chronometer, so the auto-close no longer fires, and
				// relabels it as a cancel button. Tapping it then goes to the btn_Countdown case.
				btn_Countdown.stop();
				btn_Countdown.setText("取消");

				break;
			case R.id.edit_spit_detailCont:
				btn_Countdown.stop();
				btn_Countdown.setText("取消");
				break;
			case R.id.iv_recordBtn:
				// flag 1 means no take exists yet: the counter is zeroed and the dialog opens in
				// record mode, which starts recording immediately.
				if (flag == 1) {
					timeLenth = 0;
					showRecordDialog(flag);
				} else if (flag == 2) {
					// With a take present, a zero-second length is rejected and the state goes
					// back to ready-to-record instead of opening playback.
					if (timeLenth < 1) {
						flag = 1;
						FTToast.showToastBottom(
								SendActivity.this,
								"录音时间太短",
								Toast.LENGTH_SHORT);
					} else {
						// Playback also needs the file path that stopRecord saved. Without it the
						// state is reset and a missing-file toast is shown.
						if (!TextUtils.isEmpty(soundfile)) {
							showRecordDialog(flag);
						} else {
							flag = 1;
							FTToast.showToastBottom(
									SendActivity.this,
									"录音文件不存在",
									Toast.LENGTH_SHORT);
						}
						iv_recordBtn.setBackgroundResource(R.drawable.record_normal_selector);
					}
				}
				btn_Countdown.stop();
				btn_Countdown.setText("取消");
				break;
			case R.id.iv_addImgV1_FrameLayout:
				imageIndex = 1;
				commonDialog.showDialog();
				break;
			case R.id.iv_addImgV2_FrameLayout:
				imageIndex = 2;
				commonDialog.showDialog();
				break;
			case R.id.iv_addImgV:
				// The shared add button fills slot 1 first and slot 2 once slot 1 holds a
				// thumbnail.
				imageIndex = bitmap1 == null ? 1 : 2;
				commonDialog.showDialog();
				btn_Countdown.stop();
				btn_Countdown.setText("取消");
				break;
			case R.id.btn_Countdown:
				content = edit_spit_detailCont.getText().toString().trim();
				// The entry counts as empty only when the text is blank, voice is missing and at
				// least one picture list is empty. For example, blank text with an uploaded photo
				// but no voice is not empty, so the confirmation dialog is shown instead of
				// closing.
				if (TextUtils.isEmpty(content) && (TextUtils.isEmpty(voiceurl) || TextUtils.isEmpty(voicegroupnames)) && (picsmurlList.size()<=0 || picsmgroupnameList.size()<=0 || picbigurlList.size()<=0 || picbiggroupnameList.size()<=0)) {
					finish();
				} else {
					ddialog.showDialog();
					btn_Countdown.setText("取消");
				}
				break;
			case R.id.btn_send:
				// A visible progress bar marks an upload still in flight, and posting then would
				// send the entry without that file's URL, so sending is refused with a toast.
				if (pb_release_img1_progress.getVisibility() != View.VISIBLE
						&& pb_release_img2_progress.getVisibility() != View.VISIBLE
						&& pb_release_img3_progress.getVisibility() != View.VISIBLE
						&& pb_iv_recordBtn_progress.getVisibility() != View.VISIBLE) {
					content = edit_spit_detailCont.getText().toString().trim();
					if (TextUtils.isEmpty(content) && (TextUtils.isEmpty(voiceurl) || TextUtils.isEmpty(voicegroupnames)) && (picsmurlList.size()<=0 || picsmgroupnameList.size()<=0 || picbigurlList.size()<=0 || picbiggroupnameList.size()<=0)) {
						FTToast.showToastBottom(
								SendActivity.this,
								"吐槽内容不能为空",
								Toast.LENGTH_SHORT);
					} else {
						// The entry goes to the ask-way endpoint in ask-way mode and to the essay
						// endpoint otherwise; the essay path needs a logged-in user and does
						// nothing when there is none.
						if (!TextUtils.isEmpty(type)
								&& type.equals("AskWayActivity")) {
							sendAskWay();
						} else {
							if (CommonConstant.loginUser != null) {
								gressDialog.showDialog();
								sendEssay();
							}
						}
					}
				} else {
					FTToast.showToastBottom(
							SendActivity.this,
							getString(R.string.the_file_is_uploaded_please_try_later),
							Toast.LENGTH_SHORT);
				}
				FunctionUtil.setInput(mContext, edit_spit_detailCont, true);
				btn_Countdown.stop();
				btn_Countdown.setText("取消");
				break;
			case R.id.btn_quit:

				content = edit_spit_detailCont.getText().toString().trim();
				// Leaves silently when nothing was entered; otherwise closing waits for the
				// confirmation dialog, whose click() finishes the screen.
				if (TextUtils.isEmpty(content) && (TextUtils.isEmpty(voiceurl) || TextUtils.isEmpty(voicegroupnames)) && (picsmurlList.size()<=0 || picsmgroupnameList.size()<=0 || picbigurlList.size()<=0 || picbiggroupnameList.size()<=0)) {
					shutDownsoftware(edit_spit_detailCont);
					finish();
				} else {
					ddialog.showDialog();
				}

				break;
			case R.id.btn_send1:
				// The second layout's send button hides the keyboard first and checks uploads with
				// the inverse test of btn_send; the progress dialog is shown by the request's
				// onStart.
				shutDownsoftware(edit_spit_detailCont);
				if (pb_release_img1_progress.getVisibility() == View.VISIBLE
						|| pb_release_img2_progress.getVisibility() == View.VISIBLE
						|| pb_release_img3_progress.getVisibility() == View.VISIBLE
						|| pb_iv_recordBtn_progress.getVisibility() == View.VISIBLE) {

					FTToast.showToastBottom(
							SendActivity.this,
							getString(R.string.the_file_is_uploaded_please_try_later),
							Toast.LENGTH_SHORT);
				} else {
					content = edit_spit_detailCont.getText().toString().trim();

					if (TextUtils.isEmpty(content) && (TextUtils.isEmpty(voiceurl) || TextUtils.isEmpty(voicegroupnames)) && (picsmurlList.size()<=0 || picsmgroupnameList.size()<=0 || picbigurlList.size()<=0 || picbiggroupnameList.size()<=0)) {
						FTToast.showToastBottom(
								SendActivity.this,
								"问路内容不能为空",
								Toast.LENGTH_SHORT);

					} else {
						if (!TextUtils.isEmpty(type)
								&& type.equals("AskWayActivity")) {
							sendAskWay();
						} else {
							if (CommonConstant.loginUser != null) {
								sendEssay();
							}
						}
					}
				}
				break;
			}

		}
	};

	/**
	 * Posts a question with text, voice, location and the joined picture URLs. Success refreshes
	 * listeners through ReflushAskwayEvent and closes the screen; with no network, only a toast is
	 * shown.
	 */
	private void sendAskWay() {
		boolean isNetwork = NetWorkUtil.isNetworkAvailable(this);
		if (isNetwork) {
			final RequestParams params = new RequestParams();
			// The buffers are fields, so they are emptied first. Otherwise a second send after a
			// failure would append the same URLs again.
			picbigurlBf.setLength(0);
			picsmurlBf.setLength(0);
			picbiggroupnameBf.setLength(0);
			picsmgroupnameBf.setLength(0);
			// Concatenating with an empty string turns each value into text; a null value becomes
			// the word null.
			params.put("content", content + "");
			if (!TextUtils.isEmpty(voiceurl)) {
				params.put("voiceurl", voiceurl + "");
			} else {
				params.put("voiceurl", "");
			}
			params.put("userid", CommonConstant.loginUser.getUserid() + "");
			params.put("longitude", BMapConstant.crrLongitude + "");
			params.put("latitude", BMapConstant.crrLatitude + "");
			params.put("position", BMapConstant.crrAddress + "");
			params.put("voicelength", tempVoicelength + "");
			params.put("province", BMapConstant.CrrProvince + "");
			params.put("city", BMapConstant.crrCity + "");
			// Each entry is written with a trailing comma, which is cut off below.
			if (picbigurlList != null && picbigurlList.size() > 0) {
				for (int i = 0; i < picbigurlList.size(); i++) {
					picbigurlBf.append(picbigurlList.get(i) + ",");
				}
			}
			if (picbiggroupnameList != null && picbiggroupnameList.size() > 0) {
				for (int i = 0; i < picbiggroupnameList.size(); i++) {
					picbiggroupnameBf.append(picbiggroupnameList.get(i) + ",");
				}
			}
			if (picsmurlList != null && picsmurlList.size() > 0) {
				for (int i = 0; i < picsmurlList.size(); i++) {
					picsmurlBf.append(picsmurlList.get(i) + ",");
				}
			}
			if (picsmgroupnameList != null && picsmgroupnameList.size() > 0) {
				for (int i = 0; i < picsmgroupnameList.size(); i++) {
					picsmgroupnameBf.append(picsmgroupnameList.get(i) + ",");
				}
			}
			// Drop the trailing comma
			if (!TextUtils.isEmpty(picsmurlBf)) {
				// Removing the last character turns "a,b," into "a,b". An empty buffer skips this
				// branch and sends an empty value instead.
				picsmurlBf.replace(picsmurlBf.toString().length() - 1,
						picsmurlBf.toString().length(), "");
				params.put("picsmurl", picsmurlBf + "");
			} else {
				params.put("picsmurl", "");
			}
			if (!TextUtils.isEmpty(picbigurlBf)) {
				picbigurlBf.replace(picbigurlBf.toString().length() - 1,
						picbigurlBf.toString().length(), "");
				params.put("picbigurl", picbigurlBf + "");
			} else {
				params.put("picbigurl", "");
			}
			if (picsmgroupnameBf != null && picsmgroupnameBf.length() > 0) {
				picsmgroupnameBf.replace(picsmgroupnameBf.toString().length() - 1,
						picsmgroupnameBf.toString().length(), "");
				params.put("picsmgroupnames", picsmgroupnameBf + "");
			} else {
				params.put("picsmgroupnames", "");
			}
			if (picbiggroupnameBf != null && picbiggroupnameBf.length() > 0) {
				picbiggroupnameBf.replace(picbiggroupnameBf.toString().length() - 1,
						picbiggroupnameBf.toString().length(), "");
				params.put("picbiggroupnames", picbiggroupnameBf + "");
			} else {
				params.put("picbiggroupnames", "");
			}
			// Unlike the other fields, voicegroupnames is left out of the request entirely when
			// there is no voice.
			if (!TextUtils.isEmpty(voicegroupnames)) {
				params.put("voicegroupnames", voicegroupnames + "");
			}

			// onStart shows and onFinish hides the progress dialog, so it covers the whole request
			// whichever way it ends.
			asyncHttpClient.post("http://server.example/cx/mobile/askways/addaskways", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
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
							Logger.e("----发布问路-----", content);
							try {
								int status = FTJsonUtil.jsonToList(content,
										"status", new TypeToken<Integer>() {
										}.getType());
								// Status 0 is success and 1 is failure; any other value does
								// nothing. A body without a parsable status throws inside the try,
								// and the exception is only printed.
								if (status == 0) {
									FTToast.showToastBottom(
											SendActivity.this,
											"发布成功",
											Toast.LENGTH_SHORT);
									EventBus.getDefault().post(
											new ReflushAskwayEvent(true));
									finish();
								} else if (status == 1) {
									FTToast.showToastBottom(
											SendActivity.this,
											"发布失败",
											Toast.LENGTH_SHORT);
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
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}

					});
		} else {
			FTToast.showToastBottom(this, "网络异常,请设置网络",
					Toast.LENGTH_SHORT);

		}
	}

	/**
	 * Posts an essay with the selected tag ids, text, voice, location, user sex and nickname, and
	 * the joined picture URLs. Success posts ReflushSpitEvent and closes the screen.
	 */
	private void sendEssay() {
		boolean isNetwork = NetWorkUtil.isNetworkAvailable(this);
		if (isNetwork) {
			final RequestParams params = new RequestParams();
			markidsBF.setLength(0);
			picbigurlBf.setLength(0);
			picsmurlBf.setLength(0);
			picbiggroupnameBf.setLength(0);
			picsmgroupnameBf.setLength(0);
			// Tag ids are joined the same way as the picture URLs, for example ids 3 and 7 give
			// "3,7", and no selection sends an empty markids.
			List<SpitTags> selTags = spitTagSendAdapter.getSelectTags();
			if (selTags != null && selTags.size() > 0) {
				for (int i = 0; i < selTags.size(); i++) {
					markidsBF.append(selTags.get(i).getId() + ",");
				}
			}
			if (!TextUtils.isEmpty(markidsBF)) {
				markidsBF.replace(markidsBF.toString().length() - 1,
						markidsBF.toString().length(), "");
				params.put("markids", markidsBF + "");
			} else {
				params.put("markids", "");
			}
			params.put("content", content + "");
			if (!TextUtils.isEmpty(voiceurl)) {
				params.put("voiceurl", voiceurl + "");
			} else {
				params.put("voiceurl", "");
			}
			params.put("userid", CommonConstant.loginUser.getUserid() + "");
			params.put("longitude", BMapConstant.crrLongitude + "");
			params.put("latitude", BMapConstant.crrLatitude + "");
			params.put("position", BMapConstant.crrAddress + "");
			params.put("voicelength", tempVoicelength + "");
			params.put("province", BMapConstant.CrrProvince + "");
			params.put("city", BMapConstant.crrCity + "");
			// A sex value of 0 is sent as an empty string instead of "0".
			if (CommonConstant.loginUser.getSex() == 0) {
				params.put("sex", "");
			} else {
				params.put("sex", CommonConstant.loginUser.getSex() + "");
			}
			if (picbigurlList != null && picbigurlList.size() > 0) {
				for (int i = 0; i < picbigurlList.size(); i++) {
					picbigurlBf.append(picbigurlList.get(i) + ",");
				}
			}
			if (picbiggroupnameList != null && picbiggroupnameList.size() > 0) {
				for (int i = 0; i < picbiggroupnameList.size(); i++) {
					picbiggroupnameBf.append(picbiggroupnameList.get(i) + ",");
				}
			}
			if (picsmurlList != null && picsmurlList.size() > 0) {
				for (int i = 0; i < picsmurlList.size(); i++) {
					picsmurlBf.append(picsmurlList.get(i) + ",");
				}
			}
			if (picsmgroupnameList != null && picsmgroupnameList.size() > 0) {
				for (int i = 0; i < picsmgroupnameList.size(); i++) {
					picsmgroupnameBf.append(picsmgroupnameList.get(i) + ",");
				}
			}
			// Drop the trailing comma
			if (!TextUtils.isEmpty(picsmurlBf)) {
				picsmurlBf.replace(picsmurlBf.toString().length() - 1,
						picsmurlBf.toString().length(), "");
				params.put("picsmurl", picsmurlBf + "");
			} else {
				params.put("picsmurl", "");
			}
			if (!TextUtils.isEmpty(picbigurlBf)) {
				picbigurlBf.replace(picbigurlBf.toString().length() - 1,
						picbigurlBf.toString().length(), "");
				params.put("picbigurl", picbigurlBf + "");
			} else {
				params.put("picbigurl", "");
			}
			params.put("nickname",
					CommonConstant.loginUser.getNickname() + "");
			if (picsmgroupnameBf != null && picsmgroupnameBf.length() > 0) {
				picsmgroupnameBf.replace(picsmgroupnameBf.toString().length() - 1,
						picsmgroupnameBf.toString().length(), "");
				params.put("picsmgroupnames", picsmgroupnameBf + "");
			} else {
				params.put("picsmgroupnames", "");
			}
			if (picbiggroupnameBf != null && picbiggroupnameBf.length() > 0) {
				picbiggroupnameBf.replace(picbiggroupnameBf.toString().length() - 1,
						picbiggroupnameBf.toString().length(), "");
				params.put("picbiggroupnames", picbiggroupnameBf + "");
			} else {
				params.put("picbiggroupnames", "");
			}
			if (!TextUtils.isEmpty(voicegroupnames)) {
				params.put("voicegroupnames", voicegroupnames + "");
			}
			// Logs the full request as a query string for debugging; the actual call below is a
			// POST with the same params.
			Logger.d("velvitix", "fabutucao == "+AsyncHttpClient.getUrlWithQueryString("http://server.example/cx/mobile/essay/addessay", params));
			asyncHttpClient.post("http://server.example/cx/mobile/essay/addessay", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							gressDialog.showDialog();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							gressDialog.dissmissDialog();
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							Logger.e("--------发布提问-------", content);

							try {
								int status = FTJsonUtil.jsonToList(content,
										"status", new TypeToken<Integer>() {
										}.getType());

								if (status == 0) {
									FTToast.showToastBottom(
											SendActivity.this,
											"发布成功",
											Toast.LENGTH_SHORT);
									// finish() only schedules the close, so the refresh event is
									// still posted from this callback.
									finish();
									EventBus.getDefault().post(
											new ReflushSpitEvent(true));
								} else if (status == 1) {
									FTToast.showToastBottom(
											SendActivity.this,
											"发布失败",
											Toast.LENGTH_SHORT);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								// The progress dialog is also hidden here so it goes away even if
								// parsing throws.
								gressDialog.dissmissDialog();
							}
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							gressDialog.dissmissDialog();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}

					});
		} else {
			FTToast.showToastBottom(this, "网络异常,请设置网络",
					Toast.LENGTH_SHORT);

		}
	}

	/**
	 * Loads the tag choices for the essay grid. A successful but empty list leaves the adapter
	 * unchanged, and network failures show nothing.
	 */
	private void getEssayMarks() {
		asyncHttpClient.get("http://server.example/cx/mobile/essay/getessaymarks",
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
						int status = FTJsonUtil.jsonToList(content,
								"status", new TypeToken<Integer>() {
								}.getType());
						if (status == 0) {
							List<SpitTags> datas = FTJsonUtil.jsonToList(
									content, "data",
									new TypeToken<List<SpitTags>>() {
									}.getType());
							// Tags are given to the adapter only when at least one came back.
							if (datas != null && datas.size() > 0) {
								spitTagSendAdapter.setListDataSource(datas);
							}
						} else if (status == 1) {
							FTToast.showToastBottom(SendActivity.this,
									"获取吐槽标签失败", Toast.LENGTH_SHORT);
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
						super.onFailure(error, content);
					}

				});
	}

	@Override
	public void selectClick(int type) {
		if (type == 1) {
			try {
				selectPhoto.startSelectPhoto(this);
			} catch (SDCardException e) {
				e.printStackTrace();
			} 
		} else if (type == 2) {
			try {
				takePhoto.startTakePhoto(this);
			} catch (SDCardException e) {
				e.printStackTrace();
			} 
		}
	}

	@Override
	public void click() {
		shutDownsoftware(edit_spit_detailCont);

		finish();
	}

	private void shutDownsoftware(EditText edittext) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(edittext.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@SuppressLint("NewApi")
	private void showMakePhoteDialog() {
		if (mContext != null) {
			final AlertDialog delDialog = new AlertDialog.Builder(mContext,
					R.style.Theme_dialog).create();
			delDialog.show();
			View delDialogView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_delete_spit, null);
			delDialog.getWindow().setContentView(delDialogView);
			delDialog.setCanceledOnTouchOutside(false);
			TextView txt_titel_Prompt = (TextView) delDialogView
					.findViewById(R.id.txt_titel_Prompt);
			Button btn_ensure = (Button) delDialogView
					.findViewById(R.id.btn_ensure);
			Button btn_cancel = (Button) delDialogView
					.findViewById(R.id.btn_cancel);
			txt_titel_Prompt.setText("请选择");
			btn_ensure.setText("拍照");
			btn_ensure.setWidth(100);
			btn_ensure.setTextColor(mContext.getResources().getColor(
					R.color.tab_select_color));
			btn_ensure.setBackgroundResource(R.drawable.btn_white_selector);
			btn_cancel.setText("从相册选择");
			btn_cancel.setWidth(100);
			btn_ensure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delDialog.dismiss();
					try {
						takePhoto.startTakePhoto(SendActivity.this);

					} catch (SDCardException e) {
						e.printStackTrace();
					} 
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delDialog.dismiss();
					try {
						selectPhoto.startSelectPhoto(SendActivity.this);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	@SuppressLint("NewApi")
	private void showRecordDialog(final int type) {
		if (mContext != null) {
			recordDialog = new AlertDialog.Builder(mContext,
					R.style.record_Dialog).create();

			recordDialog.show();
			View recordDialogView = LayoutInflater.from(mContext).inflate(
					R.layout.record_dialog, null);
			recordDialog.getWindow().setContentView(recordDialogView);
			recordDialog.setCanceledOnTouchOutside(false);
			timedown = (Chronometer) recordDialogView
					.findViewById(R.id.txt_record_time);
			mProgressBar = (TextView) recordDialogView
					.findViewById(R.id.pb_record_anim);
			ImageView clickImageView = (ImageView) recordDialogView
					.findViewById(R.id.image);
			clickImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Marks this as a deliberate close, so stopRecord uploads the take instead of
					// deleting it.
					dismiss = 1;
					if (type == 2) {
						if (player != null) {
							// isPlay false means audio is playing, so only a playing clip is
							// paused, together with its countdown.
							if (!isPlay) {
								timedown.stop();
								player.pause();
								isPlay = true;
							}
						}
					}
					recordDialog.dismiss();

				}

			});
			// Touching outside cannot close the dialog, so it closes only through its image, the
			// back key, the 60-second limit, playback end or a StopPlayer event.
			if (type == 1) {
				mProgressBar
						.setBackgroundResource(R.drawable.loading_animations);
				startRecord();
				mProgressBar.startAnimation(recordBgAnim);
			} else if (type == 2) {
				// flag goes back to 1 before playback, so the next tap on the record button
				// records a new take instead of replaying.
				flag = 1;
				playRecordedVoice(soundfile);
				mProgressBar.setBackgroundResource(R.drawable.record_play_show);
			}

			// Runs for every close path: it stops the spinner, settles the take through stopRecord
			// and pauses playback if it is still running.
			recordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					stopAnim();
					stopRecord();
					if (player != null) {
						if (isPlay == false) {
							timedown.stop();
							player.pause();
							isPlay = true;
						}
					}
				}
			});
		}
	}

	/**
	 * True when nothing is playing. The next playRecordedVoice call then starts a fresh player
	 * instead of pausing.
	 */
	private boolean isPlay = true;

	/**
	 * Toggles playback of a local audio file: it starts from the beginning when idle and pauses
	 * when playing. A missing file or a player error shows a toast instead.
	 */
	private void playRecordedVoice(String soundfile) {
		File audioFile = new File(soundfile);
		if (audioFile.exists()) {
			try {
				// A new MediaPlayer is created for each start, and the type-2 timer is armed to
				// count timeLenth down once per second alongside the audio.
				if (isPlay) {
					player = new MediaPlayer();
					initTimer(2);
					timedown.start();
					String audioPath = audioFile.getPath();
					if (player != null) {
						player.setDataSource(audioPath);
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						player.prepare();
						player.start();
						isPlay = false;
					}
				} else {
					if (player != null) {
						timedown.stop();
						player.pause();
						isPlay = true;
					}
				}
				if (player != null) {
					// When the clip ends, the player is released and marked idle, so the next call
					// builds a new one.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							player.release();
							isPlay = true;
						}
					});
				}
			} catch (Exception e) {
				FTToast.showToastBottom(
						SendActivity.this,
						"语音文件播放不了:" + soundfile,
						Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		} else {
			FTToast.showToastBottom(SendActivity.this,
					"语音文件不存在", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Runs only in state 1. Any earlier uploaded voice is cleared first, so an old clip is not
	 * posted with a new take, then AMR recording and the count-up timer start and the state moves
	 * to 2.
	 */
	private void startRecord() {
		if (flag == 1) {
			if (!Environment.getExternalStorageDirectory().exists()) {
				Toast.makeText(mContext, "No SDCard", Toast.LENGTH_LONG).show();
			} else {
				voiceurl = "";
				voicegroupnames = "";
				try {
					mSensor.startRecordVoice("amr");
				} catch (SDCardException e) {
					e.printStackTrace();
				} 
				initTimer(1);
				timedown.start();
				flag = 2;
			}
		}
	}

	/**
	 * Settles a take when the record dialog closes. It stops the recorder, keeps the take's
	 * length, and then deletes clips of one second or less, uploads the take if dismiss is 1, or
	 * deletes it otherwise. Each deleting path resets the button through mHandler.
	 */
	private void stopRecord() {
		// At 60 seconds the tick listener has already stopped the recorder and stored soundfile,
		// so stopping is done here only for shorter takes.
		if (timeLenth < 60) {
			RecordInfo rd = mSensor.stopRecording();
			// A null result from the recorder ends the method early, leaving flag, dismiss and the
			// file untouched.
			if (rd == null) {
				return;
			}
			soundfile = rd.getRecordFilePath();
			mHandler.removeCallbacks(mSleepTask);
		}

		timedown.stop();
		// Only a real recording (state 2) updates the length that will be sent; after playback,
		// flag is already 1 and the old length is kept.
		if (flag == 2) {
			tempVoicelength = timeLenth;
		}
		// Example: a take stopped after 1 tick has timeLenth 1, so the file is deleted, state
		// returns to 1 and a too-short toast is shown.
		if (timeLenth <= 1) {
			flag = 1;
			File file = new File(soundfile);
			if (file.exists()) {
				file.delete();
			}
			soundfile = null;
			mHandler.sendEmptyMessage(1);
			FTToast.showToastBottom(SendActivity.this,
					"录音时间太短", Toast.LENGTH_SHORT);
		}
		// A deliberate close uploads the take and resets the marker for the next dialog; the
		// upload callbacks then set the button's play or normal look.
		if (dismiss == 1) {
			dismiss = 0;
			if (!TextUtils.isEmpty(soundfile)) {
				RecordFileUpload(mContext, soundfile);
			}
		} else {
			// Any other close, such as the back key or a StopPlayer event, throws the take away.
			flag = 1;
			// The file may already have been discarded above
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

	private void stopAnim() {
		if (recordBgAnim != null && mProgressBar != null
				&& recordBgAnim.hasStarted()) {
			recordBgAnim.cancel();
			mProgressBar.clearAnimation();
		}
	}

	private String soundfile;
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stopRecord();
		}
	};
	/**
	 * Created on the main thread with the activity, so message 1 resets the record button's look
	 * from a posted message rather than inside the current callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				iv_recordBtn.setBackgroundResource(R.drawable.record_normal_selector);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Installs the dialog chronometer's tick behaviour and shows bare seconds instead of the
	 * chronometer's own format. Type 1 counts timeLenth up and enforces the 60-second cap; type 2
	 * counts it down and ends playback at zero.
	 */
	private void initTimer(final int type) {
		timedown.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				if (type == 1) {
					// timeLenth reaches 60 after sixty ticks, so the next tick stops the recorder
					// here, fixes the display at 60 and skips refreshTimeLeft.
					if (timeLenth >= 60) {
						FTToast.showToastBottom(
								SendActivity.this,
								"录音时长最多60秒",
								Toast.LENGTH_SHORT);
						RecordInfo rd = mSensor.stopRecording();
						if (rd == null) {
							return;
						}
						soundfile = rd.getRecordFilePath();
						mHandler.removeCallbacks(mSleepTask);
						if (recordDialog != null && recordDialog.isShowing()) {
							recordDialog.dismiss();
						}
						// Android runs dismiss listeners from a posted message, so dismiss is
						// already 1 when stopRecord runs and the capped take is uploaded.
						dismiss = 1;
						timedown.stop();
						timedown.setText("60");
						stopAnim();
						return;
					} else {
						timeLenth++;
					}
				} else if (type == 2) {
					// For a 5-second take the label goes 4, 3, 2, 1, 0; the following tick reports
					// playback finished and closes the dialog.
					if (timeLenth <= 0) {
						FTToast.showToastBottom(
								SendActivity.this,
								"播放完成",
								Toast.LENGTH_SHORT);
						flag = 1;
						if (recordDialog != null && recordDialog.isShowing()) {
							recordDialog.dismiss();
						}
						timedown.stop();
						timedown.setText("0");
						stopRecord();
						return;
					} else {
						timeLenth--;
					}
				}

				refreshTimeLeft();
			}
		});
	}

	/**
	 * Replaces the chronometer's own elapsed-time text with the counter value.
	 */
	private void refreshTimeLeft() {
		timedown.setText(timeLenth + "");
	}

	public void onEventMainThread(RecordError error) {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		takePhoto.onActivityResult(SendActivity.this, requestCode, resultCode,
				data);
		selectPhoto.onActivityResult(SendActivity.this, requestCode, resultCode,
				data);
	}

	@Override
	public void Process(String originalpath, Bitmap original, Bitmap thumbnail) {
		if (thumbnail != null) {
			if (imageIndex <= 1) {
				if (bitmap1 != null) {
					// The drawable is detached before recycle(), so the view never draws a
					// recycled bitmap.
					iv_addImgV1.setImageDrawable(null);
					bitmap1.recycle();
					bitmap1 = null;
				}
				bitmap1 = thumbnail;
				if (thumbnails.size() >= 1) {
					thumbnails.remove(0);
				}

			} else if (imageIndex == 2) {
				if (bitmap2 != null) {
					iv_addImgV2.setImageDrawable(null);
					bitmap2.recycle();
					bitmap2 = null;
				}
				bitmap2 = thumbnail;
				if (thumbnails.size() >= 2) {
					thumbnails.remove(1);
				}
			}
		}

		// A null thumbnail still uploads the file when either slot already holds a bitmap.
		if (bitmap1 != null || bitmap2 != null) {
			if (!TextUtils.isEmpty(originalpath)) {
				FileUpload(mContext, originalpath, imageIndex);
			}
		}
	}

	private int clickPicIndex = 0;

	private void makePic(ImageView view) {
		if (thumbnails != null) {
			int thumbnailsize = thumbnails.size();
		}
	}

	@SuppressLint("NewApi")
	private void showItemSelectDialog() {
		if (mContext != null) {
			final AlertDialog itemDialog = new AlertDialog.Builder(mContext,
					R.style.Theme_dialog).create();
			itemDialog.show();
			View delDialogView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_item_select, null);
			itemDialog.getWindow().setContentView(delDialogView);
			itemDialog.setCanceledOnTouchOutside(false);
			TextView txt_item_delete = (TextView) delDialogView
					.findViewById(R.id.txt_item_Reply);
			TextView txt_item_retrun = (TextView) delDialogView
					.findViewById(R.id.txt_item_Report);
			txt_item_delete.setText("删除");
			txt_item_retrun.setText("重拍");
			txt_item_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemDialog.dismiss();

				}
			});
			txt_item_retrun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showMakePhoteDialog();
					itemDialog.dismiss();

				}
			});
		}
	}

	/**
	 * Uploads one photo for a slot. Its progress bar stays visible from now until onFinish, which
	 * is what the send buttons check. On success the slot's four server values replace that slot's
	 * entries in the parallel lists; on failure the thumbnail is dropped and the add button comes
	 * back.
	 */
	public void FileUpload(final Context context, String filePath,
			final int imgIndex) {
		File file = new File(filePath);
		if (file.exists()) {
			// The add button is hidden during the upload so no second pick can start for the same
			// flow.
			if (imgIndex == 1) {
				if (bitmap2 == null) {
					iv_addImgV1_FrameLayout
							.setVisibility(View.VISIBLE);
					pb_release_img1_progress.setVisibility(View.VISIBLE);
				}

				iv_addImgV.setVisibility(View.GONE);

			} else if (imgIndex == 2) {

				iv_addImgV.setVisibility(View.GONE);
				iv_addImgV2_FrameLayout
						.setVisibility(View.VISIBLE);
				pb_release_img2_progress.setVisibility(View.VISIBLE);
			} else if (imgIndex == 3) {
				pb_release_img3_progress.setVisibility(View.VISIBLE);
			}
			asyncHttpClient.upload(context, "http://server.example/cx/mobile/common/multiuploadcompressed",
					"files", file, new AsyncHttpResponseHandler() {
						@Override
						public void onFinish() {
							// onFinish runs after success and failure alike, so this is where
							// every slot's progress bar is cleared.
							super.onFinish();
							if (imgIndex == 1) {
								pb_release_img1_progress
										.setVisibility(View.GONE);

							} else if (imgIndex == 2) {
								pb_release_img2_progress
										.setVisibility(View.GONE);
							} else if (imgIndex == 3) {
								pb_release_img3_progress
										.setVisibility(View.GONE);
							}
						}

						@Override
						public void onSuccess(String content) {
							if (!TextUtils.isEmpty(content)) {
								int status = FTJsonUtil.jsonToList(
										content, "status",
										new TypeToken<Integer>() {
										}.getType());
								if (status == 0) {

									FTToast.showToastBottom(
											SendActivity.this,
											"图片上传成功",
											Toast.LENGTH_SHORT);
									String picbigurl = FTJsonUtil
											.jsonToObjectFile(content,
													"picbigurl");
									String picbiggroupname = FTJsonUtil
											.jsonToObjectFile(content,
													"picbiggroupname");
									String picsmurl = FTJsonUtil
											.jsonToObjectFile(content,
													"picsmurl");
									String picsmgroupname = FTJsonUtil
											.jsonToObjectFile(content,
													"picsmgroupname");
									// Slot 1 shows its thumbnail with 5 dp rounded corners. The
									// add button reappears only if slot 2 is still empty, which
									// allows at most two photos.
									if (imgIndex == 1) {
										roundRect = new RoundedDrawable(
												bitmap1, Utils.dip2px(
														SendActivity.this, 5), 0);
										iv_addImgV1.setImageDrawable(roundRect);
										iv_addImgV1.setVisibility(View.VISIBLE);
										iv_addImgV1_FrameLayout
												.setVisibility(View.VISIBLE);
										if (bitmap2 == null) {
											iv_addImgV
													.setVisibility(View.VISIBLE);
										}
										if (!TextUtils.isEmpty(picbigurl)) {
											// Slot 1's value is kept at index 0: a re-upload
											// removes the old entry and inserts the new one there.
											// Example: ["a","c"] with "d" gives ["c"] and then
											// ["d","c"].
											if (picbigurlList.size() >= 1) {
												picbigurlList.remove(0);
											}
											picbigurlList.add(0, picbigurl);
										}
										if (!TextUtils.isEmpty(picbiggroupname)) {
											if (picbiggroupnameList.size() >= 1) {
												picbiggroupnameList.remove(0);
											}
											picbiggroupnameList
													.add(0, picbiggroupname);
										}
										if (!TextUtils.isEmpty(picsmurl)) {
											if (picsmurlList.size() >= 1) {
												picsmurlList.remove(0);
											}
											picsmurlList.add(0, picsmurl);
										}
										if (!TextUtils.isEmpty(picsmgroupname)) {
											if (picsmgroupnameList.size() >= 1) {
												picsmgroupnameList.remove(0);
											}
											picsmgroupnameList
													.add(0, picsmgroupname);
										}
									} else if (imgIndex == 2) {
										roundRect = new RoundedDrawable(
												bitmap2, Utils.dip2px(
														SendActivity.this, 5), 0);
										iv_addImgV2.setImageDrawable(roundRect);
										iv_addImgV2.setVisibility(View.VISIBLE);
										iv_addImgV2_FrameLayout
												.setVisibility(View.VISIBLE);
										iv_addImgV.setVisibility(View.GONE);
										// Slot 2 replaces index 1 when two entries exist and
										// otherwise appends. Example: ["a"] plus "b" gives
										// ["a","b"], and a re-upload of "c" gives ["a","c"]. If
										// slot 1 has no entry yet, the slot 2 value lands at index
										// 0.
										if (!TextUtils.isEmpty(picbigurl)) {
											if (picbigurlList.size() >= 2) {
												picbigurlList
														.remove(1);
											}
											picbigurlList.add(picbigurl);
										}
										if (!TextUtils.isEmpty(picbiggroupname)) {
											if (picbiggroupnameList.size() >= 2) {
												picbiggroupnameList
														.remove(1);
											}
											picbiggroupnameList
													.add(picbiggroupname);
										}
										if (!TextUtils.isEmpty(picsmurl)) {
											if (picsmurlList.size() >= 2) {
												picsmurlList.remove(1);
											}
											picsmurlList.add(picsmurl);
										}
										if (!TextUtils.isEmpty(picsmgroupname)) {
											if (picsmgroupnameList.size() >= 2) {
												picsmgroupnameList
														.remove(1);
											}
											picsmgroupnameList
													.add(picsmgroupname);
										}
									}
								} else if (status == 1) {
									FTToast.showToastBottom(
											SendActivity.this,
											"图片上传失败",
											Toast.LENGTH_SHORT);
									// A server-reported failure clears the slot's view and
									// thumbnail; the URL lists are left as they were.
									if (imgIndex == 1) {
										pb_release_img1_progress
												.setVisibility(View.GONE);
										iv_addImgV1
												.setVisibility(View.GONE);
										if (bitmap2 == null) {
											iv_addImgV
													.setVisibility(View.VISIBLE);
										}
										if (bitmap1 != null) {
											bitmap1.recycle();
											bitmap1 = null;
										}

									} else if (imgIndex == 2) {
										pb_release_img2_progress
												.setVisibility(View.GONE);
										iv_addImgV2
												.setVisibility(View.GONE);
										iv_addImgV
												.setVisibility(View.VISIBLE);
										if (bitmap2 != null) {
											bitmap2.recycle();
											bitmap2 = null;
										}

									} else if (imgIndex == 3) {
										pb_release_img3_progress
												.setVisibility(View.GONE);
										iv_addImgV3
												.setVisibility(View.GONE);
										iv_addImgV.setVisibility(View.VISIBLE);

									}
								}
							}
							super.onSuccess(content);
						}

						@Override
						public void onFailure(Throwable error) {
							// A transport failure undoes the slot the same way as a status-1
							// reply.
							if (imgIndex == 1) {
								pb_release_img1_progress
										.setVisibility(View.GONE);
								iv_addImgV1
										.setVisibility(View.GONE);
								if (bitmap2 == null) {
									iv_addImgV
											.setVisibility(View.VISIBLE);
								}
								if (bitmap1 != null) {
									bitmap1.recycle();
									bitmap1 = null;
								}

							} else if (imgIndex == 2) {
								pb_release_img2_progress
										.setVisibility(View.GONE);
								iv_addImgV2
										.setVisibility(View.GONE);
								iv_addImgV.setVisibility(View.VISIBLE);
								if (bitmap2 != null) {
									bitmap2.recycle();
									bitmap2 = null;
								}

							} else if (imgIndex == 3) {
								pb_release_img3_progress
										.setVisibility(View.GONE);
								iv_addImgV3.setVisibility(View.GONE);
								iv_addImgV.setVisibility(View.VISIBLE);
							}

							FTToast.showToastBottom(SendActivity.this,
									"图片上传失败", Toast.LENGTH_SHORT);
							super.onFailure(error);
						}

					});
		}
	}

	/**
	 * Uploads the finished take. Success stores voiceurl and voicegroupnames and switches the
	 * button to its play look; failure returns the record state to 1 with a zero length. The
	 * progress bar is shown before the existence check, so a missing file leaves it visible.
	 */
	public void RecordFileUpload(final Context context, String filePath) {
		File file = new File(filePath);
		pb_iv_recordBtn_progress.setVisibility(View.VISIBLE);
		if (file.exists()) {
			asyncHttpClient.upload(context, "http://server.example/cx/mobile/common/uploadvoice", "file", file,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFinish() {
							super.onFinish();
							pb_iv_recordBtn_progress.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							if (!TextUtils.isEmpty(content)) {
								int status = FTJsonUtil.jsonToList(content,
										"status", new TypeToken<Integer>() {
										}.getType());
								if (status == 0) {
									FTToast.showToastBottom(
											SendActivity.this,
											"文件上传成功",
											Toast.LENGTH_SHORT);

									// Both values must be non-empty for the emptiness checks to
									// count the voice as present.
									voiceurl = FTJsonUtil.jsonToObjectFile(
											content, "voiceurl");
									voicegroupnames = FTJsonUtil
											.jsonToObjectFile(content,
													"groupname");
									pb_iv_recordBtn_progress
											.setVisibility(View.GONE);
									iv_recordBtn
											.setBackgroundResource(R.drawable.record_play_selector);
								} else if (status == 1) {
									FTToast.showToastBottom(
											SendActivity.this,
											"网络不给力，文件上传失败", Toast.LENGTH_SHORT);
									iv_recordBtn
											.setBackgroundResource(R.drawable.record_normal_selector);
									// Resetting timeLenth and flag makes the next tap start a new
									// recording instead of playing a clip the server does not
									// have.
									timeLenth = 0;
									flag = 1;
								}
							}
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
						}

						@Override
						public void onFailure(Throwable error) {
							iv_recordBtn
									.setBackgroundResource(R.drawable.record_normal_selector);
							timeLenth = 0;
							flag = 1;
							pb_iv_recordBtn_progress.setVisibility(View.GONE);
							FTToast.showToastBottom(
									SendActivity.this,
									"网络不给力，文件上传失败",
									Toast.LENGTH_SHORT);
							super.onFailure(error);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}

					});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (recordBgAnim != null && mProgressBar != null
				&& recordBgAnim.hasStarted()) {
			mProgressBar.clearAnimation();
			mProgressBar.startAnimation(recordBgAnim);

		}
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
	protected void onStop() {
		// The auto-close is disarmed whenever the screen stops, for example when the camera or
		// gallery opens, so it cannot close on its own afterwards.
		btn_Countdown.stop();
		btn_Countdown.setText("取消");
		super.onStop();
		try {
			// Only a player that is still playing is stopped and released; any exception is
			// printed.
			if (player != null && player.isPlaying()) {
				player.stop();
				player.release();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back is handled only on its first press event: it leaves directly when nothing was
		// entered and otherwise asks for confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			content = edit_spit_detailCont.getText().toString()
					.trim();
			if (TextUtils.isEmpty(content) && (TextUtils.isEmpty(voiceurl) || TextUtils.isEmpty(voicegroupnames)) && (picsmurlList.size()<=0 || picsmgroupnameList.size()<=0 || picbigurlList.size()<=0 || picbiggroupnameList.size()<=0)) {
				finish();
			} else {
				ddialog.showDialog();
			}
			// Returning true keeps the default back handling from finishing the activity without
			// confirmation.
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	protected void onDestroy() {
		// Only the essay variant posts ReflushSpitBtnEvent when the screen goes away.
		if (TextUtils.isEmpty(type)
				|| !"AskWayActivity".equals(type)) {
			EventBus.getDefault().post(new ReflushSpitBtnEvent(""));
		}
		if (thumbnails != null && thumbnails.size() > 0) {
			for (int i = 0; i < thumbnails.size(); i++) {
				if (thumbnails.get(i) != null
						&& !thumbnails.get(i).isRecycled()) {
					thumbnails.get(i).recycle();
				}
			}
			thumbnails.clear();
			thumbnails = null;
		}
		
		if (bitmap1 != null) {
			bitmap1.recycle();
			bitmap1 = null;
		}
		if (bitmap2 != null) {
			bitmap2.recycle();
			bitmap2 = null;
		}
		stopAnim();
		// This matches the register call in onAfterOnCreate; without it the bus would keep calling
		// the handlers after destruction.
		EventBus.getDefault().unregister(this);
		// The progress dialog is hidden here in case a request was still running when the screen
		// closed.
		if (gressDialog != null) {
			gressDialog.dissmissDialog();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Choosing a tag counts as interaction and disarms the auto-close.
		btn_Countdown.stop();
		btn_Countdown.setText("取消");
	}

	/**
	 * A tag-refresh event also disarms the auto-close countdown.
	 */
	public void onEventMainThread(ReflushSpitTagEvent event) {
		btn_Countdown.stop();
		btn_Countdown.setText("取消");
	}

	public void onEventMainThread(StopPlayer event) {

		// Only the "stop_player" payload acts. It stops the recorder in state 1 or the player in
		// state 2, then closes the record dialog. Because dismiss is not 1, stopRecord then
		// deletes the take.
		if (event != null && "stop_player".equals(event.getString())) {

			if (flag == 1) {
				if (mSensor != null) {
					mSensor.stopRecording();
				}
			} else if (flag == 2) {
				if (player != null && player.isPlaying()) {
					player.stop();
				}
			}
			if (recordDialog != null && recordDialog.isShowing()) {
				recordDialog.dismiss();
			}
		}

	}
}
