// Stand-in for the driving-route overlay that ships as sample source with Baidu's map SDK: the route's line plus start and end markers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	/** Start marker icon; null draws no start marker. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** End marker icon; null draws no end marker. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (routeLine == null || routeLine.getPoints().size() < 2) {
			return options;
		}
		List<LatLng> points = routeLine.getPoints();
		options.add(new PolylineOptions().points(points).width(10).color(0xAA3A8E3A));
		BitmapDescriptor start = getStartMarker(), end = getTerminalMarker();
		if (start != null) {
			options.add(new MarkerOptions().position(points.get(0)).icon(start).zIndex(10));
		}
		if (end != null) {
			options.add(new MarkerOptions().position(points.get(points.size() - 1)).icon(end).zIndex(10));
		}
		return options;
	}
}
