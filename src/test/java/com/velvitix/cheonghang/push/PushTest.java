/*
 * Tests the push path. After a login, PushService is built from the start intent the login queued,
 * and messages sent with PushApi.notifyUser are then checked in the local database, in the red
 * dots on the main tabs and in shared CommonConstant values. The push field holds the running
 * service so stopPush can destroy it and reset isStart and loginFlag after each test, so the next
 * test starts without them. Other tests cover the ten-second keep-alive alarm, reconnection after
 * another client takes the same client id, forced logout when the account logs in on another
 * device, and that after logout only the next account's messages are stored.
 */
package com.velvitix.cheonghang.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.LogoActivity;
import com.velvitix.cheonghang.activitys.MainActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.entity.RED_MESSAGE_DB;
import com.velvitix.cheonghang.services.PushService;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.AccountApi;
import stubserver.PushApi;
import stubserver.StubServer;

public class PushTest extends AppTest {

	/**
	 * Null until logInWithPush builds the service, and set back to null by a test that destroys it
	 * itself.
	 */
	private ServiceController<PushService> push;

	@After
	public void stopPush() {
		if (push != null) {
			push.destroy();
		}
		CommonConstant.isStart = false;
		CommonConstant.loginFlag = 0;
	}

	/** Logs in from the login screen and runs the push service the login starts, until it has subscribed. */
	private Activity logInWithPush(String mobile) throws Exception {
		Activity main = logIn(mobile, "123456");
		// Advances the main looper one second so tasks posted by the login run before the service
		// is built.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Cleared here so the assertion below proves that this service instance connected.
		CommonConstant.MQTT_ISLINE = false;
		push = Robolectric.buildService(PushService.class, startedService()).create().startCommand(0, 1);
		assertTrue(waitFor(() -> MyApplication.getInstance().getPreference().getBoolean(PushService.PREF_STARTED, false)));
		assertTrue(CommonConstant.MQTT_ISLINE);
		return main;
	}

	private static Intent startedService() {
		// Takes the next queued service intent and asserts that it targets PushService.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static boolean redDot(MainActivity main, String tab) {
		View text = viewWithText(main.findViewById(R.id.home_page_fragment), tab);
		// The red tag sits in the same container as the tab's label.
		return ((View) text.getParent()).findViewById(R.id.tab_redTag).getVisibility() == View.VISIBLE;
	}

	/**
	 * The LinkedHashMap keeps the nickname and reply content in insertion order in the payload.
	 */
	private static Map<String, Object> reply(String name, String text) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("nickname", name);
		data.put("replycontent", text);
		return data;
	}

	@Test
	public void spitReplyIsStoredAndLightsTheSpitTab() throws Exception {
		MainActivity main = (MainActivity) logInWithPush("13800000001");
		// Addressed by userid; the reply is stored as a spit message of type 1 under the mobile.
		PushApi.notifyUser("1", PushApi.SPIT_REPLY, reply("小雨", "回复:路上小心"));
		assertTrue(waitFor(() -> DatabaseHelper.getSpitMsgDataCount(1, "13800000001") == 1));
		assertEquals("回复:路上小心", DatabaseHelper.selectSpitMsgData(1, "13800000001").get(0).getReplycontent());
		assertTrue(redDot(main, "吐槽"));
	}

	@Test
	public void otherTypesStoreRowsLightDotsAndEndTheCarpool() throws Exception {
		MainActivity main = (MainActivity) logInWithPush("13800000001");
		// This message is addressed by mobile rather than userid. The asserts below show the
		// ask-way reply stored as spit type 2, MY_NOTE as red type 1 and CARPOOL_NOTE as red type
		// 2.
		PushApi.notifyUser("13800000001", PushApi.ASKWAY_REPLY, reply("小雨", "回复:走北环"));
		PushApi.notifyUser("1", PushApi.CARPOOL_NOTE, null);
		PushApi.notifyUser("1", PushApi.MY_NOTE, null);
		assertTrue(waitFor(() -> DatabaseHelper.getRedMsgDataCount(1, "13800000001") == 1));
		assertEquals(1, DatabaseHelper.getSpitMsgDataCount(2, "13800000001"));
		assertEquals(1, DatabaseHelper.getRedMsgDataCount(2, "13800000001"));
		assertTrue(redDot(main, "发现"));
		assertTrue(redDot(main, "我的"));
		CommonConstant.cpCode = "8848";
		// Sets a carpool type of 1 so the end message has values to clear.
		MyApplication.getInstance().getPreference().setInt(CommonConstant.cpType, 1);
		PushApi.notifyUser("1", PushApi.CARPOOL_END, null);
		assertTrue(waitFor(() -> "".equals(CommonConstant.cpCode)));
		// Reading with a default of 1 means 0 can only come from the end message writing it.
		assertEquals(0, MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 1));
	}

	@Test
	public void keepAliveAlarmPublishesTheMobileEveryTenSeconds() throws Exception {
		logInWithPush("13800000001");
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The keep-alive alarm repeats every 10000 ms.
		assertEquals(10000, alarm.getIntervalMs());
		BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
		// A separate client subscribes to the keepalive topic to hear what the service publishes.
		MqttClient server = new MqttClient("tcp://push.example:1883", "keepalive-listener", new MemoryPersistence());
		server.connect();
		server.subscribe("keepalive", (topic, message) -> heard.add(new String(message.getPayload(), "UTF-8")));
		// Replays the alarm's saved intent into the service as start id 3, which makes it publish
		// the mobile.
		push.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 3);
		// poll waits up to five seconds and returns null on a timeout, which fails the equality
		// check.
		assertEquals("13800000001", heard.poll(5, TimeUnit.SECONDS));
		server.disconnect();
		server.close();
	}

	@Test
	public void lostConnectionComesBackAfterTheLoginCheck() throws Exception {
		logInWithPush("13800000001");
		String imei = MyApplication.getInstance().getPreference().getString("imei", "");
		// Builds the service's client id: the mobile, an underscore and the last six characters of
		// the stored imei, so the imei must be at least six characters. Under MQTT, a broker drops
		// the older connection when a new one uses the same client id.
		MqttClient sameId = new MqttClient("tcp://push.example:1883", "13800000001_" + imei.substring(imei.length() - 6), new MemoryPersistence());
		sameId.connect();
		assertTrue(waitFor(() -> !CommonConstant.MQTT_ISLINE));
		sameId.disconnect();
		sameId.close();
		// Idles 30 seconds so the service's scheduled login check and reconnect can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// the login check goes over https: on a busy machine it may time out, and the service retries 30 s later
		for (int i = 0; i < 4 && !CommonConstant.MQTT_ISLINE; i++) {
			// Up to four more rounds: wait for the connection, then idle another 30 seconds.
			waitFor(() -> CommonConstant.MQTT_ISLINE);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		}
		assertTrue(CommonConstant.MQTT_ISLINE);
		PushApi.notifyUser("1", PushApi.MY_NOTE, null);
		assertTrue(waitFor(() -> DatabaseHelper.getRedMsgDataCount(1, "13800000001") == 1));
	}

	@Test
	public void loginOnAnotherDeviceForcesLogout() throws Exception {
		logInWithPush("13800000001");
		// Logs the same account in with a different imei from outside the app.
		new URL("http://login-service.example/cx/mobile/register/login?mobile=13800000001&pwd=e10adc3949ba59abbe56e057f20f883e&imei=another0device")
				.openStream().close();
		assertTrue(waitFor(() -> CommonConstant.loginUser == null));
		assertEquals("您的账号从其他设备上登录了，以此强制退出!", toast());
		assertTrue(waitFor(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(LogoActivity.class.getName());
		}));
		// Feeds the stop intent queued by the logout to the service as start id 2.
		push.withIntent(startedService()).startCommand(0, 2);
		// Reading with a default of true means false can only come from the service writing it.
		assertEquals(false, MyApplication.getInstance().getPreference().getBoolean(PushService.PREF_STARTED, true));
	}

	@Test
	public void stoppedPushHearsNothingAndTheNextAccountHearsItsOwnTopic() throws Exception {
		// Copies user 1's record as user 3 with mobile 13800000003 and no imei, so that account
		// can log in.
		Map<String, Object> other = new LinkedHashMap<String, Object>(AccountApi.users.get("13800000001"));
		other.put("userid", "3");
		other.put("mobile", "13800000003");
		other.remove("imei");
		AccountApi.users.put("13800000003", other);
		logInWithPush("13800000001");
		Intent profile = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
		UserInfoActivity info = open(UserInfoActivity.class, profile.putExtra(CommonConstant.IntentUserId, "1"));
		click(info.findViewById(R.id.txt_logout));
		// Confirms the logout in its dialog.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dl_lg_login));
		push.withIntent(startedService()).startCommand(0, 2);
		PushApi.notifyUser("1", PushApi.MY_NOTE, null);
		settle();
		// After the stop, a note sent to user 1 leaves no red row of type 1.
		assertEquals(0, MyApplication.getInstance().getSqLiteDatabase().query(RED_MESSAGE_DB.class, false, "type=1", null, null, null, null).size());

		push.destroy();
		// Cleared so stopPush does not destroy the same service a second time.
		push = null;
		logInWithPush("13800000003");
		// Sent to the previous account before the note for user 3, so settling after user 3's row
		// arrives gives the earlier message time to be processed.
		PushApi.notifyUser("1", PushApi.SPIT_REPLY, reply("小雨", "回复:给上一个帐号"));
		PushApi.notifyUser("3", PushApi.MY_NOTE, null);
		assertTrue(waitFor(() -> DatabaseHelper.getRedMsgDataCount(1, "13800000003") == 1));
		settle();
		assertEquals(0, DatabaseHelper.getSpitMsgDataCount(1, "13800000003"));
	}
}
