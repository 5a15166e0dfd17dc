/*
 * Covers the spit tab's share list and my-spits list: paging, pull to refresh and load more,
 * filtering by tag, sex and city, voice clips, photo and author links, and each row's menu for
 * reporting and deleting. Each test seeds SpitApi and then logs in. Rows are reached with inRow,
 * which scrolls a row into sight, and the lists are paged with pull, which fakes a finger drag on
 * the FTPullToRefreshView around the list. The assertions expect ten rows per share page and five
 * per my-spits page.
 */
package com.velvitix.cheonghang.spit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.entity.SpitEntity;
import com.velvitix.cheonghang.user.activitys.OtherUserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserBigPhotoActivity;
import com.velvitix.cheonghang.user.activitys.UserLocationUpdateActivity;
import com.velvitix.util.cache.CacheDirectory;
import com.velvitix.widget.pullview.FTPullToRefreshView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import stubserver.SpitApi;
import stubserver.StubServer;

public class SpitListTest extends SpitAppTest {

	@Test
	public void browseSpitsPagedWithLoadMoreAndRefresh() throws Exception {
		// Twelve Beijing posts make two pages; the Shanghai post must never appear for a Beijing
		// user.
		for (int i = 1; i <= 12; i++) {
			post("2", "吐槽" + i, "北京市", "");
		}
		post("2", "上海的吐槽", "上海市", "");
		Calendar monthAgo = Calendar.getInstance();
		monthAgo.add(Calendar.MONTH, -1);
		// The first seeded post, 吐槽1, is dated a month back in milliseconds so its row shows a
		// date instead of a recent time.
		SpitApi.essays.get(0).put("createtime", String.valueOf(monthAgo.getTimeInMillis()));
		View spit = page(spitTab(), 0);
		// The newest post, 吐槽12, heads the first page.
		ListView list = (ListView) ancestor(shown(spit, "吐槽12"), R.id.mListView);
		assertEquals(10, rows(list));
		// Scrolls to the last row so that dragging up asks for more rather than refreshing.
		list.setSelection(9);
		settle();
		pull((FTPullToRefreshView) list.getParent(), -600);
		// The second page brings the remaining two posts, leaving 吐槽1 last at index 11.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 12));
		assertEquals("吐槽1", ((SpitEntity) list.getAdapter().getItem(11)).getContent());
		// Calendar.MONTH counts from zero, hence the +1; a fifth of March would read "3月5日".
		String date = (monthAgo.get(Calendar.MONTH) + 1) + "月" + monthAgo.get(Calendar.DAY_OF_MONTH) + "日";
		assertEquals(date, ((TextView) inRow(spit, "吐槽1", R.id.txt_spit_sendTime)).getText().toString());
		list.setSelection(11);
		settle();
		pull((FTPullToRefreshView) list.getParent(), -600);
		// A further load-more finds nothing and reports it with this toast.
		assertTrue(waitFor(() -> "没有更多吐槽".equals(toast())));
		post("2", "刚发的吐槽", "北京市", "");
		list.setSelection(0);
		settle();
		// Dragging down at the top refreshes and picks up the post made after loading.
		pull((FTPullToRefreshView) list.getParent(), 600);
		assertNotNull(shown(spit, "刚发的吐槽"));
		assertNull(viewWithText(spit, "上海的吐槽"));
	}

	@Test
	public void filterByTagSexAndCity() throws Exception {
		// Posts differ in author, tag (markids) and city, so each filter is expected to drop a
		// different one.
		post("1", "堵车了", "北京市", "3");
		post("2", "有人乱开", "北京市", "1");
		post("1", "上海也堵", "上海市", "3");
		View spit = page(spitTab(), 0);
		assertNotNull(shown(spit, "有人乱开"));
		View filter = spit.getRootView().findViewById(R.id.ib_spitTitel_flter);
		// The filter button opens the popup; clicking it again later applies the chosen filters.
		click(filter);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		settle();
		// The popup is expected to be at least 300 dp wide.
		assertTrue(popup.getContentView().getWidth() >= 300 * spit.getResources().getDisplayMetrics().density);
		click(((View) shown(popup.getContentView(), "交通拥堵").getParent()));
		click(popup.getContentView().findViewById(R.id.male_spitFrameLayout));
		click(filter);
		// With the 交通拥堵 tag and male chosen, only 堵车了 is expected to stay.
		assertTrue(waitFor(() -> viewWithText(spit, "有人乱开") == null));
		assertNotNull(viewWithText(spit, "堵车了"));
		assertNull(viewWithText(spit, "上海也堵"));

		click(filter);
		click(popup.getContentView().findViewById(R.id.ll_my_locationLinearLayout));
		UserLocationUpdateActivity cities = next();
		// The location screen asks a city list for a result; it gets RESULT_OK (-1) with cityname
		// 上海市.
		Intent cityList = shadowOf(cities).getNextStartedActivityForResult().intent;
		shadowOf(cities).receiveResult(cityList, -1, new Intent().putExtra("cityname", "上海市"));
		assertEquals("上海市", ((TextView) popup.getContentView().findViewById(R.id.txt_my_location)).getText().toString());
		click(filter);
		// The tag filter still applies, so the Shanghai post with tag 3 shows and the Beijing one
		// goes.
		assertNotNull(shown(spit, "上海也堵"));
		assertNull(viewWithText(spit, "堵车了"));
	}

	@Test
	public void playVoiceSeePhotoAndOpenAuthor() throws Exception {
		byte[] clip = { 1, 2, 3, 4, 5 };
		Map<String, Object> voice = post("2", "听听这个", "北京市", "");
		voice.put("voiceurl", StubServer.upload("voice.amr", clip));
		// Clip lengths in seconds; the label counts down from these.
		voice.put("voicelength", 3);
		Map<String, Object> other = post("2", "再听这个", "北京市", "");
		other.put("voiceurl", StubServer.upload("other.amr", clip));
		other.put("voicelength", 5);
		Map<String, Object> photo = post("2", "看看这张", "北京市", "");
		photo.put("picsmurl", "http://server.example/cx/upload/small.jpg");
		photo.put("picbigurl", "http://server.example/cx/upload/big.jpg");
		// Every data source reports a 3000 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		View spit = page(spitTab(), 0);
		click(inRow(spit, "听听这个", R.id.stip_recordLayout));
		TextView time = (TextView) inRow(spit, "听听这个", R.id.txt_recod_time);
		String file = (String) voice.get("voiceurl");
		// The clip is expected to be cached under the music directory by the last segment of its
		// address.
		File played = new File(CacheDirectory.getMusicDir(RuntimeEnvironment.getApplication()), file.substring(file.lastIndexOf('/') + 1));
		assertTrue(waitFor(played::exists));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// After about a second of playing, the 3 second clip's label reads "2s".
		assertEquals("2s", time.getText().toString());
		// The cached file must match the uploaded bytes exactly.
		assertTrue(java.util.Arrays.equals(clip, Files.readAllBytes(played.toPath())));

		click(inRow(spit, "听听这个", R.id.stip_recordLayout));
		// A second tap stops playback and resets the label to the full length.
		assertTrue(waitFor(() -> "3s".equals(time.getText().toString())));
		click(inRow(spit, "再听这个", R.id.stip_recordLayout));
		TextView otherTime = (TextView) inRow(spit, "再听这个", R.id.txt_recod_time);
		String otherFile = (String) other.get("voiceurl");
		assertTrue(waitFor(() -> new File(played.getParentFile(), otherFile.substring(otherFile.lastIndexOf('/') + 1)).exists()));
		settle();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// Starting another clip plays it from its own length: 5 seconds less one tick gives "4s".
		assertEquals("4s", otherTime.getText().toString());

		click(inRow(spit, "看看这张", R.id.iv_stip_img1));
		Intent big = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserBigPhotoActivity.class.getName(), big.getComponent().getClassName());
		// The small image opens the big-photo screen with the post's big image address.
		assertEquals("http://server.example/cx/upload/big.jpg", big.getStringExtra("photo_big_url"));
		click(inRow(spit, "看看这张", R.id.iv_userHead));
		Intent author = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OtherUserInfoActivity.class.getName(), author.getComponent().getClassName());
		// The head image opens the author's profile by user id.
		assertEquals("2", author.getStringExtra("userId"));
	}

	@Test
	public void reportOthersSpitAndDeleteOwn() throws Exception {
		Map<String, Object> theirs = post("2", "别人的吐槽", "北京市", "");
		post("2", "已删的吐槽", "北京市", "");
		post("1", "自己的吐槽", "北京市", "");
		View spit = page(spitTab(), 0);
		// Own posts show no menu icon.
		assertEquals(View.GONE, inRow(spit, "自己的吐槽", R.id.txt_spit_reportIcon).getVisibility());
		View menuIcon = inRow(spit, "别人的吐槽", R.id.txt_spit_reportIcon);
		click(menuIcon);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// The icon toggles the menu: the first click shows it and the second hides it.
		click(menuIcon);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// With no reason, submitting is refused and the dialog stays open for the next call.
		report(spit, "别人的吐槽", null);
		assertEquals("请选择举报类型与内容", toast());
		report(spit, "别人的吐槽", "色情");
		assertTrue(waitFor(() -> "举报成功".equals(toast())));
		assertEquals(1, SpitApi.reports.size());
		assertEquals(theirs.get("id"), SpitApi.reports.get(0).get("informid"));
		assertEquals("色情", SpitApi.reports.get(0).get("informreason"));
		// informerid is the logged-in user.
		assertEquals("1", SpitApi.reports.get(0).get("informerid"));

		// Removes 已删的吐槽 from the server, so reporting it gets a deleted answer: the row goes and
		// no report is recorded.
		SpitApi.essays.remove(SpitApi.essays.get(1));
		report(spit, "已删的吐槽", "反动");
		assertTrue(waitFor(() -> viewWithText(spit, "已删的吐槽") == null));
		assertEquals("此条吐槽信息已被删除", toast());
		assertEquals(1, SpitApi.reports.size());

		click(inRow(spit, "自己的吐槽", R.id.txt_spit_deleteBtn));
		click(viewWithText(dialog(), "确定"));
		assertTrue(waitFor(() -> viewWithText(spit, "自己的吐槽") == null));
		assertEquals("删除成功", toast());
		// Only 别人的吐槽 remains of the three seeded posts.
		assertEquals(1, SpitApi.essays.size());
	}

	/** Report through the row's menu and the report dialog; reason null submits with none chosen. */
	private static void report(View spit, String content, String reason) {
		// An open report dialog is reused, so a refused submit can be retried with a reason
		// without going through the menu again.
		if (dialog() == null || viewWithText(dialog(), "提交") == null) {
			click(inRow(spit, content, R.id.txt_spit_reportIcon));
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			click(menu.getContentView().findViewById(R.id.report_popWindow_layout));
			settle();
		}
		if (reason != null) {
			check(dialog(), reason);
		}
		click(viewWithText(dialog(), "提交"));
	}

	@Test
	public void mySpitsPaged() throws Exception {
		// Seven own posts and one by someone else; the my-spits list must show only the seven.
		for (int i = 1; i <= 7; i++) {
			post("1", "我吐槽" + i, "北京市", "");
		}
		post("2", "别人吐槽", "北京市", "");
		View spit = spitTab();
		click(((View) viewWithText(spit, "我的吐槽").getParent()));
		ListView list = (ListView) ancestor(shown(page(spit, 1), "我吐槽7"), R.id.mListView);
		// The first page holds five rows and a load-more brings the last two.
		assertEquals(5, rows(list));
		list.setSelection(4);
		settle();
		pull((FTPullToRefreshView) list.getParent(), -600);
		assertTrue(waitFor(() -> rows(list) == 7));
		for (int i = 0; i < 7; i++) {
			assertEquals("1", ((SpitEntity) list.getAdapter().getItem(i)).getUserid());
		}
	}
}
