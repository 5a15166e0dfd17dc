/*
 * Shows the app's five display and download switches and saves each change at once. initData takes
 * the settings from the CommonConstant.softsetting cache, loading it from the database when the
 * cache is empty, and ticks each checkbox from its 0/1 flag. bindclick attaches the listeners only
 * after that, so loading the values writes nothing back. Each toggle sets one flag on softset and
 * calls updateSoftSetInfo, which updates or inserts the database row and refreshes the cache.
 */
package com.velvitix.cheonghang.user.activitys;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.entity.SoftwareSetting;

/**
 * 软件设置UserSettingSoftwareActivity
 */
public class UserSettingSoftwareActivity extends BaseActivity implements
	CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	private TextView software_back;// 返回
	private CheckBox checkBox_light;// 屏幕长亮显示（未导航时）
	private CheckBox checkBox_light_when_navigation; // 屏幕长亮显示（导航时）
	private CheckBox checkBox_real_time_route;// 实时方向（导航时）
	private CheckBox checkBox_change_to_horizontal;//切换横竖屏
	private CheckBox checkBox_autodownload;// 自动下载离线数据

	/**
	 * Holds the values edited on this screen; it becomes the shared cache after the first saved
	 * change.
	 */
	private SoftwareSetting softset = null;//软件信息
	private Resources source = null;//已定义的资源(string/integer..)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting_software);
		source = getResources();
		initView();
		initData();
		bindclick();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		software_back = (TextView) findViewById(R.id.software_back);// 返回
		checkBox_light = (CheckBox) findViewById(R.id.checkBox_light);// 屏幕长亮显示(不导航)
		checkBox_light_when_navigation = (CheckBox) this.findViewById(R.id.checkBox_light_when_navigation);// 屏幕长亮显示(导航)
		checkBox_real_time_route = (CheckBox) findViewById(R.id.checkBox_real_time_route);// 实时方向（导航时）
		checkBox_change_to_horizontal = (CheckBox) findViewById(R.id.checkBox_change_to_horizontal);// 切换横竖屏
		checkBox_autodownload = (CheckBox) findViewById(R.id.checkBox_autodownload);// 自动下载离线地图

	}

	/**
	 * 点击事件
	 */
	private void bindclick() {
		software_back.setOnClickListener(this);
		checkBox_light.setOnCheckedChangeListener(this);
		checkBox_light_when_navigation.setOnCheckedChangeListener(this);
		checkBox_real_time_route.setOnCheckedChangeListener(this);
		checkBox_change_to_horizontal.setOnCheckedChangeListener(this);
		checkBox_autodownload.setOnCheckedChangeListener(this);
	}

	/**
	 * 数据 对应初始化
	 */
	private void initData() {
		// A cached object is reused; only an empty cache triggers a database read.
		if (CommonConstant.softsetting == null) {
			CommonConstant.softsetting = DatabaseHelper.selectSoftFlagData();
		}
		if (CommonConstant.softsetting != null) {
			softset = CommonConstant.softsetting;
			checkBox_light.setChecked(changeIntegerToBool(softset.getScreenlight()));
			checkBox_light_when_navigation.setChecked(changeIntegerToBool(softset.getScreenlightwhennavigate()));
			checkBox_real_time_route.setChecked(changeIntegerToBool(softset.getRealtimeforroute()));
			checkBox_change_to_horizontal.setChecked(changeIntegerToBool(softset.getChangetohoriz()));
			checkBox_autodownload.setChecked(changeIntegerToBool(softset.getAutodownload()));
		} else {
			// With no stored row, the boxes keep their layout defaults and a fresh object collects
			// the changes.
			softset = new SoftwareSetting();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.software_back){
			finish();
		}

	}

	/**
	 * Only the no-navigation screen-light box acts on the wake lock at once: ticking acquires the
	 * application's lock and unticking releases it. The other boxes only store their flag.
	 */
	@SuppressLint("Wakelock")
	@Override
	public void onCheckedChanged(CompoundButton v, boolean b) {
		int mId = v.getId();
		if (mId == R.id.checkBox_light) {// 屏幕长亮显示(不导航)
			if (b) {
				getMyApplication().getWakeLock().acquire();
			} else {
				getMyApplication().getWakeLock().release();
			}
			softset.setScreenlight(changeBoolToInteger(b));
			updateSoftSetInfo();
		} else if (mId == R.id.checkBox_light_when_navigation) {// 屏幕长亮显示(导航)
			softset.setScreenlightwhennavigate(changeBoolToInteger(b));
			updateSoftSetInfo();
		} else if (mId == R.id.checkBox_real_time_route) {// 实时方向（导航时）
			softset.setRealtimeforroute(changeBoolToInteger(b));
			updateSoftSetInfo();
		} else if (mId == R.id.checkBox_change_to_horizontal) {// 切换横竖屏
			softset.setChangetohoriz(changeBoolToInteger(b));
			updateSoftSetInfo();
		} else if (mId == R.id.checkBox_autodownload) {// 自动下载离线地图
			softset.setAutodownload(changeBoolToInteger(b));
			updateSoftSetInfo();
		}
	}

	/**
	 * 对应checkbox状态转换
	 *
	 * @param temp
	 * @return
	 */
	private boolean changeIntegerToBool(int temp) {
		boolean flag = false;
		if (temp == 1) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 对应checkbox状态转换
	 *
	 * @param flag
	 * @return
	 */
	private int changeBoolToInteger(boolean flag) {
		int temp = 0;
		if (flag == true) {
			temp = 1;
		}
		return temp;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * 提交软件设置信息的修改
	 */
	private void updateSoftSetInfo() {
		// The cache state decides between update and insert. The first change after an empty load
		// inserts a row, and because the cache is set right after, every later change updates that
		// row.
		if (CommonConstant.softsetting != null) {// 修改
			DatabaseHelper.updateSoftFlagData(softset);
		} else {// 新增
			DatabaseHelper.insertSoftFlagData(softset);
		}
		CommonConstant.softsetting = softset;
	}
}
