package com.velvitix.cheonghang.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.CarpoolActivity;

import org.junit.Test;

public class CarpoolTest extends AppTest {

	/** Logs in and opens 拼车 from the found tab, as a user does. */
	static CarpoolActivity carpool() throws Exception {
		Activity main = logIn("13800000001", "123456");
		((View) viewWithText(main, "发现").getParent()).performClick();
		settle();
		main.findViewById(R.id.found_carpooling_party).performClick();
		return next();
	}

	@Test
	public void opens() throws Exception {
		CarpoolActivity carpool = carpool();
		settle();
		assertNotNull(carpool);
	}
}
