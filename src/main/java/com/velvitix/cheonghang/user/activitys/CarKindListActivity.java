/*
 * Shows a fixed list of seven car kinds in the shared city-list layout and returns the tapped kind
 * to the caller. onCreate sizes the window attributes, loads the kinds into a
 * LocationUpdateAdapter and registers the activity as the click listener. onItemClick reads the
 * row's text. returnResult sends that text back under "carkind_str" with RESULT_OK and finishes.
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

public class CarKindListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView lv;
	private LocationUpdateAdapter locationUpdateAdapter;
	private TextView txt_carkind;
	private String[] carkind_array;
	private String carkind_str;
	private List<String> carkind_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		initview();
		
		Display display= getWindowManager().getDefaultDisplay();
		Window window=getWindow();
		ViewGroup.LayoutParams p=window.getAttributes();
		p.width=(int) (display.getWidth()*0.9);
		// Height is 55% of the display, so a 1920-pixel display gives 1056; the width is 90%, as
		// in the other pickers.
		p.height=(int) (display.getHeight()*0.55);
		carkind_array= new String[]{"微型轿车","商务车","SUV","面包车","小型客车","轿跑","其他"};
		carkind_list=new ArrayList<String>();
		locationUpdateAdapter=new LocationUpdateAdapter(this);
		for (int i = 0; i < carkind_array.length; i++) {
			carkind_list.add(carkind_array[i]);
		}
		locationUpdateAdapter.setList(carkind_list);
        lv.setAdapter(locationUpdateAdapter);
        lv.setOnItemClickListener(this);
	}
	private void initview() {
		lv = (ListView) findViewById(R.id.listview_city);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The value is the visible txt_lo text of the clicked row.
		txt_carkind = (TextView) arg1.findViewById(R.id.txt_lo);
		carkind_str=txt_carkind.getText().toString();
		returnResult(carkind_str);
	}
	void returnResult(String cartype_str) {
		Intent result = new Intent();
		// The caller must read this key from the result Intent.
		result.putExtra("carkind_str", carkind_str);
		setResult(RESULT_OK, result);
		finish();
	}
}
