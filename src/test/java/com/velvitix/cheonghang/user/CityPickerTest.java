/*
 * Tests for the province and city pickers that check the result code and extras each one sets. In
 * "frompolice" mode, a chosen city comes back with POLICE_BACK_SMG and the city extra, while the
 * user's stored city stays unchanged. The plain province list returns RESULT_OK with the chosen
 * city name.
 */
package com.velvitix.cheonghang.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.user.activitys.CityListActivity;
import com.velvitix.cheonghang.user.activitys.ProvinceListActivity;
import com.velvitix.cheonghang.user.activitys.UserLocationUpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CityPickerTest extends UserTest {

	@Test
	public void cityScreenPicksForTheViolationLookupWithoutSaving() throws Exception {
		UserLocationUpdateActivity picker = Robolectric.buildActivity(UserLocationUpdateActivity.class,
				new Intent().putExtra("type", "frompolice").putExtra("currentcityname", "北京市")).setup().get();
		// For province row 8, the city screen already holds "上海市" as its result before any row is
		// tapped, because a municipality returns itself.
		pick(picker, R.id.listView_pro, 8);
		CityListActivity city = next();
		assertEquals("municipality returns itself", "上海市", shadowOf(city).getResultIntent().getStringExtra("cityname"));
		answer(picker, city);
		assertEquals(CommonConstant.POLICE_BACK_SMG, shadowOf(picker).getResultCode());
		assertEquals("上海市", shadowOf(picker).getResultIntent().getStringExtra("city"));
		// The stored profile city is still "北京市", so this mode only returns the pick and saves
		// nothing.
		assertEquals("北京市", me().get("city"));
	}

	@Test
	public void provinceListReturnsTheCity() throws Exception {
		ProvinceListActivity provinces = Robolectric.buildActivity(ProvinceListActivity.class).setup().get();
		// Province row 9, then city row 4, gives "苏州市".
		pick(provinces, R.id.listview_province, 9);
		CityListActivity city = next();
		pick(city, R.id.listview_city, 4);
		answer(provinces, city);
		assertEquals(Activity.RESULT_OK, shadowOf(provinces).getResultCode());
		assertEquals("苏州市", shadowOf(provinces).getResultIntent().getStringExtra("cityname"));
	}
}
