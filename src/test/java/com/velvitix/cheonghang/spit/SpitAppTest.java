package com.velvitix.cheonghang.spit;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.velvitix.cheonghang.AppTest;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.MainActivity;
import com.velvitix.cheonghang.entity.SpitEntity;
import com.velvitix.widget.pullview.FTPullToRefreshView;
import com.velvitix.widget.tab.FTSlidingTabRedPointView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stubserver.SpitApi;

/** The spit tab as a user reaches it, and the posts others have made. */
abstract class SpitAppTest extends AppTest {

	/** Logs in as the seed user 1 with the phone at Tiananmen (北京市) and opens the spit tab; its view. */
	static View spitTab() throws Exception {
		// Permissions and a last known GPS fix are in place before login, so the app finds the
		// phone at 39.91, 116.404.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9100);
		fix.setLongitude(116.4040);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MainActivity main = logIn("13800000001", "123456");
		View tabText = viewWithText(main.findViewById(R.id.home_page_fragment), "吐槽");
		click(((View) tabText.getParent()));
		settle();
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.home_page_fragment);
		// The spit tab is the home fragment's child with tag "home_tab1".
		return home.getChildFragmentManager().findFragmentByTag("home_tab1").getView();
	}

	/** Sub-tab index of the spit tab ("吐槽分享" 0, "我的吐槽" 1). */
	static View page(View spit, int index) {
		ViewPager pager = ((FTSlidingTabRedPointView) spit.findViewById(R.id.spit_SlidingTabView)).getViewPager();
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	/** A post as addessay stores it, near Tiananmen. */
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

	/** The visible view with this text once it shows (null after 5 s). */
	static View shown(View root, String text) {
		// The result of waitFor is ignored; after a timeout the second lookup returns null.
		waitFor(() -> viewWithText(root, text) != null);
		return viewWithText(root, text);
	}

	/** The nearest ancestor of view with this id. */
	static View ancestor(View view, int id) {
		ViewParent parent = view.getParent();
		// An ancestor with this id must exist: above the root the parent is no longer a View and
		// the cast at return fails.
		while (parent instanceof View && ((View) parent).getId() != id) {
			parent = parent.getParent();
		}
		return (View) parent;
	}

	/** The view with this id in the row of the page's list whose item has this content, scrolled into sight. */
	static View inRow(View page, String content, int id) {
		ListView list = (ListView) page.findViewById(R.id.mListView);
		// A one-element array, since the lambda cannot assign a local variable.
		int[] at = { -1 };
		waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof SpitEntity && content.equals(((SpitEntity) item).getContent())) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		// Only rows in sight have child views, so the row is scrolled in before its text is looked
		// up.
		list.setSelection(at[0]);
		settle();
		View view = viewWithText(list, content);
		// Climbs from the text view to the list's direct child, which is the row.
		while (view.getParent() != list) {
			view = (View) view.getParent();
		}
		return view.findViewById(id);
	}

	/** Drags the list by dy pixels as a finger does: down for refresh (dy > 0), up for more (dy < 0). */
	static void pull(FTPullToRefreshView view, int dy) {
		long t = SystemClock.uptimeMillis();
		// Down, a quarter of the way, then the full way; for dy = -600 the points are 600, 450 and
		// 0.
		int[] ys = { 600, 600 + dy / 4, 600 + dy };
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, ys[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, ys[2], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, ys[2], 0));
	}

	/** The list's rows, less its header and footer views. */
	static int rows(ListView list) {
		// The adapter's count includes header and footer views; for example 12 items with one of
		// each gives 14 - 2 = 12.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Ticks the check box beside this label in a report dialog. */
	static void check(View dialog, String label) {
		// The label's parent row holds the box; every CheckBox in it is clicked, so each toggles.
		ViewGroup row = (ViewGroup) viewWithText(dialog, label).getParent();
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof CheckBox) {
				click(row.getChildAt(i));
			}
		}
	}

	/** The window of the dialog shown last. */
	static View dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when there is none or it was dismissed; report relies on this to tell whether a
		// dialog is still open.
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
	}
}
