/*
 * Drives FTPullToRefreshView with synthetic drags over a ListView of one row. A downward drag must
 * call the header refresh listener, and an upward drag after that refresh has finished must call
 * the footer load listener. calls records the order of those calls.
 */
package com.velvitix.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvitix.widget.pullview.FTPullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FTPullToRefreshViewTest {

	/**
	 * Listener calls in the order they arrive.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Test
	public void pullDownRefreshesAndPullUpLoadsMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a" }));
		// The view is built with null attributes; the initializer adds the list and calls
		// onFinishInflate itself, as inflating it from a layout would.
		FTPullToRefreshView pull = new FTPullToRefreshView(activity, null) {
			{
				addView(list); // as inflated from a layout
				onFinishInflate();
			}
		};
		activity.setContentView(pull);
		pull.setOnHeaderRefreshListener(view -> calls.add("refresh"));
		pull.setOnFooterLoadListener(view -> calls.add("load"));
		drag(pull, 300);
		// A second downward drag while the refresh is still running adds no second "refresh".
		drag(pull, 300);
		assertEquals("[refresh]", calls.toString());
		pull.onHeaderRefreshFinish();
		assertEquals(View.GONE, pull.getHeaderView().getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		// With a single short row the list sits at both ends, so an upward drag can pull the
		// footer.
		drag(pull, -300);
		assertEquals("[refresh, load]", calls.toString());
	}

	/**
	 * Sends a down at y = 400, moves to half and then all of dy, then an up, 10 ms apart with one
	 * down time; for dy = 300 the y values are 400, 550, 700 and 700.
	 */
	private static void drag(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 400 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 400 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 400 + dy, 0));
	}
}
