/*
 * Shows five entry tiles, each opening a feature activity, with a red-dot badge on each tile. On
 * creation for a logged-in user, it reads two counts from DatabaseHelper. If either count is
 * positive, it shows badge 2 on the home tab and posts a PushToFoundFragmentEvent. The fragment is
 * registered for that event, so onEventMainThread receives its own posts and shows or hides the
 * matching dot. Tapping a tile clears its dot, and three tiles require a login before they launch.
 */
package com.velvitix.cheonghang.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.AskWayActivity;
import com.velvitix.cheonghang.activitys.CarpoolActivity;
import com.velvitix.cheonghang.activitys.CpTravelDiaryActivity;
import com.velvitix.cheonghang.activitys.PoliceBrokeActivity;
import com.velvitix.cheonghang.activitys.TrafficRadioActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.event.PushToFoundFragmentEvent;
import com.velvitix.cheonghang.widget.common.LoginTipDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;

@SuppressLint("InflateParams")
public class FoundFragment extends BaseFragment implements View.OnClickListener {

	private static final String tag = "BaseFragment";
	/**
	 * Clickable tiles whose ids are dispatched in onClick.
	 */
	private RelativeLayout askmImageButon, carpoolingmImageButon,
			trafficmImageButon, policemImageButon, travemImageButon;
	//红点
	private ImageView found_asking_the_way_red, found_carpooling_party_red,
			found_traffic_radio_red, found_police_broke_red,
			found_travel_diary_tag_red;
	/**
	 * Shown in place of the activity when a login-only tile is tapped with no logged-in user.
	 */
	private LoginTipDialog tipDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_found, null);
		initLayoutView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tipDialog =new LoginTipDialog(getActivity());
		// Registering before the posts below lets this fragment receive its own events.
		EventBus.getDefault().register(this);
		if (CommonConstant.loginUser != null) {
			// Both counts are queried with 2 and the user's mobile number; a positive count leads
			// to event type 1 or type 2.
			int SpitMsRedgDataCount = DatabaseHelper.getSpitMsgDataCount(2,CommonConstant.loginUser.getMobile());
			int comPlaintRedgDataCount = DatabaseHelper.getRedMsgDataCount(2,CommonConstant.loginUser.getMobile());
			if (SpitMsRedgDataCount>0) {
				// homeTabRefresh is a shared static that may be null, so each use is guarded.
				if (CommonConstant.homeTabRefresh != null) {
					CommonConstant.homeTabRefresh.show(2);
				}
				EventBus.getDefault().post(new PushToFoundFragmentEvent(1));
			}
			if (comPlaintRedgDataCount>0) {
				if (CommonConstant.homeTabRefresh != null) {
					CommonConstant.homeTabRefresh.show(2);
				}
				EventBus.getDefault().post(new PushToFoundFragmentEvent(2));
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * EventBus方式：对应post方
	 * @param event
	 */
	public void onEventMainThread(PushToFoundFragmentEvent event){
		int type =event.getType();
		// Types 1 and 2 show the asking-the-way and carpool dots. Types 3 to 7 each hide one dot:
		// traffic radio, police, travel diary, asking-the-way, carpool. Any other value is
		// ignored.
		switch (type) {
		case 1:
			found_asking_the_way_red.setVisibility(View.VISIBLE);//会车
			break;
		case 2:
			found_carpooling_party_red.setVisibility(View.VISIBLE);
			break;
		case 3:
			found_traffic_radio_red.setVisibility(View.GONE);//交通广播室
			break;
		case 4:
			found_police_broke_red.setVisibility(View.GONE);//揪警
			break;
		case 5:
			found_travel_diary_tag_red.setVisibility(View.GONE);//分享游记
			break;
		case 6:
			found_asking_the_way_red.setVisibility(View.GONE);//会车
			break;
		case 7:
			found_carpooling_party_red.setVisibility(View.GONE);//拼车红点
			break;
		default:
			break;
		}
	}

	//初始化布局
	void initLayoutView(View view) {
		askmImageButon = (RelativeLayout) view.findViewById(R.id.found_asking_the_way);
		carpoolingmImageButon = (RelativeLayout) view.findViewById(R.id.found_carpooling_party);
		trafficmImageButon = (RelativeLayout) view.findViewById(R.id.found_traffic_radio);
		policemImageButon = (RelativeLayout) view.findViewById(R.id.found_police_broke);
		travemImageButon = (RelativeLayout) view.findViewById(R.id.found_travel_diary);
		// The listeners need only the tiles, so they can be set before the dot views are looked
		// up; every view exists before onActivityCreated posts any event.
		setListener();
		//红点
		found_asking_the_way_red = (ImageView) view.findViewById(R.id.found_asking_the_way_red);
		found_carpooling_party_red = (ImageView) view.findViewById(R.id.found_carpooling_party_red);
		found_traffic_radio_red = (ImageView) view.findViewById(R.id.found_traffic_radio_red);
		found_police_broke_red = (ImageView) view.findViewById(R.id.found_police_broke_red);
		found_travel_diary_tag_red = (ImageView) view.findViewById(R.id.found_travel_diary_tag_red);
	}

	//监听
	void setListener() {
		askmImageButon.setOnClickListener(this);
		carpoolingmImageButon.setOnClickListener(this);
		trafficmImageButon.setOnClickListener(this);
		policemImageButon.setOnClickListener(this);
		travemImageButon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.found_asking_the_way://会车
			// Tab badge 2 and this tile's dot are hidden even when the user is not logged in and
			// only the login dialog opens.
			if (CommonConstant.homeTabRefresh != null) {
				CommonConstant.homeTabRefresh.hidden(2);
			}
			found_asking_the_way_red.setVisibility(View.GONE);
			if (CommonConstant.loginUser != null) {
				intent.setClass(getActivity(), AskWayActivity.class);
				startActivity(intent);
			} else {
				tipDialog.showDialog();
			}
			break;
		case R.id.found_carpooling_party://拼车
			if (CommonConstant.homeTabRefresh != null) {
				CommonConstant.homeTabRefresh.hidden(2);
			}
			found_carpooling_party_red.setVisibility(View.GONE);
			if (CommonConstant.loginUser != null) {
				intent.setClass(getActivity(), CarpoolActivity.class);
				startActivity(intent);
			} else {
				tipDialog.showDialog();
			}
			break;
		// The traffic radio and police tiles open without a login check.
		case R.id.found_traffic_radio://交通广播室
			found_traffic_radio_red.setVisibility(View.GONE);
			intent.setClass(getActivity(), TrafficRadioActivity.class);
			startActivity(intent);
			break;
		case R.id.found_police_broke://交警爆料
			found_police_broke_red.setVisibility(View.GONE);
			intent.setClass(getActivity(), PoliceBrokeActivity.class);
			startActivity(intent);
			break;
		case R.id.found_travel_diary://分享游记
			found_travel_diary_tag_red.setVisibility(View.GONE);
			if (CommonConstant.loginUser != null) {
				intent.setClass(getActivity(), CpTravelDiaryActivity.class);
				startActivity(intent);
			} else {
				tipDialog.showDialog();
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onStop() {
		Logger.e(tag, "发现-------onCreateView");
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		Logger.e(tag, "发现-------onCreateView");
		// Removes the subscription made in onActivityCreated so no events reach the destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
}
