// Stand-in for Baidu's Overlay: something on the map, with its z-index and extra-info Bundle.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.os.Bundle;

public abstract class Overlay {
	BaiduMap map;
	int zIndex;
	private Bundle extraInfo;

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void remove() {
		if (map != null) {
			map.remove(this);
		}
	}

	abstract void draw(Canvas canvas, MapView view);
}
