/*
 * Exercises the navigator screen opened from the map's GPS button, using places that savePlace
 * stores for user 1 through the server's setposition request. The first test saves a home place
 * (addtype 1) and a frequent place (addtype 3) and clears CommonConstant.ADDRESS_FLAG so they are
 * fetched again. It then checks the navigation toasts for home and for the first favourite, the
 * prompt for the unset company place, the screens and BMapConstant.NAV_ADD values set by the
 * search and select-point buttons, and navigation from an info window tapped on the map. The
 * second test opens the map with no mobile and checks that both shortcuts only toast a login
 * prompt.
 */
package com.velvitix.cheonghang.map;

import static com.velvitix.cheonghang.map.MapReportsTest.openMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.GPSLocationActivity;
import com.velvitix.cheonghang.activitys.NavigatorActivity;
import com.velvitix.cheonghang.activitys.SearchLocationActivity;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.fragments.SmoothMapFragment;
import com.velvitix.cheonghang.user.activitys.UserLocationActivity;
import com.velvitix.cheonghang.widget.InfoWindowView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

public class NavigatorTest extends AppTest {

	/** Saves a place of user 1 on the server, as the address screens do. */
	static void savePlace(int addtype, String title, String name, double lat, double lng) throws Exception {
		// Title and name are URL-encoded as UTF-8, while the coordinates go in as Java's plain
		// double text, for example 39.901918. In the test below, addtype 1 holds the home place
		// and 3 holds the frequent place.
		try (InputStream in = new URL("http://server.example/cx/mobile/user/setposition?userid=1&addtype=" + addtype + "&title="
				+ URLEncoder.encode(title, "UTF-8") + "&addinfo=" + URLEncoder.encode(name, "UTF-8") + "&latitude=" + lat + "&longitude=" + lng).openStream()) {
			// Drains the response so the request has finished before the test goes on; the body is
			// ignored.
			in.readAllBytes();
		}
	}

	/**
	 * Compares against the latest toast, which must start with the navigation prefix, the exact
	 * place name and the start of the trip summary. The null check comes first because no toast
	 * may have been shown yet.
	 */
	static boolean navigatingTo(String name) {
		return toast() != null && toast().startsWith("开始导航：" + name + "，全程约");
	}

	@Test
	public void homeFavouritesAndPointOnTheMap() throws Exception {
		savePlace(1, "家", "北京西站", 39.901918, 116.334619);
		savePlace(3, "常去", "国贸商城", 39.916294, 116.471559);
		CommonConstant.ADDRESS_FLAG = false; // a new login in this process: the places are fetched again
		SmoothMapFragment map = openMap(39.9150, 116.4120, "13800000001");
		click(map.getView().findViewById(R.id.home_tab1_gps));
		NavigatorActivity nav = next();
		// The home label showing the saved name proves the places were fetched before any button
		// is pressed.
		assertTrue(waitFor(() -> "北京西站".contentEquals(((TextView) nav.findViewById(R.id.text_home_set)).getText())));

		click(nav.findViewById(R.id.nav_go_home));
		assertTrue(waitFor(() -> navigatingTo("北京西站")));
		ListView favourites = (ListView) nav.findViewById(R.id.lv_favorites);
		// Settling first lets the favourites list lay out its rows; getChildAt only returns rows
		// that are laid out, so without this it would return null.
		settle();
		// The first favourites row is the addtype 3 place, which the toast below confirms by its
		// name.
		click(favourites.getChildAt(0).findViewById(R.id.add_item));
		assertTrue(waitFor(() -> navigatingTo("国贸商城")));

		click(nav.findViewById(R.id.nav_go_company));
		// No company place was saved, so the button toasts that it is unset and opens
		// UserLocationActivity instead of navigating.
		assertEquals("公司的地点还未设置,请先设置!", toast());
		assertEquals(UserLocationActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		click(nav.findViewById(R.id.nav_search));
		assertEquals(SearchLocationActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The search button leaves NAV_ADD at 5, and select point sets it to 4 below; the screens
		// read this shared static value.
		assertEquals(5, BMapConstant.NAV_ADD);

		click(nav.findViewById(R.id.nav_select_point));
		assertEquals(4, BMapConstant.NAV_ADD);
		GPSLocationActivity gps = next();
		// A GPS screen opened for picking a point has no route, so the route-policy buttons stay
		// hidden.
		assertFalse("no route, no route policies", gps.findViewById(R.id.btn_best_near).isShown());
		View mapView = gps.findViewById(R.id.home_tab1_bmapView);
		// Down and up at the same spot (20, 60), 50 ms apart, make a tap rather than a drag on the
		// map view.
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 60, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 60, 0));
		assertTrue(waitFor(() -> viewWithText(gps, "导航") != null));
		View window = viewWithText(gps, "导航");
		// Climbs from the text labelled 导航 up to the enclosing InfoWindowView, which is the view
		// that receives the click.
		while (!(window instanceof InfoWindowView)) {
			window = (View) window.getParent();
		}
		click(window);
		// Only the prefix is checked, because the tapped point's name is not fixed by the test.
		assertTrue(waitFor(() -> toast() != null && toast().startsWith("开始导航：")));
	}

	@Test
	public void homeAndCompanyNeedLogin() throws Exception {
		// A null mobile opens the map with no user logged in.
		SmoothMapFragment map = openMap(39.9150, 116.4120, null);
		click(map.getView().findViewById(R.id.home_tab1_gps));
		NavigatorActivity nav = next();
		settle();
		click(nav.findViewById(R.id.nav_go_home));
		assertEquals("您还未登录，请先登录！", toast());
		click(nav.findViewById(R.id.nav_go_company));
		assertEquals("您还未登录，请先登录！", toast());
		// No activity is queued after the navigator, so neither shortcut opened a screen.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
