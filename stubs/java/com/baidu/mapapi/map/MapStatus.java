// Stand-in for Baidu's MapStatus: zoom level, centre and tilt of the map; a builder value left unset keeps the map's current one.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	public final float zoom;
	public final LatLng target;
	public final float overlook;

	MapStatus(float zoom, LatLng target, float overlook) {
		this.zoom = zoom;
		this.target = target;
		this.overlook = overlook;
	}

	public static final class Builder {
		private float zoom = Float.NaN;
		private LatLng target;
		private float overlook = Float.NaN;

		public Builder() {
		}

		public Builder(MapStatus status) {
			zoom = status.zoom;
			target = status.target;
			overlook = status.overlook;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder overlook(float overlook) {
			this.overlook = overlook;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(zoom, target, overlook);
		}
	}
}
