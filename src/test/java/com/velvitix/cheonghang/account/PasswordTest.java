/*
 * Covers the two ways a password changes: a reset from the login screen by SMS code, and a change
 * from the account settings while logged in. Both are checked on the stub server, where passwords
 * are kept as MD5 hashes, and on the app's login state afterwards. The reset ends logged in on the
 * main screen; the change ends logged out on the logo screen.
 */
package com.velvitix.cheonghang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.LogoActivity;
import com.velvitix.cheonghang.activitys.MainActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.user.activitys.ConfrimPhoneNumberActivity;
import com.velvitix.cheonghang.user.activitys.ForgotPasswordActivity;
import com.velvitix.cheonghang.user.activitys.LoginActivity;
import com.velvitix.cheonghang.user.activitys.SetPasswordActivity;
import com.velvitix.cheonghang.user.activitys.UpdatePwdActivity;
import com.velvitix.cheonghang.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.AccountApi;
import stubserver.StubServer;

public class PasswordTest extends AppTest {

	@Test
	public void resetAForgottenPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login.findViewById(R.id.login_forgotpwd));
		ForgotPasswordActivity forgot = next();
		((EditText) forgot.findViewById(R.id.fgp_enter)).setText("13900000009");
		// An unregistered number is refused with a toast, and the forgot-password screen stays
		// open for another try.
		click(forgot.findViewById(R.id.fgp_send));
		assertTrue(waitFor(() -> "您输入的手机号码未注册，请输入正确的手机号码！".equals(toast())));
		((EditText) forgot.findViewById(R.id.fgp_enter)).setText("13800000001");
		click(forgot.findViewById(R.id.fgp_send));
		assertTrue(waitFor(() -> forgot.isFinishing()));
		ConfrimPhoneNumberActivity confirm = next();
		// The code is read from the stub server's SMS record, so the test waits until the server
		// has sent one to this number.
		assertTrue(waitFor(() -> StubServer.lastSmsCode("13800000001") != null));
		((EditText) confirm.findViewById(R.id.cpn_enter)).setText(StubServer.lastSmsCode("13800000001"));
		click(confirm.findViewById(R.id.cpn_submit));
		assertTrue(waitFor(() -> confirm.isFinishing()));
		SetPasswordActivity set = next();
		((EditText) set.findViewById(R.id.spwd_pwd1)).setText("654321");
		((EditText) set.findViewById(R.id.spwd_pwd2)).setText("654321");
		click(set.findViewById(R.id.spwd_finish));
		// A completed reset logs the user in as user 1 and opens the main screen.
		assertTrue(waitFor(() -> set.isFinishing()));
		assertEquals(MainActivity.class, next().getClass());
		assertEquals(Utils.MD5("654321"), AccountApi.users.get("13800000001").get("pwd"));
		assertEquals("1", CommonConstant.loginUser.getUserid());
	}

	@Test
	public void changePasswordThenLogInWithIt() throws Exception {
		CommonConstant.loginFlag = 0;
		MainActivity main = logIn("13800000001", "123456");
		click(((View) viewWithText(main, "我的").getParent()));
		settle();
		click(main.findViewById(R.id.linear_setting));
		Activity settings = next();
		click(settings.findViewById(R.id.txt_account));
		Activity account = next();
		click(account.findViewById(R.id.txt_update_pwd));
		UpdatePwdActivity update = next();
		// A wrong old password is refused with a toast before anything changes.
		fill(update, "111111", "abc123 ", "abc123 ");
		click(update.findViewById(R.id.udp_next));
		assertTrue(waitFor(() -> "原密码输入错误！".equals(toast())));
		// Trailing spaces are dropped: "123456 " passes as the old password and "abc123 " is
		// stored as the hash of "abc123", so a later login with "abc123 " still works.
		fill(update, "123456 ", "abc123 ", "abc123 ");
		click(update.findViewById(R.id.udp_next));
		assertTrue(waitFor(() -> update.isFinishing()));
		// A changed password logs the user out: the session and stored profile are cleared and the
		// logo screen opens.
		assertEquals(LogoActivity.class, next().getClass());
		assertNull(CommonConstant.loginUser);
		assertNull(DatabaseHelper.selectUserData());
		assertEquals(Utils.MD5("abc123"), AccountApi.users.get("13800000001").get("pwd"));
		assertEquals(MainActivity.class, logIn("13800000001", "abc123 ").getClass());
	}

	/**
	 * Fills the old password and then the new one twice, in the order the screen shows them.
	 */
	private static void fill(UpdatePwdActivity update, String old, String pwd1, String pwd2) {
		((EditText) update.findViewById(R.id.udp_enter1)).setText(old);
		((EditText) update.findViewById(R.id.udp_enter2)).setText(pwd1);
		((EditText) update.findViewById(R.id.udp_enter3)).setText(pwd2);
	}
}
