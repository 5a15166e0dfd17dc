/*
 * Checks the per-category report list. addJam posts jam reports for user 2 through the server's
 * addreport request, and the test opens the jam row in the disclose popup's list, then pages,
 * refreshes and praises in BidDetailListActivity. drag simulates a vertical swipe on the
 * pull-refresh view: a negative dy pulls up to load more, and a positive dy pulls down to refresh.
 * Sixteen added jams plus one report already on the server give a count of 17, shown fifteen to a
 * page, newest first.
 */
package com.velvitix.cheonghang.map;

import static com.velvitix.cheonghang.map.MapReportsTest.openMap;
import static com.velvitix.cheonghang.map.MapReportsTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BidDetailListActivity;
import com.velvitix.cheonghang.fragments.SmoothMapFragment;
import com.velvitix.cheonghang.entity.BidListDetail;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import stubserver.MapApi;

public class ReportListTest extends AppTest {

	/** Another user's jam report near 天安门, sent to the server as the app sends one. */
	static void addJam(String content) throws Exception {
		// Category 7, level 3 and the location are fixed, so only the content differs between
		// calls.
		try (InputStream in = new URL("http://server.example/cx/mobile/report/addreport?categoryvalue=7&levelvalue=3&longitude=116.40"
				+ "&latitude=39.91&userid=2&content=" + URLEncoder.encode(content, "UTF-8")).openStream()) {
			in.readAllBytes();
		}
	}

	/**
	 * Sends down at (50, 400), moves halfway and then the full dy, and lifts, 10 ms apart; a dy of
	 * -300 ends at y 100.
	 */
	static void drag(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 400 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 400 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 400 + dy, 0));
	}

	@Test
	public void categoryListPagesRefreshesAndPraises() throws Exception {
		for (int i = 1; i <= 16; i++) {
			addJam("拥堵" + i);
		}
		SmoothMapFragment map = openMap(39.9150, 116.4120, "13800000001");
		click(map.getView().findViewById(R.id.home_tab1_disclose));
		waitFor(() -> popup() != null && popup().isShowing());
		click(popup().getContentView().findViewById(R.id.pop_window_bid_detail));
		waitFor(() -> popup().getContentView().findViewById(R.id.pop_window_bid_listView) != null
				&& viewWithText(popup().getContentView(), "拥堵") != null);
		View row = (View) viewWithText(popup().getContentView(), "拥堵").getParent();
		// 17 is the 16 reports added here plus the one already present, which shows up last as
		// 王府井一带缓行.
		assertEquals("17", ((android.widget.TextView) row.findViewById(R.id.pop_bid_listview_textview_count)).getText().toString());
		click(row);
		BidDetailListActivity list = next();
		ListView rows = (ListView) list.findViewById(R.id.mListView);
		// The first page holds 15 rows, newest first, so 拥堵16 is at the top.
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 15));
		assertEquals("拥堵16", ((BidListDetail) rows.getItemAtPosition(0)).getContent());

		View pull = list.findViewById(R.id.mPullRefreshView);
		// Scrolls to the last row so the upward drag happens at the bottom of the list, where
		// loading more applies.
		rows.setSelection(14);
		settle();
		drag(pull, -300);
		// The second page adds the remaining two rows, for 17 in all.
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 17));
		assertEquals("王府井一带缓行", ((BidListDetail) rows.getItemAtPosition(16)).getContent());
		rows.setSelection(16);
		settle();
		drag(pull, -300);
		// A third pull at the end finds nothing more and only toasts.
		assertTrue(waitFor(() -> "没有更多数据了".equals(toast())));

		addJam("新的拥堵");
		rows.setSelection(0);
		settle();
		// Pulling down at the top reloads the first page, so the count drops back to 15 with the
		// new report first.
		drag(pull, 300);
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 15));
		assertEquals("新的拥堵", ((BidListDetail) rows.getItemAtPosition(0)).getContent());
		rows.setSelection(0);
		settle();
		// Selecting row 0 and settling lays out its view so its level text can be read.
		assertNotNull(viewWithText(rows.getChildAt(0), "静止不动"));

		click(rows.getChildAt(0).findViewById(R.id.pop_window_bid_detail_zan));
		assertTrue(waitFor(() -> "点赞成功".equals(toast())));
		// The praise lands on the last report in MapApi.reports, the one just added, raising its
		// userfulcount from 0 to 1.
		assertEquals(1L, MapApi.reports.get(MapApi.reports.size() - 1).get("userfulcount"));
		assertNotNull(viewWithText(rows.getChildAt(0), "赞(1)"));
	}
}
