/*
 * Hosts the ask-the-way screen: a sliding tab view with three fragment pages (nearby, my
 * questions, my replies) and a title bar whose right-hand controls change with the selected page.
 * Page changes and the back key post the application's stop-player event, and the selected page
 * index is kept in indexPage for the push-event handler. PushMsgToAskWayEvent instances, received
 * through the EventBus registration made in onCreate, toggle the red dot on the second tab;
 * onDestroy removes that registration. An incoming locationdeatil extra, or a tap on the compose
 * frame, opens SendActivity tagged with this activity's type string.
 */
package com.velvitix.cheonghang.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.event.PushMsgToAskWayEvent;
import com.velvitix.cheonghang.fragments.AskWayMyQuestionFragment;
import com.velvitix.cheonghang.fragments.AskWayNearFragment;
import com.velvitix.cheonghang.fragments.AskWayQuestionReplyFragment;
import com.velvitix.event.EventBus;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;
import com.velvitix.widget.tab.FTSlidingTabRedPointView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问路界面
 */
@SuppressLint("NewApi")
public class AskWayActivity extends BaseActivity implements View.OnClickListener,
		 View.OnTouchListener {

	private FTSlidingTabRedPointView mAbSlidingTabView;
	private ImageView iv_toBack;
	private TextView txt_titelName;
	private ImageView ib_flter_spit;
	private Context mActivity;
	/**
	 * Location text passed in by the launching intent; when non-empty, onCreate forwards it
	 * straight to SendActivity.
	 */
	private String locationdeatil="";
	private FrameLayout ib_close_spitFrameLayout;
	/**
	 * Index of the currently selected tab, starting at 0; read by onEventMainThread to decide
	 * whether to light the red dot.
	 */
	private int indexPage=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_askway);
		mActivity = this;
		// initView must run before initData and before the red-dot check below, because both use
		// mAbSlidingTabView and the title-bar views it looks up.
		initView();
		initData();
		Intent mIntent = getIntent();
		if (mIntent != null) {
			locationdeatil = mIntent.getStringExtra("locationdeatil");
			// A non-empty location opens SendActivity on top of this screen at once; the tabs are
			// still built underneath it.
			if (!TextUtils.isEmpty(locationdeatil)) {
				 mIntent = new Intent(mActivity,
						SendActivity.class);
				 mIntent.putExtra("locationdeatil", locationdeatil);
				 mIntent.putExtra("type", "AskWayActivity");
				startActivity(mIntent);
			}
			
		}
		
		// Paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this, PushMsgToAskWayEvent.class);
		
		if (CommonConstant.loginUser!=null) {//消息数量
			// Counts stored messages of kind 2 for the logged-in user's mobile number; any
			// positive count lights the red dot on tab index 1, the 我的提问 page.
			int msgDataCount = DatabaseHelper.getSpitMsgDataCount(2,CommonConstant.loginUser.getMobile());
			if (msgDataCount > 0&&mAbSlidingTabView!=null) {
				mAbSlidingTabView.setRedPointEnable(1);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	
	/**
	 * 初始化view
	 */
	private void initView() {
		mAbSlidingTabView = (FTSlidingTabRedPointView) findViewById(R.id.spit_SlidingTabView);
		iv_toBack = (ImageView) findViewById(R.id.iv_spitTitel_toBack);
		iv_toBack.setOnClickListener(this);
		txt_titelName = (TextView) findViewById(R.id.txt_spitTitel_name);
		ib_flter_spit = (ImageView) findViewById(R.id.ib_spitTitel_flter);
		ib_flter_spit.setImageResource(R.drawable.ic_history_message);
		ib_flter_spit.setOnClickListener(this);
		ib_close_spitFrameLayout = (FrameLayout) findViewById(R.id.ib_close_spitFrameLayout);
		ib_close_spitFrameLayout.setOnClickListener(this);
		txt_titelName.setText("问路");
		// The history button starts hidden because page 0 is shown first; onPageSelected makes it
		// visible on page 1.
		ib_flter_spit.setVisibility(View.GONE);
		// Only this ImageView gets the touch listener, which is what lets onTouch cast its view to
		// ImageView.
		ib_flter_spit.setOnTouchListener(this);

	}

	/**
	 * 初始化数据 分类过滤
	 */
	private void initData() {

		mAbSlidingTabView.setFragmentManager(getSupportFragmentManager());
		// With three pages, a limit of 3 keeps every fragment alive while switching tabs, so none
		// is rebuilt on swipe.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(3);
		// Returning false leaves every touch to the ViewPager's normal swipe handling.
		mAbSlidingTabView.getViewPager().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
		AskWayNearFragment page1 = new AskWayNearFragment();
		AskWayMyQuestionFragment page2 = new AskWayMyQuestionFragment();
		AskWayQuestionReplyFragment page3 = new AskWayQuestionReplyFragment();
		/******************** fragments ***********************/
		// 添加顶部切换按钮对应的页面
		List<Fragment> mFragments1 = new ArrayList<Fragment>();

		// Page order here must match the title order in tabTitles, since addItemViews pairs them
		// by position.
		mFragments1.add(page1);
		mFragments1.add(page2);
		mFragments1.add(page3);
		/******************** tabTitles ***********************/
		// 设置顶部切换按钮的显示文字
		List<String> tabTitles = new ArrayList<String>();
		tabTitles.add("附近");
		tabTitles.add("我的提问");
		tabTitles.add("我的回复");
		mAbSlidingTabView.setTabTextColor(getResources().getColor(R.color.tab_noselect_color));
		mAbSlidingTabView.setTabSelectColor(getResources().getColor(R.color.tab_select_color));
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		mAbSlidingTabView.addItemViews(tabTitles, mFragments1);
		// Vertical padding is 10 scaled by the stored screen density, e.g. 10 × 1.5 = 15 px; the
		// horizontal 20 is passed unscaled.
		mAbSlidingTabView.setTabTextPadding(20, (int)(10 * CommonConstant.screeDensity), 20, (int)(10 * CommonConstant.screeDensity));
		mAbSlidingTabView.setTabNavPadding(10, 0, 10, 0);
		// 监听切换
		mAbSlidingTabView.setOnPageChangeListener(new myListener());
	}
	
	/**
	 * 每次tab的滑动,停止当前正在播放的语音
	 */
	private class myListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			EventBus.getDefault().post(MyApplication.getInstance().getStopPlayer());
			// indexPage is updated on every selection so later push events see the current page.
			indexPage=index;

			// Opening page 1 clears its red dot; any other page switches the button to the filter
			// image.
			if (index==1){
				mAbSlidingTabView.setRedPointDisable(1);
				ib_flter_spit.setImageResource(R.drawable.ic_history_message);
			}else{
				ib_flter_spit.setImageResource(R.drawable.flter_background_select2);
			}
			// Page 0 shows the compose frame and page 1 the history button; page 2 matches no case
			// and keeps whichever visibility the previous page left.
			switch (index) {
			case 0:
				ib_close_spitFrameLayout.setVisibility(View.VISIBLE);
				ib_flter_spit.setVisibility(View.GONE);
				break;
			case 1:
				ib_close_spitFrameLayout.setVisibility(View.GONE);
				ib_flter_spit.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * While page 0 is showing, each push event lights the red dot on tab 1. An event whose
	 * getTopTabVisble() is 2 clears it, and because that check runs second it wins when both
	 * apply.
	 */
	public void onEventMainThread(PushMsgToAskWayEvent event) {
		if (event != null && mAbSlidingTabView != null) {
			if (indexPage==0) {
				mAbSlidingTabView.setRedPointEnable(1);
			}
			if (event.getTopTabVisble()==2) {
				mAbSlidingTabView.setRedPointDisable(1);
			}

		}
	}

	@Override
	public void onClick(View view) {
		Intent mIntent = null;
		switch (view.getId()) {
		case R.id.iv_spitTitel_toBack:// 返回
			finish();
			break;
		case R.id.ib_spitTitel_flter:
			if (NetWorkUtil.isNetworkAvailable(mActivity)) {
				// Before opening the message list, posts a PushMsgToAskWayEvent built with empty
				// text and 0 and marked with visible flag 1; the extras where=1, type=2 and
				// datatype=2 are passed to MessageActivity.
				PushMsgToAskWayEvent event = new PushMsgToAskWayEvent("", 0);
				event.setIsVisble(1);
				EventBus.getDefault().post(event);
				mIntent = new Intent(mActivity, MessageActivity.class);
				mIntent.putExtra("where", 1);
				mIntent.putExtra("type", 2);
				mIntent.putExtra("datatype", 2);
				startActivity(mIntent);

			}else {
				FTToast.showToastBottom(AskWayActivity.this, getResources().getString(R.string.no_network),
						Toast.LENGTH_SHORT);
			}
			break;
		case R.id.ib_close_spitFrameLayout:
				 // Unlike the path in onCreate, no locationdeatil extra is passed here.
				 mIntent = new Intent(mActivity,
						 SendActivity.class);
				 mIntent.putExtra("type", "AskWayActivity");
				 startActivity(mIntent);
			break;

		default:
			break;
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first press is handled; held-key repeats (count above 0) fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Stops playback before leaving, as a tab change does.
			EventBus.getDefault().post(MyApplication.getInstance().getStopPlayer());
			finishActivity();
			ret= true;
		}else {
			ret= super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dims the button to half opacity while pressed and restores it on release; returning
		// false lets the click listener still fire.
		ImageView enter = (ImageView) v;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			enter.setAlpha(0.5f);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			enter.setAlpha(1.0f);
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	
	
}
