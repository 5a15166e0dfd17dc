/*
 * Lets a user start a password reset by phone number. The number field may be prefilled from the
 * launching intent's "phonenum" extra. The send button stays disabled and grey until the field
 * holds non-blank text. A click first checks the number's format locally with Utils.isMobileNO,
 * then sends a GET request asking the server whether the number is registered. Only a registered
 * number leads on: it is saved with a flag value in CommonConstant and the screen is replaced by
 * ConfrimPhoneNumberActivity. Back always returns to LoginActivity.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.annotation.Inject;
import com.velvitix.annotation.InjectView;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.widget.FTToast;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordActivity extends BaseActivity{
	@Inject private AsyncHttpClient asyncHttpClient;
	private CommonGressDialog gressDialog;
	@InjectView(id = R.id.fgp_enter)EditText fgp_enter;
	@InjectView(id = R.id.fgp_send)TextView fgp_send;
	/**
	 * Replaced as a whole by each parsed server response, so it only ever holds the latest reply's
	 * fields.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Keeps the send button's clickability and look in step with the field. Only onTextChanged
	 * acts: text of "   " trims to empty and disables the button, while " 1" enables it.
	 */
	private TextWatcher checkText = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(!s.toString().trim().equals("")){
				fgp_send.setClickable(true);
				fgp_send.setBackgroundResource(R.drawable.btn_click_selector);
				fgp_send.setTextColor(getResources().getColor(R.color.usercenter_btn_able));
			}else{
				fgp_send.setClickable(false);
				fgp_send.setBackgroundResource(R.drawable.btn_unable_click_shape);
				fgp_send.setTextColor(getResources().getColor(R.color.usercenter_btn_unable));
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	@Override
	protected void onPreOnCreate(Bundle savedInstanceState) {
		super.onPreOnCreate(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts in the same disabled state the watcher uses for empty text, so an empty field
		// can't be sent before anything is typed.
		fgp_send.setClickable(false);
		fgp_send.setBackgroundResource(R.drawable.btn_unable_click_shape);
		fgp_send.setTextColor(getResources().getColor(R.color.usercenter_btn_unable));
		gressDialog = new CommonGressDialog(ForgotPasswordActivity.this);
		Bundle bundle = this.getIntent().getExtras();
		// Without extras the field keeps its layout text.
		if(bundle != null){
			fgp_enter.setText(bundle.getString("phonenum"));
		}
	}

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
	}

	@Override
	protected void onAfterSetContentView() {
		super.onAfterSetContentView();
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.fgp_send:
					// The untrimmed text goes to the format check, so spaces the watcher ignores
					// are still part of what Utils.isMobileNO receives.
					String mobiles = fgp_enter.getText().toString();
					if(Utils.isMobileNO(mobiles)){
						checkPhoneNumber();
					} else{
						FTToast.showToastBottom(ForgotPasswordActivity.this,"手机号码输入不正确，请输入正确的手机号码!",Toast.LENGTH_SHORT);
					}
					break;
				default:
					break;
				}
				
			}
		};
		// The watcher is attached only here, so text set earlier does not fire it.
		fgp_enter.addTextChangedListener(checkText);
		fgp_send.setOnClickListener(onClickListener);
	}
	//校验手机号  --修改密码----校验接口
	private void checkPhoneNumber(){
		RequestParams params = new RequestParams();
		// The raw field text is sent as "mobile", the same untrimmed value that passed the format
		// check.
		params.put("mobile", fgp_enter.getText().toString());
		asyncHttpClient.get("https://service.example/cx/mobile/register/isregister", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog opened here is closed in onFinish, which runs after
						// both success and failure.
						gressDialog.showDialog();
					}
					
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Logger.e("statuscode",content);
						try {
							// If "status" or "registerStatus" is absent, the equals call below
							// throws; the catch prints the trace and the screen stays as it is.
							map = FTJsonUtil.jsonToMap(content, new TypeToken<Map<String, String>>(){}.getType());
							if(map.get("status").equals("0")){
								// Reached only when "status" is "0". A "registerStatus" of "0"
								// means unregistered and only shows a toast. "1" stores judgeFlag
								// 2 and the number for the next screen. Any other value does
								// nothing.
								if(map.get("registerStatus").equals("0")){
									FTToast.showToastBottom(ForgotPasswordActivity.this,"您输入的手机号码未注册，请输入正确的手机号码！",Toast.LENGTH_SHORT);
								} else if(map.get("registerStatus").equals("1")){
									CommonConstant.judgeFlag = 2;
									CommonConstant.unloginmobile = fgp_enter.getText().toString();
									startActivityFinish(ConfrimPhoneNumberActivity.class);
								}
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A failed request only shows a timeout toast; the button stays enabled
						// for another try.
						FTToast.showToastBottom(ForgotPasswordActivity.this,"网络连接超时...",Toast.LENGTH_SHORT);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						gressDialog.dissmissDialog();
					}
					
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
    public void onBackPressed() {
        // Back does not call super. It opens LoginActivity with the username and password cached
        // in CommonConstant as extras, then finishes this screen.
        Intent intent = new Intent(this, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("loginusername", CommonConstant.loginusername);
        bundle.putString("loginpassword", CommonConstant.loginpassword);
        intent.putExtras(bundle);
        startActivity(intent);
        this.finish();
	}
}
