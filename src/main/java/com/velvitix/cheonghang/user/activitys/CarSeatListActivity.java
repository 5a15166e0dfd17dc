/*
 * Offers seat counts 4 to 7 in the shared city-list layout and returns the tapped count to the
 * caller. onCreate sizes the window attributes, loads the counts into a LocationUpdateAdapter and
 * registers the activity as the click listener. onItemClick reads the row's text. returnResult
 * sends that text back under "carseat_str" with RESULT_OK and finishes.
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

public class CarSeatListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView lv;
	private LocationUpdateAdapter locationUpdateAdapter;
	private TextView txt_carseat;
	private String[] carseat_array;
	private String carseat_str;
	private List<String> carseat_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		initview();
		
		Display display= getWindowManager().getDefaultDisplay();
		Window window=getWindow();
		ViewGroup.LayoutParams p=window.getAttributes();
		p.width=(int) (display.getWidth()*0.9);
		// Height is only 30% of the display for four short rows, so a 1920-pixel display gives
		// 576.
		p.height=(int) (display.getHeight()*0.3);
		// The counts are strings, so the caller receives text such as "5", not a number.
		carseat_array= new String[]{"4","5","6","7"};
		carseat_list=new ArrayList<String>();
		locationUpdateAdapter=new LocationUpdateAdapter(this);
		for (int i = 0; i < carseat_array.length; i++) {
			carseat_list.add(carseat_array[i]);
		}
		locationUpdateAdapter.setList(carseat_list);
        lv.setAdapter(locationUpdateAdapter);
        lv.setOnItemClickListener(this);
	}
	private void initview() {
		lv = (ListView) findViewById(R.id.listview_city);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		txt_carseat = (TextView) arg1.findViewById(R.id.txt_lo);
		carseat_str=txt_carseat.getText().toString();
		returnResult(carseat_str);
	}
	void returnResult(String cartype_str) {
		Intent result = new Intent();
		// The caller must read this key from the result Intent.
		result.putExtra("carseat_str", carseat_str);
		setResult(RESULT_OK, result);
		finish();
	}
}
