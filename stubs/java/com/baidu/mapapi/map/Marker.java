// Stand-in for Baidu's Marker: an icon standing on a map position (its bottom centre on the point); a tap on it is a marker click.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

/**
 * Draws its icon, or a red dot when it has none, bottom centre on the position; draggable is
 * stored but no dragging happens.
 */
public final class Marker extends Overlay {
	private final LatLng position;
	private BitmapDescriptor icon;
	final boolean draggable;

	Marker(LatLng position, BitmapDescriptor icon, boolean draggable) {
		this.position = position;
		this.icon = icon;
		this.draggable = draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		if (map != null) {
			map.changed();
		}
	}

	boolean contains(MapView view, float x, float y) {
		PointF p = view.toScreen(position);
		Bitmap b = icon == null ? null : icon.getBitmap(view.getContext());
		float half = b == null ? view.dp(12) : b.getWidth() / 2f;
		float height = b == null ? view.dp(24) : b.getHeight();
		return x >= p.x - half && x <= p.x + half && y >= p.y - height && y <= p.y;
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		PointF p = view.toScreen(position);
		Bitmap b = icon == null ? null : icon.getBitmap(view.getContext());
		if (b != null) {
			canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
		} else {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xFFE53935);
			canvas.drawCircle(p.x, p.y - view.dp(12), view.dp(8), paint);
		}
	}
}
