/*
 * Registers a new number from the logo screen through the SMS code and set-password screens, and
 * checks how the code screen refuses input. Codes are read from the stub server's SMS record. The
 * expired-code case works by shortening the stub's code life and restoring it afterwards.
 */
package com.velvitix.cheonghang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.LogoActivity;
import com.velvitix.cheonghang.activitys.MainActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.user.activitys.ConfrimPhoneNumberActivity;
import com.velvitix.cheonghang.user.activitys.SetPasswordActivity;
import com.velvitix.cheonghang.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AccountApi;
import stubserver.StubServer;

public class RegisterTest extends AppTest {

	@Test
	public void registerFromTheLogoScreen() throws Exception {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		((EditText) logo.findViewById(R.id.logo_phoneNumber)).setText("13900000003");
		// An unregistered number typed on the logo screen leads to the code screen, and the logo
		// screen closes.
		click(logo.findViewById(R.id.logo_next));
		assertTrue(waitFor(() -> logo.isFinishing()));
		ConfrimPhoneNumberActivity confirm = next();
		assertTrue(waitFor(() -> StubServer.lastSmsCode("13900000003") != null));
		((EditText) confirm.findViewById(R.id.cpn_enter)).setText(StubServer.lastSmsCode("13900000003"));
		click(confirm.findViewById(R.id.cpn_submit));
		assertTrue(waitFor(() -> confirm.isFinishing()));
		SetPasswordActivity back = next();
		// Going back from the set-password screen reopens the code screen, and submitting there
		// without typing the code again still moves on.
		back.onBackPressed();
		ConfrimPhoneNumberActivity again = next();
		click(again.findViewById(R.id.cpn_submit));
		assertTrue(waitFor(() -> again.isFinishing()));
		SetPasswordActivity set = next();
		((EditText) set.findViewById(R.id.spwd_pwd1)).setText("abc123");
		((EditText) set.findViewById(R.id.spwd_pwd2)).setText("abc123");
		click(set.findViewById(R.id.spwd_finish));
		assertTrue(waitFor(() -> set.isFinishing()));
		MainActivity main = next();
		assertNotNull(main);
		// The new account is stored on the server with an MD5 password hash, and it ends logged
		// in, saved as the profile and remembered as the first account record.
		assertEquals(Utils.MD5("abc123"), AccountApi.users.get("13900000003").get("pwd"));
		assertEquals("13900000003", CommonConstant.loginUser.getMobile());
		assertEquals("13900000003", DatabaseHelper.selectUserData().getMobile());
		assertEquals("13900000003", DatabaseHelper.selectTopTreeRecords().get(0).getMobile());
	}

	@Test
	public void codeScreenRefusesWrongAndExpiredCodes() throws Exception {
		// These statics are set before the code screen is built, since it is opened directly
		// rather than from the logo screen; building it is enough to send a code.
		CommonConstant.judgeFlag = 1;
		CommonConstant.unloginmobile = "13900000003";
		ConfrimPhoneNumberActivity confirm = Robolectric.buildActivity(ConfrimPhoneNumberActivity.class).setup().get();
		assertTrue(waitFor(() -> StubServer.lastSmsCode("13900000003") != null));
		((EditText) confirm.findViewById(R.id.cpn_enter)).setText(StubServer.lastSmsCode("13900000003") + "0");
		click(confirm.findViewById(R.id.cpn_submit));
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.show_message) != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("验证码错误", ((TextView) dialog.findViewById(R.id.show_message)).getText().toString());
		click(dialog.findViewById(R.id.dl_lg_login));
		// After the dialog is closed, the test waits for the stub's SMS log to hold two codes; the
		// newest one is used below.
		assertTrue(waitFor(() -> StubServer.smsLog().size() == 2));
		long life = AccountApi.codeLifeMillis;
		// A negative life makes every code count as expired at once; the finally block restores it
		// so later tests get the normal life.
		AccountApi.codeLifeMillis = -1;
		try {
			((EditText) confirm.findViewById(R.id.cpn_enter)).setText(StubServer.lastSmsCode("13900000003"));
			click(confirm.findViewById(R.id.cpn_submit));
			assertTrue(waitFor(() -> "验证码失效".equals(toast())));
		} finally {
			AccountApi.codeLifeMillis = life;
		}
		// Neither refusal closes the code screen.
		assertFalse(confirm.isFinishing());
	}
}
