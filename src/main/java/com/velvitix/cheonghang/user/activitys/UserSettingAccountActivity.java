/*
 * Shows the account settings screen with the logged-in user's mobile number and an entry for
 * changing the password. That entry opens UpdatePwdActivity only while CommonConstant.loginUser is
 * set; otherwise it shows the login prompt dialog, which onCreate builds before any click can
 * arrive.
 */
package com.velvitix.cheonghang.user.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.widget.common.LoginTipDialog;

/**
 * 账号设置
 */
public class UserSettingAccountActivity extends BaseActivity implements View.OnClickListener{
	
	RelativeLayout linear_back;//返回
	TextView textView1;//标题
	TextView txt_mobile;//手机号
	TextView txt_update_pwd;//修改密码
	
	private LoginTipDialog tipDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting_account);
		
		initview();
		// With no logged-in user, the mobile field keeps whatever text the layout gives it.
		if(CommonConstant.loginUser!=null){
			txt_mobile.setText(CommonConstant.loginUser.getMobile());
		}
		bindClick();
		tipDialog = new LoginTipDialog(this);
	}
	
	private void initview(){
		linear_back = (RelativeLayout) findViewById(R.id.linear_back);
		
		textView1 = (TextView)findViewById(R.id.textView1);
		textView1.setText(getResources().getString(R.string.accountsetting_title));
		
		txt_mobile = (TextView) findViewById(R.id.txt_mobile);
		txt_update_pwd= (TextView) findViewById(R.id.txt_update_pwd);
	}
	
	private void bindClick(){
		linear_back.setOnClickListener(this);
		txt_update_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
	    case R.id.linear_back:
		    finish();
		    break;
		    
	    case R.id.txt_update_pwd://修改密码
	    	if (CommonConstant.loginUser!=null) {//必须在登录状态
		    	// startActivity taking a Class is not a platform Activity method, so this call
		    	// resolves to BaseActivity.
		    	startActivity(UpdatePwdActivity.class);
			}else{
				tipDialog.showDialog();
			}
		    break;
		}
	}
}
