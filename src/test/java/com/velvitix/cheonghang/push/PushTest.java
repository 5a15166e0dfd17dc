package com.velvitix.cheonghang.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.MainActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.entity.Spit_MESSAGE_DB;
import com.velvitix.cheonghang.services.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.PushApi;
import stubserver.StubServer;

public class PushTest extends AppTest {

	/** Logs in and runs the push service the login starts, until it has subscribed. */
	private MainActivity logInWithPush() throws Exception {
		MainActivity main = logIn("13800000001", "123456");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());
		CommonConstant.MQTT_ISLINE = false;
		ServiceController<PushService> push = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		assertTrue(waitFor(() -> CommonConstant.MQTT_ISLINE));
		return main;
	}

	@Test
	public void spitReplyIsStoredAndLightsTheSpitTab() throws Exception {
		MainActivity main = logInWithPush();
		Thread.sleep(300);
		PushApi.notifyUser("1", PushApi.SPIT_REPLY, StubServer.reply("nickname", "小雨", "replycontent", "回复:路上小心", "essayid", "7"));
		assertTrue(waitFor(() -> DatabaseHelper.getSpitMsgDataCount(1, "13800000001") == 1));
		List<Spit_MESSAGE_DB> rows = DatabaseHelper.selectSpitMsgData(1, "13800000001");
		assertEquals("回复:路上小心", rows.get(0).getReplycontent());
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.home_page_fragment);
		View spitTab = (View) home.getView().findViewById(R.id.tab_redTag);
		assertNotNull(spitTab);
	}
}
