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
import com.velvitix.cheonghang.activitys.MainActivity;
import com.velvitix.event.EventBus;
import com.velvitix.util.update.VersionDownloadService;
import com.velvitix.util.update.VersionInfo;
import com.velvitix.util.update.VersionStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The check itself is started nowhere in the app's code: the test posts its result as the check would. */
public class UpdateCheckTest extends AppTest {

	private static void checked(int position, VersionStatus status, int versioncode) {
		VersionInfo info = new VersionInfo();
		info.setPosition(position);
		info.setStatus(status);
		info.setVersioncode(versioncode);
		info.setVersionname("1.1");
		info.setMessage(new String[] { "新增交通广播", "修复已知问题" });
		EventBus.getDefault().post(info);
		settle();
	}

	@Test
	public void newerVersionAsksAndUpdateStartsTheDownload() throws Exception {
		open(MainActivity.class);
		settle();
		checked(0, VersionStatus.success, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("有新版本：1.1\n新增交通广播\n修复已知问题\n", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		settle();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(VersionDownloadService.class.getName(), download.getComponent().getClassName());
		Robolectric.buildService(VersionDownloadService.class, download).create().startCommand(0, 1);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File("target/app.ap_").length(), new File(install.getData().getPath()).length());
	}

	@Test
	public void noDialogForTheSameVersionAFailedOrAnotherScreensCheck() throws Exception {
		open(MainActivity.class);
		settle();
		checked(0, VersionStatus.success, 1);
		checked(0, VersionStatus.failure, 2);
		checked(1, VersionStatus.success, 2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
