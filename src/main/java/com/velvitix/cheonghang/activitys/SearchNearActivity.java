/*
 * Shows a pick list of addresses whose source depends on the int extra under SEARCHE_TYPE: 1 runs
 * an asynchronous nearby POI search around the coordinates held in BMapConstant, and 2 loads past
 * records from the local T_SEARCH_CARPOOL table and offers a clear-all button. Both paths refill
 * the one shared lists collection, which NearAdapter renders in the matching row layout. Tapping a
 * row posts the chosen PoiInfo through postEvent and closes the screen. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy, and in between a "back_to_close" event
 * also closes it.
 */
package com.velvitix.cheonghang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.entity.T_SEARCH_CARPOOL;
import com.velvitix.cheonghang.user.activitys.UserLocationActivity;
import com.velvitix.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边搜索
 */
public class SearchNearActivity extends BaseActivity implements View.OnClickListener ,OnGetPoiSearchResultListener,AdapterView.OnItemClickListener {
    private LinearLayout backView;
    private TextView titleTextView;
    private ImageView searchView;
    //地图选点
    private RelativeLayout mapPointLaout;
    //集合点选点
    private RelativeLayout collectionPointLayout;
	private ListView listView;
	//列表对象
	private NearAdapter nearAdapter;
	//地址主信息
	private List<PoiInfo> lists = new ArrayList<PoiInfo>();
	private TextView nearAddressTextView;
	/**
	 * Created and given its listener in setListener, released in onDestroy.
	 */
	private PoiSearch mPoiSearch = null;
	private TextView clearAll;
	/**
	 * 搜索类型的Intent键
	 */
	public static final String SEARCHE_TYPE = "searche_type";
	/**
	 * 地图点选类型的Intent键
	 */
	public static final String SEARCHE_TYPE_MAP = "searche_type_map";
	
	/**
	 * 搜索类型
	 */
	private int searche_type = 0;
    /**
     * setListener must run after initLayoutView, because it attaches listeners to the views that
     * initLayoutView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearsearch);
        initLayoutView();
        setListener();
        EventBus.getDefault().register(this);
    }
    /**
     * 初始化布局
     */
    void initLayoutView(){
        backView = (LinearLayout)findViewById(R.id.common_back);
        searchView = (ImageView)findViewById(R.id.iv_near_search);
        titleTextView = (TextView)findViewById(R.id.common_title);
        titleTextView.setText(getString(R.string.common_select_address));
        mapPointLaout = (RelativeLayout)findViewById(R.id.map_select_point);
        collectionPointLayout = (RelativeLayout)findViewById(R.id.collection_select_point);
        nearAddressTextView = (TextView)findViewById(R.id.near_address);
        listView = (ListView)findViewById(R.id.near_listView);
        clearAll = (TextView)findViewById(R.id.txt_cleanAllRecord);
    }
    /**
     * 设置监听事件
     */
    @SuppressWarnings("deprecation")
	void setListener(){
    	backView.setOnClickListener(this);
    	searchView.setOnClickListener(this);
    	mapPointLaout.setOnClickListener(this);
    	collectionPointLayout.setOnClickListener(this);
        //初始化POI搜索
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        nearAdapter = new NearAdapter(this);
        listView.setAdapter(nearAdapter);
        listView.setOnItemClickListener(this);
        clearAll.setOnClickListener(this);
        // Read here in onCreate so that onStart, which runs afterwards, and the adapter both see
        // the same mode. Values other than 1 or 2 load nothing.
        searche_type = getIntent().getIntExtra(SEARCHE_TYPE, 0);
        nearAdapter.setType(searche_type);
    }
    
    /**
     * Runs each time the screen becomes visible, so coming back from another screen reloads the
     * list. Mode 1 asks for up to 10 results with the traffic keyword within 1000 m.
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void onStart() {
    	super.onStart();
    	if(searche_type == 1){
    		clearAll.setVisibility(View.GONE);
    		 // The call returns at once; matches arrive later in onGetPoiResult.
    		 mPoiSearch.searchNearby(new PoiNearbySearchOption()
             .location(new LatLng(BMapConstant.crrLatitude,BMapConstant.crrLongitude)).keyword(getString(R.string.traffic_facilities)).radius(1000).pageCapacity(10));
    	}else if(searche_type == 2){
    		clearAll.setVisibility(View.VISIBLE);
    		 nearAddressTextView.setVisibility(View.GONE);
    		getLocAllData();
    	}
    }
    @SuppressWarnings("deprecation")
	@Override
    protected void onResume() 
    {
        super.onResume();
        StatService.onResume(this);
    }
	
    @SuppressWarnings("deprecation")
	@Override
    protected void onPause() 
    {
        super.onPause();
        StatService.onPause(this);
    }
    
    @SuppressWarnings("unchecked")
	private void getLocAllData(){
		// Reads every stored record with no filter. A null or empty result leaves lists and the
		// adapter as they were, without clearing them.
		List<T_SEARCH_CARPOOL> t_SEARCH_CARPOOLs=MyApplication.getInstance().getSqLiteDatabase().query(T_SEARCH_CARPOOL.class,false,null,null,null,null,null);
    	if(t_SEARCH_CARPOOLs!=null && t_SEARCH_CARPOOLs.size()>0){
    		 lists.clear();
    		for (T_SEARCH_CARPOOL t_SEARCH_CARPOOL : t_SEARCH_CARPOOLs) {
    			PoiInfo poiInfo = new PoiInfo();
    			poiInfo.name = t_SEARCH_CARPOOL.getKey();
				poiInfo.address = t_SEARCH_CARPOOL.getAddress();
    			// Coordinates are stored as strings. A value that is not numeric makes
    			// Double.parseDouble throw NumberFormatException and stops the whole load.
    			poiInfo.location = new LatLng(Double.parseDouble(t_SEARCH_CARPOOL.getLatitude()), Double.parseDouble(t_SEARCH_CARPOOL.getLongitude()));
    			lists.add(poiInfo);
			}
		    nearAdapter.setDataLists(lists);
		    nearAdapter.notifyDataSetChanged();
    	}
    }
    
    @SuppressWarnings("unchecked")
	private void deleteData(){
       // Passes no condition to delete, then empties the shared list so the screen matches the
       // table.
       MyApplication.getInstance().getSqLiteDatabase().delete(T_SEARCH_CARPOOL.class, null);
       lists.clear();
       nearAdapter.setDataLists(lists);
       nearAdapter.notifyDataSetChanged();
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_cleanAllRecord:
			deleteData();
			break;
		case R.id.common_back:
			finishActivity();
			break;
		case R.id.iv_near_search://点击周边搜索
			// NAV_ADD is a shared static that the next screen can read. The extra key is the same
			// string as SEARCHE_TYPE_MAP. finish() keeps this screen off the back stack.
			BMapConstant.NAV_ADD = 9;
			Intent intent = new Intent();
			intent.putExtra("searche_type_map", 1);
			intent.setClass(this, SearchLocationActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.map_select_point://地图选点
			// History mode sets 7 and nearby mode sets 8; any other mode leaves NAV_ADD at its
			// previous value.
			if(searche_type == 2)
			  BMapConstant.NAV_ADD = 7;
			else if(searche_type == 1)	
			  BMapConstant.NAV_ADD = 8;
			startActivity(GPSLocationActivity.class);
			finish();
			break;
		case R.id.collection_select_point://集合点选点
			 // This is the only navigation branch that does not finish, so the user can return to
			 // this list.
			 Intent i = new Intent();
			 i.setClass(this, UserLocationActivity.class);
			 i.putExtra("collection_point",0x101);
			 startActivity(i);
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onEventMainThread(String event) {
		super.onEventMainThread(event);
		// Lets another screen close this one by posting the string "back_to_close".
		if("back_to_close".equals(event)){
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		// Unregisters before the base class is torn down. The null check lets onDestroy cope with
		// a search object that was never created.
		EventBus.getDefault().unregister(this);
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
			mPoiSearch = null;
		}
		super.onDestroy();
	}
	
	
	/**
	 * 列表适配器
	 */
	class NearAdapter extends BaseAdapter{
		 /**
		  * Points at the activity's lists after setDataLists. Null until then, which the count and
		  * item methods treat as an empty list.
		  */
		 private List<PoiInfo> datas = null;
		 private LayoutInflater layoutInflater;
		 /**
		  * Copy of the activity's searche_type, set once in setListener. It picks which parts of
		  * each row are filled and hidden.
		  */
		 private int type;
		 
		 public void setType(int type){
			 this.type = type;
		 }
		 
		public NearAdapter(Context mContext) {
			layoutInflater = LayoutInflater.from(mContext);
		}
		public NearAdapter(Context mContext ,List<PoiInfo> datas) {
			this(mContext);
			this.datas = datas;
		}
		public void setDataLists(List<PoiInfo> datas){
			this.datas = datas;
		}
		@Override
		public int getCount() {
			return datas == null? 0 : datas.size();
		}
	
		@Override
		public Object getItem(int position) {
			return datas == null ? null : datas.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return datas == null ? 0 : position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a row and caches its child views in a ViewHolder tag only the first time.
			// Recycled rows reuse the cached views instead of looking them up again.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.listview_item_near,null);
			    viewHolder.nearaddressLayout = (LinearLayout)convertView.findViewById(R.id.near_addressLayout);
			    viewHolder.nameLayout = (LinearLayout)convertView.findViewById(R.id.near_lishijilu);
			    viewHolder.nameTextView = (TextView)convertView.findViewById(R.id.near_name);
			    viewHolder.addressTextView = (TextView)convertView.findViewById(R.id.near_address);
			    viewHolder.addressNameTextView = (TextView)convertView.findViewById(R.id.near_addressname);
			    convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			// Mode 1 fills name and address and hides the history-name block. Mode 2 hides the
			// address block and shows only the name. String.valueOf turns a null name or address
			// into the text "null".
			if(type == 1){
				viewHolder.nameTextView.setText(new StringBuilder(String.valueOf(datas.get(position).name)).toString());
				viewHolder.addressTextView.setText(new StringBuilder(String.valueOf(datas.get(position).address)).toString());
				viewHolder.nameLayout.setVisibility(View.GONE);
			}else if(type == 2){
				viewHolder.nearaddressLayout.setVisibility(View.GONE);
				viewHolder.addressNameTextView.setText(new StringBuilder(String.valueOf(datas.get(position).name)).toString());
			}
			return convertView;
		}
	}

	/**
	 * Holds the five child views of one row, so getView can reach them through the row's tag.
	 */
	static class ViewHolder{
		LinearLayout nearaddressLayout;
		LinearLayout nameLayout; 
		TextView nameTextView;
		TextView addressTextView;
		TextView addressNameTextView;
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		
	}
	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null or empty result leaves the earlier rows on screen. Otherwise the shared list is
		// replaced with the new POIs, in the order the search returned them.
		if(result != null && result.getAllPoi() != null && result.getAllPoi().size() > 0){
		      lists.clear();
		      for (PoiInfo poiInfo : result.getAllPoi()) {
		    	  lists.add(poiInfo);
			  }
		      nearAdapter.setDataLists(lists);
		      nearAdapter.notifyDataSetChanged();
		}
	
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		 // position indexes the same list the adapter shows, so the posted PoiInfo is the row the
		 // user tapped.
		 if(!lists.isEmpty() && lists.size() > 0){
			 postEvent(lists.get(position));
			 finish();
		 }
	}
}
