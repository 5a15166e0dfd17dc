/*
 * Lets the user search for a place by keyword in the current city, showing saved search history
 * from the local SQLite store together with live suggestions from the Baidu map SDK in one list.
 * An intent extra picks taxi mode (T_SEARCH_DB rows) or carpool mode (T_SEARCH_CARPOOL rows), and
 * each mode has its own three lists: local history matches, map suggestions, and the combined list
 * the adapter shows. Typing runs selectLocalData, which queries history and requests suggestions,
 * and onGetSuggestionResult later puts the suggestions in front of the local matches. Tapping a
 * row or pressing next starts a city POI search. A successful result is stored in
 * BMapConstant.poiResult, the keyword is saved to history in taxi mode, and GPSLocationActivity is
 * opened.
 */
package com.velvitix.cheonghang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mobstat.StatService;
import com.velvitix.annotation.InjectView;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.entity.T_SEARCH_CARPOOL;
import com.velvitix.cheonghang.entity.T_SEARCH_DB;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for suggestion results, POI results and list taps, so all three
 * callbacks change the same list fields directly.
 */
public class SearchLocationActivity extends BaseActivity implements
		OnGetSuggestionResultListener, OnGetPoiSearchResultListener,
		android.widget.AdapterView.OnItemClickListener {

	private static final String TAG = "tyl8080";
	/**
	 * Views are bound by the InjectView annotation, and click names the onClickListener field
	 * below; onAfterOnCreate uses editView and listView, so binding must be done before it runs.
	 */
	@InjectView(id = R.id.ib_toBack, click = "onClickListener")
	ImageButton ibToBackButton;
	@InjectView(id = R.id.ib_toBack2, click = "onClickListener")
	ImageButton ibToBackButton2;
	@InjectView(id = R.id.ib_toNext, click = "onClickListener")
	ImageButton ibToNextButton;
	@InjectView(id = R.id.edit_searchTitel_scanInput)
	EditText editView;
	@InjectView(id = R.id.lv_search)
	ListView listView;
	@InjectView(id = R.id.txt_cleanAllRecord, click = "onClickListener")
	TextView txtCleanAllRecord;

	/**
	 * Container around the list; it is shown only while the list for the current mode has rows.
	 */
	private LinearLayout layout;

	private SearchAddressAdapter mAddressAdapter;
	private Context mContext;

	/**
	 * Combined taxi-mode list read by the adapter. localAddressList holds history matches and
	 * mapAddressList holds suggestions; localAddressList is replaced by the query's returned list
	 * rather than copied into.
	 */
	private List<T_SEARCH_DB> addressList = new ArrayList<T_SEARCH_DB>();

	List<T_SEARCH_DB> localAddressList = new ArrayList<T_SEARCH_DB>();

	List<T_SEARCH_DB> mapAddressList = new ArrayList<T_SEARCH_DB>();

	/**
	 * Set on each text change and true when the trimmed input is empty; suggestion results that
	 * arrive while it is true are not merged into the list.
	 */
	private boolean isKeyNull;

	/**
	 * City and keyword of the pending POI search: getPoiDatForPage reads them, onGetPoiResult
	 * passes them on, and getView highlights tempkeyword in each row.
	 */
	private String tempCity = "";
	private String tempkeyword = "";

	InputMethodManager imm = null;

	private SuggestionSearch mSuggestionSearch = null;
	private PoiSearch mPoiSearch = null;

	/**
	 * Read once from the "searche_type_map" extra; every branch checks it, and any value other
	 * than 1 runs taxi mode.
	 */
	private int intenttype = 0;// 0代表的是打車點  1代表的是拼車點


	// -------------------- 拼車搜索
	private List<T_SEARCH_CARPOOL> cpaddressList = new ArrayList<T_SEARCH_CARPOOL>();
	List<T_SEARCH_CARPOOL> cplocalAddressList = new ArrayList<T_SEARCH_CARPOOL>();
	List<T_SEARCH_CARPOOL> cpmapAddressList = new ArrayList<T_SEARCH_CARPOOL>();

	@Override
	protected void onPreOnCreate(Bundle savedInstanceState) {
		super.onPreOnCreate(savedInstanceState);
		setLayouName("activity_searchlocation");

		mContext = this;
	}

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		// 建议搜索
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		// POI搜索
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		editView.addTextChangedListener(new watcher());

		layout = (LinearLayout) findViewById(R.id.listview_layout);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		intenttype = getIntent().getIntExtra("searche_type_map", 0);// 0代表的是 打车，1代表的是拼车点搜索
		// The adapter keeps this type for its whole life and reads the carpool lists for 1 and the
		// taxi lists for 0.
		if(intenttype == 1){
			mAddressAdapter = new SearchAddressAdapter(this, 1);
		}else{
			mAddressAdapter = new SearchAddressAdapter(this, 0);
		}
		
		listView.setAdapter(mAddressAdapter);
		listView.setOnItemClickListener(this);
		// Fills the list with all history before the user types.
		getAllLocalData();
	}

	@Override
	protected void onResume() {
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 2 is InputMethodManager.SHOW_FORCED, so the keyboard opens on every resume, not only the
		// first.
		imm.showSoftInput(editView, 2);
		super.onResume();
		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_toBack:
				SearchLocationActivity.this.finish();
				imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
				break;
			case R.id.ib_toBack2:
				SearchLocationActivity.this.finish();
				imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
				break;
			case R.id.ib_toNext:
				// Next needs a network, a current city from BMapConstant.crrCity and a trimmed
				// keyword. Only when both are non-empty does a search start; otherwise a toast
				// names the missing one, and nothing is shown when both are empty. For example,
				// city set and input "  " trims to "", so the keyword prompt appears.
				if (!NetWorkUtil.isNetworkAvailable(SearchLocationActivity.this)) {
					FTToast.showToastBottom(SearchLocationActivity.this,
							getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
					return;
				}
				tempCity = BMapConstant.crrCity;
				tempkeyword = editView.getText().toString().trim();
				if (!TextUtils.isEmpty(tempCity)
						&& !TextUtils.isEmpty(tempkeyword)) {
					getPoiDatForPage();
				} else if (!TextUtils.isEmpty(tempCity)
						&& TextUtils.isEmpty(tempkeyword)) {
					FTToast.showToastBottom(SearchLocationActivity.this,
							getString(R.string.please_input_search_keyword), Toast.LENGTH_SHORT);
				} else if (TextUtils.isEmpty(tempCity)
						&& !TextUtils.isEmpty(tempkeyword)) {
					FTToast.showToastBottom(SearchLocationActivity.this,
							getString(R.string.crr_nullcity), Toast.LENGTH_SHORT);
				}
				break;
			case R.id.txt_cleanAllRecord:
				deleteData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Loads every history row of the current mode with no filter after clearing all three lists,
	 * so earlier map suggestions are dropped. The clean-all text is made visible in taxi mode and
	 * hidden in carpool mode when rows exist.
	 */
	private void getAllLocalData() {
		if(intenttype == 1){
			List<T_SEARCH_CARPOOL> list = MyApplication.getInstance().getSqLiteDatabase().query(T_SEARCH_CARPOOL.class, false, null, null, null, null,null);
			cpaddressList.clear();
			cpmapAddressList.clear();
			cplocalAddressList.clear();
			if (list != null && list.size() > 0) {
				cplocalAddressList = list;
				cpaddressList.addAll(cplocalAddressList);
				txtCleanAllRecord.setVisibility(View.GONE);
				mAddressAdapter.notifyDataSetChanged();
			}
			if (cpaddressList != null && !cpaddressList.isEmpty()) {
				layout.setVisibility(View.VISIBLE);
			} else {
				layout.setVisibility(View.GONE);
			}
		}else{
			List<T_SEARCH_DB> list = MyApplication.getInstance().getSqLiteDatabase().query(T_SEARCH_DB.class, false, null, null, null, null,null);
			addressList.clear();
			mapAddressList.clear();
			localAddressList.clear();
			if (list != null && list.size() > 0) {
				localAddressList = list;
				addressList.addAll(localAddressList);
				txtCleanAllRecord.setVisibility(View.VISIBLE);
				mAddressAdapter.notifyDataSetChanged();
			}
			if (addressList != null && !addressList.isEmpty()) {
				layout.setVisibility(View.VISIBLE);
			} else {
				layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The keyword comes from the edit text, not from s. Single quotes are doubled before being put
	 * inside the LIKE literal, so input O'Neil gives key like '%O''Neil%'.
	 */
	private void selectLocalData(CharSequence s) {
		tempkeyword = editView.getText().toString().trim();
		// 单引号转义，避免拼接进 SQL 语句出错
		String escapedKeyword = tempkeyword.replace("'", "''");
		// Input made of a single quote is sent to the else branch, as empty input is.
		if (!TextUtils.isEmpty(tempkeyword) && !tempkeyword.equals("'")) {// 有输入数据时，具体查询
			
			if(intenttype == 1){
				try {
					List<T_SEARCH_CARPOOL> search_DBs = MyApplication.getInstance().getSqLiteDatabase().query(T_SEARCH_CARPOOL.class,false, "key like \'%"
							+ escapedKeyword + "%\'", null, null, null, null);
					cpaddressList.clear();
					cpmapAddressList.clear();
					if (search_DBs != null && search_DBs.size() > 0) {
						cplocalAddressList.clear();
						cplocalAddressList = search_DBs;
						cpaddressList.addAll(cplocalAddressList);
						mAddressAdapter.notifyDataSetChanged();
					} else {
						cplocalAddressList.clear();
						mAddressAdapter.notifyDataSetChanged();
					}
					// The suggestion request uses the untrimmed s and the global current city. Its
					// answer arrives later in onGetSuggestionResult, which puts the suggestions
					// before the matches set here.
					if (!TextUtils.isEmpty(s)
							&& !TextUtils.isEmpty(BMapConstant.crrCity)) {
						mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
								.keyword(s.toString()).city(
										BMapConstant.crrCity));
					}
				} catch (Exception e) {
					// A failed query is only printed, and the lists stay as they were cleared
					// above.
					e.printStackTrace();
				}
			}else{
				try {
					List<T_SEARCH_DB> search_DBs = MyApplication.getInstance().getSqLiteDatabase().query(T_SEARCH_DB.class,false, "key like \'%"
							+ escapedKeyword + "%\'", null, null, null, null);
					addressList.clear();
					mapAddressList.clear();
					if (search_DBs != null && search_DBs.size() > 0) {
						localAddressList.clear();
						localAddressList = search_DBs;
						addressList.addAll(localAddressList);
						txtCleanAllRecord.setVisibility(View.VISIBLE);
						mAddressAdapter.notifyDataSetChanged();
					} else {
						localAddressList.clear();
						mAddressAdapter.notifyDataSetChanged();
					}
					if (!TextUtils.isEmpty(s)
							&& !TextUtils.isEmpty(BMapConstant.crrCity)) {
						mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
								.keyword(s.toString()).city(
										BMapConstant.crrCity));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			// With empty input the escaped keyword is "", so the filter becomes key like '%%' and
			// matches every row with a key. A lone quote becomes '%''%' and matches keys that
			// contain a quote. No suggestions are requested on this path, and the layout is shown
			// or hidden by the result.
			if(intenttype == 1){
				try {
					List<T_SEARCH_CARPOOL> search_DBs = MyApplication.getInstance().getSqLiteDatabase().query(T_SEARCH_CARPOOL.class,false, "key like \'%"
							+ escapedKeyword + "%\'", null, null, null, null);
					cpaddressList.clear();
					cpmapAddressList.clear();
					if (search_DBs != null && search_DBs.size() > 0) {
						cplocalAddressList.clear();
						cplocalAddressList = search_DBs;
						cpaddressList.addAll(cplocalAddressList);
					} else {
						cplocalAddressList.clear();
					}
					if (cpaddressList != null && !cpaddressList.isEmpty()) {
						layout.setVisibility(View.VISIBLE);
					} else {
						layout.setVisibility(View.GONE);
					}
					mAddressAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				try {
					List<T_SEARCH_DB> search_DBs = MyApplication.getInstance().getSqLiteDatabase().query(T_SEARCH_DB.class,
							false, "key like \'%" + escapedKeyword + "%\'", null, null, null, null);
					addressList.clear();
					mapAddressList.clear();
					if (search_DBs != null && search_DBs.size() > 0) {
						localAddressList.clear();
						localAddressList = search_DBs;
						addressList.addAll(localAddressList);
						txtCleanAllRecord.setVisibility(View.VISIBLE);
					} else {
						localAddressList.clear();
					}
					if (addressList != null && !addressList.isEmpty()) {
						layout.setVisibility(View.VISIBLE);
					} else {
						layout.setVisibility(View.GONE);
					}
					mAddressAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stores the keyword as a type 1 row, which getView marks with the record icon. The district
	 * is blank, and the city is set only when it is non-empty.
	 */
	private void insertData(String cont, String city) {
		if (!TextUtils.isEmpty(cont)) {
			T_SEARCH_DB testDataEntity = new T_SEARCH_DB();

			testDataEntity.setKey(cont);
			if (!TextUtils.isEmpty(city)) {
				testDataEntity.setCity(city);
			}
			testDataEntity.setDistrict("");
			testDataEntity.setType(1);
			MyApplication.getInstance().getSqLiteDatabase().insert(testDataEntity);
		}
	}

	/**
	 * Looks up an exact key match and inserts only when there is none, so repeated searches of one
	 * keyword leave one row. The city is not part of the match, so the first city saved for a
	 * keyword stays.
	 */
	private void selectDataBy(String cont, String city) {
		// Carpool points go to their own history when they are confirmed on the map.
		if (intenttype == 1) {
			return;
		}
		List<T_SEARCH_DB> list = MyApplication.getInstance().getSqLiteDatabase().query(T_SEARCH_DB.class, false, "key=\'" + cont.replace("'", "''") + "\'", null, null, null,null);
		if (list == null || list.size() <= 0) {// 没有记录时 插入数据
			insertData(cont, city);
		}
	}

	/**
	 * Deletes every T_SEARCH_DB row and rebuilds the taxi list from the current map suggestions
	 * alone; the carpool table and lists are left as they are.
	 */
	private void deleteData() {
		MyApplication.getInstance().getSqLiteDatabase().delete(T_SEARCH_DB.class, null);
		addressList.clear();
		localAddressList.clear();
		// 显示地图查询数据
		addressList.addAll(mapAddressList);
		if (addressList != null && !addressList.isEmpty()) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
		mAddressAdapter.notifyDataSetChanged();
	}

	/* 设置适配器 */
	public class SearchAddressAdapter extends BaseAdapter {
		private int type = 0;//0代表的是打车，1代表的是拼车点
		private Context mContext;
		private LayoutInflater layoutInflater;

		public SearchAddressAdapter(Context context,int type) {
			this.type = type;
			mContext = context;
			layoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return type == 1 ?cpaddressList.size():addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return type == 1 ?cpaddressList.get(position):addressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.activity_searchlocation_item, null);
				viewHolder = new ViewHolder();
				viewHolder.addressText = (TextView) convertView
						.findViewById(R.id.txt_seacher_location);
				viewHolder.cityText = (TextView) convertView
						.findViewById(R.id.txt_seacher_city);
				viewHolder.img_seacherImg = (ImageView) convertView
						.findViewById(R.id.img_seacherImg);
				viewHolder.img_nexttoImg = (ImageView) convertView
						.findViewById(R.id.img_nexttoImg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			if(type == 1){//类型是拼车
				viewHolder.img_nexttoImg.setVisibility(View.VISIBLE);
				viewHolder.img_seacherImg.setVisibility(View.GONE);
				if (addressList != null) {
					T_SEARCH_CARPOOL carpool = cpaddressList.get(position);
					if (carpool != null) {
						if (!TextUtils.isEmpty(carpool.getKey())) {
							// The key is drawn by FunctionUtil.setTxtColor against the current
							// keyword, with the two hex colors passed through.
							FunctionUtil.setTxtColor(carpool.getKey(), tempkeyword,
									"#3c4a61", "#66b34e", viewHolder.addressText);
							viewHolder.addressText.setVisibility(View.VISIBLE);
						}
						if (!TextUtils.isEmpty(carpool.getAddress())) {
							viewHolder.cityText.setText(carpool.getAddress());
							viewHolder.cityText.setVisibility(View.VISIBLE);
						} else {
							viewHolder.cityText.setVisibility(View.GONE);
						}
					}
				}
			}else{//0 type  也就是打车搜索
				viewHolder.img_nexttoImg.setVisibility(View.GONE);
				viewHolder.img_seacherImg.setVisibility(View.VISIBLE);
				if (addressList != null) {
					T_SEARCH_DB search_DB = addressList.get(position);
					if (search_DB != null) {
						if (!TextUtils.isEmpty(search_DB.getKey())) {
							FunctionUtil.setTxtColor(search_DB.getKey(), tempkeyword,
									"#3c4a61", "#66b34e", viewHolder.addressText);
						}
						if (!TextUtils.isEmpty(search_DB.getCity())) {
							viewHolder.cityText.setText(search_DB.getCity());
							// City and district are joined with no separator, so city "A" and
							// district "B" show as "AB".
							if (!TextUtils.isEmpty(search_DB.getDistrict())) {
								viewHolder.cityText.setText(search_DB.getCity()
										+ search_DB.getDistrict());
							}
							viewHolder.cityText.setVisibility(View.VISIBLE);
						} else {
							viewHolder.cityText.setVisibility(View.GONE);
						}
						// Type 1 rows come from insertData and type 2 rows from suggestions; any
						// other type keeps whatever image the reused view already had.
						switch (search_DB.getType()) {
						case 1:// 历史记录
							viewHolder.img_seacherImg
									.setImageResource(R.drawable.record);
							break;
						case 2:// 地图建议搜索
							viewHolder.img_seacherImg
									.setImageResource(R.drawable.ic_search);
							break;
						default:
							break;
						}
					}
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView addressText;
			TextView cityText;
			ImageView img_seacherImg;
			ImageView img_nexttoImg;
		}
	}

	/**
	 * Only onTextChanged acts, running a local query and possibly a suggestion request on every
	 * edit, including the setText call in onItemClick.
	 */
	class watcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!TextUtils.isEmpty(s.toString().trim())) {
				isKeyNull = false;
			} else {
				isKeyNull = true;
			}
			// 本地查询数据更新
			selectLocalData(s);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	// 单独建议搜索返回结果的监听器
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null result or a null suggestion list is ignored, so the list keeps its current rows.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		if(intenttype == 1){//拼车
			// Suggestions with a null key are skipped. Carpool rows store city plus district as
			// one address string.
			if (!isKeyNull) {
				cpmapAddressList.clear();
				if (res.getAllSuggestions().size() > 0) {
					for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
						if (info.key != null) {
							T_SEARCH_CARPOOL testDataEntity = new T_SEARCH_CARPOOL();
							testDataEntity.setKey(info.key);
							testDataEntity.setCity(info.city);
							testDataEntity.setAddress(info.city+ info.district);
							cpmapAddressList.add(testDataEntity);
						}
					}
				}
				if (cplocalAddressList.size() <= 0) {
					cpaddressList.clear();
				}
				// The rebuilt list has suggestions first, then local matches: 3 suggestions and 2
				// history rows give 5 rows, with the suggestions at positions 0 to 2.
				cpaddressList.clear();
				cpaddressList.addAll(cpmapAddressList);
				cpaddressList.addAll(cplocalAddressList);
				mAddressAdapter.notifyDataSetChanged();
			}
			// Visibility is updated even when isKeyNull skipped the merge.
			if (cpaddressList != null && !cpaddressList.isEmpty()) {
				layout.setVisibility(View.VISIBLE);
			} else {
				layout.setVisibility(View.GONE);
			}
		}else{
			if (!isKeyNull) {
				mapAddressList.clear();
				if (res.getAllSuggestions().size() > 0) {
					for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
						if (info.key != null) {
							T_SEARCH_DB testDataEntity = new T_SEARCH_DB();
							testDataEntity.setKey(info.key);
							testDataEntity.setCity(info.city);
							testDataEntity.setDistrict(info.district);
							// Type 2 makes getView show the search icon for these rows.
							testDataEntity.setType(2);
							mapAddressList.add(testDataEntity);
						}
					}
				}
				if (localAddressList.size() <= 0) {
					addressList.clear();
				}
				addressList.clear();
				addressList.addAll(mapAddressList);
				addressList.addAll(localAddressList);
				mAddressAdapter.notifyDataSetChanged();
			}
			if (addressList != null && !addressList.isEmpty()) {
				layout.setVisibility(View.VISIBLE);
			} else {
				layout.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the combined list of the current mode. The item's city is used when
		// present, otherwise the current city.
		if(intenttype == 1){//拼車
			if (cpaddressList.isEmpty() || cpaddressList.size() <= 0) {
				return;
			}
			T_SEARCH_CARPOOL search_DB = cpaddressList.get(position);
			if (search_DB == null) {
				return;
			}
			String city = search_DB.getCity();
			String key = search_DB.getKey();
			if (!TextUtils.isEmpty(key)) {
				if (!TextUtils.isEmpty(city)) {
					tempCity = city;
				} else {
					tempCity = BMapConstant.crrCity;
				}
				tempkeyword = key;

				// The search starts before the text is set. Setting the text then fires the
				// watcher, which runs a new local query and suggestion request for the chosen
				// keyword.
				getPoiDatForPage();// POI 城市内搜索

				// 设置关键字
				editView.setText(tempkeyword);
			}
		}else{
			if (addressList.isEmpty() || addressList.size() <= 0) {
				return;
			}
			T_SEARCH_DB search_DB = addressList.get(position);
			if (search_DB == null) {
				return;
			}
			String city = search_DB.getCity();
			String key = search_DB.getKey();
			if (!TextUtils.isEmpty(key)) {
				if (!TextUtils.isEmpty(city)) {
					tempCity = city;
				} else {
					tempCity = BMapConstant.crrCity;
				}
				tempkeyword = key;
				getPoiDatForPage();// POI 城市内搜索

				// 设置关键字
				editView.setText(tempkeyword);
			}
		}
	}

	// 响应返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the screen; repeated key events while held go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Destroys the suggestion search, hides the keyboard and then drops all cached lists.
		intenttype = 0; 
		mSuggestionSearch.destroy();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
		clearCache(); // 清空缓存
		super.onDestroy();
	}

	/**
	 * 清空缓存
	 */
	private void clearCache() {
		if (addressList != null) {
			addressList.clear();
			addressList = null;
		}
		if (localAddressList != null) {
			localAddressList.clear();
			localAddressList = null;
		}
		if (mapAddressList != null) {
			mapAddressList.clear();
			mapAddressList = null;
		}
		if(cpaddressList != null){
			cpaddressList.clear();
			cpaddressList = null;
		}
		if(cplocalAddressList != null){
			cplocalAddressList.clear();
			cplocalAddressList = null;
		}
		if(cpmapAddressList != null){
			cpmapAddressList.clear();
			cpmapAddressList = null;
		}
	}

	/**
	 * Requests the first page (page 0) of up to 10 results for tempCity and tempkeyword. It does
	 * nothing when either is empty, and the answer arrives in onGetPoiResult.
	 */
	public void getPoiDatForPage() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			if (!TextUtils.isEmpty(tempCity)
					&& !TextUtils.isEmpty(tempkeyword)) {
				mPoiSearch.searchInCity((new PoiCitySearchOption()).city(
						tempCity).pageCapacity(10).keyword(tempkeyword)
						.pageNum(0));
			}
		} else {
			FTToast.showToastBottom(this, "网络异常,请设置网络", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or a not-found error shows a toast and stops.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(mContext, "未搜索到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result != null) {
				// The result is handed to the map screen through the static
				// BMapConstant.poiResult, not through the intent.
				BMapConstant.poiResult = result;

				// 查到资源 跳转地图显示
				Intent intent = new Intent(mContext,
						GPSLocationActivity.class);

				intent.putExtra("tempCity", tempCity);
				intent.putExtra("tempkeyword", tempkeyword);
				// Saves the keyword to taxi history before opening the map; in carpool mode
				// selectDataBy returns without saving.
				selectDataBy(tempkeyword, tempCity);

				startActivity(intent);

				// Only when BMapConstant.NAV_ADD is below 4 or equals 9 does this screen finish.
				// Otherwise it stays under the map screen.
				if (BMapConstant.NAV_ADD < 4 || BMapConstant.NAV_ADD == 9) {
					SearchLocationActivity.this.finish();
				}

			}
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// The keyword matched only in other cities, so a fixed toast is shown; error codes
			// other than the three checked here do nothing.
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(mContext, "在本城市内未搜索到符合的结果", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * POI details are never requested here, so this callback is left empty.
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

}
