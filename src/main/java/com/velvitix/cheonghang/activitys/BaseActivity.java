/*
 * Base for the app's screens; it returns the running application cast to MyApplication.
 */
package com.velvitix.cheonghang.activitys;

import com.velvitix.FTActivity;
import com.velvitix.cheonghang.app.MyApplication;

/**
 * 应用内所有界面的基类
 */
public class BaseActivity extends FTActivity {

	public MyApplication getMyApplication() {
		return (MyApplication) getFTApplication();
	}
}
