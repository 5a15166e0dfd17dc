/*
 * Lets a logged-in user change their password by typing the old password, a new one and its
 * confirmation. The entries are validated locally and sent as MD5 hashes together with the user
 * id. Three text watchers keep the next button disabled until every field has text, and
 * checkUpdate runs the checks and the request. On success the session is torn down: the stored
 * password is updated, the play and push services are stopped, the user row is deleted and
 * CommonConstant.loginUser is cleared. All activities are then finished before LogoActivity opens.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.annotation.Inject;
import com.velvitix.annotation.InjectView;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.activitys.LogoActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.services.PlayService;
import com.velvitix.cheonghang.services.PushService;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.widget.FTToast;

public class UpdatePwdActivity extends BaseActivity {
	@Inject private AsyncHttpClient asyncHttpClient;
	@InjectView(id = R.id.udp_enter1)
	EditText udp_enter1;
	@InjectView(id = R.id.udp_enter2) EditText udp_enter2;
	@InjectView(id = R.id.udp_enter3)
	EditText udp_enter3;
	@InjectView(id=R.id.udp_next) TextView udp_next;
	private CommonGressDialog gressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The button stays unclickable until checkText sees all three fields filled.
		udp_next.setClickable(false);
		gressDialog = new CommonGressDialog(this);
	}
	@Override
	protected void onPreOnCreate(Bundle savedInstanceState) {
		super.onPreOnCreate(savedInstanceState);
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
					case R.id.udp_next:
						checkUpdate();
						break;
				}
			}
		};
		udp_enter1.addTextChangedListener(new checkText());
		udp_enter2.addTextChangedListener(new checkText());
		udp_enter3.addTextChangedListener(new checkText());
		udp_next.setOnClickListener(onClickListener);
	}
	/**检查数据是否正确*/
	private void checkUpdate(){
		RequestParams params = new RequestParams();
		// Without a logged-in user, tapping the button does nothing.
		if(CommonConstant.loginUser!=null){
			Logger.e("-------userid--------",CommonConstant.loginUser.getUserid());
			params.put("userid",CommonConstant.loginUser.getUserid());
			String oldpwd = Utils.MD5(udp_enter1.getText().toString().trim());
			if(!TextUtils.isEmpty(oldpwd)){
				params.put("oldpwd",oldpwd);
				final String oldpassword = udp_enter1.getText().toString().trim();
				final String pwd1= udp_enter2.getText().toString().trim();
				final String pwd2= udp_enter3.getText().toString().trim();
				// && binds tighter than ||, so this branch is entered when both new fields are
				// empty, when they differ, or when the new password equals the old one.
				if(TextUtils.isEmpty(pwd1) && TextUtils.isEmpty(pwd2) || !pwd1.equals(pwd2) || oldpassword.equals(pwd1)){
					// The same test with the last clause negated: a non-empty, matching new
					// password equal to the old one reaches the "same as old" message, and every
					// other case gets the mismatch message.
					if(TextUtils.isEmpty(pwd1) && TextUtils.isEmpty(pwd2) || !pwd1.equals(pwd2) || !oldpassword.equals(pwd1)){
						FTToast.showToastBottom(UpdatePwdActivity.this, "新密码和确认新密码不一样，请重新输入", Toast.LENGTH_SHORT);
					}else{
						FTToast.showToastBottom(UpdatePwdActivity.this, "新密码与原密码一样啦，请重新输入", Toast.LENGTH_SHORT);
					}
				}else if(pwd1.length()>=6) {
					String newpwd = Utils.MD5(pwd1);
					params.put("newpwd",newpwd);
					String url = "http://api.example/cx/mobile/user/updatepwd";
					asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							gressDialog.showDialog();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							Logger.e("------密码修改-----", content);
							try {
								// Status 0 means success, 1 a failed change and 2 a wrong old
								// password; any other value shows nothing.
								int state = (Integer) FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>() {
								}.getType());
								if (state == 0) {
									// 存入新密码，覆盖掉old值
									MyApplication.getInstance().getPreference().setString("password", pwd1);
									CommonConstant.isStart = false;
									stopService(new Intent(UpdatePwdActivity.this.getApplicationContext(), PlayService.class));
									PushService.actionStop(UpdatePwdActivity.this.getApplicationContext());
									// The user id has to be read here, before loginUser is set to
									// null on the next line; swapping the two lines would throw.
									DatabaseHelper.deleteUserData(CommonConstant.loginUser.getUserid());
									CommonConstant.loginUser = null;
									FTToast.showToastBottom(UpdatePwdActivity.this, "密码修改成功！", Toast.LENGTH_SHORT);
									Intent intent = new Intent(UpdatePwdActivity.this, LogoActivity.class);
									// Finishing the tracked activities first leaves LogoActivity
									// as the only screen, so back navigation cannot return to the
									// logged-in pages.
									MyApplication.getInstance().getAppManager().finishAllActivity();
									startActivity(intent);
								} else if (state == 1) {
									FTToast.showToastBottom(UpdatePwdActivity.this, "密码修改失败！", Toast.LENGTH_SHORT);
								} else if (state == 2) {
									FTToast.showToastBottom(UpdatePwdActivity.this, "原密码输入错误！", Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFinish() {
							super.onFinish();
							gressDialog.dissmissDialog();//关闭dialog
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							FTToast.showToastBottom(UpdatePwdActivity.this,"网络连接超时...", Toast.LENGTH_SHORT);
						}
					});
				}else{
					FTToast.showToastBottom(this, "密码长度必须大于6位！", Toast.LENGTH_SHORT);
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		this.finish();
	}
	/**
	 * 回调的文本监听
	 * 
	 * class checkText
	 */
	class checkText implements TextWatcher {
		/**
		 * All three fields are trimmed, so entries made only of spaces keep the button disabled.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String udpText1 = udp_enter1.getText().toString().trim();
			String udpText2 = udp_enter2.getText().toString().trim();
			String udpText3 =  udp_enter3.getText().toString().trim();
			if (TextUtils.isEmpty(udpText1) || TextUtils.isEmpty(udpText2)||TextUtils.isEmpty(udpText3)) {
				udp_next.setClickable(false);
				udp_next
						.setBackgroundResource(R.drawable.btn_unable_click_shape);// 设置不可点击
				udp_next.setTextColor(getResources().getColor(
						R.color.usercenter_btn_unable));// 设置颜色

			} else {
				udp_next.setClickable(true);
				udp_next
						.setBackgroundResource(R.drawable.btn_click_selector);// 设置可点击
				udp_next.setTextColor(getResources().getColor(
						R.color.usercenter_btn_able));// 设置颜色
			}
		}
	
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

	}

}
