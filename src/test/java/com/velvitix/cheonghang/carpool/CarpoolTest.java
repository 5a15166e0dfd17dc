/*
 * Robolectric tests that drive the carpool screens end to end. Each test seeds the stub server's
 * state in CarpoolApi and AccountApi, either directly or through HTTP calls made as another phone.
 * It then logs in as the stub account 13800000001 at a set GPS fix, moves through the screens by
 * clicks and typing, and checks both the text on screen and the maps the server stores. The static
 * helpers share the field main, so found() must run (through carpool() or travelDiary()) before
 * reopen(). Each click that opens a screen is followed by next() to get that screen, and checks
 * wait through settle() or waitFor().
 */
package com.velvitix.cheonghang.carpool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.CarpoolActivity;
import com.velvitix.cheonghang.activitys.CpDetailsActivity;
import com.velvitix.cheonghang.activitys.CpNoteDetailActivity;
import com.velvitix.cheonghang.activitys.CpStartRouteOwnerActivity;
import com.velvitix.cheonghang.activitys.GPSLocationActivity;
import com.velvitix.cheonghang.activitys.ReleaseCarpoolActivity;
import com.velvitix.cheonghang.activitys.SendCpNoteActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.T_SEARCH_CARPOOL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.AccountApi;
import stubserver.CarpoolApi;

public class CarpoolTest extends AppTest {

	/** Puts the phone's GPS fix where the map reads it (BD-09) as here. */
	static void position(double lat, double lng) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The converter maps a raw GPS point into the map's BD-09 frame; shifted is where (lat,
		// lng) itself would land, so shifted minus the input is the local offset.
		LatLng shifted = new CoordinateConverter().coord(new LatLng(lat, lng)).from(CoordinateConverter.CoordType.GPS).convert();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Taking the offset off once (2·lat − shifted) places the raw fix so that the app's own
		// GPS-to-BD-09 conversion lands back close to lat. For example, if conversion adds d, the
		// fix is lat − d and converts to about lat; this is exact only as far as the offset is the
		// same at both points.
		fix.setLatitude(2 * lat - shifted.latitude);
		fix.setLongitude(2 * lng - shifted.longitude);
		// Both the wall-clock time and the elapsed-realtime stamp are set to now, as on a fix just
		// received.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
	}

	/**
	 * Main screen after log-in; set by found() and read by travelDiary() and reopen(). Calling
	 * reopen() before any found() would dereference null.
	 */
	private static Activity main;

	/** Logs in at 北京站 and opens the found tab, as a user does. */
	private static void found() throws Exception {
		// Nearby lists and distances are measured from this fix: a route published at exactly
		// these coordinates shows 0.0km.
		position(39.910230, 116.439740);
		main = logIn("13800000001", "123456");
		// The tab is clicked through the parent of its label, so the tab item gets the click
		// rather than the TextView.
		click(((View) viewWithText(main, "发现").getParent()));
		settle();
	}

	/** Opens 拼车 from the found tab. */
	static CarpoolActivity carpool() throws Exception {
		found();
		// reopen() does the click into 拼车, so carpool() is found() followed by the same path later
		// tests use to come back.
		return reopen();
	}

	/** Opens the travel diary from the found tab. */
	private static Activity travelDiary() throws Exception {
		found();
		click(main.findViewById(R.id.found_travel_diary));
		return next();
	}

	/** 发布 as the owner (manlayout) or a passenger (menlayout): the release screen. */
	static ReleaseCarpoolActivity release(CarpoolActivity carpool, int who) throws Exception {
		// The release button opens a popup; who is the view id inside it (R.id.manlayout for
		// owner, R.id.menlayout for passenger), looked up in the latest popup window.
		click(carpool.findViewById(R.id.iv_cp_release));
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(who));
		return next();
	}

	/** Opens 拼车 again from the found tab. */
	static CarpoolActivity reopen() throws Exception {
		// Needs main from an earlier found(); settle() lets the carpool screen's first loads
		// finish before it is returned.
		click(main.findViewById(R.id.found_carpooling_party));
		CarpoolActivity carpool = next();
		settle();
		return carpool;
	}

	/** Types the code on the trip screen's keypad. */
	static void type(Activity guest, String code) {
		// Entry i is the key for digit i, so c - '0' picks the key, and 'x' has its own key. The
		// code may hold only digits and 'x': "3x07" clicks txt_num3, txt_numx, txt_num0, txt_num7.
		int[] digits = { R.id.txt_num0, R.id.txt_num1, R.id.txt_num2, R.id.txt_num3, R.id.txt_num4, R.id.txt_num5, R.id.txt_num6,
				R.id.txt_num7, R.id.txt_num8, R.id.txt_num9 };
		for (char c : code.toCharArray()) {
			click(guest.findViewById(c == 'x' ? R.id.txt_numx : digits[c - '0']));
		}
	}

	static void tab(CarpoolActivity carpool, int which) {
		// which is the child index in the tab strip: in these tests 1 shows fragment_note, 2 the
		// owner and guest trip buttons, 3 fragment_route and 4 fragment_record.
		click(((ViewGroup) carpool.findViewById(R.id.indicator)).getChildAt(which));
		settle();
	}

	/** A second user, 小李 (id 3), made in the server's state. */
	static void secondUser() {
		// The copy keeps user 13800000001's other fields without changing that entry, and only id,
		// mobile, nickname and sex are replaced. This must run before any server call that names
		// userid 3.
		Map<String, Object> user = new LinkedHashMap<String, Object>(AccountApi.users.get("13800000001"));
		user.put("userid", "3");
		user.put("mobile", "13800000003");
		user.put("nickname", "小李");
		user.put("sex", 2L);
		AccountApi.users.put("13800000003", user);
	}

	/** Calls the server as another phone would; the answer. */
	static String call(String pathAndQuery) throws Exception {
		// Requests go straight to the stub server's URL, bypassing the app's screens, and the
		// whole body is read as UTF-8.
		try (InputStream in = new URL("http://api.example/cx/mobile/" + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Publishes a route for user 3 through the server, as 小李's phone would. */
	static void publish(int sharertype, int sharingtype, String from, double lat, double lng, String to) throws Exception {
		// from and to are URL-encoded since they hold Chinese text. Every route gets the same
		// departure time and the same destination point, so tests tell routes apart only by their
		// place names and start points.
		call("carsharing/publish?userid=3&sharertype=" + sharertype + "&sharingtype=" + sharingtype + "&departdate=2026-12-14&departtime=08:30"
				+ "&departposition=" + URLEncoder.encode(from, "UTF-8") + "&departlatitude=" + lat + "&departlongitude=" + lng
				+ "&destinationposition=" + URLEncoder.encode(to, "UTF-8") + "&destinationlatitude=39.9&destinationlongitude=116.4");
	}

	static int rows(ListView list) {
		// The adapter count includes header and footer views, so they are taken off: an adapter
		// count of 16 with one footer and no header gives 15 rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
	}

	/** The list showing this text. */
	static ListView listWith(View root, String text) {
		View view = viewWithText(root, text);
		// Walks up from the text's view to the nearest ListView, so text inside a row finds the
		// list that holds that row.
		while (!(view instanceof ListView)) {
			view = (View) view.getParent();
		}
		return (ListView) view;
	}

	/** Swipes up at the end of a pull-to-refresh list, as a user asks for more. */
	static void pullUp(ListView list) {
		// Scrolling to the last item first puts the list at its end, where an upward drag asks for
		// more rather than scrolling.
		list.setSelection(list.getCount() - 1);
		settle();
		// The touch events go to the list's parent, the pull-to-refresh container, not to the list
		// itself.
		View pull = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		// One gesture: DOWN at y=600, ten MOVEs from 550 up to 100 in steps of 50, then UP at 100,
		// making a 500-pixel upward drag; all events share the time t.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
		for (int y = 550; y >= 100; y -= 50) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** The dialog shown last, its view with this id clicked. */
	static void clickInDialog(int id) {
		// Uses the newest dialog, so it must follow right after the action that opens it; settle()
		// runs whatever the click starts.
		click(ShadowDialog.getLatestDialog().findViewById(id));
		settle();
	}

	@Test
	public void publishAsOwnerShowsNearbyAndUnderMyRoutes() throws Exception {
		CarpoolActivity carpool = carpool();
		// A saved search-history row makes 北京南站, with these coordinates, appear in the destination
		// picker without a place search.
		T_SEARCH_CARPOOL history = new T_SEARCH_CARPOOL();
		history.setKey("北京南站");
		history.setAddress("北京市丰台区");
		history.setCity("北京市");
		history.setLatitude("39.872841");
		history.setLongitude("116.391260");
		MyApplication.getInstance().getSqLiteDatabase().insert(history);
		ReleaseCarpoolActivity release = release(carpool, R.id.manlayout);
		// the destination from history, then the start from the traffic places near 北京站
		click(release.findViewById(R.id.layout_mudidi));
		// pick waits for the named row in the picker's list, clicks it and requires the picker to
		// finish.
		pick(next(), "北京南站");
		click(release.findViewById(R.id.layout_chufadi));
		pick(next(), "北京站");
		((EditText) release.findViewById(R.id.crr_liuyan_text)).setText("顺路带人");
		click(release.findViewById(R.id.crr_send_button));
		assertTrue(waitFor(release::isFinishing));
		assertEquals("发送成功", toast());
		// routes.get(0) is the first route stored, here the only one.
		Map<String, Object> route = CarpoolApi.routes.get(0);
		assertEquals(1L, route.get("sharertype"));
		assertEquals("北京站", route.get("departposition"));
		// Stored points are in [longitude, latitude] order, matching the login fix and the history
		// row to within 1e-6.
		assertArrayEquals(new double[] { 116.439740, 39.910230 }, (double[]) route.get("departloc"), 1e-6);
		assertEquals("北京南站", route.get("destinationposition"));
		assertArrayEquals(new double[] { 116.391260, 39.872841 }, (double[]) route.get("destinationloc"), 1e-6);
		// The new route's message appears on the carpool screen, and tab 3 then lists it among the
		// user's routes.
		assertTrue(waitFor(() -> viewWithText(carpool, "顺路带人") != null));
		tab(carpool, 3);
		assertTrue(waitFor(() -> viewWithText(carpool.findViewById(R.id.fragment_route), "北京南站") != null));
	}

	@Test
	public void nearbyPassengersNearestFirstInPagesOf15WithDistance() throws Exception {
		// User 3 publishes every route here, so none of them belongs to the logged-in user.
		secondUser();
		// 北京西站 is published first but lies farther from the 北京站 fix than the 15 starts below,
		// which sit 0.001° of latitude apart. With nearest first it must fall to a second page.
		publish(2, 2, "北京西站", 39.901918, 116.334619, "终点16");
		for (int i = 0; i < 15; i++) {
			publish(2, 2, "起点" + i, 39.910230 + i * 0.001, 116.439740, "终点" + i);
		}
		// An owner route (sharertype 1) is added as well, to check the time column in the nearby
		// list.
		publish(1, 1, "北京南站", 39.872841, 116.391260, "首都机场");
		CarpoolActivity carpool = carpool();
		assertTrue(waitFor(() -> viewWithText(carpool, "起点0") != null));
		ListView passengers = listWith(carpool.findViewById(R.id.fragment_near), "起点0");
		assertEquals(15, rows(passengers));
		// 起点0 is at the device's own coordinates, so its distance reads 0.0km.
		assertEquals("0.0km", ((TextView) rowOf(passengers, "起点0").findViewById(R.id.txt_sendDistance1)).getText().toString());
		// a one-off trip shows its date and time
		assertEquals("2026-12-14 08:30", ((TextView) rowOf(carpool.findViewById(R.id.fragment_near), "首都机场").findViewById(R.id.txt_askway_sendTime)).getText().toString());
		// Pulling up loads the next page, which brings in the 16th and farthest route.
		pullUp(passengers);
		assertTrue(waitFor(() -> rows(passengers) == 16));
	}

	@Test
	public void routeDetailsAskTheOwnerForARideByNote() throws Exception {
		secondUser();
		// One owner route by user 3 gives the details screen a driver, 小李, to ask.
		publish(1, 1, "北京南站", 39.872841, 116.391260, "首都机场");
		CarpoolActivity carpool = carpool();
		assertTrue(waitFor(() -> viewWithText(carpool, "首都机场") != null));
		click(rowOf(carpool.findViewById(R.id.fragment_near), "首都机场").findViewById(R.id.cproute_click));
		CpDetailsActivity details = next();
		// the details come over https: the first handshake may take longer
		assertTrue(waitFor(() -> viewWithText(details, "小李") != null) || waitFor(() -> viewWithText(details, "小李") != null));
		assertNotNull(viewWithText(details, "请他载我一程"));
		click(viewWithText(details, "请他载我一程"));
		SendCpNoteActivity note = next();
		((EditText) note.findViewById(R.id.edt_sendnote)).setText("明早8点半带我一程，1+1人");
		click(note.findViewById(R.id.txt_sendnote_send));
		assertTrue(waitFor(note::isFinishing));
		// The note goes from the logged-in user, id 1, to the route's owner, 3.
		Map<String, Object> sent = CarpoolApi.notes.get(0);
		assertEquals("1", sent.get("fromuserid"));
		assertEquals("3", sent.get("touserid"));
		assertEquals("明早8点半带我一程，1+1人", sent.get("content"));
	}

	@Test
	public void myRoutesSwitchOffAndOnThenDelete() throws Exception {
		// Two routes of the logged-in user are made through the server; the second is switched off
		// by setting its flag to 0 in the stored map.
		call("carsharing/publish?userid=1&sharertype=1&sharingtype=2&departtime=08:30&departposition=A&destinationposition=B");
		call("carsharing/publish?userid=1&sharertype=2&sharingtype=3&departtime=18:00&departposition=C&destinationposition=D");
		CarpoolApi.routes.get(1).put("flag", 0L);
		CarpoolActivity carpool = carpool();
		tab(carpool, 3);
		assertTrue(waitFor(() -> viewWithText(carpool.findViewById(R.id.fragment_route), "B") != null));
		View routes = carpool.findViewById(R.id.fragment_route);
		// the first row is on: switched off it leaves the nearby owners
		click(rowOf(routes, "B").findViewById(R.id.cproute_img));
		// The flag is stored as a Long, so the check compares with Long.valueOf(0).
		assertTrue(waitFor(() -> Long.valueOf(0).equals(CarpoolApi.routes.get(0).get("flag"))));
		// the second row (off, below an on row) switches on
		click(rowOf(routes, "D").findViewById(R.id.cproute_img));
		assertTrue(waitFor(() -> Long.valueOf(1).equals(CarpoolApi.routes.get(1).get("flag"))));
		// the list reloads after a switch
		assertTrue(waitFor(() -> "设置拼车消息flag成功".equals(toast())));
		// settle() lets the reload finish, so the row looked up next belongs to the new list.
		settle();
		// A long press on the row opens the delete dialog; only route D goes, leaving one stored
		// route.
		rowOf(routes, "D").findViewById(R.id.cproute_layout).performLongClick();
		clickInDialog(R.id.dialog_elert_delete_textview);
		assertTrue(waitFor(() -> CarpoolApi.routes.size() == 1));
		assertEquals("删除路线成功!", toast());
		assertNull(viewWithText(routes, "D"));
	}

	@Test
	public void ownerStartsATripShowsCodeAndRidersThenEndsIt() throws Exception {
		secondUser();
		CarpoolActivity carpool = carpool();
		tab(carpool, 2);
		// Tab 2 holds the owner and guest buttons. iv_male_owners_bg starts a trip as owner, and
		// the server keeps its code under the owner id "1".
		click(carpool.findViewById(R.id.iv_male_owners_bg));
		CpStartRouteOwnerActivity owner = next();
		assertTrue(waitFor(() -> CarpoolApi.codes.get("1") != null && viewWithText(owner, CarpoolApi.codes.get("1")) != null));
		String code = CarpoolApi.codes.get("1");
		// Codes are four characters of digits or x, the keys on the keypad.
		assertTrue(code.matches("[0-9x]{4}"));
		assertEquals(" 0人", ((TextView) owner.findViewById(R.id.txt_carpool_userCount)).getText().toString());
		assertFalse(owner.findViewById(R.id.btn_carpool_cpcar_end).isClickable());
		// Passenger 3 joins through the server with the shown code, and the answer must carry
		// status 0.
		assertTrue(call("carsharing/sharingcarrecords?code=" + code + "&carownerid=1&passengerid=3").contains("\"status\":0"));
		// the screen shows the rider when opened again
		click(owner.findViewById(R.id.common_back));
		click(carpool.findViewById(R.id.iv_male_owners_bg));
		CpStartRouteOwnerActivity again = next();
		assertTrue(waitFor(() -> viewWithText(again, "小李") != null));
		assertEquals(" 1人", ((TextView) again.findViewById(R.id.txt_carpool_userCount)).getText().toString());
		assertEquals(code, ((TextView) again.findViewById(R.id.txt_carpool_Code)).getText().toString());
		// A joined record has travelstatus 1; ending the trip below moves it to 2 and removes the
		// owner's code.
		assertEquals(1L, CarpoolApi.records.get(0).get("travelstatus"));
		click(viewWithText(again, "结束旅程"));
		clickInDialog(R.id.btn_ensure);
		assertTrue(waitFor(again::isFinishing));
		assertEquals("成功结束旅程", toast());
		assertNull(CarpoolApi.codes.get("1"));
		assertEquals(2L, CarpoolApi.records.get(0).get("travelstatus"));
		// The records tab (4) of a reopened carpool screen then lists the trip with 小李.
		CarpoolActivity records = reopen();
		tab(records, 4);
		assertTrue(waitFor(() -> viewWithText(records.findViewById(R.id.fragment_record), "小李") != null));
	}

	@Test
	public void guestJoinsByTypedCodeAndGetsOff() throws Exception {
		secondUser();
		// Here user 3 is the owner: the server issues a code for 3, and the logged-in user joins
		// as guest by typing it.
		call("carsharing/getcarownercode?userid=3");
		CarpoolActivity carpool = carpool();
		tab(carpool, 2);
		click(carpool.findViewById(R.id.iv_male_guest_bg));
		Activity guest = next();
		type(guest, CarpoolApi.codes.get("3"));
		// A matching code closes the keypad screen and opens the trip screen in rider mode.
		assertTrue(waitFor(guest::isFinishing));
		CpStartRouteOwnerActivity trip = next();
		assertTrue(waitFor(() -> viewWithText(trip, "小李的顺风车") != null && viewWithText(trip, "下车") != null));
		// The rider list under owner 3 holds user ids, so the logged-in user 1 prints as [1].
		assertEquals("[1]", CarpoolApi.riders.get("3").toString());
		assertEquals(" 1人", ((TextView) trip.findViewById(R.id.txt_carpool_userCount)).getText().toString());
		click(viewWithText(trip, "下车"));
		clickInDialog(R.id.btn_ensure);
		assertTrue(waitFor(trip::isFinishing));
		assertEquals("成功下车", toast());
		assertEquals("[]", CarpoolApi.riders.get("3").toString());
		// Getting off ends this rider's record (travelstatus 2); the cpType preference then reads
		// 0, which is also its default when absent.
		assertEquals(2L, CarpoolApi.records.get(0).get("travelstatus"));
		assertEquals(0, MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 0));
	}

	@Test
	public void guestCodeUnknownOrCarFull() throws Exception {
		secondUser();
		call("carsharing/getcarownercode?userid=3");
		String code = CarpoolApi.codes.get("3");
		CarpoolActivity carpool = carpool();
		tab(carpool, 2);
		click(carpool.findViewById(R.id.iv_male_guest_bg));
		Activity guest = next();
		// The typed code is chosen to differ from the real one: 0001 when the real code is 0000,
		// otherwise 0000.
		type(guest, code.equals("0000") ? "0001" : "0000");
		assertTrue(waitFor(() -> "对不起，没有找到暗号相匹配的车主".equals(toast())));
		// Four presses of the delete key clear the four typed characters before the next attempt.
		for (int i = 0; i < 4; i++) {
			click(guest.findViewById(R.id.txt_num_del));
		}
		// Four other riders under owner 3 make the car count as full, so even the right code is
		// refused.
		CarpoolApi.riders.put("3", new ArrayList<String>(Arrays.asList("4", "5", "6", "7")));
		type(guest, code);
		assertTrue(waitFor(() -> "此辆车乘客已满，请匹配其他的暗码".equals(toast())));
		// A refused code keeps the keypad screen open and creates no trip record.
		assertFalse(guest.isFinishing());
		assertTrue(CarpoolApi.records.isEmpty());
	}

	@Test
	public void notesListThreadReplyAndDelete() throws Exception {
		secondUser();
		// rootid 0 starts a new note thread from user 3 to the logged-in user.
		call("carsharing/publishcarsharenotice?rootid=0&fromuserid=3&touserid=1&content=" + URLEncoder.encode("明天几点走？", "UTF-8"));
		CarpoolActivity carpool = carpool();
		tab(carpool, 1);
		View notes = carpool.findViewById(R.id.fragment_note);
		assertTrue(waitFor(() -> viewWithText(notes, "明天几点走？") != null));
		click(rowOf(notes, "明天几点走？").findViewById(R.id.relative_note));
		CpNoteDetailActivity thread = next();
		assertNotNull(viewWithText(thread, "小李"));
		// Sending with an empty input only shows a toast; the reply below is still the second
		// stored note.
		click(thread.findViewById(R.id.img_cpnote_sendmsg));
		assertEquals("小纸条内容不能为空", toast());
		((EditText) thread.findViewById(R.id.edt_input_content)).setText("八点，北京站");
		click(thread.findViewById(R.id.img_cpnote_sendmsg));
		assertTrue(waitFor(() -> viewWithText(thread.findViewById(R.id.cpnote_detail_listview), "八点，北京站") != null));
		Map<String, Object> reply = CarpoolApi.notes.get(1);
		// The reply carries the first note's id as its rootid, keeping it in the same thread, and
		// goes back to user 3.
		assertEquals(CarpoolApi.notes.get(0).get("id"), reply.get("rootid"));
		assertEquals("3", reply.get("touserid"));
		click(thread.findViewById(R.id.common_back));
		// Back on the list, the test waits for the text "1" in the notes view before deleting the
		// thread.
		assertTrue(waitFor(() -> viewWithText(notes, "1") != null));
		click(rowOf(notes, "明天几点走？").findViewById(R.id.txt_note_delete));
		// dl_lg_login is the confirming button of this delete dialog; deleting the thread empties
		// the stored notes, reply included.
		clickInDialog(R.id.dl_lg_login);
		assertTrue(waitFor(() -> CarpoolApi.notes.isEmpty()));
		assertEquals("删除小纸条成功!", toast());
	}

	@Test
	public void recordsTagWriteAndDelete() throws Exception {
		secondUser();
		// A finished trip is set up through the server: user 3 gets a code, user 1 joins as
		// passenger, then the owner gets off.
		call("carsharing/getcarownercode?userid=3");
		call("carsharing/sharingcarrecords?code=" + CarpoolApi.codes.get("3") + "&carownerid=3&passengerid=1");
		call("carsharing/carownergetoff?carownerid=3");
		CarpoolActivity carpool = carpool();
		tab(carpool, 4);
		View records = carpool.findViewById(R.id.fragment_record);
		assertTrue(waitFor(() -> viewWithText(records, "小李") != null));
		// recordclick opens the row's tag choices and recordone picks the first; the server stores
		// it as 3 under the key "1", the logged-in user's id.
		click(rowOf(records, "小李").findViewById(R.id.recordclick));
		click(rowOf(records, "小李").findViewById(R.id.recordone));
		assertTrue(waitFor(() -> Long.valueOf(3).equals(((Map<?, ?>) CarpoolApi.records.get(0).get("marks")).get("1"))));
		assertTrue(waitFor(() -> viewWithText(records, "任意门") != null));
		click(rowOf(records, "小李").findViewById(R.id.cprecord_itempaper));
		// The note button starts an activity addressed to user 3; getNextStartedActivity takes it
		// off the queue rather than opening it.
		assertEquals("3", shadowOf(carpool).getNextStartedActivity().getStringExtra("touserid"));
		click(rowOf(records, "小李").findViewById(R.id.cprecord_itemdelete));
		// Deleting the row hides it and removes user 1's mark, while the record itself stays in
		// the server list.
		clickInDialog(R.id.dl_lg_login);
		assertTrue(waitFor(() -> viewWithText(records, "小李") == null));
		assertNull(((Map<?, ?>) CarpoolApi.records.get(0).get("marks")).get("1"));
	}

	@Test
	public void travelDiaryRecordsATripByGpsListsItByMonthDrawsAndDeletesIt() throws Exception {
		Activity diary = travelDiary();
		click(diary.findViewById(R.id.fl_start_cpTravelDiary));
		GPSLocationActivity recording = next();
		// NAV_ADD is a static mode value: 10 while recording a diary and 11 when showing a
		// recorded route.
		assertEquals(10, BMapConstant.NAV_ADD);
		// Five fixes 0.002° of latitude apart, roughly 220 m each, give the recording a path.
		for (int i = 1; i <= 5; i++) {
			position(39.910230 + i * 0.002, 116.439740);
			settle();
		}
		click(recording.findViewById(R.id.btn_cp_travelEndDiary));
		// Saving in the end dialog uploads the trip for user 1 with its path points and distance.
		clickInDialog(R.id.dialog_common_save);
		assertTrue(waitFor(recording::isFinishing));
		Map<String, Object> trip = CarpoolApi.diaries.get(0);
		assertEquals("1", trip.get("userid"));
		assertTrue(((List<?>) trip.get("pathpoint")).size() >= 2);
		assertTrue((Double) trip.get("distance") > 0);
		// The diary list then shows a month section with a look button for the saved trip.
		assertTrue(waitFor(() -> diary.findViewById(R.id.btn_cp_lookDiary) != null && diary.findViewById(R.id.ll_cp_itemMonthLinearLayout).getVisibility() == View.VISIBLE));
		click(diary.findViewById(R.id.btn_cp_lookDiary));
		GPSLocationActivity route = next();
		assertEquals(11, BMapConstant.NAV_ADD);
		assertNotNull(viewWithText(route, "行程路线"));
		assertFalse(route.findViewById(R.id.btn_best_near).isShown());
		// The route screen fills CommonConstant.pointlist with exactly as many points as the
		// stored path.
		assertEquals(((List<?>) trip.get("pathpoint")).size(), CommonConstant.pointlist.size());
		click(diary.findViewById(R.id.btn_cp_delDiary));
		clickInDialog(R.id.btn_ensure);
		// Confirming the deletion clears the server list and removes the delete button from the
		// diary list.
		assertTrue(waitFor(() -> CarpoolApi.diaries.isEmpty() && diary.findViewById(R.id.btn_cp_delDiary) == null));
	}

	@Test
	public void travelDiaryCountsShortStepsInFull() throws Exception {
		click(travelDiary().findViewById(R.id.fl_start_cpTravelDiary));
		GPSLocationActivity recording = next();
		for (int i = 1; i <= 5; i++) {
			// Two seconds of looper time pass between fixes, so each fix arrives as a separate,
			// later update.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// Each step is 0.000126° of latitude, about 14 m (one degree ≈ 111 km). Five steps
			// make about 70 m, shown as 0.07KM, so no step is dropped for being short.
			position(39.910230 + i * 0.000126, 116.439740);
			settle();
		}
		assertEquals("0.07KM", ((TextView) recording.findViewById(R.id.txt_cp_TravelDistance)).getText().toString());
	}

	@Test
	public void helpFromTheCarpoolTab() throws Exception {
		CarpoolActivity carpool = carpool();
		// The title's help button is hidden on the first tab and used only after switching to tab
		// 2.
		assertEquals(View.GONE, carpool.findViewById(R.id.common_title_next).getVisibility());
		tab(carpool, 2);
		click(carpool.findViewById(R.id.common_title_next));
		Activity help = next();
		assertNotNull(viewWithText(help, "拼车帮助"));
	}

	@Test
	public void publishNeedsADestination() throws Exception {
		CarpoolActivity carpool = carpool();
		ReleaseCarpoolActivity release = release(carpool, R.id.menlayout);
		// The passenger form hides the chezhuyanzheng section.
		assertEquals(View.GONE, release.findViewById(R.id.chezhuyanzheng).getVisibility());
		// Sending with no destination chosen is refused with a toast, and no route reaches the
		// server.
		click(release.findViewById(R.id.crr_send_button));
		assertEquals("请填写完整的拼车信息", toast());
		assertTrue(CarpoolApi.routes.isEmpty());
	}

	@Test
	public void destinationSearchedNearbyIsConfirmedOnTheMap() throws Exception {
		CarpoolActivity carpool = carpool();
		ReleaseCarpoolActivity release = release(carpool, R.id.manlayout);
		click(release.findViewById(R.id.layout_mudidi));
		// From the destination picker, iv_near_search opens a text search, which ib_toNext
		// submits.
		click(next().findViewById(R.id.iv_near_search));
		Activity search = next();
		((EditText) search.findViewById(R.id.edit_searchTitel_scanInput)).setText("北京南站");
		click(search.findViewById(R.id.ib_toNext));
		// The search answers asynchronously, so the test waits until the place map has been
		// started.
		assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		GPSLocationActivity place = next();
		// NAV_ADD 9 is the place-confirm mode; confirming closes the map and fills the release
		// form's destination.
		assertEquals(9, BMapConstant.NAV_ADD);
		assertTrue(waitFor(() -> viewWithText(place, "北京南站") != null));
		click(place.findViewById(R.id.b_car_btn_queding));
		assertTrue(place.isFinishing());
		assertEquals("北京南站", ((TextView) release.findViewById(R.id.crr_mudidi_text)).getText().toString());
	}

	/** The row of the list that shows this text. */
	static View rowOf(View root, String text) {
		// Climbs from the text's view until its parent is the list itself, giving the row view
		// that getPositionForView can resolve.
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
		View row = rowOf(list, place);
		// performItemClick with the row's adapter position acts as a tap on it, and the picker
		// must finish at once.
		list.performItemClick(row, list.getPositionForView(row), 0);
		assertTrue(search.isFinishing());
	}
}
