package com.velvitix.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Toast;

import com.velvitix.R;

/**
 * Back-press exit: the first press shows a hint; a second press within two seconds sends the
 * app's exit broadcast (packageName + ".exit") and finishes the activity.
 */
public class FTAppExitToast {

	private static final long EXIT_INTERVAL = 2000;
	/**
	 * One shared instance, so the last press time carries across activities.
	 */
	private static final FTAppExitToast instance = new FTAppExitToast();
	private long lastPressTime;

	public static FTAppExitToast getInstance() {
		return instance;
	}

	public void exit(Activity activity) {
		exit(activity, R.string.exit_info);
	}

	public void exit(Activity activity, int resId) {
		exit(activity, activity.getString(resId));
	}

	public void exit(Activity activity, String message) {
		// Uptime is monotonic, so changing the wall clock cannot shorten or stretch the interval.
		long now = SystemClock.uptimeMillis();
		// Zero means no pending press. For example, presses at 1000 and 2500 ms exit, but presses
		// at 1000 and 3500 ms only show the hint again.
		if (lastPressTime == 0 || now - lastPressTime > EXIT_INTERVAL) {
			lastPressTime = now;
			FTToast.showToastBottom(activity, message, Toast.LENGTH_SHORT);
			return;
		}
		// Reset so the next screen again needs two presses.
		lastPressTime = 0;
		// setPackage keeps the exit broadcast within this app.
		activity.sendBroadcast(new Intent(activity.getPackageName() + ".exit").setPackage(activity.getPackageName()));
		activity.finish();
	}
}
