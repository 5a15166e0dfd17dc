/*
 * Covers place search from the map. SearchLocationActivity suggests places as text is typed, saves
 * the query as a T_SEARCH_DB history row and opens GPSLocationActivity. That screen shows numbered
 * results, reports near the place behind a filter, a driving route with policy buttons and
 * navigation. The second test checks that a past query is listed on the next visit, that typing
 * replaces the list with suggestions and that clearing empties the table. The last test checks
 * that SearchNearActivity does not add its rows again after being paused, stopped and resumed.
 */
package com.velvitix.cheonghang.map;

import static com.velvitix.cheonghang.map.MapReportsTest.openMap;
import static com.velvitix.cheonghang.map.MapReportsTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.GPSLocationActivity;
import com.velvitix.cheonghang.activitys.SearchLocationActivity;
import com.velvitix.cheonghang.activitys.SearchNearActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.entity.T_SEARCH_DB;
import com.velvitix.cheonghang.fragments.SmoothMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.MapApi;

public class SearchRouteTest extends AppTest {

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads items from the adapter rather than from child views, so rows that are off screen still
	 * count. Every item must be a T_SEARCH_DB.
	 */
	static List<String> keys(ListView list) {
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			keys.add(((T_SEARCH_DB) list.getAdapter().getItem(i)).getKey());
		}
		return keys;
	}

	@Test
	public void searchShowsSuggestionsNumberedResultsRouteAndNavigation() throws Exception {
		SmoothMapFragment map = openMap(39.9150, 116.4120, null);
		click(map.getView().findViewById(R.id.command_search));
		SearchLocationActivity search = next();
		ListView list = (ListView) search.findViewById(R.id.lv_search);
		((EditText) search.findViewById(R.id.edit_searchTitel_scanInput)).setText("北京");
		assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));
		// The suggestions must arrive in exactly this order.
		assertEquals(Arrays.asList("北京站", "北京西站", "北京南站", "北京首都国际机场", "北京大学", "北京协和医院", "北京路步行街", "北京大学深圳医院"),
				keys(list));

		// Submitting the query starts the GPS screen.
		click(search.findViewById(R.id.ib_toNext));
		// started only peeks, so the intent stays queued for next() below.
		assertTrue(waitFor(() -> started() != null));
		GPSLocationActivity gps = next();
		// Result headers read "n. name | ", so the first result is numbered 1.
		assertTrue(waitFor(() -> text(gps, R.id.txt_search_location).startsWith("1. 北京站 | ")));
		// The search stored exactly one history row keyed by the typed text.
		assertEquals(1, MyApplication.getInstance().getSqLiteDatabase().query(T_SEARCH_DB.class, false, "key='北京'", null, null, null, null).size());

		// the reports near the place, once the filter shows them; a report's detail and praise
		assertTrue(waitFor(() -> MapReportsTest.infos(gps) != null));
		click(gps.findViewById(R.id.home_tab1_flter));
		// Turning the filter to visible shows the reports; turning it to hidden later makes a tap
		// on the same report open nothing.
		click(popup().getContentView().findViewById(R.id.visible));
		popup().dismiss();
		MapView mapView = (MapView) gps.findViewById(R.id.home_tab1_bmapView);
		MapReportsTest.tapReport(mapView, gps, "王府井一带缓行");
		assertTrue(waitFor(() -> popup().isShowing() && viewWithText(popup().getContentView(), "王府井一带缓行") != null));
		click(popup().getContentView().findViewById(R.id.pop_window_bid_detail_zan));
		assertTrue(waitFor(() -> "点赞成功".equals(toast())));
		// The praise raised userfulcount to 1 on the report at index 1 of the server's list.
		assertEquals(1L, MapApi.reports.get(1).get("userfulcount"));
		popup().dismiss();
		click(gps.findViewById(R.id.home_tab1_flter));
		click(popup().getContentView().findViewById(R.id.hidden));
		popup().dismiss();
		MapReportsTest.tapReport(mapView, gps, "王府井一带缓行");
		settle();
		assertFalse(popup().isShowing());
		// The right switch moves to result 2.
		click(gps.findViewById(R.id.btn_search_switch_right));
		assertTrue(waitFor(() -> text(gps, R.id.txt_search_location).startsWith("2. 北京西站 | ")));

		click(gps.findViewById(R.id.btn_search_lookLine));
		assertTrue(waitFor(() -> gps.findViewById(R.id.txt_search_needTime).getVisibility() == View.VISIBLE));
		assertTrue(text(gps, R.id.txt_search_needTime).endsWith("分钟"));
		assertTrue(text(gps, R.id.txt_search_distance).endsWith("km"));
		// Showing the route leaves drivingPolicy at 4, and the best-time button changes it to 2.
		assertEquals(4, BMapConstant.drivingPolicy);
		assertTrue(gps.findViewById(R.id.txt_gpslocation_titel).isShown() && gps.findViewById(R.id.btn_best_time).isShown());
		click(gps.findViewById(R.id.btn_best_time));
		assertEquals(2, BMapConstant.drivingPolicy);

		click(gps.findViewById(R.id.btn_search_startNavigation));
		assertTrue(waitFor(() -> toast() != null && toast().startsWith("开始导航：")));
	}

	/**
	 * Peeks rather than takes, so the queued intent can still be consumed later.
	 */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	@Test
	public void historyIsFilteredAndCleared() throws Exception {
		SmoothMapFragment map = openMap(39.9150, 116.4120, null);
		click(map.getView().findViewById(R.id.command_search));
		SearchLocationActivity search = next();
		((EditText) search.findViewById(R.id.edit_searchTitel_scanInput)).setText("天安门");
		click(search.findViewById(R.id.ib_toNext));
		assertTrue(waitFor(() -> started() != null));
		assertEquals(GPSLocationActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// Finishing the search screen means the next search button press opens a new
		// SearchLocationActivity.
		search.finish();

		click(map.getView().findViewById(R.id.command_search));
		SearchLocationActivity again = next();
		ListView list = (ListView) again.findViewById(R.id.lv_search);
		// Before any typing, the list shows only the earlier query from history.
		assertEquals(Arrays.asList("天安门"), keys(list));
		((EditText) again.findViewById(R.id.edit_searchTitel_scanInput)).setText("故宫");
		assertTrue(waitFor(() -> keys(list).equals(Arrays.asList("故宫博物院"))));
		click(again.findViewById(R.id.txt_cleanAllRecord));
		// The query has no where clause, so it counts every T_SEARCH_DB row; clearing must have
		// deleted them all.
		assertEquals(0, MyApplication.getInstance().getSqLiteDatabase().query(T_SEARCH_DB.class, false, null, null, null, null, null).size());
		((EditText) again.findViewById(R.id.edit_searchTitel_scanInput)).setText("");
		// With history cleared, empty input leaves the list empty.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void nearbyPlacesAreListedOnceWhenTheScreenReturns() throws Exception {
		openMap(39.9026, 116.4270, null); // by 北京站
		ActivityController<SearchNearActivity> near = Robolectric.buildActivity(SearchNearActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchNearActivity.class).putExtra("searche_type", 1)).setup();
		ListView list = (ListView) near.get().findViewById(R.id.near_listView);
		assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));
		int count = list.getAdapter().getCount();
		// A full stop-and-return cycle must leave the count unchanged; rows added again on return
		// would fail the check.
		near.pause().stop().restart().start().resume();
		settle();
		assertEquals(count, list.getAdapter().getCount());
	}
}
