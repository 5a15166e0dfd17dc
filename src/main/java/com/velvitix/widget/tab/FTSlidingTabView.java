/*
 * Builds a vertical layout of a tab row over a ViewPager, whose adapter reads a shared fragment
 * list. addItemViews inflates one tab per title, wires its click to that tab's pager position and
 * appends the fragments. The pager's selection callback calls selectTab, which marks and colours
 * the tabs, and then forwards the event to any outside listener. Call setFragmentManager before
 * the first addItemViews, because the adapter is built then with that manager.
 */
package com.velvitix.widget.tab;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitix.R;

/**
 * A row of tab titles over a ViewPager of fragments; clicking a title or swiping selects the page,
 * and the selected title takes the select colour.
 */
public class FTSlidingTabView extends LinearLayout {

	private final LinearLayout tabLayout;
	private final ViewPager viewPager;
	private final List<View> tabItems = new ArrayList<View>();
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentManager fragmentManager;
	private ViewPager.OnPageChangeListener onPageChangeListener;
	private int tabTextColor = Color.DKGRAY;
	private int tabSelectColor = Color.BLUE;
	private int tabBackgroundResId;

	public FTSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		viewPager = new ViewPager(context);
		// FragmentPagerAdapter names its fragments after the pager's id, so the pager needs an id
		// even though it comes from no layout file.
		viewPager.setId(View.generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setTabTextColor(int color) {
		tabTextColor = color;
		// Repaints at once, so the new colour shows on the current tabs.
		selectTab(viewPager.getCurrentItem());
	}

	public void setTabSelectColor(int color) {
		tabSelectColor = color;
		selectTab(viewPager.getCurrentItem());
	}

	public void setTabBackgroundResource(int resId) {
		tabBackgroundResId = resId;
		// Applies to tabs already added; addItemViews applies the stored value to later ones.
		for (View tab : tabItems) {
			tab.setBackgroundResource(resId);
		}
	}

	/** Adds one tab per title and its page, pairing them by index. */
	public void addItemViews(List<String> titles, List<Fragment> newFragments) {
		for (String title : titles) {
			// The position is the number of tabs so far, so tabs from a later call continue the
			// numbering: three titles then two give 0 to 2, then 3 and 4.
			final int index = tabItems.size();
			View tab = LayoutInflater.from(getContext()).inflate(R.layout.tab_item_layout, tabLayout, false);
			((TextView) tab.findViewById(R.id.tv_title)).setText(title);
			if (tabBackgroundResId != 0) {
				tab.setBackgroundResource(tabBackgroundResId);
			}
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabLayout.addView(tab);
			tabItems.add(tab);
		}
		// Tabs and pages are matched only by their index in the two lists.
		fragments.addAll(newFragments);
		if (viewPager.getAdapter() == null) {
			viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {

				@Override
				public Fragment getItem(int position) {
					return fragments.get(position);
				}

				@Override
				public int getCount() {
					return fragments.size();
				}
			});
		} else {
			// The adapter reads the live list, so appending and notifyDataSetChanged are enough to
			// show new pages.
			viewPager.getAdapter().notifyDataSetChanged();
		}
		selectTab(viewPager.getCurrentItem());
	}

	public void setTabTextPadding(int left, int top, int right, int bottom) {
		for (View tab : tabItems) {
			// Affects only existing tabs; the padding is not stored for tabs added later.
			tab.findViewById(R.id.tv_title).setPadding(left, top, right, bottom);
		}
	}

	public void setTabNavPadding(int left, int top, int right, int bottom) {
		tabLayout.setPadding(left, top, right, bottom);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		onPageChangeListener = listener;
	}

	protected View getTabItem(int index) {
		// An index outside the added tabs makes the list throw.
		return tabItems.get(index);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabItems.size(); i++) {
			View tab = tabItems.get(i);
			// Setting selected on the tab lets a selector background follow the selection.
			tab.setSelected(i == position);
			((TextView) tab.findViewById(R.id.tv_title)).setTextColor(i == position ? tabSelectColor : tabTextColor);
		}
	}
}
