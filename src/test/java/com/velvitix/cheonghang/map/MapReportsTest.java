/*
 * Robolectric tests of the traffic reports on the home map tab. openMap places a last-known GPS
 * fix, starts the main screen with or without a log-in, and waits until the map fragment's report
 * list is loaded. The helpers read that list (bidInfosList) by reflection and map each report id
 * back to its MapApi.reports entry to get the text. They tap markers or places by centring the map
 * on a point and touching its middle. The tests check the markers shown, the filter popup, the
 * place popup and praise counts against the server state.
 */
package com.velvitix.cheonghang.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.GPSLocationActivity;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.entity.BidInfo;
import com.velvitix.cheonghang.fragments.SmoothMapFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.MapApi;

public class MapReportsTest extends AppTest {

	/** Puts the device at lat/lng, logs in (or skips when mobile is null) and returns the map tab once its first reports are drawn. */
	static SmoothMapFragment openMap(double lat, double lng, String mobile) throws Exception {
		// The fix is set as the last known location at the raw coordinates, without the BD-09
		// offset that CarpoolTest.position applies.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Activity main;
		// With no mobile, the main screen is built directly and the map runs without a logged-in
		// user.
		if (mobile == null) {
			main = org.robolectric.Robolectric.buildActivity(com.velvitix.cheonghang.activitys.MainActivity.class).setup().get();
		} else {
			main = logIn(mobile, "123456");
		}
		Fragment home = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.home_page_fragment);
		settle();
		// The map tab is the child fragment tagged home_tab0 of the home page fragment; settle()
		// first lets it be attached.
		final SmoothMapFragment map = (SmoothMapFragment) home.getChildFragmentManager().findFragmentByTag("home_tab0");
		// Waits until the report list exists, since shown returns null before that.
		waitFor(() -> shown(map) != null);
		return map;
	}

	/** The reports a map screen (the map tab, or the place map in mode 5) holds. */
	@SuppressWarnings("unchecked")
	static List<BidInfo> infos(Object screen) {
		try {
			// getDeclaredField looks only at the runtime class itself, so screen must be the class
			// that declares bidInfosList; any reflection failure becomes an AssertionError.
			Field field = screen.getClass().getDeclaredField("bidInfosList");
			field.setAccessible(true);
			return (List<BidInfo>) field.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The contents of the reports the map tab shows as markers, as the server holds them. */
	static List<String> shown(SmoothMapFragment map) {
		List<BidInfo> infos = infos(map);
		// A null list means the reports have not loaded yet, which openMap's wait relies on.
		if (infos == null) {
			return null;
		}
		List<String> contents = new ArrayList<String>();
		for (BidInfo info : infos) {
			// Only reports that got a marker count as shown, kept in list order.
			if (info.getMarker() != null) {
				contents.add(content(info.getId()));
			}
		}
		return contents;
	}

	static String content(String id) {
		// Report ids are 1-based positions in MapApi.reports: id "2" reads reports.get(1).
		return (String) MapApi.reports.get(Integer.parseInt(id) - 1).get("content");
	}

	static void tapMarker(SmoothMapFragment map, String content) {
		tapReport((MapView) map.getView().findViewById(R.id.home_tab1_bmapView), map, content);
	}

	/** Drags the map so that the report's marker is in the middle and taps it. */
	static void tapReport(MapView view, Object screen, String content) {
		for (BidInfo info : infos(screen)) {
			// Every report with matching text is tapped, one after another.
			if (content.equals(content(info.getId()))) {
				tapAt(view, info.getMarker().getPosition());
			}
		}
	}

	/** Moves the map to this point and taps it. */
	static void tapAt(MapView view, LatLng point) {
		// Centring the map on the point makes the view's middle the place to touch.
		view.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f - 4;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// DOWN and UP at the same spot 50 ms apart form a single tap, 4 pixels above the centre.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void firstFixShowsNearReportsAndTapOpensDetail() throws Exception {
		SmoothMapFragment map = openMap(39.9150, 116.4120, null);
		List<String> shown = shown(map);
		assertEquals("valid reports within reach, newest first", 3, shown.size());
		assertEquals("王府井一带缓行", shown.get(0));
		// The tap opens a detail popup showing the author, the severity, the category title and a
		// praise count of 0.
		tapMarker(map, "两车追尾，占用左侧车道");
		waitFor(() -> popup() != null && popup().isShowing());
		View detail = popup().getContentView();
		assertNotNull(viewWithText(detail, "两车追尾，占用左侧车道"));
		assertNotNull(viewWithText(detail, "老司机"));
		assertNotNull(viewWithText(detail, "严重"));
		assertNotNull(viewWithText(detail, "事故详情"));
		assertNotNull(viewWithText(detail, "赞(0)"));
	}

	/** Opens the filter, taps the named categories and time buttons, and closes it. */
	static void filter(SmoothMapFragment map, String[] categories, int... timeButtons) {
		click(map.getView().findViewById(R.id.home_tab1_flter));
		waitFor(() -> popup() != null && popup().isShowing() && viewWithText(popup().getContentView(), categories[0]) != null);
		View window = popup().getContentView();
		for (String category : categories) {
			// Each category is clicked through its label's parent, the tappable item.
			click(((View) viewWithText(window, category).getParent()));
		}
		for (int id : timeButtons) {
			click(window.findViewById(id));
		}
		// Dismissing the popup closes the filter, and the waits that follow expect the markers to
		// reload.
		popup().dismiss();
	}

	@Test
	public void filterByCategoryAndTimeWindow() throws Exception {
		SmoothMapFragment map = openMap(39.9150, 116.4120, null);
		// Construction within 2 hours matches no report. After also tapping 事故 with the 5-hour
		// window, two markers show: the crash and the 西单 construction report.
		filter(map, new String[] { "施工" }, R.id.pop_window_filter_2h);
		assertTrue(waitFor(() -> shown(map).isEmpty()));
		filter(map, new String[] { "事故" }, R.id.pop_window_filter_5h);
		assertTrue(waitFor(() -> shown(map).size() == 2));
		assertEquals(Arrays.asList("两车追尾，占用左侧车道", "西单路口施工"), shown(map));
		// The orientation button brings back the three markers seen at first.
		click(map.getView().findViewById(R.id.home_tab1_orientation));
		assertTrue(waitFor(() -> shown(map).size() == 3));
	}

	@Test
	public void aPlaceTappedOnTheMapOpensOnThePlaceMap() throws Exception {
		SmoothMapFragment map = openMap(39.9150, 116.4120, null);
		// Tapping a map point away from the markers opens the place popup for the spot there,
		// checked by its name.
		tapAt((MapView) map.getView().findViewById(R.id.home_tab1_bmapView), new LatLng(39.994144, 116.318527));
		assertTrue(waitFor(() -> popup() != null && popup().isShowing() && viewWithText(popup().getContentView(), "北京大学") != null));
		click(viewWithText(popup().getContentView(), "去这里"));
		GPSLocationActivity place = next();
		// 去这里 opens the place map in mode 5, which lists the place first.
		assertEquals(5, BMapConstant.NAV_ADD);
		assertTrue(waitFor(() -> SearchRouteTest.text(place, R.id.txt_search_location).startsWith("1. 北京大学 | ")));
	}

	@Test
	public void praiseFromTheMapCountsOncePerUser() throws Exception {
		SmoothMapFragment map = openMap(39.9150, 116.4120, "13800000001");
		tapMarker(map, "王府井一带缓行");
		waitFor(() -> popup() != null && popup().isShowing());
		View detail = popup().getContentView();
		// The report has no named author, so it shows as 匿名.
		assertNotNull(viewWithText(detail, "匿名"));
		click(detail.findViewById(R.id.pop_window_bid_detail_zan));
		assertTrue(waitFor(() -> "点赞成功".equals(toast())));
		assertNotNull(viewWithText(detail, "赞(1)"));
		// userfulcount is the server's praise count for the report at index 1.
		assertEquals(1L, MapApi.reports.get(1).get("userfulcount"));
		popup().dismiss();
		tapMarker(map, "王府井一带缓行");
		// The check reads the first popup's content view, so it expects that same view to be shown
		// again with 赞(1).
		assertTrue(waitFor(() -> popup().isShowing() && viewWithText(detail, "赞(1)") != null));
		click(detail.findViewById(R.id.pop_window_bid_detail_zan));
		// A second praise by the same user fails, and the count stays at 1.
		assertTrue(waitFor(() -> "点赞失败".equals(toast())));
		assertEquals(1L, MapApi.reports.get(1).get("userfulcount"));
	}
}
