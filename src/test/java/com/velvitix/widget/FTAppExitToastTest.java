/*
 * Checks FTAppExitToast's press twice to exit. The first exit call only shows a toast. A second
 * call soon after finishes the activity and broadcasts the package name plus ".exit". Letting 3 s
 * pass in between makes the second call count as a first press again.
 */
package com.velvitix.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Activity;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FTAppExitToastTest {

	@Test
	public void secondPressWithinTwoSecondsExits() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FTAppExitToast.getInstance().exit(activity);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Moves the clock 3 s, past the two-second window, so the next press only shows the toast
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		FTAppExitToast.getInstance().exit(activity);
		assertFalse(activity.isFinishing());
		assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());

		// This press comes right after the previous one, within the window, so it exits.
		FTAppExitToast.getInstance().exit(activity);
		assertTrue(activity.isFinishing());
		assertEquals(activity.getPackageName() + ".exit",
				shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}
