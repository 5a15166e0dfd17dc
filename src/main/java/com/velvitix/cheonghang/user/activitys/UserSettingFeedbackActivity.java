/*
 * Collects feedback text and sends it with the user id to the server. A text watcher keeps a
 * remaining-character count under the input, and the submit button rejects blank text.
 * submitFeedback checks connectivity, then issues a GET whose handler shows a progress dialog from
 * start to finish. A status of 0 in the JSON reply thanks the user, posts UserUpdateRefreshEvent
 * on the EventBus and closes the screen; status 1 shows a failure toast.
 */
package com.velvitix.cheonghang.user.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.event.UserUpdateRefreshEvent;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 意见反馈UserSettingFeedbackActivity
 */
public class UserSettingFeedbackActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout linear_back;// 头部返回的layout
	TextView txt_feedback_submit;//提交信息
	EditText edt_feedback;//意见
	TextView txt_feedback_surplus;//剩余字符

	private AsyncHttpClient asyncHttpClient;
	private CommonGressDialog gressDialog;
	/**
	 * Set on each submit; it is an empty string when no user is logged in.
	 */
	private String userid;//用户userid
	private String content;//用户提交的内容
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting_feedback);
		initview();
		asyncHttpClient = new AsyncHttpClient();
		gressDialog = new CommonGressDialog(UserSettingFeedbackActivity.this);
		bindClick();
	}

	/**
	 * 统计活跃用户：调用 StatService.onResume 方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * 统计活跃用户：调用 StatService.onPause(Context) 方法
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 初始化控件
	 */
	private void initview(){
		linear_back = (RelativeLayout) findViewById(R.id.linear_back);

		txt_feedback_submit = (TextView) findViewById(R.id.txt_feedback_submit);
		txt_feedback_submit.setVisibility(View.VISIBLE);
		txt_feedback_submit.setText(getResources().getString(R.string.mysetting_submit));

		edt_feedback = (EditText) findViewById(R.id.edt_feedback);
		txt_feedback_surplus = (TextView) findViewById(R.id.txt_feedback_surplus);
	}
	/**
	 * 点击事件
	 */
	private void bindClick(){
		linear_back.setOnClickListener(this);
		txt_feedback_submit.setOnClickListener(this);
		//内容
		edt_feedback.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int length =  s.toString().length();
				// Counts every character, spaces included, against a budget of 150, so 12 typed
				// characters show 138; typing more than 150 shows a negative number.
				int shengyu = 150 - length;
				txt_feedback_surplus.setText(shengyu+"");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.linear_back:
			finish();
			break;
		case R.id.txt_feedback_submit:
			// Trimming means input made only of spaces counts as empty and is never sent.
			if(edt_feedback.getText().toString().trim().length() == 0){
				FTToast.showToastBottom(UserSettingFeedbackActivity.this,"输入内容为空,请重新输入！",Toast.LENGTH_SHORT);
			}else{
				submitFeedback();
			}
			break;
		}
	}
	/**
	 * 用户提交反馈
	 */
	private void submitFeedback(){
		if(NetWorkUtil.isNetworkAvailable(this)){
			// 提交用户的反馈信息
			String url_face = "http://api.example/cx//mobile/user/savefeedback";
			// Without a logged-in user the request still goes out, with an empty user id.
			if(CommonConstant.loginUser != null)
				userid = CommonConstant.loginUser.getUserid();
			else
				userid = "";
			// The trimmed text is what gets sent, so leading and trailing whitespace is dropped.
			content = edt_feedback.getText().toString().trim();// 意见反馈
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			try {
				// Escaping every percent sign and plus sign before decoding makes the decode
				// return the text as typed: "50%+" becomes "50%25%2B" and decodes back to "50%+".
				// If the charset lookup throws, no content parameter is added.
				params.put(
						"content",
						URLDecoder.decode(content.replaceAll("%", "%25").replaceAll("\\+", "%2B"),
								"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			asyncHttpClient.get(url_face, params,
					new AsyncHttpResponseHandler() {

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
								// Reads the integer "status" field from the JSON reply; any
								// exception while parsing is printed and no toast appears.
								int status = (Integer) FTJsonUtil.jsonToList(
										content,
										"status",
										new TypeToken<Integer>() {
										}.getType());
								// Only statuses 0 and 1 get a response; any other status leaves
								// the screen open without a message.
								if (status == 0) {
									FTToast.showToastBottom(UserSettingFeedbackActivity.this,"衷心感谢您的反馈!",Toast.LENGTH_SHORT);
									EventBus.getDefault().post(new UserUpdateRefreshEvent());
									finish();
								} else if (status == 1) {
									FTToast.showToastBottom(UserSettingFeedbackActivity.this,"意见反馈失败!",Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {

							// A transport failure shows no message of its own here.
							super.onFailure(error, content);
						}

					});
		}else{
			FTToast.showToastBottom(UserSettingFeedbackActivity.this,"网络异常，请设置网络",Toast.LENGTH_SHORT);
		}
	}
}
