// Stand-in for Baidu's SDKInitializer: the stand-in map needs no native library or key check, so initialising does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
