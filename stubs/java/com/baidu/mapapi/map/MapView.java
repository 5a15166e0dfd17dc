// Stand-in for Baidu's MapView: a plain layout that draws its BaiduMap (place labels, lines, markers, my location, info window) on a flat Mercator projection; a tap clicks, a drag pans.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Paints a flat background with the known places, then overlays by z-index, my location and the
 * info window, on a Mercator projection centred on the map status; unlike the SDK's map it loads
 * no tiles and has no pinch zoom.
 */
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private InfoWindow infoWindow;
	private Point scaleControlPosition;
	private float downX, downY;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Does nothing in this stub; the SDK's MapView shows or hides its zoom buttons.
	 */
	public void showZoomControls(boolean show) {
	}

	/**
	 * Kept but never drawn: this stub has no scale bar.
	 */
	public void setScaleControlPosition(Point position) {
		scaleControlPosition = position;
	}

	/**
	 * Releases nothing in this stub.
	 */
	public void onDestroy() {
	}

	float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	private double worldSize(float zoom) {
		return dp(256) * Math.pow(2, zoom);
	}

	private static double mercatorX(double lng) {
		return (lng + 180) / 360;
	}

	private static double mercatorY(double lat) {
		double sin = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	PointF toScreen(LatLng p) {
		MapStatus s = map.getMapStatus();
		double world = worldSize(s.zoom);
		return new PointF((float) ((mercatorX(p.longitude) - mercatorX(s.target.longitude)) * world + getWidth() / 2f),
				(float) ((mercatorY(p.latitude) - mercatorY(s.target.latitude)) * world + getHeight() / 2f));
	}

	LatLng fromScreen(float x, float y) {
		MapStatus s = map.getMapStatus();
		double world = worldSize(s.zoom);
		double mx = mercatorX(s.target.longitude) + (x - getWidth() / 2f) / world;
		double my = mercatorY(s.target.latitude) + (y - getHeight() / 2f) / world;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360 - 180);
	}

	/** The largest zoom that shows the whole box in nine tenths of the view, or current when the box is a point. */
	float zoomToFit(LatLngBounds bounds, float current) {
		double dx = mercatorX(bounds.northeast.longitude) - mercatorX(bounds.southwest.longitude);
		double dy = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
		if (dx <= 0 && dy <= 0) {
			return current;
		}
		double fit = Math.min(0.9 * getWidth() / (dp(256) * dx), 0.9 * getHeight() / (dp(256) * dy));
		return fit > 0 ? (float) Math.floor(Math.log(fit) / Math.log(2)) : current;
	}

	void showInfoWindow(InfoWindow window) {
		if (infoWindow != null) {
			removeView(infoWindow.view);
		}
		infoWindow = window;
		if (window != null) {
			if (window.view.getParent() instanceof ViewGroup) {
				((ViewGroup) window.view.getParent()).removeView(window.view);
			}
			addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoWindow != null) {
			View v = infoWindow.view;
			PointF p = toScreen(infoWindow.position);
			int x = (int) p.x - v.getMeasuredWidth() / 2, y = (int) p.y + infoWindow.yOffset - v.getMeasuredHeight();
			v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(dp(12));
		for (Places.Place place : Places.all()) {
			PointF p = toScreen(place.location);
			if (p.x >= 0 && p.y >= 0 && p.x <= getWidth() && p.y <= getHeight()) {
				paint.setColor(0xFF7A7A7A);
				canvas.drawCircle(p.x, p.y, dp(4), paint);
				paint.setColor(0xFF333333);
				canvas.drawText(place.name, p.x + dp(6), p.y + dp(4), paint);
			}
		}
		List<Overlay> sorted = new ArrayList<Overlay>(map.overlays);
		Collections.sort(sorted, new Comparator<Overlay>() {
			public int compare(Overlay a, Overlay b) {
				return a.zIndex - b.zIndex;
			}
		});
		for (Overlay o : sorted) {
			o.draw(canvas, this);
		}
		MyLocationData me = map.myLocationData;
		if (map.myLocationEnabled && me != null) {
			PointF p = toScreen(new LatLng(me.latitude, me.longitude));
			BitmapDescriptor icon = map.myLocationConfiguration == null ? null : map.myLocationConfiguration.customMarker;
			Bitmap b = icon == null ? null : icon.getBitmap(getContext());
			if (b != null) {
				canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight() / 2f, null);
			} else {
				paint.setColor(0xFF1E73CC);
				canvas.drawCircle(p.x, p.y, dp(6), paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX, dy = event.getY() - downY;
			// A drag pans only when the finger lifts, by the whole offset; the map does not follow
			// the finger meanwhile.
			if (Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				map.tap(event.getX(), event.getY());
			} else {
				map.setMapStatus(MapStatusUpdateFactory.newLatLng(fromScreen(getWidth() / 2f - dx, getHeight() / 2f - dy)));
			}
		}
		return true;
	}
}
