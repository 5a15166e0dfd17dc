/*
 * Collects two photos for identity verification, one per frame. The second frame's label reads as
 * a driver's licence or a second ID side, depending on CommonConstant.PERSON_CENTER_FALG. Tapping
 * a frame sets the shared flag field and opens a dialog to take or pick a photo. TakePhoto and
 * SelectPhoto get the activity result and call back into Process, which shows the image, counts it
 * and uploads the file. The upload reply's URL and group name are stored per slot by initData.
 * Submit sends both slots' values with the user id and, on status 0, returns RESULT_OK and
 * finishes.
 */
package com.velvitix.cheonghang.user.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.camera.IPhotoProcess;
import com.velvitix.camera.SelectPhoto;
import com.velvitix.camera.TakePhoto;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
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

public class IdCardAuthActivity extends BaseActivity implements View.OnClickListener, IPhotoProcess{
	RelativeLayout linear_back;
	TextView textView1;
	FrameLayout idcard_frame_1,idcard_frame_2;
	ImageView img_idcard_1,img_idcard_2;
	TextView txt_idcard_1,txt_idcard_2,txt_idcard_submit;
	private Context mContext;
	/**
	 * Slot for the next photo result: 1 is the first frame, 2 the second. Set on each frame tap
	 * and read when Process later runs.
	 */
	private int flag;//标记
	private TakePhoto takePhoto;
	private SelectPhoto selectPhoto;
	private Resources source;
	//用于异步下载图片
	private BitmapCacheWork imageFetcher;
	//网络请求
	private AsyncHttpClient asyncHttpClient;
	MyApplication application;
	private CommonGressDialog gressDialog;//加载提示
	/**
	 * pic_url and picgroupname hold the latest upload reply. The other four keep the per-slot
	 * copies that submit needs.
	 */
	private String pic_url, picgroupname,picdlicensegroupname,picidcardgroupname,pic_idcard_url,pic_dlicense_url;//接口返回字段
	/**
	 * Photos processed per slot. They only ever increase, so once both are above zero, submit
	 * stays enabled even if a later upload fails.
	 */
	private int count1=0,count2=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idcard_auth);
		initview();
		mContext = this;
		application = MyApplication.getInstance();
		gressDialog = new CommonGressDialog(this);
		asyncHttpClient = new AsyncHttpClient();
		takePhoto = new TakePhoto();
		selectPhoto = new SelectPhoto();
		source = getResources();
		imageFetcher = MyApplication.getInstance().getBitmapCacheWork();
		// Runs last because it uses the views found by initview and the photo helpers created just
		// above; calling it earlier would dereference null fields.
		bindClick();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Statistics sessions are paired: resume here, pause in onPause.
    	StatService.onResume(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	StatService.onPause(this);
    }
	
	/**
	 * 初始化view
	 */
	private void initview() {
		linear_back = (RelativeLayout) findViewById(R.id.linear_back);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(getResources().getString(R.string.auth_title));
		
		idcard_frame_1 = (FrameLayout) findViewById(R.id.idcard_frame_1);
		img_idcard_1 = (ImageView) findViewById(R.id.img_idcard_1);
		txt_idcard_1 = (TextView) findViewById(R.id.txt_idcard_1);
		idcard_frame_2 = (FrameLayout) findViewById(R.id.idcard_frame_2);
		img_idcard_2 = (ImageView) findViewById(R.id.img_idcard_2);
		txt_idcard_2 = (TextView) findViewById(R.id.txt_idcard_2);
		// 1 shows the driver label and 2 the second ID label; any other value leaves the layout
		// text.
		if(CommonConstant.PERSON_CENTER_FALG == 1){//司机
			txt_idcard_2.setText(getString(R.string.auth_pic_dri));
		} else if(CommonConstant.PERSON_CENTER_FALG == 2){
			txt_idcard_2.setText(getString(R.string.auth_pic_idcard2));
		}
		txt_idcard_submit = (TextView) findViewById(R.id.txt_idcard_submit);
	}
	
	private void bindClick() {
		linear_back.setOnClickListener(this);
		idcard_frame_1.setOnClickListener(this);
		idcard_frame_2.setOnClickListener(this);
		txt_idcard_submit.setOnClickListener(this);
		takePhoto.setOnPhotoProcess(this);
		selectPhoto.setOnPhotoProcess(this);
	}
	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.linear_back: // 返回
			finish();
			break;
		case R.id.idcard_frame_1:
			flag = 1;
			photoDialog(flag);
			break;
		case R.id.idcard_frame_2:
			flag = 2;
			photoDialog(flag);
			break;
		case R.id.txt_idcard_submit: // 提交认证
			// A tap does nothing until both slots have had a photo. After that, all four upload
			// values must be non-empty. For example, count1 is 1 but an upload returned status 1,
			// so pic_idcard_url stays null and the warning toast shows instead of submitting.
			if(count1 > 0 && count2 > 0){
				Logger.e("上传内容", pic_idcard_url+"..."+pic_dlicense_url+"..."+picidcardgroupname+"..."+picdlicensegroupname);
				if(!TextUtils.isEmpty(pic_idcard_url) && !TextUtils.isEmpty(pic_dlicense_url) && !TextUtils.isEmpty(picidcardgroupname) && !TextUtils.isEmpty(picdlicensegroupname)){
					saveIdcard();//提交认证
				} else{
					FTToast.showToastBottom(this, source.getString(R.string.accountsetting_warning),Toast.LENGTH_SHORT);
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void photoDialog(int flag){
		if (this != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(R.drawable.gg);
			// The title follows the slot just tapped. Both buttons start the same helpers, and the
			// slot is remembered only through the flag field.
			if(flag == 1){
				builder.setTitle(R.string.icon_id_auth1);
			} else if(flag == 2){
				builder.setTitle(R.string.icon_id_auth2);
			}
			builder.setPositiveButton(R.string.icon_take_photo,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// An SDCardException is only printed, so the dialog closes with no
								// photo and no message.
								takePhoto.startTakePhoto(IdCardAuthActivity.this);
							} catch (SDCardException e) {
								e.printStackTrace();
							}
						}
					});
			builder.setNeutralButton(R.string.icon_album,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								selectPhoto.startSelectPhoto(IdCardAuthActivity.this);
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
		// Every result goes to both the camera and album helpers, which were given this activity
		// as their IPhotoProcess callback in bindClick.
		takePhoto.onActivityResult(this, requestCode, resultCode, data);
		selectPhoto.onActivityResult(this,requestCode, resultCode, data);
	}
	
	@Override
	public void Process(String originalpath, Bitmap original, Bitmap thumbnail) {
		Logger.e("剪裁返回url path", originalpath);
		if (flag == 1) {
			img_idcard_1.setImageBitmap(original);
			txt_idcard_1.setVisibility(View.GONE);
			count1++;
			if(count1 > 0 && count2 > 0){
				txt_idcard_submit.setBackgroundResource(R.drawable.btn_blue_selector);
			} 
			// Each processed photo is uploaded again, so re-picking a slot sends a new file and
			// the later reply overwrites the slot's values in initData.
			FileUpload(IdCardAuthActivity.this, originalpath, flag);
		} else if (flag == 2) {
			img_idcard_2.setImageBitmap(original);
			txt_idcard_2.setVisibility(View.GONE);
			count2++;
			if(count1 > 0 && count2 > 0){
				txt_idcard_submit.setBackgroundResource(R.drawable.btn_blue_selector);
			} 
			FileUpload(IdCardAuthActivity.this, originalpath, flag);
		}
	}
	
	/**
	 * 提交身份证或者驾驶证信息到后台保存
	 */
	private void saveIdcard() {
		// Offline, only a toast shows and no request is sent.
		if(NetWorkUtil.isNetworkAvailable(mContext)){
			RequestParams params = new RequestParams();
			// Needs CommonConstant.loginUser to be set; the id is read here with no check.
			params.put("userid", CommonConstant.loginUser.getUserid()); //用户id
			params.put("cardnourl", pic_idcard_url); //身份证或者驾驶证地址路径
			params.put("cardnopicgroupnames", picidcardgroupname); //身份证信息图片组名
			params.put("drivingcardurl", pic_dlicense_url); //驾驶证地址路径
			params.put("drivingcardgroupnames", picdlicensegroupname); //驾驶证图片组名
			asyncHttpClient.get("https://service.example/cx/mobile/user/uploadcardno", params, new AsyncHttpResponseHandler() {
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
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						// Status 0 shows a toast and returns RESULT_OK through returnResult.
						// Status 1 shows a failure toast. Other values and parse errors leave the
						// screen as it is.
						int status = FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>(){}.getType());
						if(status == 0){//提交成功
							FTToast.showToastBottom(IdCardAuthActivity.this, "认证已提交,请等待审核!",Toast.LENGTH_SHORT);
                            returnResult();
						} else if(status == 1){
							FTToast.showToastBottom(IdCardAuthActivity.this, "提交验证失败!",Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					
				}
				
			});
		} else{
			FTToast.showToastBottom(this, "网络异常，请设置网络",Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 上传图片
	 * @param context
	 * @param filepath
	 */
	public void FileUpload(Activity context, String filepath, final int flag) {
		File file = new File(filepath);
		// If the file is missing, nothing is uploaded. The slot's count was already raised, so
		// submit will show the warning toast.
		if(file.exists() && file != null){
			// The file is sent in the multipart field "files".
			asyncHttpClient.upload(context, "https://service.example/cx/mobile/common/multiuploaduncompressed", "files",
					file, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							Logger.e("上传用户身份证照片", content);
							// An empty body is ignored. The slot comes from the final flag
							// captured when the upload started, not the current field, so
							// switching frames before the reply arrives does not misfile it.
							if(!TextUtils.isEmpty(content)){
								int status = FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>(){}.getType());
								if(status == 0){
									pic_url = FTJsonUtil.jsonToObjectFile(content,"picurls");
									picgroupname = FTJsonUtil.jsonToObjectFile(content,"picgroupnames");
									initData(pic_url, picgroupname, flag);
								} else if(status == 1){
									FTToast.showToastBottom(IdCardAuthActivity.this, "图片上传失败",Toast.LENGTH_SHORT);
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
	 * Each value is stored only if non-empty, so an empty URL or group name keeps the slot's
	 * earlier value. A flag other than 1 or 2 stores nothing.
	 */
	private void initData(String imgUrl, String imgGroupname, int flag) {
		if(!TextUtils.isEmpty(imgUrl)){
			Logger.e("地址", imgUrl);
			if(flag == 1){
				pic_idcard_url = imgUrl;
				Logger.e("pic_idcard_url",pic_idcard_url);
			} else if(flag == 2){
				pic_dlicense_url = imgUrl;
				Logger.e("pic_dlicense_url",pic_dlicense_url);
			}
		}
		if(!TextUtils.isEmpty(imgGroupname)){
			Logger.e("图片组名", imgGroupname);
			if(flag == 1){
				picidcardgroupname = imgGroupname;
				Logger.e("picgroupname1",picidcardgroupname);
			} else if(flag == 2){
				picdlicensegroupname = imgGroupname;
				Logger.e("picgroupname2",picdlicensegroupname);
			}
		}
	}
	
	
	/**
	 * 返回提交的结果
	 */
	void returnResult() {  
		// The returned intent carries no data; the caller learns only that the submit succeeded.
		Intent result = new Intent();  
		IdCardAuthActivity.this.setResult(RESULT_OK, result);  
		finish();  
	} 
	
}
