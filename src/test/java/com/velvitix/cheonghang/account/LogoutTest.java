/*
 * Logs in, opens the profile tab and the user info screen, and logs out through its confirmation
 * dialog. It then checks that the user, the stored profile and the saved mobile are all cleared
 * and that the logo screen is shown.
 */
package com.velvitix.cheonghang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.LogoActivity;
import com.velvitix.cheonghang.activitys.MainActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LogoutTest extends AppTest {

	/**
	 * Puts loginFlag back to 0 after the test, as it is a static shared with other tests.
	 */
	@After
	public void comeFromLogoAgain() {
		CommonConstant.loginFlag = 0;
	}

	@Test
	public void logOutFromOwnProfile() throws Exception {
		CommonConstant.loginFlag = 0;
		MainActivity main = logIn("13800000001", "123456");
		// The tab is tapped through the parent of its label, and settle lets the tab switch finish
		// before the profile photo is looked up.
		click(((View) viewWithText(main, "我的").getParent()));
		settle();
		click(main.findViewById(R.id.img_photo));
		UserInfoActivity info = next();
		click(info.findViewById(R.id.txt_logout));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dl_lg_login));
		assertTrue(main.isFinishing());
		assertEquals(LogoActivity.class, next().getClass());
		assertNull(CommonConstant.loginUser);
		assertNull(DatabaseHelper.selectUserData());
		assertEquals("", MyApplication.getInstance().getPreference().getString("mobile", ""));
	}
}
