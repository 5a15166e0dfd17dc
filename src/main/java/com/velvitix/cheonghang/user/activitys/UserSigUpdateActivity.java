/*
 * Lets the logged-in user edit their signature. onCreate fills the field from
 * CommonConstant.loginUser, a TextWatcher keeps a remaining-characters count, and the save button
 * sends the trimmed text with the user id to the update endpoint. While the request runs, a
 * progress dialog is shown. A status of 0 in the JSON reply shows a success toast, posts
 * UserUpdateRefreshEvent on the EventBus and closes the screen. Views are found in initview before
 * anything touches them, so the call order in onCreate matters.
 */
package com.velvitix.cheonghang.user.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.event.UserUpdateRefreshEvent;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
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
 * 个性签名修改
 */
public class UserSigUpdateActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout linear_back;// 返回
	TextView textView1;// 标题

	TextView txt_feedback_submit;// 提交

	EditText edt_sig_update;

	TextView txt_sig_surplus;

	private String sig;
	private CommonGressDialog gressDialog;
	private AsyncHttpClient asyncHttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_sig_update);
		initview();

		edt_sig_update.setText(CommonConstant.loginUser.getSignature());// 初始化数据

		// Places the cursor after the prefilled text so typing appends to it.
		edt_sig_update.setSelection(edt_sig_update.getText().length());

		// Initial counter, computed the same way as in the watcher: 30 minus the current length,
		// so a 12-character signature shows 18; nothing here clamps it, so longer text gives a
		// negative number.
		txt_sig_surplus.setText((30 - edt_sig_update.getText().length()) + "");

		asyncHttpClient = new AsyncHttpClient();
		gressDialog = new CommonGressDialog(this);

		bindClick();

		// Opens the soft keyboard when the window appears so the user can type at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	private void initview() {
		linear_back = (RelativeLayout) findViewById(R.id.linear_back);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(getResources().getString(R.string.myinfo_sig));

		txt_feedback_submit = (TextView) findViewById(R.id.txt_feedback_submit);
		txt_feedback_submit.setVisibility(View.VISIBLE);
		txt_feedback_submit.setText(getResources().getString(R.string.myinfo_save));

		edt_sig_update = (EditText) findViewById(R.id.edt_sig_update);
		txt_sig_surplus = (TextView) findViewById(R.id.txt_sig_surplus);
	}

	/**
	 * 绑定事件
	 */
	private void bindClick() {
		linear_back.setOnClickListener(this);
		txt_feedback_submit.setOnClickListener(this);

		edt_sig_update.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputed on every edit from the whole text, not from the start, before and
				// count arguments.
				txt_sig_surplus.setText((30 - s.toString().length()) + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		case R.id.txt_feedback_submit:
			saveSig();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存个性签名
	 */
	private void saveSig() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.put("userid", CommonConstant.loginUser.getUserid());

			// The trimmed text is what gets sent, while the counter counts the untrimmed text.
			sig = edt_sig_update.getText().toString().trim();

			Logger.e("----用户个性签名----", sig);

			try {
				// Escaping % and + before decoding makes the decode return the text unchanged:
				// "a+b%" becomes "a%2Bb%25" and decodes back to "a+b%", where a plain decode would
				// turn + into a space or throw on a lone %.
				params.put("signature", URLDecoder.decode(sig.replaceAll("%", "%25").replaceAll("\\+", "%2B"), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			asyncHttpClient.get("http://server.example/cx/mobile/user/updatesignature", params, new AsyncHttpResponseHandler() {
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
						// Any exception while reading the status or casting it is printed and
						// dropped, which leaves the screen open with no message.
						int status = (Integer) FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>() {
						}.getType());
						if (status == 0) {
							FTToast.showToastBottom(UserSigUpdateActivity.this, "个性签名修改成功!", Toast.LENGTH_SHORT);

							EventBus.getDefault().post(new UserUpdateRefreshEvent());

							finish();
						} else if (status == 1) {
							// Only status 1 gets a failure toast; any other value leaves the
							// screen open without a message.
							FTToast.showToastBottom(UserSigUpdateActivity.this, "个性签名修改失败!", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Network errors go only to the base handler, with no message shown here.
					super.onFailure(error, content);
				}
			});
		} else {
			FTToast.showToastBottom(this, "网络异常，请设置网络", Toast.LENGTH_SHORT);
		}
	}
}
