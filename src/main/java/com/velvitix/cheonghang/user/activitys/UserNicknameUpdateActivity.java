/*
 * Edits the user's nickname and saves it to the server. The field is prefilled from the
 * "intent_nickname" extra with the cursor placed after the text, and the soft keyboard is
 * requested on open. The save button checks the network, rejects a blank entry, and sends userid
 * and nickname in a GET request. On status 0 it shows a success toast, posts
 * UserUpdateRefreshEvent so other screens reload the user, and closes; on status 1 it shows an
 * error toast and stays open.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UserNicknameUpdateActivity extends BaseActivity implements
		View.OnClickListener {
	RelativeLayout linear_back;
	TextView textView1;
	TextView txt_feedback_submit;
	EditText edtxt_nickname_update;
	/**
	 * Cached resources used for the toast strings, including inside the response handler.
	 */
	private Resources source;
	private String nickname;

	private AsyncHttpClient asyncHttpClient;
	private CommonGressDialog gressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_nickname_update);
		initview();
		gressDialog = new CommonGressDialog(this);
		asyncHttpClient = new AsyncHttpClient();
		source = getResources();
		// 获取 Intent 数据 nickname
		Intent intent = getIntent();
        if ( intent != null ){
			String nickname = intent.getStringExtra("intent_nickname");
			if(edtxt_nickname_update != null){
				edtxt_nickname_update.setText(nickname+"");
				// Places the cursor at the trimmed text length so typing continues at the end of
				// the name.
				edtxt_nickname_update.setSelection(edtxt_nickname_update
						.getText().toString().trim().length());
			}
        }
		bindClick();
		// Asks for the soft keyboard to be visible on entry, so the user can type without first
		// tapping the field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	private void initview() {
		linear_back = (RelativeLayout) findViewById(R.id.linear_back);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(getResources().getString(R.string.myinfo_nickname));
		txt_feedback_submit = (TextView) findViewById(R.id.txt_feedback_submit);
		txt_feedback_submit.setVisibility(View.VISIBLE);
		txt_feedback_submit.setText(getResources().getString(R.string.myinfo_save));
		edtxt_nickname_update = (EditText) findViewById(R.id.edtxt_nickname_update);
	}

	private void bindClick() {
		linear_back.setOnClickListener(this);
		txt_feedback_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			this.finish();
			break;
		case R.id.txt_feedback_submit:
			saveNickname();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存昵称
	 */
	private void saveNickname() {
		// Without a network connection no request is sent and only the network toast appears.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			nickname = edtxt_nickname_update.getText().toString().trim();
			// The text is trimmed first, so a whitespace-only nickname counts as empty and shows
			// the myinfo_nickname_warning toast.
			if (!TextUtils.isEmpty(nickname)) {
				RequestParams params = new RequestParams();
				// Reads the user id from CommonConstant.loginUser, which must be set before this
				// screen saves.
				params.put("userid", CommonConstant.loginUser.getUserid());
				//解码
				try {
					// Each "%" becomes "%25" and each "+" "%2B" before decoding, so both survive:
					// "50%off" becomes "50%25off", which decodes back to "50%off".
					params.put("nickname", URLDecoder.decode(nickname.replaceAll("%", "%25").replaceAll("\\+", "%2B"),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				asyncHttpClient.get("http://api.example/cx/mobile/user/updatenickname", params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// The progress dialog covers the request from start to finish, and
						// onFinish dismisses it whatever the outcome.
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
							// Only status 0 and status 1 produce a toast; any other value leaves
							// the screen open silently.
							int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
							if (status == 0) {
								FTToast.showToastBottom(UserNicknameUpdateActivity.this, source.getString(R.string.myinfo_nickname_success), Toast.LENGTH_SHORT);
								//走Event更新接口
								EventBus.getDefault().post(new UserUpdateRefreshEvent());
								finish();
							} else if (status == 1) {
								FTToast.showToastBottom(UserNicknameUpdateActivity.this, source.getString(R.string.myinfo_nickname_error), Toast.LENGTH_SHORT);
							}
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A failed request shows no message, and the typed nickname stays in the
						// field for another try.
						super.onFailure(error, content);
					}
				});

			} else {
				FTToast.showToastBottom(this, source.getString(R.string.myinfo_nickname_warning), Toast.LENGTH_SHORT);

			}
		} else {
			FTToast.showToastBottom(this, "网络异常，请设置网络", Toast.LENGTH_SHORT);
		}

	}
}
