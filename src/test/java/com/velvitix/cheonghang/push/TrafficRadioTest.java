/*
 * Drives the traffic-radio screen the way a user reaches it: set the located city, open the main
 * screen, switch to the found tab, tap its traffic-radio row, then read the channel list of the
 * activity that opens. tapPlay clicks a row's play button and hands the intent that the tap
 * started to one PlayService instance. That instance is built on the first tap, reused by later
 * taps in the same test, and destroyed by stopPlayer after each test. Each stream's outcome is
 * staged in ShadowMediaPlayer before the tap, so one source prepares and another throws.
 */
package com.velvitix.cheonghang.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.MainActivity;
import com.velvitix.cheonghang.activitys.TrafficRadioActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.services.PlayService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class TrafficRadioTest extends AppTest {

	/**
	 * Kept after the radio screen opens because the playing indicator the tests check lives on the
	 * main screen.
	 */
	private MainActivity main;
	private TrafficRadioActivity radio;
	/**
	 * Null until the first tap; sharing it lets a second tap reach the same service, which then
	 * stops what the first tap started.
	 */
	private ServiceController<PlayService> player;

	@After
	public void stopPlayer() {
		// Tests that never tap leave this null.
		if (player != null) {
			player.destroy();
		}
	}

	/** From the found tab's "交通广播" row, in the city the map's location fix gave. */
	private ListView openFromFoundTab(String city) throws Exception {
		// Assigned before MainActivity opens so that everything it starts sees this city; the
		// tests then expect that city's label and channel count.
		BMapConstant.crrCity = city;
		main = open(MainActivity.class);
		settle();
		// Clicks the view that holds the "发现" label, the tab item itself, rather than the label's
		// text view.
		click(((View) viewWithText(main.findViewById(R.id.home_page_fragment), "发现").getParent()));
		settle();
		click(main.findViewById(R.id.found_traffic_radio));
		radio = next();
		ListView list = (ListView) radio.findViewById(R.id.mListView);
		// A ListView with no size lays out no rows, so it gets a fixed 480 by 2000 frame before
		// rows are looked up.
		list.layout(0, 0, 480, 2000);
		return list;
	}

	/** Taps a row's play button and lets PlayService (started by the tap) act on it. */
	private void tapPlay(ListView list, int row) {
		click(shownRow(list, row).findViewById(R.id.iv_radio_play_btn));
		// Pops the oldest service start the app recorded; the assertion proves the tap asked for
		// PlayService.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PlayService.class.getName(), intent.getComponent().getClassName());
		if (player == null) {
			player = Robolectric.buildService(PlayService.class, intent).create();
		}
		// Delivers this tap's intent with flags 0 and start id 1; settle then lets the service and
		// the list react.
		player.withIntent(intent).startCommand(0, 1);
		settle();
	}

	private static String status(ListView list, int row) {
		// A null convertView makes the adapter inflate a fresh row from its current data, so the
		// status is read even if the list has not laid out again.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.txt_radio_PlayStatus)).getText().toString();
	}

	@Test
	public void channelsOfTheCityPlayAndStop() throws Exception {
		ListView list = openFromFoundTab("深圳市");
		// 深圳市 is expected to list three channels once loading finishes.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
		assertEquals("当前城市：深圳市", ((TextView) radio.findViewById(R.id.txt_trafficRadio_city)).getText().toString());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("深圳交通广播", ((TextView) row.findViewById(R.id.txt_radio_name)).getText().toString());
		assertEquals("FM106.2", ((TextView) row.findViewById(R.id.txt_radio_Channel)).getText().toString());
		// Reads the first four bytes of the stream to confirm it is served as a RIFF file before
		// the player is pointed at it.
		try (InputStream stream = new URL("http://server.example/stream/sz-1062").openStream()) {
			assertEquals("RIFF", new String(stream.readNBytes(4), StandardCharsets.US_ASCII));
		}
		// Gives this source a 600000 ms duration and 0 ms preparation delay, so the shadow player
		// prepares it at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://server.example/stream/sz-1062"), new ShadowMediaPlayer.MediaInfo(600000, 0));

		tapPlay(list, 0);
		assertEquals("播放中...", status(list, 0));
		assertEquals("已停止", status(list, 1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_radioPlaying).getVisibility());
		// Playing also stores the channel's city in preferences under radio_city.
		assertEquals("深圳市", MyApplication.getInstance().getPreference().getString(CommonConstant.radio_city, ""));

		// Tapping the playing row again stops it and hides the main screen's indicator.
		tapPlay(list, 0);
		assertEquals("已停止", status(list, 0));
		assertEquals(View.GONE, main.findViewById(R.id.iv_radioPlaying).getVisibility());
	}

	@Test
	public void aStreamThatFailsShowsStoppedAndOtherCitiesListTheirOwn() throws Exception {
		ListView list = openFromFoundTab("北京市");
		// 北京市 is expected to list two channels, the second being 中国交通广播.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		assertNotNull(viewWithText(list.getAdapter().getView(1, null, list), "中国交通广播"));
		// Makes setting this data source throw, so playing the first Beijing channel fails and its
		// row must fall back to stopped.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://server.example/stream/bj-1039"), new IOException("unreachable"));
		tapPlay(list, 0);
		assertEquals("已停止", status(list, 0));
		assertEquals(View.GONE, main.findViewById(R.id.iv_radioPlaying).getVisibility());
	}
}
