/*
 * First step of a two-level plate picker. onCreate reads platejson.txt from assets, parses its
 * "data" array into Plate objects and lists their names. Tapping a row starts PlateListTwoActivity
 * with the row index and name. The "plate" string that comes back is passed on to this activity's
 * own caller as the result, and the activity then finishes.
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

public class PlateListActivity extends BaseActivity implements AdapterView.OnItemClickListener{


	private TextView txt_name;

    private ListView lv;
    private LocationUpdateAdapter locationUpdateAdapter;
    private int position;
    private String str_plate_name;
    private String plate_str;
    private List<Plate> plate_list;
    private List<String> plate_names;
	private String plate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		initview();

        Display d = getWindowManager().getDefaultDisplay();
        Window mWindow=getWindow();  
        ViewGroup.LayoutParams lp = mWindow.getAttributes();
        
        // Sizes the window to 90% of the display width and 75% of its height; a 1080×1920 display
        // gives 972×1440.
        lp.width = (int) (d.getWidth() * 0.9);  
        lp.height = (int) (d.getHeight() * 0.75);

        plate_str=FileUtil.readAssets(this, "platejson.txt");     
        plate_list=new ArrayList<Plate>();
        plate_names=new ArrayList<String>();
        
        plate_list = (List<Plate>) FTJsonUtil.jsonToList(plate_str,"data",new TypeToken<List<Plate>>(){        	
        }.getType());
        
	    // Names are added in the same order as plate_list, so a list position is also the index
	    // into the asset's "data" array; PlateListTwoActivity depends on this when it reloads the
	    // file.
	    for(int i=0;i<plate_list.size();i++){
	    	Plate plate=new Plate();
	    	plate=plate_list.get(i);
	    	plate_names.add(plate.getName());   	
	    }      

        locationUpdateAdapter = new LocationUpdateAdapter(this);
        locationUpdateAdapter.setList(plate_names);
        lv.setAdapter(locationUpdateAdapter);
        lv.setOnItemClickListener(this);
	}
	
	private void initview()
	{
		 lv=(ListView)findViewById(R.id.listview_city);  
	}

//	进入所选项的下级列表

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        // The name is read back from the tapped row's txt_lo view rather than from plate_names.
        txt_name=(TextView)view.findViewById(R.id.txt_lo);
        str_plate_name=txt_name.getText().toString();
        this.position=position;
        
        Intent intent = new Intent(this, PlateListTwoActivity.class);  
        intent.putExtra("position", this.position);
        intent.putExtra("str_plate_name", str_plate_name);

        // The request code 1 is not checked in onActivityResult; any returned data is treated as
        // the chosen plate.
        startActivityForResult(intent, 1); 
	}
	
    @Override    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a reply that carries an Intent closes this list. Leaving the second list without
        // choosing returns no data, so this list stays open.
        if(data!=null)
        {
        	plate=data.getStringExtra("plate");
        	returnResult(plate);
        }  
      }
	
    /**
     * Passes the chosen plate to this activity's caller under "plate" with RESULT_OK, then
     * finishes.
     */
    void returnResult(String plate) {
    	Intent result = new Intent();  
        result.putExtra("plate", plate);
        setResult(RESULT_OK,result);		
		finish();
	}


}
