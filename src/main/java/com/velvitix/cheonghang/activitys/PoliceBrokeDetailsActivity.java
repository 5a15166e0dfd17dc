/*
 * Shows one traffic-police report passed in the launching intent under "details", filling the
 * image, time, user name and text only for fields that are not empty. The views must be found in
 * initView before initData fills them, and the back button closes the page.
 */
package com.velvitix.cheonghang.activitys;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.entity.PoliceBroke;
import com.velvitix.util.time.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 交警爆料详情页面
 */
public class PoliceBrokeDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout common_back;
	private TextView common_title;
	private TextView policebroke_detail_time, policebroke_detail_name, policebroke_detail_content;
	private ImageView policebroke_detail_bigbd;
	
	private Resources source;
	/**
	 * The initial object is always replaced by the intent extra in initData.
	 */
	private PoliceBroke detail = new PoliceBroke();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policebroke_detail);
		// 获取资源
		source = getResources();
		// 初始化
		initView();
		initData();
		// 绑定监听器
		bindClick();
	}
	
	/** 初始化试图控件 **/
	private void initView(){
		common_back = (LinearLayout) findViewById(R.id.common_back);
		common_title = (TextView) findViewById(R.id.common_title);
		common_title.setText(source.getString(R.string.policebroke_detail_title));
		
		policebroke_detail_time = (TextView) findViewById(R.id.policebroke_detail_time);
		policebroke_detail_name = (TextView) findViewById(R.id.policebroke_detail_name);
		policebroke_detail_content = (TextView) findViewById(R.id.policebroke_detail_content);
		policebroke_detail_bigbd = (ImageView) findViewById(R.id.policebroke_detail_bigbd);
	}
	
	/** 初始化数据 **/
	private void initData(){
		// The report arrives serialized, so the sender has to put a Serializable PoliceBroke under
		// this key.
		detail = (PoliceBroke) getIntent().getExtras().getSerializable("details");
		if(detail!=null){
			if(!TextUtils.isEmpty(detail.getImage())){
				ImageLoader.getInstance().displayImage(detail.getImage(), policebroke_detail_bigbd);
			}
			if(!TextUtils.isEmpty(detail.getCreatetime())){
				// createtime holds seconds and is turned into milliseconds, for example "60"
				// becomes 60000; text that is not a whole number makes parseLong throw
				// NumberFormatException.
				long timestamp = Long.parseLong(detail.getCreatetime())*1000;
				String time = TimeUtil.getTime(timestamp+"");
				policebroke_detail_time.setText(time);
			}
			if(!TextUtils.isEmpty(detail.getUsername())){
				policebroke_detail_name.setText((detail.getUsername()));
			}
			if(!TextUtils.isEmpty(detail.getReport_text())){
				// Every full-width question mark in the report text is replaced by a fixed
				// character before display.
				policebroke_detail_content.setText(detail.getReport_text().replaceAll("？", "向"));
			}
		}
	}
	
	/** 绑定监听器 **/
	private void bindClick(){
		common_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			onBackPressed();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 后台统计频次
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 后台统计频次
		StatService.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// The image view reference is cleared and a collection is requested before the base class
		// teardown.
		policebroke_detail_bigbd = null;
		Runtime.getRuntime().gc();
		super.onDestroy();

	}

}
