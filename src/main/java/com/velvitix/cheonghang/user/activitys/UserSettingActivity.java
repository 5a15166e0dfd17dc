/*
 * Hosts the user settings menu. Each row opens a sub-screen, except the update row, which runs a
 * version check on this screen. Tapping update creates and shows a progress dialog and calls
 * VersionCheck.check with position 1. The result arrives later as a VersionInfo event on the main
 * thread, which reaches this activity because onCreate registers it as a subscriber and onDestroy
 * unregisters it. The event handler then reports that the app is current, reports a failure, or
 * offers an update that starts the download service.
 */
package com.velvitix.cheonghang.user.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.util.extend.app.VersionUtils;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.update.VersionCheck;
import com.velvitix.util.update.VersionDownloadService;
import com.velvitix.util.update.VersionInfo;
import com.velvitix.util.update.VersionStatus;
import com.velvitix.widget.FTToast;

/**
 *用户设置的界面Activity
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout linear_back;//头部返回的layout
	TextView textView1;//头部textview显示的消息
	TextView txt_account;//帐户设置
	TextView txt_push;//软件设置
	TextView txt_update;//软件更新
	TextView txt_feedback;//意见反馈
	TextView txt_version;//版本

	/**
	 * Created anew on each update tap; the event handler dismisses it, so it has to exist before a
	 * position-1 result arrives.
	 */
	private ProgressDialog dialog;// 需要显示检测进度显示框

	/**
	 * Only message code 1 is handled: it closes the progress dialog and shows the up-to-date
	 * toast; any other code is ignored.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 显示正在检测信息
				dialog.dismiss();
				FTToast.showToastBottom(UserSettingActivity.this,"当前已是最新版本！",Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		initview();
		bindClick();
		registerSubscriber(this);
	}

	@Override
	protected void onDestroy() {
		unregisterSubscriber(this);
		super.onDestroy();
	}

	// 检查更新的结果：有新版本时提示更新
	public void onEventMainThread(VersionInfo versionInfo) {
		if (versionInfo.getPosition() != 1) {
			return;
		}
		if (versionInfo.getStatus() == VersionStatus.success && VersionUtils.getCurrentVersionCode(this) >= versionInfo.getVersioncode()) {
			myHandler.sendEmptyMessage(1);
			return;
		}
		dialog.dismiss();
		if (versionInfo.getStatus() == VersionStatus.failure) {
			FTToast.showToastBottom(this, "检查更新失败", Toast.LENGTH_SHORT);
			return;
		}
		String message = "有新版本：" + versionInfo.getVersionname() + "\n";
		for (String msg : versionInfo.getMessage()) {
			message += msg + "\n";
		}
		new AlertDialog.Builder(this).setTitle("软件更新").setMessage(message).setNegativeButton("取消", null)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download itself runs in VersionDownloadService; this screen only
						// starts it.
						startService(new Intent(UserSettingActivity.this, VersionDownloadService.class));
					}
				}).show();
	}
	//初始化控件
	private void initview(){
		linear_back = (RelativeLayout) findViewById(R.id.linear_back);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(getResources().getString(R.string.mysetting_title));

		txt_account = (TextView) findViewById(R.id.txt_account);
		txt_push = (TextView) findViewById(R.id.txt_push);
		txt_update = (TextView) findViewById(R.id.txt_update);
		txt_feedback = (TextView) findViewById(R.id.txt_feedback);
		txt_version = (TextView) findViewById(R.id.txt_version);
	}
	//点击事件
	private void bindClick(){
		linear_back.setOnClickListener(this);
		txt_account.setOnClickListener(this);
		txt_push.setOnClickListener(this);
		txt_update.setOnClickListener(this);
		txt_feedback.setOnClickListener(this);
		txt_version.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each row id maps to one action; a clicked view whose id has no case here does nothing.
		switch(v.getId()){
		case R.id.linear_back:
			finish();
			break;
		case R.id.txt_account://跳转帐户设置界面
			startActivity(UserSettingAccountActivity.class);
			break;
		case R.id.txt_push://跳转软件设置界面
			startActivity(UserSettingSoftwareActivity.class);
			break;
		case R.id.txt_update:
			// 更新信息的对话框
			dialog = new ProgressDialog(this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setIcon(R.drawable.seting);
			dialog.setTitle("软件更新");
			dialog.setMessage("正在检测最新版本...");
			dialog.show();
			VersionCheck.check(new AsyncHttpClient(), 1);
			break;
		case R.id.txt_feedback://跳转意见反馈界面
			startActivity(UserSettingFeedbackActivity.class);
			break;
		case R.id.txt_version://跳转版本界面
			startActivity(UserSettingVersionActivity.class);
			break;
		}

	}
}
