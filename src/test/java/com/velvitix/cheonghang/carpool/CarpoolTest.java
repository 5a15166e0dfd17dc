package com.velvitix.cheonghang.carpool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.CarpoolActivity;
import com.velvitix.cheonghang.activitys.CpDetailsActivity;
import com.velvitix.cheonghang.activitys.ReleaseCarpoolActivity;
import com.velvitix.cheonghang.activitys.SendCpNoteActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.entity.T_SEARCH_CARPOOL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.AccountApi;
import stubserver.CarpoolApi;

public class CarpoolTest extends AppTest {

	/** Puts the phone's GPS fix where the map reads it (BD-09) as here. */
	static void position(double lat, double lng) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LatLng shifted = new CoordinateConverter().coord(new LatLng(lat, lng)).from(CoordinateConverter.CoordType.GPS).convert();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(2 * lat - shifted.latitude);
		fix.setLongitude(2 * lng - shifted.longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
	}

	/** Logs in at 北京站 and opens 拼车 from the found tab, as a user does. */
	static CarpoolActivity carpool() throws Exception {
		position(39.910230, 116.439740);
		Activity main = logIn("13800000001", "123456");
		((View) viewWithText(main, "发现").getParent()).performClick();
		settle();
		main.findViewById(R.id.found_carpooling_party).performClick();
		CarpoolActivity carpool = next();
		settle();
		return carpool;
	}

	static void tab(CarpoolActivity carpool, int which) {
		((ViewGroup) carpool.findViewById(R.id.indicator)).getChildAt(which).performClick();
		settle();
	}

	/** A second user, 小李 (id 3), made in the server's state. */
	static void secondUser() {
		Map<String, Object> user = new LinkedHashMap<String, Object>(AccountApi.users.get("13800000001"));
		user.put("userid", "3");
		user.put("mobile", "13800000003");
		user.put("nickname", "小李");
		user.put("sex", 2L);
		AccountApi.users.put("13800000003", user);
	}

	/** Calls the server as another phone would; the answer. */
	static String call(String pathAndQuery) throws Exception {
		try (InputStream in = new URL("http://api.example/cx/mobile/" + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Publishes a route for user 3 through the server, as 小李's phone would. */
	static void publish(int sharertype, int sharingtype, String from, double lat, double lng, String to) throws Exception {
		call("carsharing/publish?userid=3&sharertype=" + sharertype + "&sharingtype=" + sharingtype + "&departdate=2026-12-14&departtime=08:30"
				+ "&departposition=" + URLEncoder.encode(from, "UTF-8") + "&departlatitude=" + lat + "&departlongitude=" + lng
				+ "&destinationposition=" + URLEncoder.encode(to, "UTF-8") + "&destinationlatitude=39.9&destinationlongitude=116.4");
	}

	/** The list showing this text. */
	static ListView listWith(View root, String text) {
		View view = viewWithText(root, text);
		while (!(view instanceof ListView)) {
			view = (View) view.getParent();
		}
		return (ListView) view;
	}

	/** Clicks the row of the list that shows this text. */
	static void clickRow(View root, String text, int id) {
		View view = viewWithText(root, text);
		while (view.getId() != id) {
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}

	/** Swipes up at the end of a pull-to-refresh list, as a user asks for more. */
	static void pullUp(ListView list) {
		list.setSelection(list.getCount() - 1);
		settle();
		View pull = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
		for (int y = 550; y >= 100; y -= 50) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** The dialog shown last, its view with this id clicked. */
	static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		settle();
	}

	@Test
	public void publishAsOwnerShowsNearbyAndUnderMyRoutes() throws Exception {
		CarpoolActivity carpool = carpool();
		T_SEARCH_CARPOOL history = new T_SEARCH_CARPOOL();
		history.setKey("北京南站");
		history.setAddress("北京市丰台区");
		history.setCity("北京市");
		history.setLatitude("39.872841");
		history.setLongitude("116.391260");
		MyApplication.getInstance().getSqLiteDatabase().insert(history);
		carpool.findViewById(R.id.iv_cp_release).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.manlayout).performClick();
		ReleaseCarpoolActivity release = next();
		// the destination from history, then the start from the traffic places near 北京站
		release.findViewById(R.id.layout_mudidi).performClick();
		pick(next(), "北京南站");
		release.findViewById(R.id.layout_chufadi).performClick();
		pick(next(), "北京站");
		((EditText) release.findViewById(R.id.crr_liuyan_text)).setText("顺路带人");
		release.findViewById(R.id.crr_send_button).performClick();
		assertTrue(waitFor(release::isFinishing));
		assertEquals("发送成功", toast());
		Map<String, Object> route = CarpoolApi.routes.get(0);
		assertEquals(1L, route.get("sharertype"));
		assertEquals("北京站", route.get("departposition"));
		assertArrayEquals(new double[] { 116.439740, 39.910230 }, (double[]) route.get("departloc"), 1e-6);
		assertEquals("北京南站", route.get("destinationposition"));
		assertArrayEquals(new double[] { 116.391260, 39.872841 }, (double[]) route.get("destinationloc"), 1e-6);
		assertTrue(waitFor(() -> viewWithText(carpool, "顺路带人") != null));
		tab(carpool, 3);
		assertTrue(waitFor(() -> viewWithText(carpool.findViewById(R.id.fragment_route), "北京南站") != null));
	}

	@Test
	public void nearbyPassengersNearestFirstInPagesOf15WithDistance() throws Exception {
		secondUser();
		publish(2, 2, "北京西站", 39.901918, 116.334619, "终点16");
		for (int i = 0; i < 15; i++) {
			publish(2, 2, "起点" + i, 39.910230 + i * 0.001, 116.439740, "终点" + i);
		}
		publish(1, 1, "北京南站", 39.872841, 116.391260, "首都机场");
		CarpoolActivity carpool = carpool();
		assertTrue(waitFor(() -> viewWithText(carpool, "起点0") != null));
		ListView passengers = listWith(carpool.findViewById(R.id.fragment_near), "起点0");
		assertEquals(15, passengers.getAdapter().getCount() - passengers.getFooterViewsCount() - passengers.getHeaderViewsCount());
		View row = viewWithText(passengers, "起点0");
		while (row.getParent() != passengers) {
			row = (View) row.getParent();
		}
		assertEquals("0.0km", ((TextView) row.findViewById(R.id.txt_sendDistance1)).getText().toString());
		// a one-off trip shows its date and time
		assertEquals("2026-12-14 08:30", ((TextView) rowOf(carpool.findViewById(R.id.fragment_near), "首都机场").findViewById(R.id.txt_askway_sendTime)).getText().toString());
		pullUp(passengers);
		assertTrue(waitFor(() -> passengers.getAdapter().getCount() - passengers.getFooterViewsCount() - passengers.getHeaderViewsCount() == 16));
	}

	@Test
	public void routeDetailsAskTheOwnerForARideByNote() throws Exception {
		secondUser();
		publish(1, 1, "北京南站", 39.872841, 116.391260, "首都机场");
		CarpoolActivity carpool = carpool();
		assertTrue(waitFor(() -> viewWithText(carpool, "首都机场") != null));
		clickRow(carpool.getWindow().getDecorView(), "首都机场", R.id.cproute_click);
		CpDetailsActivity details = next();
		assertTrue(waitFor(() -> viewWithText(details, "请他载我一程") != null));
		assertNotNull(viewWithText(details, "小李"));
		viewWithText(details, "请他载我一程").performClick();
		SendCpNoteActivity note = next();
		((EditText) note.findViewById(R.id.edt_sendnote)).setText("明早8点半带我一程，1+1人");
		note.findViewById(R.id.txt_sendnote_send).performClick();
		assertTrue(waitFor(note::isFinishing));
		Map<String, Object> sent = CarpoolApi.notes.get(0);
		assertEquals("1", sent.get("fromuserid"));
		assertEquals("3", sent.get("touserid"));
		assertEquals("明早8点半带我一程，1+1人", sent.get("content"));
	}

	@Test
	public void myRoutesSwitchOffAndOnThenDelete() throws Exception {
		call("carsharing/publish?userid=1&sharertype=1&sharingtype=2&departtime=08:30&departposition=A&destinationposition=B");
		call("carsharing/publish?userid=1&sharertype=2&sharingtype=3&departtime=18:00&departposition=C&destinationposition=D");
		CarpoolApi.routes.get(1).put("flag", 0L);
		CarpoolActivity carpool = carpool();
		tab(carpool, 3);
		assertTrue(waitFor(() -> viewWithText(carpool.findViewById(R.id.fragment_route), "B") != null));
		View routes = carpool.findViewById(R.id.fragment_route);
		// the first row is on: switched off it leaves the nearby owners
		rowOf(routes, "B").findViewById(R.id.cproute_img).performClick();
		assertTrue(waitFor(() -> Long.valueOf(0).equals(CarpoolApi.routes.get(0).get("flag"))));
		// the second row (off, below an on row) switches on
		rowOf(routes, "D").findViewById(R.id.cproute_img).performClick();
		assertTrue(waitFor(() -> Long.valueOf(1).equals(CarpoolApi.routes.get(1).get("flag"))));
		rowOf(routes, "D").findViewById(R.id.cproute_layout).performLongClick();
		clickInDialog(R.id.dialog_elert_delete_textview);
		assertTrue(waitFor(() -> CarpoolApi.routes.size() == 1));
		assertEquals("删除路线成功!", toast());
		assertNull(viewWithText(routes, "D"));
	}

	static View rowOf(View root, String text) {
		ListView list = listWith(root, text);
		View row = viewWithText(list, text);
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		return row;
	}

	private static void pick(Activity search, String place) {
		ListView list = search.findViewById(R.id.near_listView);
		assertTrue(waitFor(() -> viewWithText(list, place) != null));
		View row = viewWithText(list, place);
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		list.performItemClick(row, list.getPositionForView(row), 0);
		assertTrue(search.isFinishing());
	}
}
