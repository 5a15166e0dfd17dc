// Stand-in for Baidu's MapStatusUpdate: a change of map status (new status, new centre, or a box to show whole).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Unset status fields keep current values; a box recentres and takes the largest whole zoom
 * fitting it.
 */
public final class MapStatusUpdate {
	private final MapStatus status;
	private final LatLng target;
	private final LatLngBounds bounds;

	MapStatusUpdate(MapStatus status, LatLng target, LatLngBounds bounds) {
		this.status = status;
		this.target = target;
		this.bounds = bounds;
	}

	MapStatus applyTo(MapStatus current, MapView view) {
		float zoom = current.zoom;
		LatLng centre = current.target;
		float overlook = current.overlook;
		if (status != null) {
			zoom = Float.isNaN(status.zoom) ? zoom : status.zoom;
			centre = status.target == null ? centre : status.target;
			overlook = Float.isNaN(status.overlook) ? overlook : status.overlook;
		} else if (target != null) {
			centre = target;
		} else {
			centre = bounds.getCenter();
			zoom = view.zoomToFit(bounds, zoom);
		}
		return new MapStatus(zoom, centre, overlook);
	}
}
