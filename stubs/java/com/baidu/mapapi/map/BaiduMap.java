// Stand-in for Baidu's BaiduMap: keeps a MapView's status, overlays, info window, my-location layer and listeners, and calls the listeners.
package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick(LatLng point);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private static final float MIN_ZOOM = 3, MAX_ZOOM = 19;
	private final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	// Until told otherwise the map shows the centre of Beijing at zoom 12.
	private MapStatus status = new MapStatus(12, new LatLng(39.915, 116.404), 0);
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	MyLocationConfiguration myLocationConfiguration;
	private boolean trafficEnabled;
	private OnMapClickListener clickListener;
	private OnMapLongClickListener longClickListener;
	private OnMapDoubleClickListener doubleClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus next = update.applyTo(status, view);
		status = new MapStatus(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)), next.target, next.overlook);
		changed();
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(status);
			statusChangeListener.onMapStatusChange(status);
			statusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	/**
	 * Jumps straight to the new status and fires all the status-change callbacks at once, whereas
	 * the Baidu SDK animates the change over time.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		changed();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		changed();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		changed();
	}

	/**
	 * Only stores the flag; this stub draws no traffic layer, unlike the Baidu SDK, which shows
	 * live traffic on the map.
	 */
	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		changed();
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay o : overlays) {
			o.map = null;
		}
		overlays.clear();
		view.showInfoWindow(null);
		changed();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		view.showInfoWindow(infoWindow);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
		doubleClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	/** The stand-in map has nothing to load, so it reports itself loaded on the next main-loop turn. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.onMapLoaded();
				}
			});
		}
	}

	void remove(Overlay overlay) {
		overlay.map = null;
		overlays.remove(overlay);
		changed();
	}

	void changed() {
		view.invalidate();
		view.requestLayout();
	}

	/** A tap at view pixel (x, y): the topmost marker there, else a place label within 16 dp, else the bare map. */
	void tap(float x, float y) {
		Marker hit = null;
		for (Overlay o : overlays) {
			if (o instanceof Marker && ((Marker) o).contains(view, x, y) && (hit == null || o.zIndex >= hit.zIndex)) {
				hit = (Marker) o;
			}
		}
		if (hit != null) {
			if (markerClickListener != null) {
				markerClickListener.onMarkerClick(hit);
			}
			return;
		}
		if (clickListener == null) {
			return;
		}
		for (Places.Place p : Places.all()) {
			PointF s = view.toScreen(p.location);
			if (Math.hypot(s.x - x, s.y - y) <= view.dp(16)) {
				clickListener.onMapPoiClick(new MapPoi(p.name, p.location));
				return;
			}
		}
		clickListener.onMapClick(view.fromScreen(x, y));
	}
}
