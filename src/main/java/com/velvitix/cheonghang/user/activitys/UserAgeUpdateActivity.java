/*
 * Lets the signed-in user pick a birth decade from a fixed list and sends the choice to the
 * server. onCreate shows the current value passed in the "year" extra, fills the list with seven
 * decade labels and routes the list's item clicks to this activity. A click stores a two-digit
 * decade code in the years field and then calls saveAge, which sends that code with the user id.
 * On a status of 0 it posts a refresh event and closes.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Context;
import android.os.Bundle;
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
import com.velvitix.cheonghang.event.UserUpdateRefreshEvent;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;

import java.util.ArrayList;
import java.util.List;

public class UserAgeUpdateActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	ListView listView_age;
	TextView txt_current_age;
	Context mcontext;
	/**
	 * Backing list for the adapter; its order must match the positions handled in onItemClick.
	 */
	private List<String> years_list;
	private CommonGressDialog gressDialog;
	private AsyncHttpClient asyncHttpClient;
	RelativeLayout linear_back;
	TextView textView1;
	private LocationUpdateAdapter locationUpdateAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_age_update);

		initview();
		gressDialog = new CommonGressDialog(this);
		asyncHttpClient = new AsyncHttpClient();
		years_list = new ArrayList<String>();
		// The "year" extra is only displayed; if it is absent, getStringExtra returns null and the
		// label shows no text.
		String yearString = getIntent().getStringExtra("year");
		txt_current_age.setText(yearString);
		addYears();
		linear_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		locationUpdateAdapter = new LocationUpdateAdapter(UserAgeUpdateActivity.this);
		// The adapter gets the list already filled, so addYears has to run before this point.
		locationUpdateAdapter.setList(years_list);
		listView_age.setAdapter(locationUpdateAdapter);
		listView_age.setOnItemClickListener(this);
	}

	private void initview() {
		linear_back = (RelativeLayout) findViewById(R.id.linear_back);
		textView1 = (TextView)findViewById(R.id.textView1);
		textView1.setText(getResources().getString(R.string.myinfo_select_age));
		txt_current_age = (TextView) findViewById(R.id.txt_current_age);
		listView_age = (ListView) findViewById(R.id.listView_age);
	}

	private void addYears() {
		years_list.add("40年代");
		years_list.add("50年代");
		years_list.add("60年代");
		years_list.add("70年代");
		years_list.add("80年代");
		years_list.add("90年代");
		years_list.add("00年代");
	}

	/**
	 * Decade code written by onItemClick just before each saveAge call and read by saveAge when it
	 * builds the request.
	 */
	private String years;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position maps to the label's two-digit prefix: position 4 is "80年代" and sends "80",
		// position 6 sends "00"; any other position does nothing.
		switch (arg2) {
		case 0:
			years = "40";
			saveAge();
			break;
		case 1:
			years = "50";
			saveAge();
			break;
		case 2:
			years = "60";
			saveAge();
			break;
		case 3:
			years = "70";
			saveAge();
			break;
		case 4:
			years = "80";
			saveAge();
			break;
		case 5:
			years = "90";
			saveAge();
			break;
		case 6:
			years = "00";
			saveAge();
			break;
		default:
			break;
		}
	}

	private void saveAge() {
		// Without a network only a toast is shown and no request is made.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.put("userid", CommonConstant.loginUser.getUserid());
			params.put("years", years);
			asyncHttpClient.get("http://api.example/cx/mobile/user/updateageyears", params,
					new AsyncHttpResponseHandler() {
						public void onStart() {
							gressDialog.showDialog();
							super.onStart();
						}

						public void onFinish() {
							gressDialog.dissmissDialog();
							super.onFinish();
						}

						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								// Reads the response's status field as an Integer; a parse failure
								// is caught below and only logged, leaving the screen open.
								int status = FTJsonUtil
										.jsonToList(
												content,
												"status",
												new com.velvitix.util.json.reflect.TypeToken<Integer>() {
												}.getType());
								// 0 means saved: other screens are told to refresh through the
								// event bus and this one closes. 1 shows a failure toast, and any
								// other value shows nothing.
								if (status == 0) {
									FTToast.showToastBottom(
											UserAgeUpdateActivity.this, "年代选择成功!",
											Toast.LENGTH_SHORT);
									EventBus.getDefault().post(new UserUpdateRefreshEvent());
									finish();
								} else if (status == 1) {
									FTToast.showToastBottom(
											UserAgeUpdateActivity.this, "年代选择失败!",
											Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						};

						// Failures only reach the base handler, so this screen shows no message
						// for them.
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						};
					});
		} else {
			FTToast.showToastBottom(this, "网络异常，请设置网络", Toast.LENGTH_SHORT);
		}
	}
}
