/*
 * Login screen that takes a mobile number and password, restyles the submit button whenever either
 * field changes, and lists up to three previously used numbers from the local database for picking
 * or deleting. Submitting checks the network and the number format, then sends a GET request
 * carrying the number, the Utils.MD5 result of the password and a device identifier. The numeric
 * status in the JSON reply selects the outcome: success stores the user and number locally,
 * schedules the push service and leaves the screen; other statuses show messages, and network
 * failures or status 4 lead to delayed retries. The fields name, password and loginFlag, plus
 * static CommonConstant values, carry state between the click handler, the HTTP callbacks and the
 * retry runnables.
 */
package com.velvitix.cheonghang.user.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.annotation.Inject;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.activitys.LogoActivity;
import com.velvitix.cheonghang.activitys.MainActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.entity.T_USER_DB;
import com.velvitix.cheonghang.entity.UserRecords;
import com.velvitix.cheonghang.event.LoginrRefreshEvent;
import com.velvitix.cheonghang.services.PushService;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.cheonghang.widget.common.DetermineDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;

import java.util.List;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout login_switchlayout, login_recordoneitem,
			login_recordtwoitem, login_recordthreeitem;
	private TextView login_choice, login_forgotpwd, login_userregister,
			login_recordone, login_recordtwo, login_recordthree, login_delone,
			login_deltwo, login_delthree, login_enter;
	private EditText login_name, login_pwd;
	private ImageView login_line1, login_line2;
	private CommonGressDialog commonGressDialog = null;
	/**
	 * Holds the result of DatabaseHelper.selectTopTreeRecords; onClick reads it to decide whether
	 * the record panel can be opened.
	 */
	private List<UserRecords> list = null;
	private Resources source = null;
	private UserRecords userRecord;
	private DetermineDialog delete;
	@Inject
	private AsyncHttpClient asyncHttpClient;
	
	/**
	 * Counts consecutive failed or retry-status attempts for one submit; it is separate from the
	 * static CommonConstant.loginFlag, which chooses where a successful login goes.
	 */
	private int loginFlag = 0;
	private String name;
	/**
	 * Holds the trimmed entered text until checkLogin runs, after which it holds the Utils.MD5
	 * result that is sent and stored on the user.
	 */
	private String password;
	private Handler handler=new Handler();
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			
			// The push service starts only once: startPushService sets CommonConstant.isStart to
			// true, so later runs of this runnable do nothing.
			if(CommonConstant.isStart==false){
				startPushService();
			}
		}
	};

	@Override
	protected void onPreOnCreate(Bundle savedInstanceState) {
		super.onPreOnCreate(savedInstanceState);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		source = getResources();
		initView();
		bindClick();
		initRecordData();
		commonGressDialog = new CommonGressDialog(LoginActivity.this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// An absent key makes getString return null, and null + "" gives the literal text
			// "null" in the field.
			login_name.setText(bundle.getString("loginusername") + "");
			login_pwd.setText(bundle.getString("loginpassword") + "");
		}
	}
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
	}
	/*** 【百度统计】 **/
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	private void initView() {
		login_name = (EditText) findViewById(R.id.login_name);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		login_forgotpwd = (TextView) findViewById(R.id.login_forgotpwd);
		login_userregister = (TextView) findViewById(R.id.login_userregister);
		login_enter = (TextView) findViewById(R.id.login_enter);
		login_switchlayout = (LinearLayout) findViewById(R.id.login_switchlayout);
		login_recordoneitem = (LinearLayout) findViewById(R.id.login_recordoneitem);
		login_recordtwoitem = (LinearLayout) findViewById(R.id.login_recordtwoitem);
		login_recordthreeitem = (LinearLayout) findViewById(R.id.login_recordthreeitem);
		login_choice = (TextView) findViewById(R.id.login_choice);
		login_recordone = (TextView) findViewById(R.id.login_recordone);
		login_recordtwo = (TextView) findViewById(R.id.login_recordtwo);
		login_recordthree = (TextView) findViewById(R.id.login_recordthree);
		login_delone = (TextView) findViewById(R.id.login_delone);
		login_deltwo = (TextView) findViewById(R.id.login_deltwo);
		login_delthree = (TextView) findViewById(R.id.login_delthree);
		login_line1 = (ImageView) findViewById(R.id.login_line1);
		login_line2 = (ImageView) findViewById(R.id.login_line2);
		// Starts in the disabled style; checkText switches between disabled and enabled styles as
		// the two fields are edited.
		login_enter.setClickable(false);
		login_enter.setBackgroundResource(R.drawable.btn_unable_click_shape);
		login_enter.setTextColor(source.getColor(R.color.usercenter_btn_unable));
	}

	private void bindClick() {
		login_name.addTextChangedListener(new checkText());
		login_pwd.addTextChangedListener(new checkText());
		login_forgotpwd.setOnClickListener(this);
		login_userregister.setOnClickListener(this);
		login_enter.setOnClickListener(this);
		login_choice.setOnClickListener(this);
		login_recordone.setOnClickListener(this);
		login_recordtwo.setOnClickListener(this);
		login_recordthree.setOnClickListener(this);
		login_delone.setOnClickListener(this);
		login_deltwo.setOnClickListener(this);
		login_delthree.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Runs before the switch, so every click, not only submit, copies the current trimmed
		// inputs into the static CommonConstant fields.
		CommonConstant.loginusername = login_name.getText().toString().trim();
		CommonConstant.loginpassword = login_pwd.getText().toString().trim();
		switch (view.getId()) {
		case R.id.login_forgotpwd:
			CommonConstant.judgeFlag = 2;
			startActivityFinish(ForgotPasswordActivity.class);
			break;
		case R.id.login_userregister:
			CommonConstant.judgeFlag = 1;
			Bundle bundle = new Bundle();
			bundle.putBoolean("exitFlag", true);
			CommonConstant.registerFlag = 0;
			startActivityFinish(LogoActivity.class, bundle);
			break;
		case R.id.login_enter:
			if (NetWorkUtil.isNetworkAvailable(this)) {
				commonGressDialog.showDialog();
				// The number is taken untrimmed while the password is trimmed, so surrounding
				// spaces in the number reach Utils.isMobileNO.
				name = login_name.getText().toString();
				password = login_pwd.getText().toString().trim();
				if (!Utils.isMobileNO(name)) {
					commonGressDialog.dissmissDialog();
					FTToast.showToastBottom(LoginActivity.this,
							"手机号码输入错误，请输入正确的手机号码!", Toast.LENGTH_SHORT);
				} else {
					checkLogin(name, password);
				}
			} else {
				commonGressDialog.dissmissDialog();
				FTToast.showToastBottom(LoginActivity.this, "网络异常,请设置网络",
						Toast.LENGTH_SHORT);
			}
			break;
		case R.id.login_choice:
			// The panel toggles only when at least one stored record exists; otherwise a toast
			// reports that there are no login records.
			if (list != null && list.size() > 0) {
				if (login_switchlayout.getVisibility() == View.GONE) {
					login_switchlayout.setVisibility(View.VISIBLE);
				} else if (login_switchlayout.getVisibility() == View.VISIBLE) {
					login_switchlayout.setVisibility(View.GONE);
				}
			} else {
				FTToast.showToastBottom(LoginActivity.this, "无用户登录记录",
						Toast.LENGTH_SHORT);
			}
			break;
		case R.id.login_recordone:
			login_name.setText(login_recordone.getText());
			login_switchlayout.setVisibility(View.GONE);
			break;
		case R.id.login_delone:
			// Deletion is not immediate: delete asks for confirmation first, then reloads the
			// panel.
			delete(login_recordone.getText().toString());
			break;
		case R.id.login_recordtwo:
			login_name.setText(login_recordtwo.getText());
			login_switchlayout.setVisibility(View.GONE);
			break;
		case R.id.login_deltwo:
			delete(login_recordtwo.getText().toString());
			break;
		case R.id.login_recordthree:
			login_name.setText(login_recordthree.getText());
			login_switchlayout.setVisibility(View.GONE);
			break;
		case R.id.login_delthree:
			delete(login_recordthree.getText().toString());
			break;
		default:
			break;
		}
	}

	private void initRecordData() {
		// Each slot is filled by count: with one record only slot one shows, with rounded styling;
		// with two, e.g. [A, B], slot one shows A, slot two and the first divider are hidden, and
		// B goes to slot three; with three, all slots fill in order. Any other count leaves the
		// views as they are.
		list = DatabaseHelper.selectTopTreeRecords();
		if (list != null && list.size() > 0) {
			int size = list.size();
			switch (size) {
			case 1:
				login_recordone.setText(list.get(0).getMobile());
				login_recordoneitem
						.setBackgroundResource(R.drawable.layout_white_selector_around);
				login_line1.setVisibility(View.GONE);
				login_recordtwoitem.setVisibility(View.GONE);
				login_line2.setVisibility(View.GONE);
				login_recordthreeitem.setVisibility(View.GONE);
				break;
			case 2:
				login_recordone.setText(list.get(0).getMobile());
				login_line1.setVisibility(View.GONE);
				login_recordtwoitem.setVisibility(View.GONE);
				login_recordthree.setText(list.get(1).getMobile());
				break;
			case 3:
				login_recordone.setText(list.get(0).getMobile());
				login_recordtwo.setText(list.get(1).getMobile());
				login_recordthree.setText(list.get(2).getMobile());
				break;
			default:
				break;
			}
		} else {
			// With no records the panel stays hidden; this branch also runs after deleting the
			// last record.
			login_switchlayout.setVisibility(View.GONE);
		}
	}

	private void delete(final String mobile) {
		// A new DetermineDialog is built per request; its confirm callback captures the mobile
		// text as it was at click time.
		delete = new DetermineDialog(this);
		delete.setTitle(source.getString(R.string.login_dialog_msg));
		delete.setDialogClick(new DetermineDialog.DialogClick() {
			@Override
			public void click() {
				DatabaseHelper.deleteUserRecord(mobile);
				// Reloads the list so the panel and the list checked by onClick reflect the
				// deletion.
				initRecordData();
			}
		});
		delete.createDialog();
		delete.showDialog();
	}
	
	/****** 启动服务前先判断用户是否注册；注册了，直接登录；否则，不登录 ******/
	private void checkLogin(final String pname, String pwd) {
		
		// Overwrites the shared password field, so both the request and the stored user get the
		// Utils.MD5 result, not the typed text.
		password = Utils.MD5(pwd);
		RequestParams params = new RequestParams();
		params.put("mobile", pname);
		params.put("pwd", password);
		// The device identifier is derived from the mobile number, then passed through getImei; it
		// is also the fallback if the server returns no imei.
		String newimei=FunctionUtil.getDeviceInfo(pname);
		final String imei=FunctionUtil.getImei(newimei);
		Logger.e("login_imei", imei);
		params.put("imei", imei);
		Logger.d("velvitix", "yonghu == "+"http://login-service.example/cx/mobile/register/login");
		asyncHttpClient.get("http://login-service.example/cx/mobile/register/login", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Logger.e("velvitix", content);
						try {
							
							// Any exception here, including a missing or non-integer status, is
							// only printed; the progress dialog stays open and no retry happens.
							int status = (Integer) FTJsonUtil.jsonToList(content, "status",
									new TypeToken<Integer>(){}.getType());
							Logger.e("velvitix", "status == "+status);
							switch (status) {
							case 0:
								// If data cannot be mapped and loginUser is null, nothing is
								// stored, but the navigation below still runs.
								CommonConstant.loginUser = FTJsonUtil.jsonToObject(content,
										"data", T_USER_DB.class);
								if (CommonConstant.loginUser != null) {
									CommonConstant.loginUser.setPwd(password);
									FunctionUtil.getPosition(LoginActivity.this);
									MyApplication.getInstance().getPreference()
											.setString("deviceID", CommonConstant.loginUser.getMobile());
									String imeiString=CommonConstant.loginUser.getImei();
									if (TextUtils.isEmpty(imeiString)) {
										imeiString=imei;
									}
									FunctionUtil.saveDeviceInfo(CommonConstant.loginUser.getMobile(), imeiString);
									Logger.d("velvitix", "CommonConstant.loginUser.getImei() =="+CommonConstant.loginUser.getImei());
									// The push service starts one second later through runnable,
									// and only if CommonConstant.isStart is still false.
									handler.postDelayed(runnable, 1000);
									// Existing user rows are cleared before the insert, so the
									// local user table keeps only the latest login.
									if (DatabaseHelper.selectUserData() != null) {
										DatabaseHelper.deleteAllUser();
									}
									DatabaseHelper
											.insertUserData(CommonConstant.loginUser);
									userRecord = new UserRecords();
									userRecord.setMobile(pname);
									DatabaseHelper.insertUserMobile(userRecord);
								}
								// A nonzero CommonConstant.loginFlag means another screen opened
								// this one, so the event is posted and this screen finishes; zero
								// opens MainActivity instead.
								if (CommonConstant.loginFlag != 0) {
									EventBus.getDefault().post(
											new LoginrRefreshEvent());
									finish();
								} else {
									startActivityFinish(MainActivity.class);
								}
								break;
							case 1:
								loginFlag = 0;
								// Empty arguments keep the texts already in dialog_elert_login for
								// the message and both buttons.
								showDialog("", "", "");
								commonGressDialog.dissmissDialog();
								break;
							case 2:
								loginFlag = 0;
								FTToast.showToastBottom(LoginActivity.this,
										"该帐号已禁用", Toast.LENGTH_SHORT);
								commonGressDialog.dissmissDialog();
								break;
							case 3:
								loginFlag = 0;
								FTToast.showToastBottom(LoginActivity.this,
										"当前帐号未注册，请前往注册！", Toast.LENGTH_SHORT);
								commonGressDialog.dissmissDialog();
								break;
							// Status 4 goes through the same delayed retry path as a network
							// failure.
							case 4:
								login();
								break;
							// Unlisted status values do nothing, leaving the progress dialog
							// shown.
							default:
								break;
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

	/**
	 * Retries one submit at most twice: the first failure sets loginFlag to 1 and the second to 2,
	 * each posting a new checkLogin after 1.5 s; the third sets it to 3, which stops, resets the
	 * count, hides the progress dialog and shows a failure toast. That is three requests in all.
	 */
	private void login() {
		++loginFlag;
		if (loginFlag < 3) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// password already holds the hash, so retry with the entered text
					checkLogin(name, login_pwd.getText().toString().trim());
				}
			}, 1500);
		} else {
			loginFlag = 0;
			commonGressDialog.dissmissDialog();
			FTToast.showToastBottom(LoginActivity.this, "用户登录失败！", Toast.LENGTH_SHORT);
		}
	}

	private void startPushService() {
		try {
			// The flag is set before actionStart, so it stays true even when the start throws and
			// the toast appears.
			CommonConstant.isStart=true;
			PushService.actionStart(getApplicationContext());
		} catch (Exception e) {
			FTToast.showToastBottom(LoginActivity.this, "PushService报错了", Toast.LENGTH_SHORT);
		}
	}
	
	@SuppressLint("NewApi") 
	private void showDialog(String showmsg, String leftmsg, String rightmsg){
	
		if (LoginActivity.this != null) {
			// show() runs before setContentView so that the custom layout replaces the
			// AlertDialog's default content instead of being overwritten when the dialog is shown.
			final AlertDialog loginDialog = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
			loginDialog
					.show();
			View delDialogView = LayoutInflater.from(this).inflate(
					R.layout.dialog_elert_login, null);
			loginDialog.getWindow().setContentView(delDialogView);
			loginDialog.setCanceledOnTouchOutside(false);
			TextView show_message = (TextView) loginDialog
					.findViewById(R.id.show_message);
			if (showmsg != null && !TextUtils.isEmpty(showmsg)) {
				show_message.setText(showmsg);
			}
			TextView dl_lg_fgpass = (TextView) loginDialog
					.findViewById(R.id.dl_lg_fgpass);
			if (leftmsg != null && !TextUtils.isEmpty(leftmsg)) {
				dl_lg_fgpass.setText(leftmsg);
			}
			TextView dl_lg_login = (TextView) loginDialog
					.findViewById(R.id.dl_lg_login);
			if (rightmsg != null && !TextUtils.isEmpty(rightmsg)) {
				dl_lg_login.setText(rightmsg);
			}
			// The left button leaves for ForgotPasswordActivity; the right button only closes the
			// dialog.
			dl_lg_fgpass.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivityFinish(ForgotPasswordActivity.class);
					loginDialog.dismiss();
				}
			});
			dl_lg_login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loginDialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Both watchers run the same check over both fields, so editing either one re-evaluates the
	 * pair; text that is only whitespace counts as empty.
	 */
	class checkText implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String nText = login_name.getText().toString().trim();
			String pText = login_pwd.getText().toString().trim();
			if (!TextUtils.isEmpty(nText) && !TextUtils.isEmpty(pText)) {
				login_enter.setClickable(true);
				login_enter.setBackgroundResource(R.drawable.btn_click_selector);
				login_enter.setTextColor(source
						.getColor(R.color.usercenter_btn_able));
			} else {
				login_enter.setClickable(false);
				login_enter
						.setBackgroundResource(R.drawable.btn_unable_click_shape);
				login_enter.setTextColor(source
						.getColor(R.color.usercenter_btn_unable));
			}
		}
	}

	@Override
	protected void onDestroy() {
		commonGressDialog.dissmissDialog();
		// Posted on every destroy, so when a successful login finishes this screen with
		// CommonConstant.loginFlag nonzero, the event is posted twice.
		EventBus.getDefault().post(new LoginrRefreshEvent());
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// With CommonConstant.loginFlag at zero, back opens LogoActivity; in every case this
		// screen then finishes.
		if (CommonConstant.loginFlag == 0) {
			Intent intent = new Intent(this, LogoActivity.class);
			startActivity(intent);
		}
		finish();
	}
	
}
