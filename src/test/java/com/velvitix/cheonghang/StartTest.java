/*
 * Drives the first screens through AppTest's helpers. It checks the settings row in the database
 * and the logo screen's controls, then skipping to the main screen and its four tabs, then the
 * phone-number check on the next button.
 */
package com.velvitix.cheonghang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.velvitix.cheonghang.activitys.LogoActivity;
import com.velvitix.cheonghang.activitys.MainActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.entity.SoftwareSetting;
import com.velvitix.cheonghang.fragments.FoundFragment;
import com.velvitix.cheonghang.fragments.PersonFragment;
import com.velvitix.cheonghang.fragments.SmoothMapFragment;
import com.velvitix.cheonghang.fragments.SpitFragment;
import com.velvitix.cheonghang.user.activitys.LoginActivity;

import org.junit.Test;

import java.util.List;

public class StartTest extends AppTest {

	@Test
	public void appStartsWithSettingsRowAndLogoScreen() {
		List<SoftwareSetting> settings = MyApplication.getInstance().getSqLiteDatabase()
				.query(SoftwareSetting.class, false, "T_ID=1", null, null, null, null);
		assertEquals(1, settings.size());
		assertEquals(1, settings.get(0).getScreenlightwhennavigate());
		LogoActivity logo = open(LogoActivity.class);
		assertNotNull(logo.findViewById(R.id.logo_phoneNumber));
		assertNotNull(viewWithText(logo, "下一步"));
		assertNotNull(viewWithText(logo, "已有帐号？直接登录"));
		assertNotNull(viewWithText(logo, "跳过"));
	}

	@Test
	public void skipOpensMainWithFourTabs() throws Exception {
		LogoActivity logo = open(LogoActivity.class);
		click(logo.findViewById(R.id.logo_jump));
		MainActivity main = next();
		assertTrue(logo.isFinishing());
		settle();
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.home_page_fragment);
		Class<?>[] tabs = { SmoothMapFragment.class, SpitFragment.class, FoundFragment.class, PersonFragment.class };
		String[] names = { "地图", "吐槽", "发现", "我的" };
		// Tabs are clicked from last to first. After each click, only the clicked tab's fragment,
		// found by the tag home_tab plus its index, must be visible.
		for (int i = tabs.length - 1; i >= 0; i--) {
			View tabText = viewWithText(main.findViewById(R.id.home_page_fragment), names[i]);
			assertEquals(R.id.tab_text, tabText.getId());
			// The label is found by its text, and the click goes to its parent, the tappable tab.
			click(((View) tabText.getParent()));
			settle();
			for (int j = 0; j < tabs.length; j++) {
				Fragment tab = home.getChildFragmentManager().findFragmentByTag("home_tab" + j);
				assertEquals(tabs[j], tab.getClass());
				assertEquals(names[i] + " shows tab " + j, i == j, tab.isVisible());
			}
		}
	}

	@Test
	public void nextChecksTheNumber() throws Exception {
		LogoActivity logo = open(LogoActivity.class);
		// Next starts unclickable while the number field is empty.
		assertFalse(logo.findViewById(R.id.logo_next).isClickable());
		((EditText) logo.findViewById(R.id.logo_phoneNumber)).setText("1380000");
		assertTrue(logo.findViewById(R.id.logo_next).isClickable());
		// A seven-digit number makes the button clickable, but pressing it is rejected with a
		// toast.
		click(logo.findViewById(R.id.logo_next));
		assertEquals("手机号码输入错误，请输入正确的手机号码", toast());
		((EditText) logo.findViewById(R.id.logo_phoneNumber)).setText("");
		// Clearing the field makes the button unclickable again.
		assertFalse(logo.findViewById(R.id.logo_next).isClickable());
		click(logo.findViewById(R.id.logo_already));
		// next() opens the activity the link started, which must be the login screen.
		assertEquals(LoginActivity.class.getName(), next().getClass().getName());
	}
}
