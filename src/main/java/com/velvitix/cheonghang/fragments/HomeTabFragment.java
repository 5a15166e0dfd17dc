/*
 * Bottom tab bar of the home screen. It builds four tab views, keeps one child fragment per tab in
 * R.id.pager, and shows only the selected fragment. It publishes itself in
 * CommonConstant.homeTabRefresh so other code can turn each tab's red dot on or off. It also
 * listens for RadioPlayingReflushView events to show or hide a radio icon that opens
 * TrafficRadioActivity. onCreateView must run before onActivityCreated, because selectTab reads
 * the tab views it fills.
 */
package com.velvitix.cheonghang.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.TrafficRadioActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.event.RadioPlayingReflushView;
import com.velvitix.cheonghang.interfaces.IHomeTabRefresh;
import com.velvitix.event.EventBus;

/**
 * 主页底部四个标签：0地图 1吐槽 2发现 3我的，show/hidden控制各标签的未读红点
 */
public class HomeTabFragment extends BaseFragment implements IHomeTabRefresh, View.OnClickListener {
	private static final String[] TAB_NAMES = { "地图", "吐槽", "发现", "我的" };
	/**
	 * Index i in tabViews, fragments and TAB_NAMES is the same tab. All three arrays share
	 * TAB_NAMES.length.
	 */
	private final View[] tabViews = new View[TAB_NAMES.length];
	private final Fragment[] fragments = new Fragment[TAB_NAMES.length];
	private View iv_radioPlaying;
	/**
	 * Starts at -1 so the first selectTab(0) is not skipped as a repeat.
	 */
	private int currentTab = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_tab, container, false);
		// The tab bar is taken to be the layout root's second child; the tabs are added into it.
		LinearLayout tabBar = (LinearLayout) ((ViewGroup) view).getChildAt(1);
		for (int i = 0; i < TAB_NAMES.length; i++) {
			View tab = inflater.inflate(R.layout.tab_item_view, tabBar, false);
			((TextView) tab.findViewById(R.id.tab_text)).setText(TAB_NAMES[i]);
			// The tag holds the tab index, which onClick reads back to choose the tab.
			tab.setTag(i);
			tab.setOnClickListener(this);
			tabBar.addView(tab);
			tabViews[i] = tab;
		}
		iv_radioPlaying = view.findViewById(R.id.iv_radioPlaying);
		iv_radioPlaying.setOnClickListener(this);
		// Other classes reach the red dots through this static. onDestroy clears it.
		CommonConstant.homeTabRefresh = this;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registers for radio state so the play icon follows PlayService's events.
		EventBus.getDefault().register(this, RadioPlayingReflushView.class);
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// Fragments that already exist under tag "home_tab" + i are reused, so recreating the
			// screen does not add a second copy to the pager.
			fragments[i] = fm.findFragmentByTag("home_tab" + i);
			if (fragments[i] == null) {
				fragments[i] = newTabFragment(i);
				ft.add(R.id.pager, fragments[i], "home_tab" + i);
			}
		}
		// One transaction adds all missing tabs. selectTab then hides all but one.
		ft.commit();
		selectTab(0);
	}

	private Fragment newTabFragment(int position) {
		switch (position) {
		case 0:
			return new SmoothMapFragment();
		case 1:
			return new SpitFragment();
		case 2:
			return new FoundFragment();
		default:
			// Index 3 and any other value both give the personal tab.
			return new PersonFragment();
		}
	}

	private void selectTab(int position) {
		// A tap on the current tab does nothing.
		if (position == currentTab) {
			return;
		}
		currentTab = position;
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// Each tab is shown or hidden, and its text color and underline are set, in one pass,
			// so only one tab looks selected.
			boolean selected = i == position;
			if (selected) {
				ft.show(fragments[i]);
			} else {
				ft.hide(fragments[i]);
			}
			((TextView) tabViews[i].findViewById(R.id.tab_text)).setTextColor(getResources().getColor(
					selected ? R.color.tab_select_color : R.color.tab_noselect_color));
			tabViews[i].findViewById(R.id.tab_below_line).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		if (v == iv_radioPlaying) {
			startActivity(new Intent(getActivity(), TrafficRadioActivity.class));
		} else {
			// Every other click comes from a tab view, whose tag is its index.
			selectTab((Integer) v.getTag());
		}
	}

	/** 显示该标签的未读红点 */
	@Override
	public void show(int position) {
		// position must be 0–3, or the array access throws.
		tabViews[position].findViewById(R.id.tab_redTag).setVisibility(View.VISIBLE);
	}

	/** 隐藏该标签的未读红点 */
	@Override
	public void hidden(int position) {
		tabViews[position].findViewById(R.id.tab_redTag).setVisibility(View.INVISIBLE);
	}

	/** 广播播放中时显示播放图标，type为0表示已停止 */
	public void onEventMainThread(RadioPlayingReflushView event) {
		// Both buffering (2) and playing (1) show the icon. Only 0 hides it.
		iv_radioPlaying.setVisibility(event.getType() != 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Clears the static only if it still points here, so a newer instance that registered
		// since is kept.
		if (CommonConstant.homeTabRefresh == this) {
			CommonConstant.homeTabRefresh = null;
		}
	}
}
