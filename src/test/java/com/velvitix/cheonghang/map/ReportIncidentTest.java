/*
 * Drives the traffic-report flow. The map's disclose button shows a popup of categories, picking
 * one opens ReleaseBidActivity, and its send button posts a report that the tests read back from
 * MapApi.reports and StubServer.uploaded. The first test fills in a level, text, a four-second
 * recording and a gallery photo, then checks the stored fields, the new marker, its detail popup
 * and the voice playback countdown. The second test checks send's validation messages and that a
 * too-short recording or an incomplete form adds no report. toastAfter compares against a toast
 * count taken before an action, so an identical earlier toast is not mistaken for the awaited one.
 */
package com.velvitix.cheonghang.map;

import static com.velvitix.cheonghang.map.MapReportsTest.openMap;
import static com.velvitix.cheonghang.map.MapReportsTest.popup;
import static com.velvitix.cheonghang.map.MapReportsTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.ReleaseBidActivity;
import com.velvitix.cheonghang.fragments.SmoothMapFragment;
import com.velvitix.util.cache.CacheDirectory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import stubserver.MapApi;
import stubserver.StubServer;

public class ReportIncidentTest extends AppTest {

	/** From the map tab: 上报 → the category's icon; the release screen once its levels are shown. */
	static ReleaseBidActivity release(SmoothMapFragment map, String category, String level) throws Exception {
		// Opens the category popup; the label's parent is clicked because it is the item that
		// holds the category icon.
		click(map.getView().findViewById(R.id.home_tab1_disclose));
		// The wait's result is not asserted; if the label never appears, the lookup on the next
		// line fails instead.
		waitFor(() -> popup() != null && popup().isShowing() && viewWithText(popup().getContentView(), category) != null);
		click(((View) viewWithText(popup().getContentView(), category).getParent()));
		ReleaseBidActivity release = next();
		// Waiting for the given level's label confirms the release screen has loaded that
		// category's levels.
		waitFor(() -> viewWithText(release, level) != null);
		return release;
	}

	/** Records for the given time, the microphone writing bytes into the recorder's file, and closes the dialog. */
	static byte[] record(ReleaseBidActivity release, Duration length) throws Exception {
		// Clicking the sound icon starts the recorder and its dialog.
		click(release.findViewById(R.id.iv_release_bid_sound));
		long start = SystemClock.elapsedRealtime();
		// Advances the main looper's clock until it has moved by at least the requested length.
		// With nothing scheduled, the next task time is zero, so the loop idles 100 ms to move
		// time forward; otherwise it runs one pending task, so the recorder's timers fire in
		// order.
		while (SystemClock.elapsedRealtime() - start < length.toMillis()) {
			if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// Picks the most recently modified file whose name starts with "record". With >=, a tie
		// goes to the file listed later; if no file matches, newest stays null and the write below
		// fails.
		File newest = null;
		for (File f : new File(CacheDirectory.getMusicDir(release)).listFiles()) {
			if (f.getName().startsWith("record") && (newest == null || f.lastModified() >= newest.lastModified())) {
				newest = f;
			}
		}
		// The content is an AMR-style header plus the duration's text; four seconds gives
		// "#!AMR\nPT4S". The bytes are returned so the test can compare them with what was
		// uploaded.
		byte[] voice = ("#!AMR\n" + length).getBytes();
		try (FileOutputStream out = new FileOutputStream(newest)) {
			out.write(voice);
		}
		// Clicking the dialog's image ends the recording; the upload that follows is confirmed by
		// toast.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.image));
		return voice;
	}

	/**
	 * The count must have grown since the snapshot and the latest toast must match, so a stale
	 * toast with the same text does not pass.
	 */
	static boolean toastAfter(int count, String text) {
		return ShadowToast.shownToastCount() > count && text.equals(toast());
	}

	@Test
	public void reportWithLevelTextVoiceAndPhotoShowsOnMap() throws Exception {
		SmoothMapFragment map = openMap(39.9150, 116.4120, "13800000001");
		ReleaseBidActivity release = release(map, "拥堵", "严重拥堵");
		assertNotNull(viewWithText(release, "静止不动"));
		// Selects the level that the stored report later carries as levelvalue 2.
		click(release.findViewById(R.id.mib_release_type2));
		((EditText) release.findViewById(R.id.et_release_bid_textdeatil)).setText("三环主路堵死");

		int toasts = ShadowToast.shownToastCount();
		byte[] voice = record(release, Duration.ofSeconds(4));
		assertTrue(waitFor(() -> toastAfter(toasts, "文件上传成功")));

		// Reports external storage as mounted before the camera button is used, for the photo
		// step.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(release.findViewById(R.id.mib_release_camera));
		Dialog pick = ShadowDialog.getLatestDialog();
		click(viewWithText(pick.getWindow().getDecorView(), "从相册中选择"));
		Intent pickIntent = shadowOf(release).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
		// The PNG bytes are registered under a content URI, so the app's read of the picked URI
		// returns them; the same bytes are compared with the upload later.
		Uri photo = Uri.parse("content://media/external/images/media/7");
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/seed/report-icons/jam.png"));
		shadowOf(release.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png));
		int toasts2 = ShadowToast.shownToastCount();
		// Delivers the gallery result the way a picker would: RESULT_OK with the photo URI as
		// data.
		shadowOf(release).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(photo));
		assertTrue(waitFor(() -> toastAfter(toasts2, "文件上传成功")));

		click(release.findViewById(R.id.btn_release_send));
		assertTrue(waitFor(release::isFinishing));
		assertEquals("发送成功", toast());
		// The newest report is the last entry in MapApi.reports.
		Map<String, Object> report = MapApi.reports.get(MapApi.reports.size() - 1);
		assertEquals("三环主路堵死", report.get("content"));
		assertEquals("1", report.get("userid"));
		// Category value 7 matches the value ReportListTest.addJam uses for jam reports.
		assertEquals(7L, report.get("categoryvalue"));
		assertEquals(2L, report.get("levelvalue"));
		// The voice length of 4 matches the four seconds passed to record.
		assertEquals(4L, report.get("voicelength"));
		// StubServer.uploaded returns the bytes stored under a report's URL, so the voice and
		// photo are compared byte for byte.
		assertArrayEquals(voice, StubServer.uploaded((String) report.get("voiceurl")));
		assertArrayEquals(png, StubServer.uploaded((String) report.get("picbigurl")));
		assertTrue(waitFor(() -> shown(map).contains("三环主路堵死")));
		MapReportsTest.tapMarker(map, "三环主路堵死");
		assertTrue(waitFor(() -> popup().isShowing() && viewWithText(popup().getContentView(), "三环主路堵死") != null));
		View detail = popup().getContentView();
		assertNotNull(viewWithText(detail, "严重拥堵"));
		assertNotNull(viewWithText(detail, "老司机"));
		assertNotNull(viewWithText(detail, "4s"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pop_window_bid_detail_imagview).getVisibility());

		// the voice clip: downloaded from the server and played, its seconds counting down
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		ImageView player = (ImageView) detail.findViewById(R.id.pop_window_bid_detail_player);
		click(player);
		assertTrue(waitFor(() -> player.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) player.getDrawable()).isRunning()));
		// The media info gives a 4000 ms clip, so one more second of playback moves the label from
		// 4s to 3s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull(viewWithText(detail, "3s"));
	}

	@Test
	public void sendChecksContentLevelAndRecordingLength() throws Exception {
		// Runs without a login, because this test checks only the form's validation.
		SmoothMapFragment map = openMap(39.9150, 116.4120, null);
		ReleaseBidActivity release = release(map, "事故", "严重");
		// Snapshot of the report count, used at the end to prove nothing was sent.
		int reports = MapApi.reports.size();
		click(release.findViewById(R.id.btn_release_send));
		// An empty form is refused before any other check.
		assertEquals("请至少添加文字、语音或图片中的一项", toast());

		int toasts = ShadowToast.shownToastCount();
		// A 600 ms recording is rejected as too short, so no voice clip is attached.
		record(release, Duration.ofMillis(600));
		assertTrue(waitFor(() -> toastAfter(toasts, "录音时间太短")));

		((EditText) release.findViewById(R.id.et_release_bid_textdeatil)).setText("剐蹭");
		click(release.findViewById(R.id.btn_release_send));
		// Text alone still fails, because no level has been chosen.
		assertEquals("请选择路况类型", toast());
		settle();
		// Settling first lets any pending request finish before the report count is compared.
		assertEquals(reports, MapApi.reports.size());
		assertFalse(release.isFinishing());
	}
}
