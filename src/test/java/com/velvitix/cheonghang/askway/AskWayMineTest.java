/*
 * Tests the ask-the-way parts tied to the logged-in user 1: reporting questions and replies,
 * deleting one's own questions, the lists of questions asked and replied to, and reply messages
 * fetched from the server or pushed. The AskWayTest helpers log in, open the ask-way screen at a
 * fixed spot and find list rows by their text. Each test sets up its case by changing the stub
 * server's question data directly. One test starts the push service itself and keeps its
 * controller in a field, so that the service is destroyed after the test.
 */
package com.velvitix.cheonghang.askway;

import static com.velvitix.cheonghang.askway.AskWayTest.LAT;
import static com.velvitix.cheonghang.askway.AskWayTest.LON;
import static com.velvitix.cheonghang.askway.AskWayTest.list;
import static com.velvitix.cheonghang.askway.AskWayTest.openAskWay;
import static com.velvitix.cheonghang.askway.AskWayTest.openRow;
import static com.velvitix.cheonghang.askway.AskWayTest.page;
import static com.velvitix.cheonghang.askway.AskWayTest.question;
import static com.velvitix.cheonghang.askway.AskWayTest.replies;
import static com.velvitix.cheonghang.askway.AskWayTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.AskWayActivity;
import com.velvitix.cheonghang.activitys.AskWayDetailsActivity;
import com.velvitix.cheonghang.activitys.MessageActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.fragments.AskWayMyQuestionFragment;
import com.velvitix.cheonghang.fragments.AskWayNearFragment;
import com.velvitix.cheonghang.fragments.AskWayQuestionReplyFragment;
import com.velvitix.cheonghang.services.PushService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.AskWayApi;

/** Ask the way: reports, deleting, my questions, the ones I replied to, and the replies to mine. */
public class AskWayMineTest extends AppTest {

	/**
	 * Set only by the push test and null in the others, which is why stopPush checks it.
	 */
	private ServiceController<PushService> push;

	/**
	 * Destroys the push service if one was started and resets the shared static flags, so the next
	 * test starts with push off and loginFlag at 0.
	 */
	@After
	public void stopPush() {
		if (push != null) {
			push.destroy();
		}
		CommonConstant.isStart = false;
		CommonConstant.loginFlag = 0;
	}

	/**
	 * The tab is tapped through the parent of its label; settle lets the page switch finish before
	 * its fragment's list is looked up.
	 */
	static ListView myQuestions(AskWayActivity askWay) {
		click(((View) viewWithText(askWay, "我的提问").getParent()));
		settle();
		return list(page(askWay, AskWayMyQuestionFragment.class));
	}

	/** Reports with the reason's check box, from the report dialog on screen. */
	static void report(int reason) {
		// reason is the id of a check box in the report dialog; the dialog is looked up again as
		// the latest one shown to reach its submit button.
		click(ShadowDialog.getLatestDialog().findViewById(reason));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_Submit));
	}

	@Test
	public void reportQuestionAndReply() throws Exception {
		AskWayActivity askWay = openAskWay(LAT, LON);
		// This question was asked by another user, so its report icon is shown.
		AskWayDetailsActivity details = openRow(list(page(askWay, AskWayNearFragment.class)), "请问去故宫东华门怎么走？");
		ListView replies = (ListView) details.findViewById(R.id.mListView1);
		assertTrue(waitFor(() -> row(replies, "我也想知道") > 0));
		click(details.findViewById(R.id.txt_askways_reportIcon));
		// Submitting without a reason is refused with a toast.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_Submit));
		assertEquals("请选择举报类型与内容", toast());
		click(details.findViewById(R.id.txt_askways_reportIcon));
		report(R.id.cb_pornographic);
		assertTrue(waitFor(() -> "举报成功".equals(toast())));
		// The stub records each report as a map; a question report carries informtype 1, and the
		// reporter is user 1.
		assertEquals("{informid=1, informreason=色情, informerid=1, informtype=1}", AskWayApi.informs.get(0).toString());
		// a reply: long press, 举报; one's own reply can't be reported
		int mine = row(replies, "沿东长安街往东，到南池子大街左转一直走");
		// A long press is simulated by calling the listener with a null view, passing the row's
		// position as both position and id.
		replies.getOnItemLongClickListener().onItemLongClick(replies, null, mine, mine);
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.txt_item_Report).isEnabled());
		int theirs = row(replies, "我也想知道");
		replies.getOnItemLongClickListener().onItemLongClick(replies, null, theirs, theirs);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_item_Report));
		report(R.id.cb_reactionary);
		assertTrue(waitFor(() -> AskWayApi.informs.size() == 2));
		// A report on a reply is recorded with informtype 2.
		assertEquals("{informid=6, informreason=反动, informerid=1, informtype=2}", AskWayApi.informs.get(1).toString());
		// Once the question is gone from the server, a further report is answered with a toast
		// saying it was deleted.
		AskWayApi.questions.remove(question("请问去故宫东华门怎么走？"));
		click(details.findViewById(R.id.txt_askways_reportIcon));
		report(R.id.cb_no_inconsistent);
		assertTrue(waitFor(() -> "举报的问路已删除".equals(toast())));
	}

	/** A second question on the server, as this one's author asked it with other text. */
	static void copy(String question, String content) {
		// The shallow copy keeps the source's keys, order and author; the replies key is removed
		// so the copy shares no reply list with the source.
		Map<String, Object> second = new LinkedHashMap<String, Object>(question(question));
		second.put("id", "100");
		second.put("content", content);
		second.remove("replies");
		AskWayApi.questions.add(second);
	}

	@Test
	public void myQuestionsAreMineAndDeleteFromRowOrDetails() throws Exception {
		copy("请问附近哪里有加油站？", "请问哪里能洗车？");
		AskWayActivity askWay = openAskWay(LAT, LON);
		ListView mine = myQuestions(askWay);
		assertTrue(waitFor(() -> row(mine, "请问哪里能洗车？") >= 0));
		// A question by another user does not appear under my questions.
		assertEquals(-1, row(mine, "请问去故宫东华门怎么走？"));
		// Deleting from a row needs the row as shown on screen, so shownRow is used rather than a
		// fresh view from the adapter.
		click(shownRow(mine, row(mine, "请问哪里能洗车？")).findViewById(R.id.text_askway_del));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure));
		// Both the server and the list must lose the question before the toast is checked.
		assertTrue(waitFor(() -> question("请问哪里能洗车？") == null && row(mine, "请问哪里能洗车？") < 0));
		assertEquals("删除成功", toast());
		AskWayDetailsActivity details = openRow(mine, "请问附近哪里有加油站？");
		assertTrue(waitFor(() -> viewWithText(details, "王府井大街北口往东就有一个") != null));
		// On one's own question the report icon is hidden and a delete button is offered instead.
		assertEquals(View.GONE, details.findViewById(R.id.txt_askways_reportIcon).getVisibility());
		click(details.findViewById(R.id.txt_askways_del));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure));
		assertTrue(waitFor(() -> details.isFinishing()));
		assertNull(question("请问附近哪里有加油站？"));
		// Once both of user 1's questions are deleted, my questions shows its empty message.
		assertTrue(waitFor(() -> viewWithText(askWay, "你还没有发布过任何问路！") != null));
	}

	@Test
	public void questionsIRepliedToShowUnderMyReplies() throws Exception {
		// Removes user 1's own replies, so the replied list starts empty and shows its no-data
		// message.
		replies("请问去故宫东华门怎么走？").removeIf(reply -> reply.get("userid").equals("1"));
		copy("请问去故宫东华门怎么走？", "请问哪里能洗车？");
		AskWayActivity askWay = openAskWay(LAT, LON);
		click((View) viewWithText(askWay, "我的回复").getParent());
		assertTrue(waitFor(() -> viewWithText(askWay, "没有数据,请查检网络连接后,再下拉刷新!") != null));
		String[] questions = { "请问去故宫东华门怎么走？", "请问哪里能洗车？" };
		// Each question is opened from the nearby tab, replied to and left with the back button,
		// so the replied list should afterwards hold exactly these two.
		for (String asked : questions) {
			click((View) viewWithText(askWay, "附近").getParent());
			AskWayDetailsActivity details = openRow(list(page(askWay, AskWayNearFragment.class)), asked);
			((EditText) details.findViewById(R.id.edit_ask_input_content)).setText("往东走");
			click(details.findViewById(R.id.im_askway_sendMsg));
			assertTrue(waitFor(() -> row((ListView) details.findViewById(R.id.mListView1), "往东走") >= 0));
			assertEquals("回复成功", toast());
			click(details.findViewById(R.id.iv_spitTitel_toBack));
		}
		click((View) viewWithText(askWay, "我的回复").getParent());
		ListView replied = list(page(askWay, AskWayQuestionReplyFragment.class));
		for (String asked : questions) {
			AskWayDetailsActivity details = openRow(replied, asked);
			assertTrue(waitFor(() -> viewWithText(details, asked) != null && row((ListView) details.findViewById(R.id.mListView1), "往东走") >= 0));
		}
		// Two replies to two different questions give two rows, one per question.
		assertEquals(2, replied.getAdapter().getCount());
	}

	@Test
	public void repliesToMeFromTheServerOpenTheirQuestion() throws Exception {
		AskWayActivity askWay = openAskWay(LAT, LON);
		myQuestions(askWay);
		// The message button is shown on the my-questions tab and opens the reply messages, which
		// here come from the server.
		assertEquals(View.VISIBLE, askWay.findViewById(R.id.ib_spitTitel_flter).getVisibility());
		click(askWay.findViewById(R.id.ib_spitTitel_flter));
		MessageActivity messages = next();
		assertNotNull(viewWithText(messages, "问路消息"));
		ListView list = (ListView) messages.findViewById(R.id.mListView);
		// Row 0 shows both the reply and the question it answers, and tapping it opens that
		// question.
		assertTrue(waitFor(() -> row(list, "王府井大街北口往东就有一个") == 0));
		assertEquals(0, row(list, "请问附近哪里有加油站？"));
		list.performItemClick(null, 0, 0);
		AskWayDetailsActivity details = next();
		assertTrue(waitFor(() -> viewWithText(details, "请问附近哪里有加油站？") != null));
	}

	@Test
	public void pushedReplyShowsInMyQuestionsAndOpensFromTheLocalList() throws Exception {
		AskWayActivity askWay = openAskWay(LAT, LON);
		// Idling the looper lets the app ask for the push service to start; the test then takes
		// that request and runs the service by hand.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Cleared so the wait below proves that this service connected.
		CommonConstant.MQTT_ISLINE = false;
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		push = Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
		assertTrue(waitFor(() -> CommonConstant.MQTT_ISLINE));
		ListView mine = myQuestions(askWay);
		// 小雨 answers from her phone
		new URL("http://api.example/cx/mobile/askways/addaskwaysreply?askwaysid=3&userid=2&askwaysauthorid=1&replycontent="
				+ URLEncoder.encode("中石化在东边", "UTF-8")).openStream().close();
		// The pushed reply shows as a banner on the ask-way screen, and tapping the banner opens
		// the messages with that reply first.
		assertTrue(waitFor(() -> viewWithText(askWay, "收到1条信息") != null));
		click(askWay.findViewById(R.id.ll_pushMsg_layout));
		MessageActivity messages = next();
		ListView list = (ListView) messages.findViewById(R.id.mListView);
		assertEquals(0, row(list, "中石化在东边"));
		click(messages.findViewById(R.id.load_moreMsg_LinearLayout)); // 查看更早的消息: the server's rows
		// The server's older message is appended after the local one, at row 1, and still names
		// its question.
		assertTrue(waitFor(() -> row(list, "王府井大街北口往东就有一个") == 1));
		assertNotNull(viewWithText(list.getAdapter().getView(1, null, list), "请问附近哪里有加油站？"));
		list.performItemClick(null, 0, 0);
		AskWayDetailsActivity details = next();
		assertTrue(waitFor(() -> viewWithText(details, "请问附近哪里有加油站？") != null));
		// The pushed reply also brings its question into my questions.
		assertTrue(waitFor(() -> row(mine, "请问附近哪里有加油站？") >= 0));
	}
}
