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

import java.io.InputStream;
import java.net.URL;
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
