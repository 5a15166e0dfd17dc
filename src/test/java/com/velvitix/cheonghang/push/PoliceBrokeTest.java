/*
 * Checks the police report screen reached from the main screen's found tab. openFromFoundTab sets
 * BMapConstant.crrCity before opening MainActivity, so the screen uses that city. For 深圳市 the list
 * adapter reaches seven items, and a row opens PoliceBrokeDetailsActivity with that report. For
 * 北京市 the list is hidden with a no-reports message until a city is picked through
 * UserLocationUpdateActivity's result, which reloads the list.
 */
package com.velvitix.cheonghang.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.MainActivity;
import com.velvitix.cheonghang.activitys.PoliceBrokeActivity;
import com.velvitix.cheonghang.activitys.PoliceBrokeDetailsActivity;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.user.activitys.UserLocationUpdateActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PoliceBrokeTest extends AppTest {

	/** From the found tab's "交警爆料" row, with the city the map's location fix gave. */
	private PoliceBrokeActivity openFromFoundTab(String city) throws Exception {
		// The city has to be set before the screens open, because they read it from this static
		// field.
		BMapConstant.crrCity = city;
		MainActivity main = open(MainActivity.class);
		settle();
		// Clicking the parent of the "发现" label switches to the found tab.
		click(((View) viewWithText(main.findViewById(R.id.home_page_fragment), "发现").getParent()));
		settle();
		click(main.findViewById(R.id.found_police_broke));
		return next();
	}

	@Test
	public void shenzhenRecordsAreListedAndOpenTheirDetail() throws Exception {
		PoliceBrokeActivity police = openFromFoundTab("深圳市");
		ListView list = (ListView) police.findViewById(R.id.mListView);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2 + 5));
		assertEquals(View.VISIBLE, police.findViewById(R.id.policebroke_adview).getVisibility());
		// getView with a null convert view builds the row for position 1 without it having to be
		// on screen; position 5 is checked the same way below.
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals("龙岗交警", ((TextView) newest.findViewById(R.id.broke_person)).getText().toString());
		View oldest = list.getAdapter().getView(5, null, list);
		assertEquals("深南大道车公庙路段东向西方向两车追尾，占用一条车道，请绕行。", ((TextView) oldest.findViewById(R.id.broke_content)).getText().toString());
		// Clicks the laid-out row for position 5, which opens that report's detail.
		click(shownRow(list, 5).findViewById(R.id.broke_item));
		PoliceBrokeDetailsActivity detail = next();
		assertEquals("福田交警", ((TextView) detail.findViewById(R.id.policebroke_detail_name)).getText().toString());
		assertNotNull(viewWithText(detail, "深南大道车公庙路段东向西方向两车追尾，占用一条车道，请绕行。"));
	}

	@Test
	public void otherCitiesShowThatNoReportsAreServedUntilTheCityIsChanged() throws Exception {
		PoliceBrokeActivity police = openFromFoundTab("北京市");
		settle();
		assertEquals(View.GONE, police.findViewById(R.id.mListView).getVisibility());
		assertNotNull(viewWithText(police, "暂无交警爆料信息"));
		// The empty state is the no-reports message, not the one offering network settings.
		assertNull(viewWithText(police, "设置网络"));
		click(police.findViewById(R.id.rl_policeborke_cityCHangeLayout));
		ShadowActivity.IntentForResult pick = shadowOf(police).getNextStartedActivityForResult();
		assertEquals(UserLocationUpdateActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals("frompolice", pick.intent.getStringExtra("type"));
		// Returns the city-pick result with the POLICE_BACK_SMG code and the chosen city, which
		// makes the screen load that city's list.
		shadowOf(police).receiveResult(pick.intent, CommonConstant.POLICE_BACK_SMG, new Intent().putExtra("city", "深圳市"));
		ListView list = (ListView) police.findViewById(R.id.mListView);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2 + 5));
		assertEquals(View.VISIBLE, list.getVisibility());
	}
}
