/*
 * Lets the user choose a city by first choosing a province, then routes the chosen city according
 * to the calling screen. Provinces come from ProvinceCityDatabase as rows of id and name, and the
 * list shows the names. Tapping a row starts CityListActivity for a result and remembers the
 * province name. onActivityResult then hands the returned city to one of three places: an event
 * for the "SpitFragment" caller, a result intent for the "frompolice" caller, or otherwise the
 * server through saveLocation.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.adapter.LocationUpdateAdapter;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.event.ReflushSpitBtnEvent;
import com.velvitix.cheonghang.event.UserUpdateRefreshEvent;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.city.ProvinceCityDatabase;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class UserLocationUpdateActivity extends BaseActivity {
	/**
	 * Calling screen tag from the "type" extra; onActivityResult compares it with "SpitFragment"
	 * and "frompolice", and any other value leads to a server save.
	 */
	private String type = "";
	private String city;
	/**
	 * Set when a province row is tapped, and read by saveLocation for both the province and city
	 * parameters.
	 */
	private String province;
	private String current = "";
	ListView listView_pro;
	Context mcontext;
	/**
	 * Each row is {id, name}; the list click indexes this array by list position, which matches
	 * only while asList keeps every row.
	 */
	String[][] provinces;
	private LocationUpdateAdapter locationUpdateAdapter;
	RelativeLayout linear_back;
	TextView textView1;
	TextView txt_current_city;
	private AsyncHttpClient asyncHttpClient;
	private CommonGressDialog gressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_location_update);
		initview();
		mcontext = this;
		gressDialog = new CommonGressDialog(this);
		asyncHttpClient = new AsyncHttpClient();
		if (CommonConstant.loginUser != null) {
			// The logged-in user's address is shown first; a non-empty "currentcityname" extra
			// replaces it further down.
			String current = CommonConstant.loginUser.getAddress();
			Logger.e("当前城市", current);
			txt_current_city.setText(current);
		}
		linear_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		locationUpdateAdapter = new LocationUpdateAdapter(this);
		@SuppressWarnings("deprecation")
		ProvinceCityDatabase myDB = new ProvinceCityDatabase(this);
		provinces = myDB.getProvinceArray();
		locationUpdateAdapter.setList(getData()); 
		listView_pro.setAdapter(locationUpdateAdapter);
		listView_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(mcontext, CityListActivity.class);
				// Passes the province id and name to the city list under request code 1, and
				// records the name for saveLocation.
				i.putExtra("provinceid", provinces[position][0]);
				i.putExtra("provincename", provinces[position][1]);
				startActivityForResult(i, 1);
				province = provinces[position][1];
			}

		});
		// 获取Intent数据 1,当前编辑的城市 2,来源界面
		Intent intent = getIntent();
		if (intent != null) {
			// 来源界面 type，如 "SpitFragment"
			type = intent.getStringExtra("type");
			current = intent.getStringExtra("currentcityname");
			Logger.e("传过来的城市", current);
			if (!TextUtils.isEmpty(current)) {
				txt_current_city.setText(current);
			}
		}
	}

	private void initview() {
		listView_pro = (ListView) findViewById(R.id.listView_pro);
		txt_current_city = (TextView) findViewById(R.id.txt_current_city);
		linear_back = (RelativeLayout) findViewById(R.id.linear_back);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(getResources().getString(R.string.myinfo_select_location));
	}

	/**
	 * 选择当前城市后更新当前的城市
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result intent is handled, and the request and result codes are not
		// checked; returning without data leaves the screen as is.
		if (data  != null){
			city = data.getStringExtra("cityname");
			Logger.e("current city",city);
			txt_current_city.setText(city);
			// "SpitFragment" posts the city through an event, "frompolice" returns it with result
			// code POLICE_BACK_SMG and closes, and anything else saves it for the user.
			if (!TextUtils.isEmpty(type) && "SpitFragment".equals(type)) {
				returnResult(city);
			}else if(!TextUtils.isEmpty(type) && "frompolice".equals(type)){
				Intent intent = new Intent();
				intent.putExtra("city", city);
				setResult(CommonConstant.POLICE_BACK_SMG, intent);
				Logger.e("city   to     selected", city);
				finish();
			} else {
				saveLocation();
			}
		}
	}

	/**
	 * 保存当前选择的位置
	 */
	private void saveLocation() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.put("userid", CommonConstant.loginUser.getUserid());
			//解码
			try {
				// For the seven regions listed, the city sent is the province name itself; picking
				// 北京市 sends province=北京市 and city=北京市 whatever city came back.
				params.put("province", URLDecoder.decode(province,"utf-8"));
				// 直辖市，台湾，香港和澳门
				if(province.equals("北京市")||province.equals("天津市")||province.equals("上海市")||province.equals("重庆市")||province.equals("台湾省")||province.equals("香港特别行政区")||province.equals("澳门特别行政区")){
					city=province;
				}
				params.put("city", URLDecoder.decode(city, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			asyncHttpClient.get("http://api.example/cx/mobile/user/updatearea", params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					gressDialog.showDialog();
					super.onStart();
				}

				@Override
				public void onFinish() {
					gressDialog.dissmissDialog();
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					// 修改成功后关闭当前界面
					try {
						// Status 0 shows success, posts UserUpdateRefreshEvent so other screens
						// reload, and closes. Status 1 shows failure. Other values, or a parse
						// exception, leave the screen open with no message.
						int status = (Integer) FTJsonUtil.jsonToList(content,
								"status", new TypeToken<Integer>() {
								}.getType());
						if (status == 0) {
							FTToast.showToastBottom(UserLocationUpdateActivity.this, "当前城市修改成功!", Toast.LENGTH_SHORT);
							//走Event 的更新
							EventBus.getDefault().post(new UserUpdateRefreshEvent());
							finish();
						} else if (status == 1) {
							FTToast.showToastBottom(UserLocationUpdateActivity.this, "当前城市修改失败!", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// A failed request shows no message; the progress dialog is closed by
					// onFinish.
					super.onFailure(error, content);
				}
			});
		}else {
			FTToast.showToastBottom(this, "网络异常，请设置网络",Toast.LENGTH_SHORT);
		}

	}

	public List<String> getData() {
		List<String> dataList = new ArrayList<>();
		dataList = asList(provinces);
		return dataList;
	}

	/**
	 * Takes column 1, the province name, of each row and skips rows whose name is null.
	 */
	public List<String> asList(String[][] s) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < s.length; i++){
			int j = 1;
			if (s[i][j] != null){
				l.add(s[i][j]);
			}  // add element j of array s to list l
		}
		return l;  // return the list
	}

	void returnResult(String city) {
		// Event 回调在SpitFragment 中处理
		EventBus.getDefault().post(new ReflushSpitBtnEvent(city));
		finish();
	}
}
