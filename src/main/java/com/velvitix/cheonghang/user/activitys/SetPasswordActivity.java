/*
 * The final step of registration or password reset, where the user types a new password twice and
 * it is sent, as an MD5 hash, with the pending mobile number. If the server accepts it, the
 * activity logs in automatically with the same hash. Two text watchers keep the finish button
 * disabled until both fields have text. checkEnterPwd validates the input and stores the plain
 * password in userPwd, and resetPwd then replaces it with its hash before any request, so later
 * retries reuse the hash. A successful login fills CommonConstant.loginUser and local storage,
 * opens MainActivity and, one second later, starts the push service once. Failed logins are
 * retried through login() up to a fixed limit, after which the user is sent to LoginActivity.
 */
package com.velvitix.cheonghang.user.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.annotation.Inject;
import com.velvitix.annotation.InjectView;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.activitys.MainActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.entity.T_USER_DB;
import com.velvitix.cheonghang.entity.UserRecords;
import com.velvitix.cheonghang.services.PushService;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordActivity extends BaseActivity {
	private  @Inject AsyncHttpClient asyncHttpClient;
	@InjectView(id = R.id.spwd_pwd1)
	EditText spwd_pwd1;
	@InjectView(id = R.id.spwd_pwd2) EditText spwd_pwd2;
	@InjectView(id=R.id.spwd_finish) TextView spwd_finish;
	/**
	 * Filled only for registrations, where the logged-in mobile is saved to the account list.
	 */
	private UserRecords userRecord;
	private CommonGressDialog gressDialog;
	/**
	 * Counts login attempts that failed or asked for a retry; login() compares it with 3, so at
	 * most three login requests are made.
	 */
	private int loginFlag = 0;
	/**
	 * Holds the trimmed plain password after checkEnterPwd passes, and its MD5 hash once resetPwd
	 * runs; checkLogin and every retry read the hashed form.
	 */
	private String userPwd = "";
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Confirmation value received from the previous screen and handed back to it when the user
	 * presses back.
	 */
	private String checkNumber = "";
	@Override
	protected void onPreOnCreate(Bundle savedInstanceState) {
		super.onPreOnCreate(savedInstanceState);
		setLayouName("activity_setpassword");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The button starts disabled; the checkText watchers enable it once both fields contain
		// text.
		spwd_finish.setClickable(false);
		spwd_finish.setBackgroundResource(R.drawable.btn_unable_click_shape);// 设置不可点击
		spwd_finish.setTextColor(getResources().getColor(R.color.usercenter_btn_unable));// 设置颜色
		gressDialog = new CommonGressDialog(this);
	}

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		Intent intent = getIntent();
		checkNumber = intent.getStringExtra("comfrimnum");
	}

	@Override
	protected void onAfterSetContentView() {
		super.onAfterSetContentView();
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.spwd_finish:
					// Validation has to run first, because it is what copies the entered password
					// into userPwd for resetPwd to hash.
					if (checkEnterPwd()) {
						resetPwd();
					}
					break;
				}
			}
		};
		spwd_pwd1.addTextChangedListener(new checkText());
		spwd_pwd2.addTextChangedListener(new checkText());
		spwd_finish.setOnClickListener(onClickListener);
	}

	/**
	 * 修改密码
	 */
	private void resetPwd() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			// Hashing in place is safe on repeated taps only because checkEnterPwd restores the
			// plain text each time; otherwise the server would receive a hash of a hash.
			userPwd = Utils.MD5(userPwd);
			RequestParams params = new RequestParams();
			params.put("mobile", CommonConstant.unloginmobile);
			params.put("pwd", userPwd);
			// judgeFlag picks the operation: with 1 the success toast reads as a registration, and
			// with 2 as a password reset.
			params.put("optype", CommonConstant.judgeFlag + "");
			String url = "http://api.example/cx/mobile/register/registerorresetpwd";
			asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					gressDialog.showDialog();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					Logger.e("-------用户注册设置密码---------", content);
					try {
						// 将返回数据转为map
						map = FTJsonUtil.jsonToMap(content,
								new TypeToken<Map<String, String>>() {
								}.getType());
						// Only status "0" is acted on and other values do nothing. A reply that
						// cannot be parsed, or has no status, ends in the catch block without a
						// message.
						String msg= map.get("status");
						if (msg.equals("0")) {
							String showText = "";
							if (CommonConstant.judgeFlag ==1) {
								showText = "用户注册成功";
							} else if (CommonConstant.judgeFlag ==2) {
								showText = "重置密码成功";
							}
							FTToast.showToastBottom(SetPasswordActivity.this, showText, Toast.LENGTH_SHORT);
							// The progress dialog is shown again to cover the automatic login that
							// follows.
							gressDialog.showDialog();
							// Logs in with the hashed password, which is the value the server just
							// stored.
							checkLogin(CommonConstant.unloginmobile, userPwd);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					FTToast.showToastBottom(SetPasswordActivity.this,"网络连接超时...", Toast.LENGTH_SHORT);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					gressDialog.dissmissDialog();
				}
			});
		} else {
			FTToast.showToastBottom(this, "网络异常,请设置网络", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 用户登录接口
	 */
	private void checkLogin(final String mobile, final String pwd) {
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("pwd", pwd);
		// Device info is looked up by mobile; the identifier derived from it is sent to the server
		// and also serves as a fallback further down.
		String newimei = FunctionUtil.getDeviceInfo(mobile);//获取
		final String imei = FunctionUtil.getImei(newimei);
		params.put("imei", imei);
		Logger.e("imei", imei);
		String url = "http://api.example/cx/mobile/register/login";
		asyncHttpClient.get(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Logger.e("-------用户登录---------", content);
				try {
					// 将返回数据转为list
					int status= (Integer) FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>() {
					}.getType());
					if (status == 0) {
						// 将返回数据转为object
						CommonConstant.loginUser = FTJsonUtil.jsonToObject(content, "data", T_USER_DB.class);
						// The hashed password is put on the user object before it is written to
						// the database.
						CommonConstant.loginUser.setPwd(pwd);
						if (CommonConstant.loginUser != null) {
							MyApplication.getInstance().getPreference()
									.setString("deviceID", CommonConstant.loginUser.getMobile());
							String imeiString = CommonConstant.loginUser.getImei();
							// The server's imei is preferred; the locally derived one is used only
							// when the response carries none.
							if(TextUtils.isEmpty(imeiString)){
								imeiString = imei;
							}
							FunctionUtil.saveDeviceInfo(CommonConstant.loginUser.getMobile(),
									imeiString);
							//存入用户信息
							DatabaseHelper.insertUserData(CommonConstant.loginUser);
							// Only registrations (judgeFlag 1) add the mobile to the saved-account
							// records.
							if (CommonConstant.judgeFlag == 1) {
								// 储存登录账号
								userRecord = new UserRecords();
								userRecord.setMobile(mobile);
								DatabaseHelper.insertUserMobile(userRecord);
							}
						}
						startActivityFinish(MainActivity.class);
						// One second after switching to MainActivity, runnable starts the push
						// service unless it is already flagged as started.
						handler.postDelayed(runnable, 1000);
					}else if(status == 4){//重试登录
						login();
					}else {
						gressDialog.dissmissDialog();//关闭dialog
						startActivityFinish(LoginActivity.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				login();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	private void login() {
		// Trace: the first failure sets loginFlag to 1 and schedules a retry after 2 s, the second
		// sets it to 2 and retries again, and the third sets it to 3 and gives up. That makes
		// three requests in total.
		loginFlag++;
		if (loginFlag < 3) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					checkLogin(CommonConstant.unloginmobile, userPwd);
				}
			}, 2000);
		} else {
			gressDialog.dissmissDialog();
			startActivityFinish(LoginActivity.class);
		}
	}
	/**
	 * Shared by the delayed login retries and the delayed push-service start.
	 */
	private Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// isStart is a process-wide flag, so screens that check it start the service only
			// once.
			if (!CommonConstant.isStart) {
				startPushService();
			}
		}
	};

	/** 开启推送服务 */
	private void startPushService() {
		// 开启推送服务
		try {
			// The flag is set before the start call, so it stays true even if actionStart throws.
			CommonConstant.isStart = true;
			PushService.actionStart(SetPasswordActivity.this);
		} catch (Exception e) {
			FTToast.showToastBottom(SetPasswordActivity.this, "PushService报错了", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 检查数据是否正确
	 * 
	 * @method checkEnterPwd
	 * @return boolean
	 * */
	private boolean checkEnterPwd() {
		boolean flag = false;
		String pwd1 = spwd_pwd1.getText().toString().trim();
		String pwd2 = spwd_pwd2.getText().toString().trim();
		//两次密码不能为空并且一致
		if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2) || !pwd1.equals(pwd2)) {
			showDialog("", "");
		}else{
			// Six or more characters after trimming pass: "abc123" is accepted, while "abc12" only
			// shows the length toast.
			if(pwd1.length()>=6){
				flag =true;
				userPwd = pwd1;
			}else{
				FTToast.showToastBottom(this, "密码长度必须大于6位", Toast.LENGTH_SHORT);
			}	
		}
		return flag;
	}

	/**
	 * 自定义dialog
	 * 
	 * @method showDialog
	 * */
	@SuppressLint("NewApi")
	private void showDialog(String value, String bvalue) {
		if (this != null) {
			final AlertDialog loginDialog = new AlertDialog.Builder(this,
					R.style.Theme_dialog).create();
			loginDialog.show();
			View delDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_elert_setpwd,
					null);
			loginDialog.getWindow().setContentView(delDialogView);
			// Touching outside does not close the dialog; only the re-enter button dismisses it.
			loginDialog.setCanceledOnTouchOutside(false);
			TextView show_message1 = (TextView) loginDialog.findViewById(R.id.show_message1);
			if (value != null && !TextUtils.isEmpty(value)) {
				show_message1.setText(value);
			}
			TextView ds_spwd_reenter = (TextView) loginDialog
					.findViewById(R.id.ds_spwd_reenter);
			if (bvalue != null && !TextUtils.isEmpty(bvalue)) {
				ds_spwd_reenter.setText(bvalue);
			}
			ds_spwd_reenter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loginDialog.dismiss();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Goes back to the confirmation screen explicitly, passing checkNumber under the same key
		// it arrived with.
		Intent intent = new Intent(this, ConfrimPhoneNumberActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("comfrimnum", checkNumber);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * 回调的文本监听
	 * 
	 * */
	class checkText implements TextWatcher {
		/**
		 * Runs on every edit in either field and reads both fields directly. It does not trim, so
		 * spaces alone enable the button; checkEnterPwd then trims them and rejects the entry as
		 * empty.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String pwText1 = spwd_pwd1.getText().toString().toString();
			String pwText2 = spwd_pwd2.getText().toString().toString();
			if (TextUtils.isEmpty(pwText1) || TextUtils.isEmpty(pwText2)) {
				spwd_finish.setClickable(false);
				spwd_finish
				.setBackgroundResource(R.drawable.btn_unable_click_shape);// 设置不可点击
				spwd_finish.setTextColor(getResources().getColor(
						R.color.usercenter_btn_unable));// 设置颜色

			} else {
				spwd_finish.setClickable(true);
				spwd_finish
				.setBackgroundResource(R.drawable.btn_click_selector);// 设置可点击
				spwd_finish.setTextColor(getResources().getColor(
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
