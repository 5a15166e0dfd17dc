package com.velvitix.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** Short messages at the bottom or in the middle of the screen. */
public class FTToast {

	/**
	 * Uses the platform's default toast position near the bottom.
	 */
	public static void showToastBottom(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToastCenter(Context context, String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		// Zero offsets put the toast exactly at the screen centre.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
