/*
 * Shows a fixed list of ten car colours in the shared city-list layout and hands the tapped colour
 * back to the caller. onCreate sizes the window attributes, fills a LocationUpdateAdapter with the
 * colours and registers the activity as the click listener. onItemClick reads the tapped row's
 * text. returnResult puts that text under the "carcolor_str" extra with RESULT_OK and finishes.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.adapter.LocationUpdateAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarColorListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView lv;
	private LocationUpdateAdapter locationUpdateAdapter;
	private TextView txt_carcolor;
	private String[] carcolor_array;
	private String carcolor_str;
	private List<String> carcolor_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		initView();
		
		Display display= getWindowManager().getDefaultDisplay();
		Window window=getWindow();
		ViewGroup.LayoutParams p=window.getAttributes();
		// Width is 90% and height 75% of the display, so a 1080x1920 display gives 972x1440; the
		// int cast truncates any fraction.
		p.width=(int) (display.getWidth()*0.9);
		p.height=(int) (display.getHeight()*0.75);
		carcolor_array= new String[]{"白色","黑色","银灰色","红色","绿色","蓝色","橙色","黄色","紫色","其他颜色"};
		carcolor_list=new ArrayList<String>();
		locationUpdateAdapter=new LocationUpdateAdapter(this);
		for (int i = 0; i < carcolor_array.length; i++) {
			carcolor_list.add(carcolor_array[i]);
		}
		locationUpdateAdapter.setList(carcolor_list);
        lv.setAdapter(locationUpdateAdapter);
        lv.setOnItemClickListener(this);
	}
	private void initView() {
		lv = (ListView) findViewById(R.id.listview_city);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The colour is taken from the clicked row's txt_lo text, not looked up in the array by
		// position.
		txt_carcolor = (TextView) arg1.findViewById(R.id.txt_lo);
		carcolor_str=txt_carcolor.getText().toString();
		returnResult(carcolor_str);
	}
	void returnResult(String cartype_str) {
		Intent result = new Intent();
		// The caller must read this key from the result Intent.
		result.putExtra("carcolor_str", carcolor_str);
		setResult(RESULT_OK, result);
		finish();
	}
}
