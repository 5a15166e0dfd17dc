/*
 * Lists the cities of the province named by the "provinceid" extra and returns the chosen city's
 * name under "cityname". If the province has no cities, it returns the "provincename" extra under
 * the same key without showing the list. The city rows are kept in the citys field. getData
 * flattens them into names for the adapter, and the click listener indexes them by position.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.adapter.LocationUpdateAdapter;
import com.velvitix.util.city.ProvinceCityDatabase;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseActivity {
	private ListView lv;
	private LocationUpdateAdapter locationUpdateAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		initview();

		locationUpdateAdapter = new LocationUpdateAdapter(this);// 适配器相关的进行初始化
		Intent i = getIntent();
		String provinceid = i.getStringExtra("provinceid");
		ProvinceCityDatabase myDB = new ProvinceCityDatabase(this);
		// Column 1 of each row is read as the city name, so each row needs at least two entries.
		citys = myDB.getCityArray(provinceid);
		if (citys == null || citys.length == 0) {
			// 没有下级城市时直接返回省名称
			this.returnResult(i.getStringExtra("provincename"));
			// Stops onCreate once finish has been requested, so no adapter or listener is set up.
			return;
		}
		locationUpdateAdapter.setList(getData());
		lv.setAdapter(locationUpdateAdapter);// 级联适配器.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				returnResult(citys[position][1]);//城市名称。
			}
		});
	}

	private void initview() {
		lv = (ListView) findViewById(R.id.listview_city);
	}

	/**
	 * 返回
	 * 
	 * @param sdata
	 */
	void returnResult(String sdata) {
		Intent result = new Intent();
		result.putExtra("cityname", sdata);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Set in onCreate and read by getData and the click listener.
	 */
	String[][] citys;

	public List<String> getData() {
		List<String> data = new ArrayList<String>();
		data = asList(citys);
		return data;
	}

	/**
	 * Copies column 1 of each row and skips rows whose name is null; an empty array gives an empty
	 * list.
	 */
	public List<String> asList(String[][] s) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < s.length; i++) {
			if (s[i][1] != null) {
				l.add(s[i][1]);
			}
		}
		return l;
	}
}
