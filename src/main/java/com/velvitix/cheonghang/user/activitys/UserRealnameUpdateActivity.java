/*
 * Lets the logged-in user change their real name: the entered text is trimmed, checked to be all
 * Chinese characters or all ASCII letters, and then sent to the server. On a status-0 reply the
 * name is copied into CommonConstant.loginUser and returned to the caller through setResult with
 * the extra "realname", and the screen finishes. onClick handles both the back button and the save
 * button, and saveRealname sends only when the network is reported available.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UserRealnameUpdateActivity extends BaseActivity implements View.OnClickListener{
	
	RelativeLayout linear_back;//返回
	TextView textView1;//标题
	TextView txt_feedback_submit;//保存
	EditText edt_realname;//姓名
	/**
	 * Holds the trimmed input; onSuccess reads it later to return and cache the saved name.
	 */
	private String realname;
	private AsyncHttpClient asyncHttpClient;
	private CommonGressDialog gressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_realname_update);
		
		 initview();
		 asyncHttpClient = new AsyncHttpClient();
		 gressDialog = new CommonGressDialog(this);
		 
		 linear_back.setOnClickListener(this);
		 txt_feedback_submit.setOnClickListener(this);
	}
	
	private void initview() {
	    linear_back = (RelativeLayout) findViewById(R.id.linear_back);
	    
	    textView1= (TextView) findViewById(R.id.textView1);
	    textView1.setText(getResources().getString(R.string.upi_xingming));
	    
	    txt_feedback_submit = (TextView)findViewById(R.id.txt_feedback_submit);
	    txt_feedback_submit.setVisibility(View.VISIBLE);
	    txt_feedback_submit.setText(getResources().getString(R.string.user_location_save));
	    
	    edt_realname = (EditText) findViewById(R.id.edt_realname);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.linear_back:
			finish();
			break;
			
		case R.id.txt_feedback_submit://保存姓名
			realname = edt_realname.getText().toString().trim();
			
			// The Chinese pattern accepts the empty string, which is why the empty check sits
			// inside this branch: "" makes b true and shows the empty-input toast, while "Li Ming"
			// fails both checks because of the space.
			boolean b = checkStringChinese(realname);//中文
			boolean c = checkStringEnglish(realname);//英文
			
			
			if (b||c) {
				if (realname.length()==0) {
					FTToast.showToastBottom(this, "输入内容为空,请重新输入", Toast.LENGTH_SHORT);
				}else{
					saveRealname();
				}
			}else {
				FTToast.showToastBottom(this, "请输入纯中文或者英文", Toast.LENGTH_SHORT);
				return;
			}
			break;
		}
	}


	private void saveRealname() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			realname = edt_realname.getText().toString().trim();
			
			String url = "http://api.example/cx/mobile/user/setuserrealname";
			RequestParams params = new RequestParams();
			params.put("userid", CommonConstant.loginUser.getUserid());
			try {
			    params.put("realname", URLDecoder.decode(realname,"utf-8"));
			} catch (UnsupportedEncodingException e) {
			    e.printStackTrace();
			}
			asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				    // The progress dialog spans the request: it is shown in onStart and dismissed
				    // in onFinish.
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
				    	// Status is read through jsonToList with an Integer type token; 0 means
				    	// saved, 1 means rejected, and other values or parse errors only print a
				    	// trace.
				    	int status = (Integer) FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>() {}.getType());
				    	if (status==0) {
				    		FTToast.showToastBottom(UserRealnameUpdateActivity.this, "姓名保存成功!", Toast.LENGTH_SHORT);
				    		// returnResult calls finish, but the loginUser update on the next line
				    		// still runs because finish does not end the current method.
				    		returnResult(realname);
				    		CommonConstant.loginUser.setRealname(realname);
						}else if (status==1) {
							FTToast.showToastBottom(UserRealnameUpdateActivity.this, "姓名保存失败!", Toast.LENGTH_SHORT);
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
		} else {
			FTToast.showToastBottom(this, "网络异常，请设置网络", Toast.LENGTH_SHORT);
		}
	}
	/**
	 * 返回处理结果
	 */
	void returnResult(String sdata) {
	    // The caller reads the new name from the "realname" extra when the result code is
	    // RESULT_OK.
	    Intent result = new Intent();
	    result.putExtra("realname", sdata);
	    this.setResult(RESULT_OK, result);
	    this.finish();
	}
	
	/**
	 * 判断是否是中文
	 */
	private boolean checkStringChinese(String str){
		// Matches only characters in the range U+4E00–U+9FA5; the {0,} quantifier also lets the
		// empty string match.
		String reg  = "^[\u4e00-\u9fa5]{0,}$";
		return str.matches(reg);
	}
	
	/**
	 * 判断是否是英文
	 */
	private boolean checkStringEnglish(String str){
		// Requires at least one ASCII letter; spaces, digits and accented letters make the check
		// fail.
		String reg  = "^[A-Za-z]+$";
		return str.matches(reg);
	}
}
