/*
 * Robolectric tests that walk the complaint-posting screen from the spit tab to the stub server.
 * Each test picks tags, types the text, adds media or changes login state, and presses send. It
 * then checks the toasts and whether the activity is finishing. It also reads the maps recorded in
 * the static SpitApi.essays list and the bytes StubServer.uploaded returns for each uploaded URL.
 * Those static stub collections, AccountApi.users and CommonConstant.loginFlag are the state the
 * tests read and change.
 */
package com.velvitix.cheonghang.spit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.MainActivity;
import com.velvitix.cheonghang.activitys.SendActivity;
import com.velvitix.cheonghang.activitys.LogoActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.SpitEntity;
import com.velvitix.cheonghang.user.activitys.LoginActivity;
import com.velvitix.util.cache.CacheDirectory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import stubserver.AccountApi;
import stubserver.SpitApi;
import stubserver.StubServer;

public class SpitSendTest extends SpitAppTest {

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void postSpitWithTextPhotoVoiceAndTag() throws Exception {
		// post is called before the send flow starts, so the essay this test sends is read below
		// from index 1 of SpitApi.essays, not index 0.
		post("2", "早先的吐槽", "北京市", "");
		// Storage is set to mounted before the send screen exists, so any state check it makes
		// during the photo and record steps sees mounted media.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		View spit = spitTab();
		click(spit.findViewById(R.id.ib_close_spitFrameLayout));
		SendActivity send = next();
		View root = send.getWindow().getDecorView();
		// The click goes to the parent of the tag's text view; the assertion on markids further
		// down expects "3" from this single tag.
		click(((View) shown(root, "交通拥堵").getParent()));
		((EditText) send.findViewById(R.id.edit_spit_detailCont)).setText("前面堵死了");

		click(send.findViewById(R.id.iv_addImgV));
		click(viewWithText(dialog(), "从相册中选择"));
		// The gallery request is taken from the shadow so that receiveResult below can answer that
		// exact intent.
		Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
		// A 40x30 red bitmap is compressed to PNG in memory and registered under a content URI, so
		// reading that URI through the content resolver yields these bytes.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(send.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// RESULT_OK with the URI as data stands in for the gallery's reply; the test then waits
		// for the image-upload toast and for the second image slot to appear.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(waitFor(() -> "图片上传成功".equals(toast())));
		assertEquals(View.VISIBLE, send.findViewById(R.id.iv_addImgV1).getVisibility());

		click(send.findViewById(R.id.iv_recordBtn));
		// Robolectric leaves a dialog's window hidden, which stops its Chronometer; Android shows it.
		dialog().dispatchWindowVisibilityChanged(View.VISIBLE);
		// 2900 ms of main-looper time runs the recording dialog; the assertion on voicelength
		// below expects 3 after this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		// Only cache files whose names start with "record" are taken, and clips[0] needs at least
		// one of them to exist.
		File[] clips = new File(CacheDirectory.getMusicDir(send)).listFiles((dir, name) -> name.startsWith("record"));
		// The clip is overwritten with five fixed bytes, which is why the uploaded voice file is
		// expected to be exactly 5 bytes long.
		try (FileOutputStream out = new FileOutputStream(clips[0])) {
			out.write(new byte[] { 35, 33, 65, 77, 82 });
		}
		// Clicking the dialog's image ends the recording step; the next line waits for the
		// file-upload toast.
		click(dialog().findViewById(R.id.image));
		assertTrue(waitFor(() -> "文件上传成功".equals(toast())));

		click(send.findViewById(R.id.btn_send));
		assertTrue(waitFor(() -> "发布成功".equals(toast())));
		assertTrue(send.isFinishing());
		Map<String, Object> sent = SpitApi.essays.get(1);
		assertEquals("前面堵死了", sent.get("content"));
		assertEquals("3", sent.get("markids"));
		assertEquals("北京市", sent.get("city"));
		assertEquals(3, sent.get("voicelength"));
		// picbigurl has to resolve to stored upload bytes, not merely be present in the essay.
		assertNotNull(StubServer.uploaded((String) sent.get("picbigurl")));
		assertEquals(5, StubServer.uploaded((String) sent.get("voiceurl")).length);
		// The first page of the spit tab must show the new essay as item 0, ahead of the earlier
		// one seeded by post.
		ListView list = (ListView) page(spit, 0).findViewById(R.id.mListView);
		assertTrue(waitFor(() -> list.getAdapter().getItem(0) instanceof SpitEntity
				&& "前面堵死了".equals(((SpitEntity) list.getAdapter().getItem(0)).getContent())));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aFailedSendRetriedSendsTheSameTags() throws Exception {
		View spit = spitTab();
		click(spit.findViewById(R.id.ib_close_spitFrameLayout));
		SendActivity send = next();
		click(((View) shown(send.getWindow().getDecorView(), "交通拥堵").getParent()));
		// The two tags are tapped in this order; the expected markids "3,1" keeps that order.
		click(((View) viewWithText(send.getWindow().getDecorView(), "马路杀手").getParent()));
		((EditText) send.findViewById(R.id.edit_spit_detailCont)).setText("又堵了");
		// The account's record is taken out of AccountApi.users so the first send fails, and it is
		// kept so it can be put back unchanged.
		Map<String, Object> me = AccountApi.users.remove("13800000001");
		click(send.findViewById(R.id.btn_send));
		assertTrue(waitFor(() -> "发布失败".equals(toast())));
		AccountApi.users.put("13800000001", me);
		click(send.findViewById(R.id.btn_send));
		assertTrue(waitFor(() -> "发布成功".equals(toast())));
		// Index 0 holds the retried essay, and its tags are the same two as on the failed attempt,
		// neither repeated nor dropped.
		assertEquals("3,1", SpitApi.essays.get(0).get("markids"));
	}

	@Test
	public void guestLogsInFromThePromptThenAnEmptyPostIsRefused() throws Exception {
		// The test starts as a guest at LogoActivity and reaches MainActivity through logo_jump.
		LogoActivity logo = open(LogoActivity.class);
		click(logo.findViewById(R.id.logo_jump));
		MainActivity main = next();
		settle();
		// The tab is found by its text inside home_page_fragment, and the click goes to the text
		// view's parent.
		View tabText = viewWithText(main.findViewById(R.id.home_page_fragment), "吐槽");
		click(((View) tabText.getParent()));
		settle();
		// This button reference is kept and clicked again after login.
		View send = main.findViewById(R.id.ib_close_spitFrameLayout);
		click(send);
		// A guest pressing send gets the login prompt dialog instead of the send screen.
		assertNotNull(viewWithText(dialog(), "您还没有登录，登录后才能使用此功能"));
		click(viewWithText(dialog(), "登录"));
		LoginActivity login = next();
		((EditText) login.findViewById(R.id.login_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		click(login.findViewById(R.id.login_enter));
		assertTrue(waitFor(login::isFinishing));
		CommonConstant.loginFlag = 0;

		click(send);
		SendActivity sendScreen = next();
		click(sendScreen.findViewById(R.id.btn_send));
		// Sending with empty content only shows this toast, and nothing reaches SpitApi.essays.
		assertEquals("吐槽内容不能为空", toast());
		assertEquals(0, SpitApi.essays.size());
	}
}
