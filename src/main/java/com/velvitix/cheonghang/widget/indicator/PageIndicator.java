package com.velvitix.cheonghang.widget.indicator;

import android.support.v4.view.ViewPager;

/**
 * A ViewPager page-change listener that can also be bound to a pager and drive its current page.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);

	/**
	 * initialPosition selects the page to show right after binding.
	 */
	void setViewPager(ViewPager view, int initialPosition);

	void setCurrentItem(int item);

	/**
	 * Implementations should provide a callback interface for scroll
	 * events.
	 * 
	 * @param listener
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
