/*
 * Confirms the phone number held in CommonConstant.unloginmobile with an SMS code before the user
 * moves on to SetPasswordActivity. On entry the screen asks the server for a code, unless a code
 * was passed in the extras. A 61-second countdown shown in cpn_text3 keeps the resend button
 * disabled until that label reads "0", and the submit button is enabled whenever the code field is
 * non-blank. Submitting sends the code to the server. onSuccess records the verdict in checkFlag,
 * and onFinish then either opens SetPasswordActivity with the code or, for a wrong code, offers a
 * dialog to re-enter it or resend one.
 */
package com.velvitix.cheonghang.user.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.annotation.InjectView;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.activitys.LogoActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;

public class ConfrimPhoneNumberActivity extends BaseActivity implements View.OnClickListener{
	@InjectView(id=R.id.cpn_submit)TextView cpn_submit;//提交
	@InjectView(id=R.id.cpn_getconfrim)TextView cpn_getconfrim;//获取验证码 
	@InjectView(id=R.id.cpn_enter)EditText cpn_enter;//输入验证码
	@InjectView(id=R.id.cpn_text3)TextView cpn_text3; //倒计时显示
	/**
	 * Countdown that drives the resend button; it is created and first started in
	 * onAfterSetContentView, and onClick and the resend dialog restart it.
	 */
	private MyCount mycount=null;
	private CommonGressDialog gressDialog;
	
	//0表示验证码通过，1表示验证码失效,2表示验证码验证不能通过
	private int checkFlag=-1;
	
	//判断是否获取验证码，避免两个界面跳转时多次获取验证码
	private boolean getnumberFlag=true;
	
	private AsyncHttpClient asyncHttpClient=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cpn_submit.setClickable(false);
		cpn_getconfrim.setClickable(false);
		gressDialog=new CommonGressDialog(this);
		cpn_getconfrim.setBackgroundResource(R.drawable.btn_unable_click_shape);
		cpn_getconfrim.setTextColor(getResources().getColor(R.color.btn_text_color));
		cpn_submit.setBackgroundResource(R.drawable.btn_unable_click_shape);
		cpn_submit.setTextColor(getResources().getColor(R.color.usercenter_btn_unable));
		// Extras mean the screen was reopened with a code: it is filled in, the countdown is
		// stopped, the label is set to "0" (the value checkText1 reads as countdown over) and
		// submit is enabled at once.
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			// Clearing this flag stops autoGetCheckNumber from sending another SMS when a code was
			// handed in.
			getnumberFlag=false;
			cpn_enter.setText(bundle.getString("comfrimnum"));
			if(cpn_enter.getText().toString().length()>0){
				mycount.cancel();
				cpn_text3.setText("0");
				cpn_submit.setClickable(true);
				cpn_submit.setBackgroundResource(R.drawable.btn_click_selector);
				cpn_submit.setTextColor(getResources().getColor(R.color.usercenter_btn_able));
			}
			Logger.d("velvitix","传递过来的验证码");
		}
		autoGetCheckNumber();
		
	}
	@Override
	protected void onAfterSetContentView() {
		super.onAfterSetContentView();
		
		gressDialog=new CommonGressDialog(this);
		asyncHttpClient=new AsyncHttpClient();
		// 61000 ms in 1000 ms steps: a tick with 61000 ms left shows 61000/1000-1 = 60, and one
		// with 1999 ms left shows 1-1 = 0, so the label counts from about 60 down to 0.
		mycount=new MyCount(61000,1000);
		mycount.start();
		// The label's text is the only link between the countdown and the resend button, because
		// checkText1 watches the text rather than the timer.
		cpn_text3.addTextChangedListener(checkText1);
		cpn_enter.addTextChangedListener(checkText);
		cpn_getconfrim.setOnClickListener(this);
		cpn_submit.setOnClickListener(this);
		
	}
	private TextWatcher checkText=new TextWatcher(){
		@Override
		public void afterTextChanged(Editable arg0) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// Whitespace-only input counts as empty, which matches the trim applied in onClick
			// before the code is sent.
			if (!arg0.toString().trim().equals("")) {
				cpn_submit.setClickable(true);
				cpn_submit.setBackgroundResource(R.drawable.btn_click_selector);
				cpn_submit.setTextColor(getResources().getColor(R.color.usercenter_btn_able));
			} else {
				cpn_submit.setClickable(false);
				cpn_submit.setBackgroundResource(R.drawable.btn_unable_click_shape);
				cpn_submit.setTextColor(getResources().getColor(R.color.usercenter_btn_unable));
			}
		}
	};
	private TextWatcher checkText1=new TextWatcher(){

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// Only the exact text "0" enables resending; any other countdown value keeps the
			// button disabled and greyed.
			if (arg0.toString().trim().equals("0")) {
				cpn_getconfrim.setClickable(true);
				cpn_getconfrim.setBackgroundResource(R.drawable.btn_click_normal_selector);
				cpn_getconfrim.setTextColor(getResources().getColor(R.color.my_app_color_lightblue));
			} else {
				cpn_getconfrim.setClickable(false);
				cpn_getconfrim.setBackgroundResource(R.drawable.btn_unable_click_shape);
				cpn_getconfrim.setTextColor(getResources().getColor(R.color.btn_text_color));
			}
		}
		
	};

	class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			
		}

		/**
		 * Finishing leaves the label at the last tick's value, and enabling resend is left
		 * entirely to checkText1.
		 */
		@Override
		public void onFinish() {
		}
		@Override
		public void onTick(long millisUntilFinished) {
			cpn_text3.setText(String.valueOf(millisUntilFinished/1000-1));
		}
	}
	
	private void autoGetCheckNumber(){
		// Called from onCreate; the SMS request goes out only when no code arrived in the extras.
		if(getnumberFlag){
			 //自动发生验证码请求
			getCheckNumber(CommonConstant.unloginmobile);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cpn_getconfrim:
			// This button is clickable only while the label reads "0"; start() restarts the
			// 61-second countdown, whose first tick moves the label off "0" and disables the
			// button again.
			getCheckNumber(CommonConstant.unloginmobile);
			mycount.start();
			break;
		case R.id.cpn_submit:
			String num=cpn_enter.getText().toString().trim();
			// The trimmed entry is sent; the result arrives asynchronously and is acted on in the
			// check request's onFinish.
			checkCheckNumber(CommonConstant.unloginmobile,num);
			break;
		}
		
	}
	/**
	 * Builds the wrong-code dialog; a null or empty argument leaves the layout's own text in that
	 * view.
	 */
	@SuppressLint("NewApi")
	private void showDialog(String showmsg,String leftmsg,String rightmsg){
		if (ConfrimPhoneNumberActivity.this != null) {
			final AlertDialog loginDialog = new AlertDialog.Builder(ConfrimPhoneNumberActivity.this, R.style.Theme_dialog)
					.create();
			loginDialog.show();
			View delDialogView = LayoutInflater.from(ConfrimPhoneNumberActivity.this).inflate(R.layout.dialog_elert_login,
					null);
			// The custom layout is set on the window after show(), and its views are looked up on
			// the dialog only after that.
			loginDialog.getWindow().setContentView(delDialogView);
			loginDialog.setCanceledOnTouchOutside(false);
			TextView show_message = (TextView) loginDialog.findViewById(R.id.show_message);
			if (showmsg != null && !TextUtils.isEmpty(showmsg)) {
				show_message.setText(showmsg);
			}
			TextView dl_lg_fgpass = (TextView) loginDialog.findViewById(R.id.dl_lg_fgpass);
			if (leftmsg != null && !TextUtils.isEmpty(leftmsg)) {
				dl_lg_fgpass.setText(leftmsg);
			}
			TextView dl_lg_login = (TextView) loginDialog.findViewById(R.id.dl_lg_login);
			if (rightmsg != null && !TextUtils.isEmpty(rightmsg)) {
				dl_lg_login.setText(rightmsg);
			}
			dl_lg_fgpass.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Re-enter: clearing the field also disables submit through checkText.
					cpn_enter.setText("");
					loginDialog.dismiss();
				}
			});
			dl_lg_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//重新获取验证码,同时重新计时
					cpn_enter.setText("");
					// Calling cancel() before start() makes the countdown begin again from the
					// full 61 seconds even if it was still running.
					mycount.cancel();
					mycount.start();
					getCheckNumber(CommonConstant.unloginmobile);
					loginDialog.dismiss();
				}
			});
		}
	}
	/******************************网络交互********************************/
	//获取验证码
	private void getCheckNumber(String phoneNumber){
		// Requests an SMS code for the number and reports the outcome only by toast, with the
		// progress dialog shown from onStart to onFinish.
		Logger.e("--手机号码--", phoneNumber);
		RequestParams params=new RequestParams();
		params.put("mobile", phoneNumber);
		// A reply whose status cannot be parsed is only printed, with no toast.
		asyncHttpClient.get("http://api.example/cx/mobile/register/getauthcode", params, new AsyncHttpResponseHandler(){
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
				Logger.e("-----获取验证码状态----", content);
				try{
					// A status of 0 means the server sent the code; any other value is reported as
					// a failure.
					int status=FTJsonUtil.jsonToObject(content,"status", Integer.class);
					if(status==0){
						FTToast.showToastBottom(ConfrimPhoneNumberActivity.this, "获取验证码成功", Toast.LENGTH_SHORT);
					}else{
						FTToast.showToastBottom(ConfrimPhoneNumberActivity.this, "获取验证码失败", Toast.LENGTH_SHORT);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error) {
				FTToast.showToastBottom(ConfrimPhoneNumberActivity.this, "获取验证码失败", Toast.LENGTH_SHORT);
				super.onFailure(error);
			}
		});
	}
	private void checkCheckNumber(String phoneNumber,String authcode){
		// Without a network no request is made and checkFlag is left untouched.
		if(NetWorkUtil.isNetworkAvailable(this)){
			RequestParams params=new RequestParams();
			params.put("mobile", phoneNumber);
			params.put("authcode", authcode);
			asyncHttpClient.get("http://api.example/cx/mobile/register/testauthcode", params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
					// -1 means no verdict yet; resetting it for each request keeps onFinish from
					// acting on the previous attempt's result.
					checkFlag=-1;
					gressDialog.showDialog();
				}
				@Override
				public void onFinish() {
					gressDialog.dissmissDialog();
					super.onFinish();
					gressDialog.dissmissDialog();
					// onFinish acts on the value onSuccess left in checkFlag. 0 opens
					// SetPasswordActivity with the entered code under "comfrimnum" and closes this
					// screen, and 2 shows the re-enter/resend dialog. 1 (expired, already toasted)
					// and -1 (no usable reply) do nothing more.
					if(checkFlag==0){
						Intent intent=new Intent(ConfrimPhoneNumberActivity.this,SetPasswordActivity.class);
						intent.putExtra("comfrimnum", cpn_enter.getText().toString());
						startActivity(intent);
						finish();
					}else if(checkFlag==2){
						Resources source=getResources();
						String showmsg=source.getString(R.string.dlg_numerr);
						String leftmsg=source.getString(R.string.dlg_reenter);
						String rightmsg=source.getString(R.string.dlg_resend);
						showDialog(showmsg,leftmsg,rightmsg);
					}
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					Logger.e("----验证码验证状态------", content);
					try{
						// There are two levels: status says whether the call worked and retcode
						// gives the verdict on the code; a non-zero status is treated like a wrong
						// code, so it also leads to the dialog.
						int status=FTJsonUtil.jsonToObject(content,"status", Integer.class);
						if(status==0){
							int retcode=FTJsonUtil.jsonToObject(content, "retcode", Integer.class);
							if(retcode==0){
								checkFlag=0;
							}else if(retcode==1){
								checkFlag=1;
								FTToast.showToastBottom(ConfrimPhoneNumberActivity.this, "验证码失效", Toast.LENGTH_SHORT);
							}else if(retcode==2){
								checkFlag=2;
							}
						}else{
							checkFlag=2;
							FTToast.showToastBottom(ConfrimPhoneNumberActivity.this, "验证码验证失败", Toast.LENGTH_SHORT);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					// A transport failure leaves checkFlag at -1, so onFinish neither navigates
					// nor shows the dialog.
					FTToast.showToastBottom(ConfrimPhoneNumberActivity.this, "验证码验证失败", Toast.LENGTH_SHORT);
					super.onFailure(error, content);
				}
			});
		}else{
			FTToast.showToastBottom(this, "网络异常，请设置网络", Toast.LENGTH_SHORT);
		}
	}
	@Override
	public void onBackPressed() {
		Intent intent=null;
		// judgeFlag chooses the screen to return to (1 the logo screen, 2 forgot-password), and
		// the phone number is handed back under "phonenum".
		if(CommonConstant.judgeFlag==1){
			intent=new Intent(this,LogoActivity.class);
		}else if(CommonConstant.judgeFlag==2){
			intent=new Intent(this,ForgotPasswordActivity.class);
		}
		Bundle bundle=new Bundle();
		bundle.putString("phonenum", CommonConstant.unloginmobile);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
