package com.velvitix.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.velvitix.R;

/** A sliding tab view whose tabs can show a red point for unread items. */
public class FTSlidingTabRedPointView extends FTSlidingTabView {

	public FTSlidingTabRedPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The tab layout must contain iv_red_point, and index must belong to a tab already added.
	 */
	public void setRedPointEnable(int index) {
		getTabItem(index).findViewById(R.id.iv_red_point).setVisibility(View.VISIBLE);
	}

	public void setRedPointDisable(int index) {
		getTabItem(index).findViewById(R.id.iv_red_point).setVisibility(View.GONE);
	}
}
