/*
 * Hosts a two-tab pager of nearby car owners and nearby passengers, plus a release button that
 * toggles a centred popup with two carpool choices. The button's label text holds the toggle
 * state. My_Release opens the popup and switches the label to close; common_close dismisses it.
 * The popup's dismiss listener restores the release icon and label, so outside taps stay in sync.
 * Picking a popup row stores 1 or 2 in car and starts ReleaseCarpoolActivity with it as
 * "type_car". onCreateView must inflate popuView before initLayoutView, because both
 * createPopuWindow and initWindowLayout read it.
 */
package com.velvitix.cheonghang.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.ReleaseCarpoolActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.util.Logger;
import com.velvitix.widget.tab.FTSlidingTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼车附近
 */
@SuppressLint({ "NewApi", "InflateParams", "ClickableViewAccessibility"})
public class CpNearFragment extends Fragment implements View.OnClickListener {
	// Stays 0 until a popup row is clicked; onClick sets it just before sendCarpool reads it.
	private int car = 0;//1是我有车2是搭顺风车
	private FTSlidingTabView mAbSlidingTabView;
	// Built once per onCreateView around popuView.
	private PopupWindow popupWindow;// 选择拼车
	private View popuView;// 填加界面
	private LinearLayout manLayout, menLayout;// 有车沒車
	private ImageView ivReleseView;
	private TextView tvReleseText;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cpnear, null);
		// Must exist before initLayoutView runs, since the popup window and its two option rows
		// are taken from this view.
		popuView = inflater.inflate(R.layout.window_carpool, null);// 选择拼车
		initLayoutView(view);
		return view;
	}

	/**
	 * 初始化布局
	 * @param view
	 */
	void initLayoutView(View view) {
		// 发布拼车
		ivReleseView = (ImageView) view.findViewById(R.id.iv_cp_release);
		tvReleseText = (TextView) view.findViewById(R.id.iv_cp_release_text);
		ivReleseView.setOnClickListener(this);
		mAbSlidingTabView = (FTSlidingTabView) view.findViewById(R.id.car_SlidingTabView);
		// The release views are found first because the popup's dismiss listener resets them.
		createPopuWindow();
		initViewLayout();
		initWindowLayout();
	}
	/**
	 * 初始化发布拼车中有车无车页面
	 */
	void initWindowLayout() {
		manLayout = (LinearLayout) popuView
				.findViewById(R.id.manlayout);
		menLayout = (LinearLayout) popuView
				.findViewById(R.id.menlayout);
		manLayout.setOnClickListener(this);
		menLayout.setOnClickListener(this);
	}
	/**
	 * 初始化页面SlidingLayout
	 */
	private void initViewLayout(){
		// Uses the child fragment manager so the two tab pages are nested inside this fragment.
		mAbSlidingTabView.setFragmentManager(this.getChildFragmentManager());
		// ViewPager raises any limit below 1 to 1, so one neighbouring page still stays loaded.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(0);
		// Returning false consumes nothing, so swiping between tabs works as usual.
		mAbSlidingTabView.getViewPager().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		NearCarFragment page1 = new NearCarFragment();
		NearPassengerFragment page2 = new NearPassengerFragment();
		List<Fragment> mFragments = new ArrayList<Fragment>();
		mFragments.add(page1);
		mFragments.add(page2);
		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("附近的车主");
		tabTexts.add("附近的乘客");
		mAbSlidingTabView.setTabTextColor(getResources().getColor(R.color.tab_noselect_color));
		mAbSlidingTabView.setTabSelectColor(getResources().getColor(R.color.tab_select_color));
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		// Tab titles and fragments are paired by index: the first title goes with NearCarFragment,
		// the second with NearPassengerFragment.
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		// Only the vertical padding is scaled by screen density (density 2.0 gives 20 px); the
		// horizontal 20 is raw pixels.
		mAbSlidingTabView.setTabTextPadding(20,(int)(CommonConstant.screeDensity * 10),20,(int)(CommonConstant.screeDensity * 10));
		mAbSlidingTabView.setTabNavPadding(50, 0, 50, 0);
		// The listener's onPageSelected does nothing for any index.
		mAbSlidingTabView.setOnPageChangeListener(new myListener());
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			Logger.d("velvitix", "CpNearFragment--可见----");
		}else{
			Logger.d("velvitix", "CpNearFragment--不可见----");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cp_release:
			// The current label decides the action, so it must always equal one of the two strings
			// compared below.
			String string = tvReleseText.getText().toString().trim();
			if (string == null) {
				string = "";
			} else {
				string = tvReleseText.getText().toString().trim();
			}
			// The label reads My_Release, so the popup is closed: switch to the close state and
			// show it.
			if(getActivity().getString(R.string.My_Release).equals(string)){
				ivReleseView.setImageResource(R.drawable.close);
				tvReleseText.setText(getActivity().getString(R.string.common_close));
				showPopuWindow(ivReleseView);
			}else if(getActivity().getString(R.string.common_close).equals(string)){
				dissPopuWindow();
				ivReleseView.setImageResource(R.drawable.ic_release);
				tvReleseText.setText(getActivity().getString(R.string.My_Release));
			}
			break;
		case R.id.manlayout:
			// Dimming to 0.5 marks the picked row; sendCarpool restores both rows to full opacity.
			car = 1;
			manLayout.setAlpha(0.5f);
			menLayout.setAlpha(1.0f);
			sendCarpool();
			break;
		case R.id.menlayout:
			car = 2;
			manLayout.setAlpha(1.0f);
			menLayout.setAlpha(0.5f);
			sendCarpool();
			break;
		}
	}

	/**
	 * 发布拼车
	 */
	private void sendCarpool() {
		Intent intent = new Intent();
		intent.setClass(this.getActivity(), ReleaseCarpoolActivity.class);
		intent.putExtra("type_car", car);
		startActivity(intent);
		// Dismissing fires onDismiss, which puts the release icon and label back.
		dissPopuWindow();
		// Both rows are reset so the next opening shows neither option highlighted.
		manLayout.setAlpha(1.0f);
		menLayout.setAlpha(1.0f);
	}
	
	/**
	 * 创建popupWindow
	 */
	void createPopuWindow() {
		popupWindow = new PopupWindow(popuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touches, focus and a background drawable together let taps outside and the back
		// key close the window; ColorDrawable(0) is fully transparent.
		popupWindow.setOutsideTouchable(true);
		popupWindow
				.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		popupWindow.setTouchable(true);// 可点击
		popupWindow.setFocusable(true);// 可响应点击
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));// 设置背景透明

		// Runs on every dismissal, including outside taps, so onClick's label check always sees
		// the closed state afterwards.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				ivReleseView.setImageResource(R.drawable.ic_release);
				tvReleseText.setText(getActivity().getString(R.string.My_Release));
			}

		});
	}

	/**
	 * 显示Dialog
	 */
	void showPopuWindow(View v) {
		// A second call while the popup is showing dismisses it instead, making this a toggle.
		if (!popupWindow.isShowing()) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			ivReleseView.setImageResource(R.drawable.close);
			tvReleseText.setText(getActivity().getString(R.string.common_close));
			// The popup is centred in the window containing v, with no offset.
			popupWindow.showAtLocation(v, Gravity.CENTER,
					0, 0);
		} else {
			popupWindow.dismiss();
		}
	}
	/**
	 * 隐藏Dialog
	 */
	void dissPopuWindow() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	/**
	 * 创建Fragment对象
	 * @param index
	 * @return
	 */
	public static CpNearFragment newInstance(int index) {
		CpNearFragment f = new CpNearFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}
	public int getShownIndex() {
		// Throws if the fragment was created without newInstance, because getArguments is then
		// null; when the key is absent it falls back to 0.
		return getArguments().getInt("index", 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//统计启动次数
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with StatService.onResume so the statistics service can time this page.
		StatService.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private class myListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			switch(arg0){
			default:
				break;
			}
		}
		
	}

}
