/*
 * Displays the installed app's version name under an about title. getVersionCode reads the package
 * information once in onCreate. It also splits the APK path into dot-separated pieces and keeps
 * the last two in name. The back row closes the screen.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 关于版本UserSettingVersionActivity
 */
public class UserSettingVersionActivity extends BaseActivity {
	RelativeLayout linear_back;
	TextView textView1;
	TextView txt_version;

	private String currentVersionName;
	private int currentVersionCode;
	private String sourceDir;
	private String name;
	private String packageName;
	 private List<String> list = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting_version);
		initview();
		getVersionCode();
		// If the package lookup failed, currentVersionName stays null and the label reads
		// "版本：null".
		txt_version.setText("版本："+currentVersionName);
		linear_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 
	 * 初始化控件
	 */
	private void initview(){
		linear_back = (RelativeLayout) findViewById(R.id.linear_back);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(getResources().getString(R.string.mysetting_about));

		txt_version = (TextView) findViewById(R.id.txt_version);
	}
	/**
	 * 获取版本信息
	 */
	private void getVersionCode() {
		try {  
            PackageManager pm = getPackageManager();  
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
              
            // 获得版本名和版本号  
            currentVersionName = pi.versionName;  
            currentVersionCode = pi.versionCode;
            packageName = pi.packageName;
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            sourceDir = info.sourceDir;
            // The last two dot-separated tokens form name, so "a/b.c.apk" splits into "a/b", "c"
            // and "apk" and gives "c.apk". The path needs at least two tokens, because fewer give
            // a negative index, which this catch does not handle.
            list = spitString(sourceDir,".");
            int count = list.size();
            name = list.get(count-2)+"."+list.get(count-1);
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
	}
	
	/**
	 * Each character of how acts as a separate delimiter, and empty tokens between adjacent
	 * delimiters are skipped, so "a..b" yields "a" and "b".
	 */
	public static List<String> spitString(String str,String how) { 
		StringTokenizer st = new StringTokenizer(str,how); 
		List<String> strList = new ArrayList<String>(); 
		while (st.hasMoreTokens()) { 
			strList.add(st.nextToken()); 
		} 
		return strList; 
	}
}
