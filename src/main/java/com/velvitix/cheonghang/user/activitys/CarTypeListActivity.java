/*
 * Lists car types from a string-array resource in the shared city-list layout and returns the
 * tapped one to the caller. onCreate sizes the window attributes, loads the array into a
 * LocationUpdateAdapter and registers the activity as the click listener. onItemClick reads the
 * row's text. returnResult sends that text back under "cartype_str" with RESULT_OK and finishes.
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

public class CarTypeListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView lv;
	private LocationUpdateAdapter locationUpdateAdapter;
	private TextView txt_cartype;
	private String[] cartype_array;
	private String cartype_str;
	private List<String> cartype_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		initview();
		
		Display display= getWindowManager().getDefaultDisplay();
		Window window=getWindow();
		ViewGroup.LayoutParams p=window.getAttributes();
		// Width is 90% and height 75% of the display, so a 1080x1920 display gives 972x1440.
		p.width=(int) (display.getWidth()*0.9);
		p.height=(int) (display.getHeight()*0.75);
		// The entries and their order come from the cartype resource, so editing that resource
		// changes the list without code changes.
		cartype_array= getResources().getStringArray(R.array.cartype);
		cartype_list=new ArrayList<String>();
		locationUpdateAdapter=new LocationUpdateAdapter(this);
		for (int i = 0; i < cartype_array.length; i++) {
			cartype_list.add(cartype_array[i]);
		}
		locationUpdateAdapter.setList(cartype_list);
        lv.setAdapter(locationUpdateAdapter);
        lv.setOnItemClickListener(this);
	}
	private void initview() {
		lv = (ListView) findViewById(R.id.listview_city);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The value is the visible txt_lo text of the clicked row.
		txt_cartype = (TextView) arg1.findViewById(R.id.txt_lo);
		cartype_str=txt_cartype.getText().toString();
		returnResult(cartype_str);
	}
	void returnResult(String cartype_str) {
		Intent result = new Intent();
		// The caller must read this key from the result Intent.
		result.putExtra("cartype_str", cartype_str);
		setResult(RESULT_OK, result);
		finish();
	}
}
