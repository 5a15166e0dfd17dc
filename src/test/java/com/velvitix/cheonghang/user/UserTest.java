package com.velvitix.cheonghang.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.MainActivity;

import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import stubserver.AccountApi;

/** The user centre's tests: logged in as the seed user, from the Person tab. */
abstract class UserTest extends AppTest {

	/** Logs in as 13800000001 and opens the Person tab; its view. */
	static View personTab() throws Exception {
		MainActivity main = logIn("13800000001", "123456");
		settle();
		View tab = viewWithText(main.findViewById(R.id.home_page_fragment), "我的");
		((View) tab.getParent()).performClick();
		settle();
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.home_page_fragment);
		return home.getChildFragmentManager().findFragmentByTag("home_tab3").getView();
	}

	/** Opens the screen a click on the view with this id starts. */
	static <T extends Activity> T open(View root, int id) throws Exception {
		root.findViewById(id).performClick();
		settle();
		return next();
	}

	/** Hands the picker's result back to the screen that started it for a result. */
	static void answer(Activity caller, Activity picker) {
		ShadowActivity shadow = shadowOf(picker);
		shadowOf(caller).receiveResult(picker.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		settle();
	}

	static Map<String, Object> me() {
		return AccountApi.users.get("13800000001");
	}
}
