/*
 * Shows a fixed update-information layout, with no logic beyond what the shared base activity
 * provides.
 */
package com.velvitix.cheonghang.user.activitys;

import android.os.Bundle;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;

/**
 * 更新UserSettingUpdateActivity
 */
public class UserSettingUpdateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting_update);
	}

}
