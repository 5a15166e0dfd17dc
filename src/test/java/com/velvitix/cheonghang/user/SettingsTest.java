/*
 * Drives the user-settings screens under Robolectric. Most tests start from the logged-in Person
 * tab given by UserTest.personTab. Each step clicks a row with open, which settles and returns the
 * activity that click started. The test then checks what the screen shows, the toasts and dialogs,
 * the services started, what the stub servers (PushApi, UserApi) recorded, or the database rows.
 * CommonConstant.softsetting is static state shared with the app. The software test clears it
 * before each opening, so the second opening must read back what the first one stored.
 */
package com.velvitix.cheonghang.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.SoftwareSetting;
import com.velvitix.cheonghang.user.activitys.UpdatePwdActivity;
import com.velvitix.cheonghang.user.activitys.UserSettingActivity;
import com.velvitix.cheonghang.user.activitys.UserSettingFeedbackActivity;
import com.velvitix.cheonghang.user.activitys.UserSettingSoftwareActivity;
import com.velvitix.util.update.VersionDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.PushApi;
import stubserver.UserApi;

public class SettingsTest extends UserTest {

	@Test
	public void accountVersionAndUpdateCheck() throws Exception {
		// The settings activity's decor view serves as the root for every later row lookup, so one
		// settings screen can open several sub-screens in turn.
		UserSettingActivity settings = open(personTab(), R.id.linear_setting);
		View menu = settings.getWindow().getDecorView();
		Activity account = open(menu, R.id.txt_account);
		assertNotNull(viewWithText(account, "13800000001"));
		// Logged in, the password row starts UpdatePwdActivity; the last test shows the same tap
		// starting nothing when no user has logged in.
		assertEquals(UpdatePwdActivity.class, open(account.getWindow().getDecorView(), R.id.txt_update_pwd).getClass());
		assertNotNull(viewWithText(open(menu, R.id.txt_version), "版本：1.0"));
		// PushApi holds no offer yet, so this check must end with the up-to-date toast.
		click(settings.findViewById(R.id.txt_update));
		assertTrue(waitFor(() -> "当前已是最新版本！".equals(toast())));
		// The latest alert dialog here is the progress dialog of the check, and it must be
		// dismissed once the answer arrives.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Queues version code 2, named "1.1", which is newer than the installed 1.0, so the next
		// check finds an update.
		PushApi.offer(2, "1.1", "新增交通广播");
		click(settings.findViewById(R.id.txt_update));
		// ProgressDialog extends AlertDialog, so the latest alert dialog stays the progress dialog
		// until the update dialog replaces it; waitFor polls for that change.
		assertTrue(waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message holds the version name and then the description, each followed by a newline.
		assertEquals("有新版本：1.1\n新增交通广播\n", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// The positive button starts the download service; settle lets that start happen before
		// the next started service is read.
		settle();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(VersionDownloadService.class.getName(), download.getComponent().getClassName());
	}

	@Test
	public void feedbackIsSent() throws Exception {
		UserSettingFeedbackActivity feedback = open(open(personTab(), R.id.linear_setting).getWindow().getDecorView(), R.id.txt_feedback);
		EditText text = feedback.findViewById(R.id.edt_feedback);
		// A text of only spaces counts as empty: the screen shows a toast and sends nothing.
		text.setText("   ");
		click(feedback.findViewById(R.id.txt_feedback_submit));
		assertEquals("输入内容为空,请重新输入！", toast());
		text.setText("地图能再大一点吗");
		click(feedback.findViewById(R.id.txt_feedback_submit));
		// Sending does not finish at once, so waitFor polls until the screen finishes itself.
		assertTrue(waitFor(() -> feedback.isFinishing()));
		// UserApi.feedback records the fields of each call; the first call must hold "1" and the
		// typed text.
		assertArrayEquals(new String[] { "1", "地图能再大一点吗" }, UserApi.feedback.get(0));
	}

	@Test
	public void softwareSwitchesAreKeptAndReadBack() throws Exception {
		// Clears the cached setting so the screen has to load one.
		CommonConstant.softsetting = null;
		// Builds the settings activity directly, without going through the Person tab or logging
		// in.
		View menu = Robolectric.buildActivity(UserSettingActivity.class).setup().get().getWindow().getDecorView();
		UserSettingSoftwareActivity screen = open(menu, R.id.txt_push);
		// With nothing stored, only the light box starts unchecked; the other two start checked.
		assertFalse(((CheckBox) screen.findViewById(R.id.checkBox_light)).isChecked());
		assertTrue("default row: screen on while navigating", ((CheckBox) screen.findViewById(R.id.checkBox_light_when_navigation)).isChecked());
		assertTrue(((CheckBox) screen.findViewById(R.id.checkBox_real_time_route)).isChecked());
		((CheckBox) screen.findViewById(R.id.checkBox_light)).setChecked(true);
		((CheckBox) screen.findViewById(R.id.checkBox_real_time_route)).setChecked(false);
		((CheckBox) screen.findViewById(R.id.checkBox_change_to_horizontal)).setChecked(true);
		// Checking the light box takes the application's wake lock straight away.
		assertTrue(MyApplication.getInstance().getWakeLock().isHeld());
		List<SoftwareSetting> rows = MyApplication.getInstance().getSqLiteDatabase().query(SoftwareSetting.class, false, null, null, null, null, null);
		// Three changes still leave a single SoftwareSetting row, so each change updates that row
		// instead of adding a new one; its flags are stored as 0 or 1.
		assertEquals(1, rows.size());
		assertEquals(0, rows.get(0).getRealtimeforroute());
		assertEquals(1, rows.get(0).getChangetohoriz());
		// Clearing the cache again and reopening from the same menu proves the values come back
		// from storage.
		CommonConstant.softsetting = null;
		UserSettingSoftwareActivity again = open(menu, R.id.txt_push);
		assertTrue(((CheckBox) again.findViewById(R.id.checkBox_light)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.checkBox_real_time_route)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.checkBox_change_to_horizontal)).isChecked());
		((CheckBox) again.findViewById(R.id.checkBox_light)).setChecked(false);
		// The lock was taken on the first screen and is released by the second screen, so it is
		// held by the application and not by one screen.
		assertFalse("one uncheck lets the screen turn off", MyApplication.getInstance().getWakeLock().isHeld());
	}

	@Test
	public void changingThePasswordLoggedOutAsksToLogIn() throws Exception {
		// No logIn call here, so the account screen is reached without a logged-in user.
		View menu = Robolectric.buildActivity(UserSettingActivity.class).setup().get().getWindow().getDecorView();
		Activity account = open(menu, R.id.txt_account);
		click(account.findViewById(R.id.txt_update_pwd));
		settle();
		// No activity starts; instead the latest dialog is the login dialog, which is found by its
		// login button id.
		assertNull(next());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.login_login));
	}
}
