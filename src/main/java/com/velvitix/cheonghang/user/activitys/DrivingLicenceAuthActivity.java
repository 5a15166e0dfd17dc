/*
 * Lets a logged-in user submit a photo of a driving licence for review. Tapping the frame offers
 * the camera or the album, and the chosen picture comes back through onActivityResult to Process,
 * which shows it and uploads the file at once. A successful upload stores the returned picture URL
 * and group names, and the submit button sends them with the user id. When the server accepts
 * them, the activity finishes with RESULT_OK, so submitting works only after a picture was picked
 * and its upload answered with status 0.
 */
package com.velvitix.cheonghang.user.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.camera.IPhotoProcess;
import com.velvitix.camera.SelectPhoto;
import com.velvitix.camera.TakePhoto;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.exception.SDCardException;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;

import java.io.File;

public class DrivingLicenceAuthActivity extends BaseActivity implements
		View.OnClickListener, IPhotoProcess {
	private ImageView img_dri_auth;
	private TextView txt_dri_auth, txt_dri_submit, textView1;
	private FrameLayout dri_frame;
	private Context mContext;
	// 进度圈
	private CommonGressDialog gressDialog;
	// 网络交互
	private AsyncHttpClient asyncHttpClient;
	// 拍照、相册选择
	private TakePhoto takePhoto;
	private SelectPhoto selectPhoto;
	private RelativeLayout linear_back;
	private BitmapCacheWork imageFetcher;
	MyApplication application;

	/**
	 * Set only by an upload that answered with status 0; once it is non-empty, submit can go
	 * ahead.
	 */
	private String pic_url;// 图片连接
	private String picgroupname;
	// 已选取照片的次数
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driving_licence_auth);
		initview();
		mContext = this;
		application = MyApplication.getInstance();
		gressDialog = new CommonGressDialog(this);
		asyncHttpClient = new AsyncHttpClient();
		takePhoto = new TakePhoto();
		selectPhoto = new SelectPhoto();
		imageFetcher = MyApplication.getInstance().getBitmapCacheWork();
		bindClick();

	}

	private void initview() {
		linear_back = (RelativeLayout) findViewById(R.id.linear_back);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(getResources().getString(R.string.auth_title));
		dri_frame = (FrameLayout) findViewById(R.id.dri_frame);
		img_dri_auth = (ImageView) findViewById(R.id.img_dri_auth);
		txt_dri_auth = (TextView) findViewById(R.id.txt_dri_auth);
		txt_dri_submit = (TextView) findViewById(R.id.txt_dri_submit);
	}

	private void bindClick() {
		dri_frame.setOnClickListener(this);
		txt_dri_submit.setOnClickListener(this);
		linear_back.setOnClickListener(this);
		// Both helpers report a finished picture to Process on this activity.
		takePhoto.setOnPhotoProcess(this);
		selectPhoto.setOnPhotoProcess(this);

	}

	// 选择照片弹出对话框
	private void photoDialog() {
		if (this != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(R.drawable.gg)
					.setTitle(R.string.icon_driving_auth);
			builder.setPositiveButton(R.string.icon_take_photo,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// An SDCardException from either helper is only printed, so the dialog
							// closes and nothing else happens.
							try {
								takePhoto.startTakePhoto(DrivingLicenceAuthActivity.this);
							} catch (SDCardException e) {
								e.printStackTrace();
							}
						}
					});
			builder.setNeutralButton(R.string.icon_album,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							try {
								selectPhoto.startSelectPhoto(DrivingLicenceAuthActivity.this);
							} catch (SDCardException e) {
								e.printStackTrace();
							}
						}
					});
			builder.create().show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result is passed to both helpers in turn, whichever one started the request.
		takePhoto.onActivityResult(this, requestCode, resultCode, data);
		selectPhoto.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Receives the picked picture's path: the picture is shown at full size, the hint text is
	 * hidden and the upload starts right away, so submit can succeed only after the server has
	 * answered.
	 */
	@Override
	public void Process(String originalpath, Bitmap original, Bitmap thumbnail) {
		img_dri_auth.setImageBitmap(original);
		txt_dri_auth.setVisibility(View.GONE);
		count++;

		// count only increases, so from the first picture on the submit button keeps its active
		// look.
		if (count > 0) {
			txt_dri_submit.setBackgroundResource(R.drawable.btn_blue_selector);
		}
		FileUpload(mContext, originalpath);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			this.finish();
			break;
		case R.id.dri_frame:// 驾驶证认证
			photoDialog();
			break;
		case R.id.txt_dri_submit:// 提交
			// There are three cases: with a picture and a known URL the licence is submitted; with
			// a picture but no URL yet (upload still pending or refused) a warning is shown; with
			// no picture nothing happens.
			if (count > 0 && !TextUtils.isEmpty(pic_url)) {
				saveDrivingCard();
			} else if (count > 0) {
				FTToast.showToastBottom(this, getString(R.string.accountsetting_warning), Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	private void saveDrivingCard() {
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			// CommonConstant.loginUser must be set, since its user id is read here.
			params.put("userid", CommonConstant.loginUser.getUserid());
			params.put("drivingcardurl", pic_url);
			params.put("drivingcardgroupnames", picgroupname);
			asyncHttpClient.get("http://api.example/cx/mobile/user/uploaddrivingcard", params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try{
						// Status 0 means the licence was recorded, and returnResult closes the
						// screen with RESULT_OK. 1 gives a failure toast, and other values or
						// parse errors leave the screen as it is.
						int status = FTJsonUtil.jsonToList(content,
								"status", new TypeToken<Integer>() {
								}.getType());
						if (status == 0) {
							FTToast.showToastBottom(
									DrivingLicenceAuthActivity.this,
									"认证已提交,请等待审核!", Toast.LENGTH_SHORT);
							returnResult();
						} else if (status == 1) {
							FTToast.showToastBottom(
									DrivingLicenceAuthActivity.this,
									"提交验证失败!", Toast.LENGTH_SHORT);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
			});
		} else {
			FTToast.showToastBottom(this, "网络异常，请设置网络", Toast.LENGTH_SHORT);
		}
	}

	public void FileUpload(Context context, String filepath) {
		File file = new File(filepath);
		// A path whose file does not exist is skipped without notice, leaving pic_url as it was.
		if (file.exists()) {
			asyncHttpClient.upload(context, "http://api.example/cx/mobile/common/multiuploaduncompressed", "files", file,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							// An empty reply is ignored. With status 0, the URL and group names
							// replace those from any earlier upload, so submit always sends the
							// latest successful picture.
							if (!TextUtils.isEmpty(content)) {
								int status = FTJsonUtil.jsonToList(content, "status",
										new TypeToken<Integer>() {
										}.getType());
								if (status == 0) {
									pic_url = FTJsonUtil.jsonToObjectFile(content,"picurls");
									picgroupname = FTJsonUtil.jsonToObjectFile(content,"picgroupnames");
								} else if (status == 1) {
									FTToast.showToastBottom(
											DrivingLicenceAuthActivity.this,
											"图片上传失败", Toast.LENGTH_SHORT);
								}

							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		}
	}

	/**
	 * Signals success to the caller with an empty result intent and closes the screen.
	 */
	void returnResult(){
		Intent result=new Intent();
		setResult(RESULT_OK,result);
		finish();
	}
}
