/*
 * Starts the app through the logo screen and checks what the version check does. In one test
 * PushApi offers a newer version before start; the test accepts the dialog, runs the download
 * service by hand and expects an install intent for a file as long as the built package. In the
 * other test an Answers subscriber on the default EventBus signals that the check has answered,
 * and only then is the absence of a dialog asserted. The subscriber is unregistered in finally so
 * it cannot outlive the test.
 */
package com.velvitix.cheonghang.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.LogoActivity;
import com.velvitix.event.EventBus;
import com.velvitix.util.update.VersionDownloadService;
import com.velvitix.util.update.VersionInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.PushApi;

/** The app asks the server for its newest version as it starts, and offers a newer one. */
public class UpdateCheckTest extends AppTest {

	/** Counts the check's answers, only to know that one has come. */
	public static class Answers {
		/**
		 * Read by the test's waitFor, it rises by one for each VersionInfo delivered.
		 */
		public int count;

		/**
		 * The test depends on this method being called when the check's VersionInfo is posted.
		 */
		public void onEventMainThread(VersionInfo info) {
			count++;
		}
	}

	/** Starts the app as a user does: the logo screen, then 跳过 to the main screen. */
	private static void start() throws Exception {
		LogoActivity logo = open(LogoActivity.class);
		click(logo.findViewById(R.id.logo_jump));
		next();
	}

	@Test
	public void newerVersionAsksAndUpdateDownloadsIt() throws Exception {
		// Offers version code 2 named "1.1" with two note lines.
		PushApi.offer(2, "1.1", "新增交通广播", "修复已知问题");
		start();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The message is "有新版本：" plus the name, then each note followed by a newline, hence the
		// trailing "\n".
		assertEquals("有新版本：1.1\n新增交通广播\n修复已知问题\n", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		settle();
		// Accepting only starts VersionDownloadService; Robolectric does not run it, so the test
		// builds and starts it below.
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(VersionDownloadService.class.getName(), download.getComponent().getClassName());
		Robolectric.buildService(VersionDownloadService.class, download).create().startCommand(0, 1);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must have the same byte count as target/app.ap_.
		assertEquals(new File("target/app.ap_").length(), new File(install.getData().getPath()).length());
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		Answers answers = new Answers();
		EventBus.getDefault().register(answers);
		try {
			start();
			// Waits for the answer, then settles so that any dialog caused by it would already be
			// showing.
			assertTrue(waitFor(() -> answers.count > 0));
			settle();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			EventBus.getDefault().unregister(answers);
		}
	}
}
