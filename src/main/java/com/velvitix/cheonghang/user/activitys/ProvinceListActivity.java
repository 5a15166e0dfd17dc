/*
 * Province picker. It reads province rows from ProvinceCityDatabase and lists their names. Tapping
 * a row starts CityListActivity with that row's id and name. The "cityname" that comes back is
 * returned to this activity's caller, and the activity then finishes.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Context;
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

public class ProvinceListActivity extends BaseActivity {

	private LocationUpdateAdapter locationUpdateAdapter;
	Context mcontext;
	/**
	 * Each row holds the id at index 0 and the display name at index 1.
	 */
	String[][] provinces;

   
	private ListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provincelist);
		initview();
		mcontext = this;
		locationUpdateAdapter = new LocationUpdateAdapter(this);
		ProvinceCityDatabase myDB=new ProvinceCityDatabase(this);
	    provinces=myDB.getProvinceArray();
		locationUpdateAdapter.setList(getData());
		lv.setAdapter(locationUpdateAdapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(mcontext, CityListActivity.class);
				// position indexes provinces directly. This lines up with the list only while no
				// row has a null name, because asList skips those rows.
				i.putExtra("provinceid", provinces[position][0]);
				i.putExtra("provincename", provinces[position][1]);
                startActivityForResult(i, 1);
			}
			
        });
	}
	
	private void initview()
	{
		 lv=(ListView)findViewById(R.id.listview_province);  
	}

    @Override    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any reply with an Intent is relayed, whatever its resultCode. A return with no data
        // leaves the province list open.
        if(data!=null)
        {
        	String cityname=data.getStringExtra("cityname");
        	returnResult(cityname);
        }  
      }

    /**
     * Returns the city name under "cityname" with RESULT_OK, then finishes.
     */
    void returnResult(String sdata) {
    	Intent result = new Intent();  
        result.putExtra("cityname", sdata);
        setResult(RESULT_OK,result);		
		finish();
	}
    
    
    public List<String> getData() {
		List<String> l = new ArrayList<String>();
		l=asList(provinces);
		return l;
	}
	/**
	 * Copies each non-null name from column 1 in row order. An empty array gives an empty list.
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
