/*
 * Draws a bitmap clipped to a rounded rectangle that is inset by a margin on every side. The
 * constructor wraps the bitmap in a BitmapShader, onBoundsChange computes the inset rectangle, and
 * draw fills that rectangle with the shader's paint.
 */
package com.velvitix.cheonghang.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆角图片：位图按圆角矩形绘制，四周留出margin像素
 */
public class RoundedDrawable extends Drawable {
	private final float mRadius;
	private final int mMargin;
	private final int mWidth, mHeight;
	private final RectF mRect = new RectF();
	private final Paint mPaint;

	public RoundedDrawable(Bitmap bitmap, int radius, int margin) {
		mRadius = radius;
		mMargin = margin;
		mWidth = bitmap.getWidth();
		mHeight = bitmap.getHeight();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader maps bitmap pixels 1:1 from the canvas origin without scaling; CLAMP repeats
		// the edge pixels wherever the rectangle is larger than the bitmap.
		mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// For example, bounds of 100x80 with margin 5 give the rectangle (5, 5, 95, 75). Only
		// width and height are used, not bounds.left or bounds.top.
		mRect.set(mMargin, mMargin, bounds.width() - mMargin, bounds.height() - mMargin);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		// Reports the bitmap's own size; the margin is not subtracted.
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	@Override
	public int getOpacity() {
		// Translucent, because the corners and the margin are left unpainted.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}
}
