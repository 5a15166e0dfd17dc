/*
 * Keeps a list of live activities so they can all be finished at once; the Vector makes each
 * single add or remove synchronized.
 */
package com.velvitix;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 管理打开着的Activity：创建时加入，销毁时移除
 */
public class FTAppManager {
	private List<Activity> activities = new Vector<Activity>();

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有Activity（可在任意线程调用）
	 */
	public void finishAllActivity() {
		// Loops over a snapshot so removeActivity calls made while finishing cannot disturb the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
