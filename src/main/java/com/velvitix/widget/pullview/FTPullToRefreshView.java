/*
 * Tracks vertical drags from the intercept and touch callbacks. A drag starts a pull only when it
 * passes the touch slop and the content cannot scroll further that way; the header or footer then
 * shows a hint. Releasing past the threshold sets loading and calls the listener. While loading,
 * all touches go to the content, until onHeaderRefreshFinish or onFooterLoadFinish hides the view
 * and clears the flag.
 */
package com.velvitix.widget.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvitix.R;

/**
 * Holds one scrolling child (a ListView, ScrollView...) from the layout between a header and a
 * footer. Pulling down at the top past the threshold starts a refresh, pulling up at the end starts
 * loading more; the header or footer shows until the matching ...Finish() call.
 */
public class FTPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(FTPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(FTPullToRefreshView view);
	}

	/** A spinner beside a state text; the header and the footer are each one. */
	public static class LoadView extends LinearLayout {

		private final ProgressBar progressBar;
		private final TextView textView;

		/**
		 * pad is 10dp converted to pixels, and the spinner is three pads square: at density 2, pad
		 * is 20px and the spinner is 60px. The view stays hidden until the first setState.
		 */
		LoadView(Context context, int pad) {
			super(context);
			setGravity(Gravity.CENTER);
			setPadding(pad, pad, pad, pad);
			progressBar = new ProgressBar(context);
			addView(progressBar, new LayoutParams(3 * pad, 3 * pad));
			textView = new TextView(context);
			textView.setPadding(pad, 0, 0, 0);
			addView(textView);
			setVisibility(GONE);
		}

		void setState(int textResId, boolean loading) {
			textView.setText(textResId);
			progressBar.setVisibility(loading ? VISIBLE : GONE);
			setVisibility(VISIBLE);
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}

		public void setFooterProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private final LoadView headerView;
	private final LoadView footerView;
	private final int touchSlop;
	/**
	 * Six pads, so 60dp: a release must be this far from the touch-down point, e.g. 120px at
	 * density 2.
	 */
	private final int threshold;
	private View contentView;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterLoadListener onFooterLoadListener;
	private float downY;
	private int pullState;
	/**
	 * Set when a refresh or load starts; it blocks all touch handling until a Finish call clears
	 * it.
	 */
	private boolean loading;

	public FTPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		headerView = new LoadView(context, pad);
		footerView = new LoadView(context, pad);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = 6 * pad;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Expects the inflated scrolling child at index 0. Height 0 with weight 1 lets it fill the
		// space the header and footer leave.
		contentView = getChildAt(0);
		contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false while loading lets the content keep scrolling normally.
		if (loading) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pullState = PULL_NONE;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullState == PULL_NONE) {
			startPull(ev.getY() - downY);
		}
		// Once a pull starts, the rest of the gesture is taken from the child and goes to
		// onTouchEvent.
		return pullState != PULL_NONE;
	}

	private void startPull(float dy) {
		// canScrollVertically(-1) returning false means the content is at its top. dy must exceed
		// the slop, so taps and small jitters stay with the child.
		if (dy > touchSlop && !contentView.canScrollVertically(-1)) {
			pullState = PULL_DOWN;
		} else if (dy < -touchSlop && !contentView.canScrollVertically(1)) {
			pullState = PULL_UP;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (loading) {
			return false;
		}
		// dy is measured from the last down point; a positive value means the finger moved down.
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pullState == PULL_NONE) {
				startPull(dy);
			}
			if (pullState == PULL_DOWN) {
				// The header text switches once the drag passes the threshold, so the user sees
				// whether releasing will refresh.
				headerView.setState(dy > threshold ? R.string.refresh1 : R.string.refresh0, false);
			} else if (pullState == PULL_UP) {
				footerView.setState(R.string.loadmore, false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			// Only an ACTION_UP past the threshold, with a listener set, starts work. A cancel or
			// a short pull hides both views.
			if (up && pullState == PULL_DOWN && dy > threshold && onHeaderRefreshListener != null) {
				loading = true;
				headerView.setState(R.string.refresh2, true);
				onHeaderRefreshListener.onHeaderRefresh(this);
			} else if (up && pullState == PULL_UP && -dy > threshold && onFooterLoadListener != null) {
				loading = true;
				footerView.setState(R.string.loading_data, true);
				onFooterLoadListener.onFooterLoad(this);
			} else {
				headerView.setVisibility(GONE);
				footerView.setVisibility(GONE);
			}
			pullState = PULL_NONE;
			break;
		}
		// Consuming every event keeps the gesture coming here until it ends.
		return true;
	}

	public void onHeaderRefreshFinish() {
		loading = false;
		headerView.setVisibility(GONE);
	}

	public void onFooterLoadFinish() {
		loading = false;
		footerView.setVisibility(GONE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		onFooterLoadListener = listener;
	}

	public LoadView getHeaderView() {
		return headerView;
	}

	public LoadView getFooterView() {
		return footerView;
	}
}
