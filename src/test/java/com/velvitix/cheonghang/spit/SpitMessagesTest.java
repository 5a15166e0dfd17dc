/*
 * Checks the spit message screen reached from the "我的吐槽" sub-tab, fed from two sources: replies
 * fetched from the server for the user's posts, and pushed replies stored in the local table by
 * push. A stored push shows as a "收到1条信息" notice on the sub-tab. Opening the messages clears the
 * unread count, and tapping a message opens that post's details. The last test cuts the network
 * before opening, so the load-failure hint must appear as a single list header.
 */
package com.velvitix.cheonghang.spit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import android.view.View;
import android.widget.ListView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.MessageActivity;
import com.velvitix.cheonghang.activitys.SpitDetailsActivity;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.entity.Spit_MESSAGE_DB;

import com.velvitix.util.json.FTJsonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.SpitApi;

public class SpitMessagesTest extends SpitAppTest {

	/** Stores a reply to the post as PushService stores a pushed one. */
	private static void push(String essayid) throws Exception {
		// Parses the message as pushed JSON would be; type 1 and the phone number tie it to user
		// 1, the keys getSpitMsgDataCount counts by.
		Spit_MESSAGE_DB pushed = FTJsonUtil.jsonToObject("{\"nickname\":\"小雨\",\"content\":\"回复 老司机 : 慢点开\","
				+ "\"topiccontent\":\"东三环事故\",\"essayid\":\"" + essayid + "\"}", Spit_MESSAGE_DB.class);
		pushed.setType(1);
		pushed.setNumber("13800000001");
		DatabaseHelper.insertSpitMsgData(pushed);
	}

	@Test
	public void repliesToMyPostsFromTheServer() throws Exception {
		Map<String, Object> mine = post("1", "西直门又堵了", "北京市", "");
		SpitApi.comment((String) mine.get("id"), "2", "回复 老司机 : 8:30前绕行吧");
		// Only user 2's comment is expected as a message (one row); user 1's own 好的 shows only in
		// the details.
		SpitApi.comment((String) mine.get("id"), "1", "好的");
		View spit = spitTab();
		click(((View) viewWithText(spit, "我的吐槽").getParent()));
		settle();
		// On this sub-tab, the title bar's filter button opens the messages.
		click(spit.findViewById(R.id.ib_spitTitel_flter));
		MessageActivity messages = next();
		View root = messages.getWindow().getDecorView();
		assertNotNull(viewWithText(root, "吐槽消息"));
		// The reply is shown after its prefix's colon, with the leading space kept.
		View reply = shown(root, " 8:30前绕行吧");
		assertNotNull(reply);
		assertNotNull(viewWithText(root, "西直门又堵了"));
		ListView list = (ListView) messages.findViewById(R.id.mListView);
		assertEquals(1, rows(list));
		list.performItemClick(reply, 0, 0);
		SpitDetailsActivity details = next();
		assertNotNull(shown(details.getWindow().getDecorView(), "西直门又堵了"));
		assertNotNull(shown(details.getWindow().getDecorView(), "好的"));
	}

	@Test
	public void pushedRepliesFromTheLocalTable() throws Exception {
		Map<String, Object> mine = post("1", "东三环事故", "北京市", "");
		push((String) mine.get("id"));
		View spit = spitTab();
		click(((View) viewWithText(spit, "我的吐槽").getParent()));
		assertNotNull(shown(page(spit, 1), "收到1条信息"));
		click(page(spit, 1).findViewById(R.id.ll_pushMsg_layout));
		MessageActivity messages = next();
		View root = messages.getWindow().getDecorView();
		assertNotNull(shown(root, " 慢点开"));
		assertNotNull(viewWithText(root, "小雨"));
		// Opening the messages leaves no unread pushed replies for user 1.
		assertEquals(0, DatabaseHelper.getSpitMsgDataCount(1, "13800000001"));
		((ListView) messages.findViewById(R.id.mListView)).performItemClick(viewWithText(root, "小雨"), 0, 0);
		SpitDetailsActivity details = next();
		assertNotNull(shown(details.getWindow().getDecorView(), "东三环事故"));
	}

	@Test
	public void pushedRepliesOpenedOfflineShowTheLoadHintOnce() throws Exception {
		push((String) post("1", "东三环事故", "北京市", "").get("id"));
		View spit = spitTab();
		click(((View) viewWithText(spit, "我的吐槽").getParent()));
		assertNotNull(shown(page(spit, 1), "收到1条信息"));
		// A null active network makes the app see itself offline before opening the messages.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(page(spit, 1).findViewById(R.id.ll_pushMsg_layout));
		MessageActivity messages = next();
		settle();
		assertNotNull(shown(messages.getWindow().getDecorView(), "加载失败，请下拉刷新"));
		// Exactly one header view: the hint is added once and not repeated.
		assertEquals(1, ((ListView) messages.findViewById(R.id.mListView)).getHeaderViewsCount());
	}
}
