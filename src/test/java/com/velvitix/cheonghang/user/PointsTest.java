/*
 * Seeds the stub ask-way and carpool data for user "1", opens the points screen, and checks the
 * level names, progress and counts it shows.
 */
package com.velvitix.cheonghang.user;

import static org.junit.Assert.assertTrue;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.user.activitys.UserPointActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.AskWayApi;
import stubserver.CarpoolApi;

public class PointsTest extends UserTest {

	/**
	 * Arguments are read as key/value pairs, so an odd count throws when the last key has no
	 * value; createtime is set to now, which is why the today totals below equal the full totals.
	 */
	private static Map<String, Object> made(String... keyValues) {
		Map<String, Object> thing = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			thing.put(keyValues[i], keyValues[i + 1]);
		}
		thing.put("createtime", String.valueOf(System.currentTimeMillis()));
		return thing;
	}

	@Test
	public void pointsCountQuestionsAnswersAndPassengers() throws Exception {
		// The static stub lists are cleared and filled while holding the class lock, so only the
		// seeded entries count.
		synchronized (AskWayApi.class) {
			AskWayApi.questions.clear();
			AskWayApi.questions.add(made("userid", "1"));
			Map<String, Object> theirs = made("userid", "2");
			List<Object> replies = new ArrayList<Object>();
			replies.add(made("userid", "1"));
			replies.add(made("userid", "1"));
			theirs.put("replies", replies);
			AskWayApi.questions.add(theirs);
		}
		synchronized (CarpoolApi.class) {
			CarpoolApi.records.clear();
			for (int i = 0; i < 5; i++) {
				CarpoolApi.records.add(made("carownerid", "1", "passengerid", "2"));
			}
		}
		UserPointActivity points = open(personTab(), R.id.linear_point);
		// One question and two answers give 12 points, 38 short of 50; five carried passengers
		// give 50 points, 10 each, 250 short of 300.
		String[] shown = { "指路宝宝", "（还差38分可升级为指路导师）", "12/50", "今日新增积分：12", "问路 1次", "回答 2次",
				"银牌车主", "（还差250分可升级为金牌车主）", "50/300", "今日新增积分：50", "已搭载乘客 5人" };
		for (String text : shown) {
			assertTrue(text, waitFor(() -> viewWithText(points, text) != null));
		}
	}
}
