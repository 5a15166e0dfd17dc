/*
 * Runs the first screen of the sign-up flow, where the user enters a phone number and the server
 * is asked whether it is already registered. The Next button stays disabled until the field holds
 * non-blank text. A click checks the number's format, then the network, then sends a GET with the
 * number and parses the JSON reply into `map`. An unregistered number is stored in
 * `CommonConstant` and opens the confirm screen; a registered one only shows a toast. Two other
 * buttons jump to login or the main screen. Back behaviour depends on
 * `CommonConstant.registerFlag` and an `exitFlag` extra.
 */
package com.velvitix.cheonghang.activitys;

import android.annotation.SuppressLint;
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
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.user.activitys.ConfrimPhoneNumberActivity;
import com.velvitix.cheonghang.user.activitys.LoginActivity;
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

public class LogoActivity extends BaseActivity {

	@InjectView(id = R.id.logo_phoneNumber)
	EditText logo_phoneNumber;
	@InjectView(id = R.id.logo_next)
	TextView logo_next;
	@InjectView(id = R.id.logo_already)
	TextView logo_already;
	@InjectView(id = R.id.logo_jump)
	TextView logo_jump;

	@Inject
	private AsyncHttpClient asyncHttpClient;
	private CommonGressDialog gressDialog;
	// 手机号注册检查接口返回的数据--map
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onPreOnCreate(Bundle savedInstanceState) {
		super.onPreOnCreate(savedInstanceState);
		setLayouName("activity_logo");

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The injected views must already be filled in when `super.onCreate` returns, because they
		// are used right after it.
		super.onCreate(savedInstanceState);

		// Next starts out unclickable and greyed; the `checkText` watcher switches it as the text
		// changes.
		logo_next.setClickable(false);
		logo_next.setBackgroundResource(R.drawable.btn_unable_click_shape);
		logo_next.setTextColor(getResources().getColor(R.color.usercenter_btn_unable));

		gressDialog = new CommonGressDialog(LogoActivity.this);
		// 填入上个界面传来的手机号
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			// A number passed under "phonenum" pre-fills the field; if the extra is missing or
			// empty, the field stays blank.
			String phonenum = bundle.getString("phonenum");
			if (!TextUtils.isEmpty(phonenum)) {
				logo_phoneNumber.setText(phonenum);
			}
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
				case R.id.logo_next:// 下一步
					// The raw, untrimmed text is what gets validated here and is also what gets
					// sent to the server.
					String mobiles = logo_phoneNumber.getText().toString();

					// Only a number that passes `Utils.isMobileNO` reaches the server check; any
					// other input shows a toast and sends no request.
					if (Utils.isMobileNO(mobiles)) {

						checkPhoneNumber();
					} else {
						FTToast.showToastBottom(LogoActivity.this, "手机号码输入错误，请输入正确的手机号码",
								Toast.LENGTH_SHORT);
					}
					break;
				case R.id.logo_already:// 已有帐号
					// 登录标志用来区分登录
					CommonConstant.loginFlag = 0;
					startActivityFinish(LoginActivity.class);
					break;
				case R.id.logo_jump:// 直接跳转首页
					startActivityFinish(MainActivity.class);
					break;

				default:
					break;
				}

			}
		};

		// The watcher is attached here, and the three click handlers share the single listener
		// above.
		logo_phoneNumber.addTextChangedListener(checkText);

		logo_next.setOnClickListener(onClickListener);
		logo_already.setOnClickListener(onClickListener);
		logo_jump.setOnClickListener(onClickListener);
	}

	private TextWatcher checkText = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Trimming means "   " keeps Next disabled while " 1" enables it. Enabling only
			// permits the click; the format check still runs on click.
			if (!s.toString().trim().equals("")) {
				logo_next.setClickable(true);
				logo_next.setBackgroundResource(R.drawable.btn_click_selector);
				logo_next.setTextColor(getResources().getColor(R.color.usercenter_btn_able));
			} else {
				logo_next.setClickable(false);
				logo_next.setBackgroundResource(R.drawable.btn_unable_click_shape);
				logo_next.setTextColor(getResources().getColor(R.color.usercenter_btn_unable));
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void checkPhoneNumber() {
		// When offline, no request is made and no dialog is shown, only the toast at the end of
		// this method.
		boolean flag = NetWorkUtil.isNetworkAvailable(this);
		if (flag) {
			// 联网
			RequestParams params = new RequestParams();
			params.put("mobile", logo_phoneNumber.getText().toString());
			asyncHttpClient.get("http://api.carpool.example/cx/mobile/register/isregister", params,
					new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					// The dialog opens in `onStart` and closes in `onFinish`, so it is dismissed
					// after both success and failure.
					gressDialog.showDialog();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					Logger.e("statuscode", content);
					try {
						map = FTJsonUtil.jsonToMap(content,
								new TypeToken<Map<String, String>>() {
								}.getType());
						// `registerStatus` is read only when `status` is "0". A value of "0" saves
						// the number and `judgeFlag` = 1, then finishes into the confirm screen. A
						// value of "1" shows the existing-account toast, and any other value does
						// nothing. A missing key throws NullPointerException, which the catch
						// below prints.
						if (map.get("status").equals("0")) {
							if (map.get("registerStatus").equals("0")) {
								CommonConstant.judgeFlag = 1;
								CommonConstant.unloginmobile = logo_phoneNumber.getText().toString();

								startActivityFinish(ConfrimPhoneNumberActivity.class);
							} else if (map.get("registerStatus").equals("1")) {
								FTToast.showToastBottom(LogoActivity.this,
										"您输入的手机号码已注册，请点击屏幕左下方的已有帐号进入登录界面！",
										Toast.LENGTH_SHORT);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					gressDialog.dissmissDialog();
				}

				@Override
				public void onFailure(Throwable error) {
					// On failure nothing is shown to the user; `onFinish` still closes the dialog.
					super.onFailure(error);

				}
			});
		} else {

			FTToast.showToastBottom(this, "网络异常,请设置网络", Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void onBackPressed() {
		boolean flag = false;
		int registerFlag = CommonConstant.registerFlag;
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			flag = bundle.getBoolean("exitFlag");
		}
		// `registerFlag` 5 takes precedence over `exitFlag`, and that case just closes this
		// screen.
		if (registerFlag == 5) {

			finish();
		} else if (flag) {
			// 返回登录界面
			Intent intent = new Intent(LogoActivity.this, LoginActivity.class);

			Bundle loginBundle = new Bundle();
			// Passes the credentials held in `CommonConstant` to the login screen under these keys
			// before this screen closes.
			loginBundle.putString("loginusername", CommonConstant.loginusername);
			loginBundle.putString("loginpassword", CommonConstant.loginpassword);
			intent.putExtras(loginBundle);
			startActivity(intent);
			finish();
		} else {
			// With neither condition met, back goes through the base class's exit handling.
			exitAppToast();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
