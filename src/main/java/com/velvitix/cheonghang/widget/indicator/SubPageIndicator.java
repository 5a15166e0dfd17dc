/*
 * Draws a row of five equal-width tabs, each an icon above a label with a hidden red dot beside
 * it, and tracks which tab is selected. Tapping a tab reports it to an OnIndicateListener and then
 * calls setIndicator, which moves the selected icon and text colour from the old tab to the new
 * one. The tab array, the selected index and the Resources are static, so setIndicator acts on
 * whichever instance last ran init. show and hidden post messages to a Handler, which toggles the
 * given tab's dot on the thread that created the view.
 */
package com.velvitix.cheonghang.widget.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.interfaces.ISubCPTabRefresh;

import java.util.ArrayList;

public class SubPageIndicator extends LinearLayout implements
		View.OnClickListener, ISubCPTabRefresh {

	/**
	 * setIndicator finds each tab's icon and label with findViewWithTag; suffix n belongs to tab
	 * n.
	 */
	private static final String TAG_ICON_0 = "icon_tag_0";
	private static final String TAG_TEXT_0 = "text_tag_0";

	private static final String TAG_ICON_1 = "icon_tag_1";
	private static final String TAG_TEXT_1 = "text_tag_1";

	private static final String TAG_ICON_2 = "icon_tag_2";
	private static final String TAG_TEXT_2 = "text_tag_2";

	private static final String TAG_ICON_3 = "icon_tag_3";
	private static final String TAG_TEXT_3 = "text_tag_3";

	private static final String TAG_ICON_4 = "icon_tag_4";
	private static final String TAG_TEXT_4 = "text_tag_4";

	private int mDefaultIndicator = 0;
	/**
	 * Static and shared by every instance, so a later init replaces the array for all of them.
	 */
	private static View[] mIndicators;
	private static int mCurIndicator;
	private OnIndicateListener mOnIndicateListener;
	/**
	 * Red-dot views in tab order, so index n is the dot of tab n; show, hidden and onClick index
	 * it directly.
	 */
	private ArrayList<ImageView> views = new ArrayList<ImageView>(5);
	public static Resources res = null;

	/**
	 * This constructor does not call init, so no tabs are built, views stays empty and show and
	 * hidden ignore every index; mCurIndicator also keeps whatever value it already had.
	 */
	public SubPageIndicator(Context context) {
		super(context);
		res = context.getResources();
		CommonConstant.subCPTabRefresh = this;
	}

	/**
	 * Registers itself in CommonConstant.subCPTabRefresh so other code can reach show and hidden;
	 * when several instances are created, the last one assigned is the one reached.
	 */
	public SubPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		res = context.getResources();
		mCurIndicator = mDefaultIndicator;
		setOrientation(HORIZONTAL);
		CommonConstant.subCPTabRefresh = this;
		init();
	}

	private View createIndicator(int iconResID, int stringResID,
			int stringColor, String tag, String textTag) {
		LinearLayout view1 = new LinearLayout(getContext());
		view1.setOrientation(LinearLayout.HORIZONTAL);
		// FILL_PARENT width with weight 1.0 makes the five tabs split the row width equally.
		view1.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		view1.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout view = new LinearLayout(getContext());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER_HORIZONTAL);

		ImageView imageView = new ImageView(getContext());
		imageView.setPadding(0, 2, 0, 0);
		imageView.setTag(tag);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		imageView.setImageResource(iconResID);

		TextView text = new TextView(getContext());
		text.setTag(textTag);
		text.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		text.setTextColor(stringColor);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		text.setText(stringResID);

		ImageView redDotView = new ImageView(getContext());
		LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		redDotView.setImageDrawable(getResources().getDrawable(R.drawable.hint));
		redDotView.setMaxWidth(25);
		redDotView.setMaxHeight(25);
		redDotView.setPadding(0, 10, 0, 0);
		redDotView.setLayoutParams(lp2);
		// Dots start GONE and appear only through show.
		redDotView.setVisibility(View.GONE);

		// init clears views and then builds five tabs, so the list holds exactly the five dots in
		// creation order.
		if (views.size() < 6) {
			views.add(redDotView);
		}

		view.addView(imageView);
		view.addView(text);

		view1.addView(view);
		view1.addView(redDotView);

		return view1;
	}

	private void init() {
		views.clear();

		int COLOR_SELECT = getResources().getColor(
				R.color.my_app_color_darkgreen);
		int COLOR_UNSELECT = getResources()
				.getColor(R.color.my_app_color_darkgrey);

		// Tab 0 starts selected: it gets the green label colour and mCurIndicator is 0, while tabs
		// 1 to 4 start grey.
		mIndicators = new View[5];

		mIndicators[0] = createIndicator(R.drawable.nearby, R.string.near,
				COLOR_SELECT, TAG_ICON_0, TAG_TEXT_0);
		mIndicators[0].setBackgroundResource(R.drawable.nearby_selected);
		// setBackgroundColor replaces the drawable set on the previous line; Color.alpha(0) is 0,
		// a fully transparent colour.
		mIndicators[0].setBackgroundColor(Color.alpha(0));
		// onClick unboxes this Integer tag to know which tab was tapped.
		mIndicators[0].setTag(0);
		mIndicators[0].setOnClickListener(this);
		addView(mIndicators[0]);

		mIndicators[1] = createIndicator(R.drawable.note, R.string.small_paper,
				COLOR_UNSELECT, TAG_ICON_1, TAG_TEXT_1);
		mIndicators[1].setBackgroundColor(Color.alpha(0));
		mIndicators[1].setTag(1);
		mIndicators[1].setOnClickListener(this);
		addView(mIndicators[1]);

		mIndicators[2] = createIndicator(R.drawable.carpool,
				R.string.carpooling, COLOR_UNSELECT, TAG_ICON_2, TAG_TEXT_2);
		mIndicators[2].setBackgroundColor(Color.alpha(0));
		mIndicators[2].setTag(2);
		mIndicators[2].setOnClickListener(this);
		addView(mIndicators[2]);

		mIndicators[3] = createIndicator(R.drawable.directions,
				R.string.my_route, COLOR_UNSELECT, TAG_ICON_3, TAG_TEXT_3);
		mIndicators[3].setBackgroundColor(Color.alpha(0));
		mIndicators[3].setTag(3);
		mIndicators[3].setOnClickListener(this);
		addView(mIndicators[3]);

		mIndicators[4] = createIndicator(R.drawable.record,
				R.string.carpooling_record, COLOR_UNSELECT, TAG_ICON_4,
				TAG_TEXT_4);
		mIndicators[4].setBackgroundColor(Color.alpha(0));
		mIndicators[4].setTag(4);
		mIndicators[4].setOnClickListener(this);
		addView(mIndicators[4]);
	}

	/**
	 * Resets the old tab's icon and grey label first, then gives the new tab its selected icon and
	 * green label, then stores which. Example: with current 2 and which 4, tab 2 gets the carpool
	 * icon in grey, tab 4 gets record_selected in green, and mCurIndicator becomes 4. init must
	 * have run. which must be 0 to 4, since another value highlights nothing but is still stored,
	 * and the next call indexes mIndicators with it.
	 */
	public static void setIndicator(int which) {
		mIndicators[mCurIndicator].setBackgroundColor(Color.alpha(0));

		switch (mCurIndicator) {
		case 0:

			ImageView imageView1 = (ImageView) mIndicators[mCurIndicator]
					.findViewWithTag(TAG_ICON_0);
			imageView1.setImageResource(R.drawable.nearby);

			TextView text1 = (TextView) mIndicators[mCurIndicator]
					.findViewWithTag(TAG_TEXT_0);
			text1.setTextColor(res.getColor(R.color.my_app_color_darkgrey));
			break;

		case 1:

			ImageView imageView2 = (ImageView) mIndicators[mCurIndicator]
					.findViewWithTag(TAG_ICON_1);
			imageView2.setImageResource(R.drawable.note);

			TextView text2 = (TextView) mIndicators[mCurIndicator]
					.findViewWithTag(TAG_TEXT_1);
			text2.setTextColor(res.getColor(R.color.my_app_color_darkgrey));
			break;

		case 2:

			ImageView imageView3 = (ImageView) mIndicators[mCurIndicator]
					.findViewWithTag(TAG_ICON_2);
			imageView3.setImageResource(R.drawable.carpool);

			TextView text3 = (TextView) mIndicators[mCurIndicator]
					.findViewWithTag(TAG_TEXT_2);
			text3.setTextColor(res.getColor(R.color.my_app_color_darkgrey));
			break;

		case 3:

			ImageView imageView4 = (ImageView) mIndicators[mCurIndicator]
					.findViewWithTag(TAG_ICON_3);
			imageView4.setImageResource(R.drawable.directions);

			TextView text4 = (TextView) mIndicators[mCurIndicator]
					.findViewWithTag(TAG_TEXT_3);
			text4.setTextColor(res.getColor(R.color.my_app_color_darkgrey));
			break;

		case 4:

			ImageView imageView5 = (ImageView) mIndicators[mCurIndicator]
					.findViewWithTag(TAG_ICON_4);
			imageView5.setImageResource(R.drawable.record);

			TextView text5 = (TextView) mIndicators[mCurIndicator]
					.findViewWithTag(TAG_TEXT_4);
			text5.setTextColor(res.getColor(R.color.my_app_color_darkgrey));
			break;

		default:
			break;
		}

		switch (which) {
		case 0:

			ImageView imageView1 = (ImageView) mIndicators[which]
					.findViewWithTag(TAG_ICON_0);
			imageView1.setImageResource(R.drawable.nearby_selected);

			TextView text1 = (TextView) mIndicators[which]
					.findViewWithTag(TAG_TEXT_0);
			text1.setTextColor(res.getColor(R.color.my_app_color_darkgreen));
			break;

		case 1:

			ImageView imageView2 = (ImageView) mIndicators[which]
					.findViewWithTag(TAG_ICON_1);
			imageView2.setImageResource(R.drawable.note_selected);

			TextView text2 = (TextView) mIndicators[which]
					.findViewWithTag(TAG_TEXT_1);
			text2.setTextColor(res.getColor(R.color.my_app_color_darkgreen));
			break;

		case 2:

			ImageView imageView3 = (ImageView) mIndicators[which]
					.findViewWithTag(TAG_ICON_2);
			imageView3.setImageResource(R.drawable.carpool_perss);

			TextView text3 = (TextView) mIndicators[which]
					.findViewWithTag(TAG_TEXT_2);
			text3.setTextColor(res.getColor(R.color.my_app_color_darkgreen));
			break;

		case 3:

			ImageView imageView4 = (ImageView) mIndicators[which]
					.findViewWithTag(TAG_ICON_3);
			imageView4.setImageResource(R.drawable.directions_selected2);

			TextView text4 = (TextView) mIndicators[which]
					.findViewWithTag(TAG_TEXT_3);
			text4.setTextColor(res.getColor(R.color.my_app_color_darkgreen));
			break;

		case 4:

			ImageView imageView5 = (ImageView) mIndicators[which]
					.findViewWithTag(TAG_ICON_4);
			imageView5.setImageResource(R.drawable.record_selected);

			TextView text5 = (TextView) mIndicators[which]
					.findViewWithTag(TAG_TEXT_4);
			text5.setTextColor(res.getColor(R.color.my_app_color_darkgreen));
			break;

		default:
			break;
		}
		mCurIndicator = which;
	}

	@Override
	public void onClick(View v) {
		if (mOnIndicateListener != null) {
			final int tag = (Integer) v.getTag();
			switch (tag) {
			case 0:
				if (mCurIndicator != 0) {
					mOnIndicateListener.onIndicate(v, 0, false);
					setIndicator(0);
				} else if (mCurIndicator == 0) {
					mOnIndicateListener.onIndicate(v, 0, true);
				}
				views.get(0).setVisibility(View.GONE);
				break;
			case 1:
				if (mCurIndicator != 1) {
					mOnIndicateListener.onIndicate(v, 1, false);
					setIndicator(1);
				} else if (mCurIndicator == 1) {
					mOnIndicateListener.onIndicate(v, 1, true);
				}
				views.get(1).setVisibility(View.GONE);
				break;
			case 2:
				if (mCurIndicator != 2) {
					mOnIndicateListener.onIndicate(v, 2, false);
					setIndicator(2);
				} else if (mCurIndicator == 2) {
					mOnIndicateListener.onIndicate(v, 2, true);
				}
				views.get(2).setVisibility(View.GONE);
				break;

			case 3:
				if (mCurIndicator != 3) {
					mOnIndicateListener.onIndicate(v, 3, false);
					setIndicator(3);
				} else if (mCurIndicator == 3) {
					mOnIndicateListener.onIndicate(v, 3, true);
				}
				views.get(3).setVisibility(View.GONE);
				break;

			// Tab 4 differs: tapping it while it is selected sends no callback, though its dot is
			// still hidden.
			case 4:
				if (mCurIndicator != 4) {
					mOnIndicateListener.onIndicate(v, 4, false);
					setIndicator(4);
				}
				views.get(4).setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}

	public void setOnIndicateListener(OnIndicateListener listener) {
		mOnIndicateListener = listener;
	}

	public interface OnIndicateListener {
		public void onIndicate(View v, int which, boolean isCurrent);
	}

	@Override
	public void show(int view) {
		if (view < views.size()) {
			viewHandler.obtainMessage(1, view, 0).sendToTarget();
		}
	}

	@Override
	public void hidden(int view) {
		// Uses INVISIBLE, which keeps the dot's space, whereas a tap on a tab hides its dot with
		// GONE, which frees that space.
		if (view < views.size()) {
			viewHandler.obtainMessage(2, view, 0).sendToTarget();
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this view; what 1 shows dot arg1 and what 2 hides it.
	 */
	private Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The index travels in arg1, so each call acts on the index it was passed.
				views.get(msg.arg1).setVisibility(View.VISIBLE);
				invalidate();

				break;
			case 2:
				views.get(msg.arg1).setVisibility(View.INVISIBLE);
				invalidate();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
