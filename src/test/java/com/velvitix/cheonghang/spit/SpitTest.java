package com.velvitix.cheonghang.spit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.MainActivity;
import com.velvitix.cheonghang.fragments.SpitFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubserver.SpitApi;

public class SpitTest extends AppTest {

	/** The spit tab of the main screen, opened from its tab, with the phone at Tiananmen (北京市). */
	static SpitFragment spitTab(MainActivity main) {
		View tabText = viewWithText(main.findViewById(R.id.home_page_fragment), "吐槽");
		((View) tabText.getParent()).performClick();
		settle();
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.home_page_fragment);
		return (SpitFragment) home.getChildFragmentManager().findFragmentByTag("home_tab1");
	}

	static void beAtTiananmen() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9100);
		fix.setLongitude(116.4040);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	static Map<String, Object> post(String userid, String content, String city, String markids) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("content", content);
		params.put("city", city);
		params.put("markids", markids);
		params.put("longitude", "116.41");
		params.put("latitude", "39.91");
		return SpitApi.publish(params);
	}

	@Test
	public void browseSpitsPaged() throws Exception {
		for (int i = 1; i <= 12; i++) {
			post("1", "吐槽" + i, "北京市", "");
		}
		post("1", "上海的吐槽", "上海市", "");
		beAtTiananmen();
		MainActivity main = logIn("13800000001", "123456");
		SpitFragment spit = spitTab(main);
		View root = spit.getView();
		ListView list = (ListView) root.findViewById(R.id.mListView);
		assertTrue(waitFor(() -> viewWithText(root, "吐槽12") != null));
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
