/*
 * Drives the login screen end to end against the stub account server, checking what a successful
 * login leaves behind and how failed attempts are refused. The tests share static state in
 * CommonConstant, so flags they touch are put back after each test. The last test logs in first so
 * that a remembered account exists, then picks and deletes it on a fresh login screen.
 */
package com.velvitix.cheonghang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.LogoActivity;
import com.velvitix.cheonghang.activitys.MainActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.services.PushService;
import com.velvitix.cheonghang.user.activitys.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LoginTest extends AppTest {

	/**
	 * Clears the push-started flag after every test, since the first test leaves it set and it is
	 * a static shared by all tests.
	 */
	@After
	public void forgetPushStart() {
		CommonConstant.isStart = false;
	}

	@Test
	public void logInFromTheLogoScreenAndStartPush() throws Exception {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		click(logo.findViewById(R.id.logo_already));
		// The tap on logo_already opens the login screen, taken here as the next started activity.
		LoginActivity login = next();
		type(login, "13800000001", "123456");
		click(login.findViewById(R.id.login_enter));
		// The login runs asynchronously, so the test polls until the screen finishes rather than
		// checking at once.
		assertTrue(waitFor(() -> login.isFinishing()));
		assertEquals(MainActivity.class, next().getClass());
		// One login is checked in four places: the in-memory user, the stored profile, the
		// remembered-accounts table, and the deviceID preference, which holds the mobile number.
		assertEquals("1", CommonConstant.loginUser.getUserid());
		assertEquals("老司机", DatabaseHelper.selectUserData().getNickname());
		assertEquals("13800000001", DatabaseHelper.selectTopTreeRecords().get(0).getMobile());
		assertEquals("13800000001", MyApplication.getInstance().getPreference().getString("deviceID", ""));
		// Cleared here so the check below proves the push service was started by this login, once
		// the main looper has run a second of delayed work.
		CommonConstant.isStart = false;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), push.getComponent().getClassName());
		assertTrue(CommonConstant.isStart);
	}

	@Test
	public void loginRefusals() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With an empty password the enter button is not clickable, so no request is sent.
		type(login, "13800000001", "");
		assertFalse(login.findViewById(R.id.login_enter).isClickable());
		type(login, "13800000001", "654321");
		click(login.findViewById(R.id.login_enter));
		// A wrong password is answered with a message dialog rather than a toast, so the test
		// waits until the dialog's message view exists.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.show_message) != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("手机号码或密码错误", ((TextView) dialog.findViewById(R.id.show_message)).getText().toString());
		// Closing the dialog returns to the same login screen, where the next attempts are made.
		click(dialog.findViewById(R.id.dl_lg_login));
		// Account 13800000002 is refused as disabled and 13900000009 as unregistered, each with
		// its own toast.
		type(login, "13800000002", "123456");
		click(login.findViewById(R.id.login_enter));
		assertTrue(waitFor(() -> "该帐号已禁用".equals(toast())));
		type(login, "13900000009", "123456");
		click(login.findViewById(R.id.login_enter));
		assertTrue(waitFor(() -> "当前帐号未注册，请前往注册！".equals(toast())));
		// None of the refused attempts leaves a logged-in user or closes the screen.
		assertFalse(login.isFinishing());
		assertNull(CommonConstant.loginUser);
	}

	@Test
	public void pickAndForgetARememberedAccount() throws Exception {
		CommonConstant.loginFlag = 0;
		logIn("13800000001", "123456");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View accounts = login.findViewById(R.id.login_switchlayout);
		// login_choice toggles the remembered-accounts panel; picking a record fills the name
		// field and hides the panel again.
		click(login.findViewById(R.id.login_choice));
		assertEquals(View.VISIBLE, accounts.getVisibility());
		click(login.findViewById(R.id.login_recordone));
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.login_name)).getText().toString());
		assertEquals(View.GONE, accounts.getVisibility());
		click(login.findViewById(R.id.login_choice));
		click(login.findViewById(R.id.login_delone));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_determine));
		// After the only remembered account is deleted, the table query returns null rather than
		// an empty list, and opening the panel again only shows a toast.
		assertNull(DatabaseHelper.selectTopTreeRecords());
		click(login.findViewById(R.id.login_choice));
		assertEquals("无用户登录记录", toast());
	}

	/**
	 * Sets both fields without tapping enter, so callers can check the button state or tap it
	 * themselves.
	 */
	static void type(LoginActivity login, String mobile, String password) {
		((EditText) login.findViewById(R.id.login_name)).setText(mobile);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
	}
}
