/*
 * Tests for the saved-places screen: setting home and a favourite by tapping the Baidu map,
 * listing them, deleting them, and pick mode. pickOnMap centres the map on the given point, taps
 * the centre of the view, climbs to the info window holding the save text, clicks it, and waits
 * for the map screen to finish. places() reads the list the stub UserApi keeps under user "1". The
 * tests compare that list with what the screens show after each step.
 */
package com.velvitix.cheonghang.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.GPSLocationActivity;
import com.velvitix.cheonghang.activitys.SearchNearActivity;
import com.velvitix.cheonghang.user.activitys.UserLocationActivity;
import com.velvitix.cheonghang.widget.InfoWindowView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubserver.UserApi;

public class AddressTest extends UserTest {

	/** On the map screen the address list opened: taps the map at this place and the "save" window shown there. */
	private static void pickOnMap(GPSLocationActivity map, double lat, double lng, String save) {
		MapView view = map.findViewById(R.id.home_tab1_bmapView);
		// Moving the map so the point sits at its centre lets the tap at the view's centre land on
		// that point.
		view.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
		settle();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up events at the same spot, 50 ms apart, form a plain tap on the map.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
		View window = viewWithText(map, save);
		// The save text sits inside the info window, so parents are climbed until the
		// InfoWindowView itself is reached and can be clicked.
		while (!(window instanceof InfoWindowView)) {
			window = (View) window.getParent();
		}
		click(window);
		assertTrue(waitFor(() -> map.isFinishing()));
	}

	private static List<Map<String, Object>> places() {
		// Both tests read and write the positions of the account with id "1".
		return UserApi.positions.get("1");
	}

	@Test
	public void homeAndFavouriteAreSetOnTheMapListedAndDeleted() throws Exception {
		View person = personTab();
		UserLocationActivity places = open(person, R.id.linear_location);
		TextView home = places.findViewById(R.id.txt_home);
		// When no home is stored, the home row shows the placeholder "去设置".
		assertEquals("去设置", home.getText().toString());
		pickOnMap(open(places.getWindow().getDecorView(), R.id.home), 39.9050, 116.4390, "保存为家的位置");
		assertTrue(waitFor(() -> home.getText().toString().startsWith("北京市东城区")));
		assertEquals(1, places().size());
		assertEquals("家", places().get(0).get("title"));
		// The home entry is stored with title "家" and addtype 1.
		assertEquals(1, places().get(0).get("addtype"));
		// relative_add opens the map for a favourite; after saving it, the title row appears so
		// the place can be named before save is pressed.
		pickOnMap(open(places.getWindow().getDecorView(), R.id.relative_add), 39.9200, 116.4000, "收藏此地点");
		settle();
		EditText title = places.findViewById(R.id.edit_title);
		assertEquals(View.VISIBLE, places.findViewById(R.id.linear_title).getVisibility());
		title.setText("老地方");
		click(places.findViewById(R.id.save));
		ListView list = places.findViewById(R.id.list);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
		assertEquals(2, places().size());
		// The screen is closed and reopened so the home text and the list are checked after a
		// fresh load from the stub.
		places.finish();
		UserLocationActivity again = open(person, R.id.linear_location);
		assertEquals(home.getText().toString(), ((TextView) again.findViewById(R.id.txt_home)).getText().toString());
		ListView shown = again.findViewById(R.id.list);
		View row = shownRow(shown, 0);
		assertNotNull(viewWithText(row, "老地方"));
		click(row.findViewById(R.id.btn_del));
		// Deleting a row first asks for confirmation; the determine button of the latest dialog
		// confirms it.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_determine));
		assertTrue(waitFor(() -> shown.getAdapter().getCount() == 0));
		// With a home stored, the home button reads "清除", and using it clears the home back to the
		// placeholder.
		assertEquals("清除", ((TextView) again.findViewById(R.id.btn_dump_home)).getText().toString());
		click(again.findViewById(R.id.btn_dump_home));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_determine));
		assertTrue(waitFor(() -> "去设置".equals(((TextView) again.findViewById(R.id.txt_home)).getText().toString())));
		// After both deletions the stub holds no places for the user.
		assertTrue(places().isEmpty());
	}

	@Test
	public void pickModeHandsTheHomeAddressBack() throws Exception {
		View person = personTab();
		UserLocationActivity places = open(person, R.id.linear_location);
		pickOnMap(open(places.getWindow().getDecorView(), R.id.home), 39.9050, 116.4390, "保存为家的位置");
		assertTrue(waitFor(() -> places().size() == 1));
		// SearchNearActivity is built directly; collection_select_point opens the places screen in
		// pick mode, where tapping home finishes both the picker and the search screen.
		SearchNearActivity search = Robolectric.buildActivity(SearchNearActivity.class).setup().get();
		UserLocationActivity pick = open(search.getWindow().getDecorView(), R.id.collection_select_point);
		click(pick.findViewById(R.id.home));
		settle();
		assertTrue(pick.isFinishing());
		assertTrue(search.isFinishing());
	}
}
