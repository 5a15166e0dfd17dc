/*
 * Second step of the plate picker. onCreate reads the "position" and "str_plate_name" extras,
 * parses platejson.txt again and lists the detail strings of the Plate at that index. Tapping a
 * detail joins the first-level name and that detail, returns the combined string under "plate" and
 * finishes.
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
import com.velvitix.cheonghang.entity.Plate;
import com.velvitix.util.file.FileUtil;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PlateListTwoActivity extends BaseActivity implements AdapterView.OnItemClickListener{


	private TextView txt_detail;

    private ListView lv;
    private LocationUpdateAdapter locationUpdateAdapter;
    private int position;
    private String str_plate_name;
    private String str_plate_detail;
    private String plate_str;
    private List<Plate> plate_list;
    private List<String[]> plate_details;
    private String plate_detail_array[];
    private List<String> plate_detail_list;
    private String detail;
    private String plate;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		initview();

        Display d = getWindowManager().getDefaultDisplay();
        Window mWindow=getWindow();  
        ViewGroup.LayoutParams lp = mWindow.getAttributes();
        
        // Same 90% width by 75% height window sizing as the first list; a 1080×1920 display gives
        // 972×1440.
        lp.width = (int) (d.getWidth() * 0.9);  
        lp.height = (int) (d.getHeight() * 0.75);
       
	    intent = this.getIntent();
		// position must be an index into the asset's "data" array in file order; PlateListActivity
		// passes its list position, which follows that order.
		position=intent.getIntExtra("position",-1);
	    str_plate_name=intent.getStringExtra("str_plate_name");
	    
        plate_str=FileUtil.readAssets(this, "platejson.txt");     
        plate_list=new ArrayList<Plate>();
        plate_details=new ArrayList<String[]>();
        plate_detail_list=new ArrayList<String>();
        plate_list = (List<Plate>) FTJsonUtil.jsonToList(plate_str,"data",new TypeToken<List<Plate>>(){        	
        }.getType());
        
	    // Every Plate's detail array is collected, but only the one at position is shown.
	    for(int i=0;i<plate_list.size();i++){
	    	Plate plate=new Plate();
	    	plate=plate_list.get(i);
	    	plate_details.add(plate.getDetail());
	    }
	    
	    plate_detail_array=plate_details.get(position);
	    // The array is copied into a List because the adapter's setList takes a List of strings.
	    for(int i=0;i<plate_detail_array.length;i++){
	    	plate_detail_list.add(plate_detail_array[i]);
	    }

        locationUpdateAdapter = new LocationUpdateAdapter(this);
        locationUpdateAdapter.setList(plate_detail_list);
        lv.setAdapter(locationUpdateAdapter);
        lv.setOnItemClickListener(this);
	}
	
	private void initview()
	{
		 lv=(ListView)findViewById(R.id.listview_city);  
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        txt_detail=(TextView)view.findViewById(R.id.txt_lo);
        str_plate_detail=txt_detail.getText().toString();
        
        // The result is the name and detail joined with no separator, and the text is read from
        // the row's txt_lo view.
        plate=str_plate_name+str_plate_detail;
        returnResult(plate);
	}

    /**
     * RESULT_OK with the "plate" extra. PlateListActivity forwards this same value to its own
     * caller.
     */
    void returnResult(String plate) {
    	Intent result = new Intent();  
        result.putExtra("plate", plate);
        setResult(RESULT_OK,result);		
		finish();
	}

}
