/*
 * Shows the logged-in user's real name and ID verification state, fetched from the same
 * carownerinfo endpoint used for car owners. Tapping a row opens an edit screen for a result, and
 * onActivityResult updates the row text straight from the returned Intent, with no new fetch.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.CarInfo;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.widget.FTToast;

public class UserPassInfoActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout linear_back;
	TextView textView1;
	RelativeLayout layout_realname2;
	RelativeLayout layout_id_auth2;
	TextView txt_realname2;
	TextView txt_id_auth2;
	
	/**
	 * The client and dialog are created in onCreate before initData starts the request.
	 */
	private AsyncHttpClient asyncHttpClient;
	private CommonGressDialog gressDialog;
	private CarInfo carinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_passinfo);
		initview();
		gressDialog = new CommonGressDialog(this);
		asyncHttpClient = new AsyncHttpClient();
		initData();
		bindClick();
	}
	private void initview(){
		linear_back = (RelativeLayout)findViewById(R.id.linear_back);
		textView1 = (TextView)findViewById(R.id.textView1);
		textView1.setText(getResources().getString(R.string.upi_title));
		layout_realname2 = (RelativeLayout)findViewById(R.id.layout_realname2);//真实姓名
		layout_id_auth2 = (RelativeLayout)findViewById(R.id.layout_id_auth2);//身份证认证
		txt_realname2 = (TextView)findViewById(R.id.txt_realname2);
		txt_id_auth2 = (TextView)findViewById(R.id.txt_id_auth2);
	}
	private void bindClick() {
		linear_back.setOnClickListener(this);
		layout_realname2.setOnClickListener(this);
		layout_id_auth2.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			 finish();
			break;
			
		case R.id.layout_realname2://真实姓名
			Intent intent = new Intent(this, UserRealnameUpdateActivity.class);//设置真实姓名
			// Request code 4 is matched in onActivityResult to read the "realname" extra.
			startActivityForResult(intent, 4);	
			break;
			
		case R.id.layout_id_auth2://身份认证
			// Global flag set before opening the ID screen, read by code outside this class.
			CommonConstant.PERSON_CENTER_FALG = 2;
			Intent intent2 = new Intent(this, IdCardAuthActivity.class);
			startActivityForResult(intent2, 5);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked: any returned Intent counts, so code 5 always shows "已提交".
		if(data!=null){
			if(requestCode == 4){txt_realname2.setText(data.getStringExtra("realname"));}
			if(requestCode == 5){txt_id_auth2.setText("已提交");}
			
		}
	
	}
	private void initData(){
		RequestParams params = new RequestParams();
		// Always uses the login user's id, and there is no network check before the request.
		params.put("userid", CommonConstant.loginUser.getUserid());
		asyncHttpClient.get("http://api.example/cx/mobile/user/carownerinfo", params,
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
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Logger.e("-----获取乘客信息----", content)	;
						try {
							// status 0 fills the rows, 1 shows a toast, and other values are
							// ignored; exceptions are only printed.
							int status = FTJsonUtil.jsonToList(content,"status" ,new TypeToken<Integer>(){}.getType());
							if(status==0){
								carinfo = FTJsonUtil.jsonToObject(content, "data", CarInfo.class);
								//身份认证
								if(carinfo.getFlag()!=-1){
									if(carinfo.getFlag()==0){
										txt_id_auth2.setText("未提交");
										layout_id_auth2.setClickable(true);
									}else if(carinfo.getFlag()==1){
										txt_id_auth2.setText("已提交");
										layout_id_auth2.setClickable(true);
									}else if(carinfo.getFlag()==2){
										txt_id_auth2.setText("已通过");
										layout_id_auth2.setClickable(false);
									}else if(carinfo.getFlag()==3){
										txt_id_auth2.setText("未通过");
										layout_id_auth2.setClickable(true);
									}
								}
								//真实姓名
								if(!TextUtils.isEmpty(carinfo.getRealname())){
									txt_realname2.setText(carinfo.getRealname());
								}
								
							}else if(status==1){
								FTToast.showToastBottom(UserPassInfoActivity.this, "获取信息失败!", Toast.LENGTH_SHORT);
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
	}
}
