package com.velvitix.cheonghang.askway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.velvitix.cheonghang.activitys.AskWayActivity;
import com.velvitix.cheonghang.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AskWayTest extends AppTest {

	/** Puts the device at lat/lon, logs in and opens ask-way from the found tab as a user does. */
	static AskWayActivity openAskWay(double lat, double lon) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MainActivity main = logIn("13800000001", "123456");
		settle();
		((View) viewWithText(main, "发现").getParent()).performClick();
		settle();
		main.findViewById(R.id.found_asking_the_way).performClick();
		return next();
	}

	static ListView list(AskWayActivity askWay, int tab) {
		Fragment page = askWay.getSupportFragmentManager().getFragments().get(tab);
		return (ListView) page.getView().findViewById(R.id.mListView);
	}

	@Test
	public void nearbyShowsQuestionsAroundMe() throws Exception {
		AskWayActivity askWay = openAskWay(39.915, 116.404);
		waitFor(() -> viewWithText(askWay, "请问附近哪里有加油站？") != null);
		assertNotNull(viewWithText(askWay, "请问去故宫东华门怎么走？"));
		assertNull(viewWithText(askWay, "请问外滩哪里能停车？"));
	}
}
