/*
 * Lets the user pick a sex with two checkboxes that act as one choice, and saves each pick to the
 * server right away. onCreate ticks the stored value before bindClick attaches listeners, so
 * showing it sends nothing. Ticking one box unticks the other and calls saveSex, which sends the
 * user id and code with a GET. A 0 status posts UserUpdateRefreshEvent and closes the screen. A
 * status of 1 or a request failure shows an error, and restoreSex puts the boxes back to the
 * stored value.
 */
package com.velvitix.cheonghang.user.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;

/**
 * 性别选择UserSexUpdateActivity
 */
public class UserSexUpdateActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
	View.OnClickListener{
	RelativeLayout linear_back;//头部返回的layout
	TextView textView1;//头部textview显示的消息
	CheckBox checkBox_man;//男
	CheckBox checkBox_woman;//女

	private AsyncHttpClient asyncHttpClient;
	private CommonGressDialog gressDialog;
	/**
	 * "1" for man and "2" for woman, the same codes getSex is compared against in onCreate.
	 */
	private String sex;//用户性别
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_sex_update);
		initview();
		gressDialog = new CommonGressDialog(UserSexUpdateActivity.this);
		asyncHttpClient = new AsyncHttpClient();
		if(CommonConstant.loginUser != null){
			// Any stored value other than 1 or 2 leaves both boxes at their layout defaults.
			if(CommonConstant.loginUser.getSex() == 1){//男
				checkBox_man.setChecked(true);
				checkBox_woman.setChecked(false);
			}else if(CommonConstant.loginUser.getSex() == 2){//女
				checkBox_man.setChecked(false);
				checkBox_woman.setChecked(true);
			}
		}
		bindClick();
	}

	/**
	 * 初始化控件
	 */
	private void initview(){
		linear_back = (RelativeLayout) findViewById(R.id.linear_back);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(getResources().getString(R.string.myinfo_sex));

		checkBox_man = (CheckBox) findViewById(R.id.checkBox_man);
		checkBox_woman = (CheckBox) findViewById(R.id.checkBox_woman);
	}
	/**
	 * 点击事件
	 */
	private void bindClick(){
		checkBox_man.setOnCheckedChangeListener(this);
		checkBox_woman.setOnCheckedChangeListener(this);
		linear_back.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
		case R.id.checkBox_man:
			// Unticking is ignored, so clearing the ticked box by hand saves nothing. Unticking
			// the other box here re-enters this method with false, which also does nothing.
			if(isChecked){
				sex = "1";
				checkBox_woman.setChecked(false);
				saveSex();
			}
			break;
		case R.id.checkBox_woman:
			if(isChecked){
				sex = "2";
				checkBox_man.setChecked(false);
				saveSex();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.linear_back:
			finish();
			break;
		}
	}

	/**
	 * 恢复为已保存的用户性别
	 */
	private void restoreSex(){
		// Listeners are detached while resetting so the forced setChecked calls do not start
		// another save. Without a logged-in user the saved value is 0 and both boxes end unticked.
		checkBox_man.setOnCheckedChangeListener(null);
		checkBox_woman.setOnCheckedChangeListener(null);
		int savedSex = CommonConstant.loginUser != null ? CommonConstant.loginUser.getSex() : 0;
		checkBox_man.setChecked(savedSex == 1);
		checkBox_woman.setChecked(savedSex == 2);
		checkBox_man.setOnCheckedChangeListener(this);
		checkBox_woman.setOnCheckedChangeListener(this);
	}

	/**
	 * 保存用户性别
	 */
	private void saveSex(){
		if(NetWorkUtil.isNetworkAvailable(UserSexUpdateActivity.this)){
			String url_face = "http://api.example/cx/mobile/user/updatesex";
			RequestParams params = new RequestParams();
			// Requires a logged-in user, since the user id is read without a null check.
			params.put("userid", CommonConstant.loginUser.getUserid());
			params.put("sex", sex);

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
								int status = (Integer) FTJsonUtil.jsonToList(
										content,
										"status",
										new TypeToken<Integer>() {
										}.getType());
								// Status values other than 0 and 1 leave the boxes as picked and
								// show no message.
								if (status == 0) {
									FTToast.showToastBottom(UserSexUpdateActivity.this,"用户性别选择成功!",Toast.LENGTH_SHORT);
									EventBus.getDefault().post(new UserUpdateRefreshEvent());
									finish();
								} else if (status == 1) {
									FTToast.showToastBottom(UserSexUpdateActivity.this,"用户性别选择失败!",Toast.LENGTH_SHORT);
									restoreSex();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {

							super.onFailure(error, content);
							FTToast.showToastBottom(UserSexUpdateActivity.this,"用户性别选择失败!",Toast.LENGTH_SHORT);
							restoreSex();
						}

					});
		}else{
			FTToast.showToastBottom(UserSexUpdateActivity.this,"网络异常，请设置网络",Toast.LENGTH_SHORT);
		}
	}
}
