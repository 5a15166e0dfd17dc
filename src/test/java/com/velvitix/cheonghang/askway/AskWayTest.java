/*
 * Tests the ask-the-way screens as seen from the device: the nearby list, asking a question with a
 * voice clip and a photo, and the details screen with its replies. openAskWay puts a fixed GPS fix
 * on the device, logs in as user 1 and opens the screen from the found tab. page, list, row and
 * openRow then reach a tab's list and find its rows by their text. question and replies read and
 * change the stub server's seed data, which each test adjusts before or during its flow. The
 * helpers are static so that AskWayMineTest uses them too.
 */
package com.velvitix.cheonghang.askway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.AskWayActivity;
import com.velvitix.cheonghang.activitys.AskWayDetailsActivity;
import com.velvitix.cheonghang.activitys.MainActivity;
import com.velvitix.cheonghang.activitys.SendActivity;
import com.velvitix.cheonghang.fragments.AskWayMyQuestionFragment;
import com.velvitix.cheonghang.fragments.AskWayNearFragment;
import com.velvitix.util.cache.CacheDirectory;
import com.velvitix.widget.pullview.FTPullToRefreshView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.AskWayApi;
import stubserver.StubServer;

/** Ask the way: nearby questions, asking, details with replies (seed: stubs/server/seed/askways.json). */
public class AskWayTest extends AppTest {

	/**
	 * The device's position in every test here; the extra questions are placed relative to it.
	 */
	static final double LAT = 39.915, LON = 116.404;

	/** Puts the device at lat/lon, logs in and opens ask-way from the found tab as a user does. */
	static AskWayActivity openAskWay(double lat, double lon) throws Exception {
		// Location permission is granted and a GPS fix is set as the last known one before login,
		// so the ask-way screen has a position for the device when it opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MainActivity main = logIn("13800000001", "123456");
		settle();
		// Tabs are tapped through the parent of their label, with a settle after each switch.
		click(((View) viewWithText(main, "发现").getParent()));
		settle();
		click(main.findViewById(R.id.found_asking_the_way));
		return next();
	}

	/**
	 * Returns the first attached fragment of the given class, or null when that tab's fragment is
	 * not in the manager.
	 */
	static Fragment page(AskWayActivity askWay, Class<?> type) {
		for (Fragment fragment : askWay.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * The page must be non-null and have its view created, or this throws.
	 */
	static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.mListView);
	}

	/** The list position of the row showing text, or -1. */
	static int row(ListView list, String text) {
		// Each row is built fresh with getView and no recycled view, so the adapter's data is
		// checked, not only the rows on screen. Positions count the list's headers: the details
		// list has one, so its 11th reply is found at position 11 and a position above 0 means a
		// reply.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (viewWithText(list.getAdapter().getView(i, null, list), text) != null) {
				return i;
			}
		}
		return -1;
	}

	/** Scrolls the list to the row showing text and taps its body there; the screen it opens. */
	static <T extends Activity> T openRow(ListView list, String text) throws Exception {
		// Waits for the row first, since the lists fill asynchronously.
		assertTrue(waitFor(() -> row(list, text) >= 0));
		click(shownRow(list, row(list, text)).findViewById(R.id.fl_askway_item_Layout));
		return next();
	}

	/**
	 * A linear search by exact content, where the first match wins.
	 */
	static Map<String, Object> question(String content) {
		for (Map<String, Object> question : AskWayApi.questions) {
			if (question.get("content").equals(content)) {
				return question;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> replies(String content) {
		return (List<Map<String, Object>>) question(content).get("replies");
	}

	@Test
	public void nearbyShowsQuestionsAroundMeNearestFirstPaged() throws Exception {
		// Fifteen extra questions, with ids 100 to 1014, are put 0.05 degrees north-east of the
		// device; loc holds longitude first, then latitude.
		for (int i = 0; i < 15; i++) {
			Map<String, Object> question = new LinkedHashMap<String, Object>(question("请问附近哪里有加油站？"));
			question.put("id", "10" + i);
			question.put("content", "远一点的问题" + i);
			question.put("loc", new double[] { LON + 0.05, LAT + 0.05 });
			question.remove("replies");
			AskWayApi.questions.add(question);
		}
		AskWayActivity askWay = openAskWay(LAT, LON);
		ListView list = list(page(askWay, AskWayNearFragment.class));
		// The first page holds 15 rows.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 15));
		// the device's fix comes in Baidu's coordinates, a little north-east of the GPS one
		assertEquals(0, row(list, "请问附近哪里有加油站？"));
		assertEquals(1, row(list, "请问去故宫东华门怎么走？"));
		// A seeded question from elsewhere is not on the first nearby page.
		assertEquals(-1, row(list, "请问外滩哪里能停车？"));
		FTPullToRefreshView pull = (FTPullToRefreshView) page(askWay, AskWayNearFragment.class).getView().findViewById(R.id.mPullRefreshView);
		((AskWayNearFragment) page(askWay, AskWayNearFragment.class)).onFooterLoad(pull);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 17));
		((AskWayNearFragment) page(askWay, AskWayNearFragment.class)).onHeaderRefresh(pull);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 15));
	}

	@Test
	public void askShowsUnderNearbyAndMine() throws Exception {
		AskWayActivity askWay = openAskWay(LAT, LON);
		// The close button on the ask-way screen opens the send screen under the asking title.
		click(askWay.findViewById(R.id.ib_close_spitFrameLayout));
		SendActivity send = next();
		assertEquals("提出问题", ((TextView) send.findViewById(R.id.txt_send_tetel)).getText().toString());
		((EditText) send.findViewById(R.id.edit_spit_detailCont)).setText("请问天安门广场怎么走？");
		// a voice clip of 3 s
		click(send.findViewById(R.id.iv_recordBtn));
		// the record clock's seconds (the test's windows are not shown, so a Chronometer does not tick)
		Chronometer clock = (Chronometer) ShadowDialog.getLatestDialog().findViewById(R.id.txt_record_time);
		// Three ticks of the record clock make a 3-second clip, which is stored as voicelength 3.
		for (int i = 0; i < 3; i++) {
			clock.getOnChronometerTickListener().onChronometerTick(clock);
		}
		// These bytes overwrite the newest record file, so the uploaded voice can be compared byte
		// for byte.
		byte[] voice = "#!AMR\n3s".getBytes();
		File[] clips = new File(CacheDirectory.getMusicDir(send)).listFiles((dir, name) -> name.startsWith("record"));
		Files.write(clips[clips.length - 1].toPath(), voice);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.image));
		assertTrue(waitFor(() -> "文件上传成功".equals(toast())));
		// a photo from the album
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(send.findViewById(R.id.iv_addImgV));
		// This dialog button starts the album pick for a result; the test answers with a content
		// URI whose stream holds a PNG from the seed files.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.common_pic_cancleBtn));
		Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
		Uri photo = Uri.parse("content://media/external/images/media/9");
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/seed/report-icons/jam.png"));
		shadowOf(send.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png));
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertTrue(waitFor(() -> "图片上传成功".equals(toast())));
		click(send.findViewById(R.id.btn_send1));
		assertTrue(waitFor(() -> send.isFinishing()));
		assertEquals("发布成功", toast());
		Map<String, Object> asked = question("请问天安门广场怎么走？");
		assertEquals("1", asked.get("userid"));
		// loc[1] is the latitude; it lies within 0.05 of LAT, since the app sends its own shifted
		// coordinates.
		assertTrue(Math.abs(((double[]) asked.get("loc"))[1] - LAT) < 0.05);
		assertArrayEquals(png, StubServer.uploaded((String) asked.get("picbigurl")));
		assertArrayEquals(voice, StubServer.uploaded((String) asked.get("voiceurl")));
		assertEquals(3, asked.get("voicelength"));
		// The new question comes first in the nearby list and also appears under my questions.
		assertTrue(waitFor(() -> row(list(page(askWay, AskWayNearFragment.class)), "请问天安门广场怎么走？") == 0));
		assertTrue(waitFor(() -> row(list(page(askWay, AskWayMyQuestionFragment.class)), "请问天安门广场怎么走？") >= 0));
	}

	@Test
	public void askChecksForContentAndPrefillsTheDestination() throws Exception {
		AskWayActivity askWay = openAskWay(LAT, LON);
		click(askWay.findViewById(R.id.ib_close_spitFrameLayout));
		SendActivity send = next();
		click(send.findViewById(R.id.btn_send1));
		// An empty question is refused with a toast, and the server still holds its 3 seeded
		// questions.
		assertEquals("问路内容不能为空", toast());
		assertEquals(3, AskWayApi.questions.size());
		// the route screen's ask button passes its destination
		Intent fromRoute = new Intent(RuntimeEnvironment.getApplication(), AskWayActivity.class).putExtra("locationdeatil", "1.王府井");
		open(AskWayActivity.class, fromRoute);
		SendActivity prefilled = next();
		assertEquals("请问怎么到王府井?", ((EditText) prefilled.findViewById(R.id.edit_spit_detailCont)).getText().toString());
	}

	@Test
	public void detailsShowRepliesAndTakeRepliesToReplies() throws Exception {
		AskWayActivity askWay = openAskWay(LAT, LON);
		AskWayDetailsActivity details = openRow(list(page(askWay, AskWayNearFragment.class)), "请问去故宫东华门怎么走？");
		ListView replies = (ListView) details.findViewById(R.id.mListView1);
		// Waiting for a position above 0 skips the header at position 0.
		assertTrue(waitFor(() -> row(replies, "沿东长安街往东，到南池子大街左转一直走") > 0));
		assertNotNull(viewWithText(details, "请问去故宫东华门怎么走？"));
		EditText input = (EditText) details.findViewById(R.id.edit_ask_input_content);
		input.setText("走东华门大街+右转");
		click(details.findViewById(R.id.im_askway_sendMsg));
		// The seeded question has two replies, so one more makes the count 3.
		assertTrue(waitFor(() -> "3".contentEquals(((TextView) details.findViewById(R.id.txt_askways_replycount)).getText())));
		assertEquals("回复成功", toast());
		// The server keeps the newest reply first, and the list shows it at position 1, just under
		// the header.
		assertEquals("走东华门大街+右转", replies("请问去故宫东华门怎么走？").get(0).get("replycontent"));
		assertTrue(waitFor(() -> row(replies, "走东华门大街+右转") == 1));
		// long press a reply, then 回复
		int at = row(replies, "沿东长安街往东，到南池子大街左转一直走");
		// A long press and then 回复 fill the input with a prefix naming the reply's author, and the
		// text typed after the prefix is sent along with it.
		replies.getOnItemLongClickListener().onItemLongClick(replies, null, at, at);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_item_Reply));
		assertEquals("回复 老司机 : ", input.getText().toString());
		input.append("谢谢");
		click(details.findViewById(R.id.im_askway_sendMsg));
		assertTrue(waitFor(() -> replies("请问去故宫东华门怎么走？").size() == 4));
		assertEquals("回复 老司机 : 谢谢", replies("请问去故宫东华门怎么走？").get(0).get("replycontent"));
		// A row shows " 谢谢", the part of the reply after the author's name.
		assertTrue(waitFor(() -> row(replies, " 谢谢") >= 0));
		// a plain reply with a colon in it is no reply to a reply
		input.setText("8:30以后不堵");
		click(details.findViewById(R.id.im_askway_sendMsg));
		assertTrue(waitFor(() -> row(replies, "8:30以后不堵") >= 0));
	}

	@Test
	public void repliesComeTenAPageAndReplyChecksItsText() throws Exception {
		// Nine copies of the newest reply are added at the front, so with the two seeded ones the
		// question has 11 replies.
		for (int i = 0; i < 9; i++) {
			Map<String, Object> reply = new LinkedHashMap<String, Object>(replies("请问去故宫东华门怎么走？").get(0));
			reply.put("id", "20" + i);
			replies("请问去故宫东华门怎么走？").add(0, reply);
		}
		AskWayActivity askWay = openAskWay(LAT, LON);
		AskWayDetailsActivity details = openRow(list(page(askWay, AskWayNearFragment.class)), "请问去故宫东华门怎么走？");
		ListView replies = (ListView) details.findViewById(R.id.mListView1);
		// The wrapped adapter counts only replies, while the outer one also counts the header.
		ListAdapter shown = ((HeaderViewListAdapter) replies.getAdapter()).getWrappedAdapter();
		// Replies come ten a page, so the oldest of the 11 waits for the next page; after loading
		// it is the 11th reply, at position 11 once the header is counted.
		assertTrue(waitFor(() -> shown.getCount() == 10));
		assertEquals(-1, row(replies, "沿东长安街往东，到南池子大街左转一直走"));
		details.onFooterLoad((FTPullToRefreshView) details.findViewById(R.id.mPullRefreshView1));
		assertTrue(waitFor(() -> shown.getCount() == 11 && row(replies, "沿东长安街往东，到南池子大街左转一直走") == 11));
		EditText input = (EditText) details.findViewById(R.id.edit_ask_input_content);
		click(details.findViewById(R.id.im_askway_sendMsg));
		// An empty reply and one of 101 characters are each refused with a toast.
		assertEquals("内容不能为空", toast());
		input.setText(new String(new char[101]).replace('\0', '路'));
		click(details.findViewById(R.id.im_askway_sendMsg));
		assertEquals("最多输入100个字符", toast());
		// A reply to a question removed from the server is answered with a toast saying it was
		// deleted.
		AskWayApi.questions.remove(question("请问去故宫东华门怎么走？"));
		input.setText("还在吗");
		click(details.findViewById(R.id.im_askway_sendMsg));
		assertTrue(waitFor(() -> "回复的问路已删除".equals(toast())));
	}
}
