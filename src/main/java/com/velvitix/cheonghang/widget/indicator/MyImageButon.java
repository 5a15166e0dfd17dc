/*
 * Builds an icon-over-label button with a small image to its right: an outer horizontal row holds
 * a vertical column (icon, then text), followed by the dot image. The constructors only prepare
 * the empty containers, and setViewParams creates and attaches the children. It must therefore run
 * before the dot and update methods: until then getredDotView returns null and the others
 * dereference null fields.
 */
package com.velvitix.cheonghang.widget.indicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressLint("NewApi")
public class MyImageButon extends LinearLayout {
	private Context mContext;
	private LinearLayout layout;
	ImageView redDotView;
	ImageView imageView = null;
	TextView textView = null;

	/**
	 * This constructor and the next set mContext and build the layout, so setViewParams works
	 * on instances built through them.
	 */
	public MyImageButon(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initLayout(context);
	}

	public MyImageButon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initLayout(context);
	}

	public MyImageButon(Context context) {
		super(context);
		mContext = context;
		initLayout(context);
	}

	/**
	 * Gives this view wrap-content size, horizontal orientation and centering, and creates the
	 * inner vertical column, which stays detached until setViewParams adds it.
	 */
	void initLayout(Context context) {
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		layout = new LinearLayout(mContext);
		layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		layout.setOrientation(VERTICAL);

	}

	/**
	 * Call at most once: a second call would add `layout` again while this view is already its
	 * parent, which ViewGroup.addView rejects with IllegalStateException.
	 */
	public void setViewParams(int imageviewResId, int textviewResId,
			int textviewClor, int redDotResId) {

		imageView = new ImageView(mContext);
		textView = new TextView(mContext);

		imageView.setImageResource(imageviewResId);
		textView.setText(textviewResId);
		textView.setTextColor(textviewClor);
		textView.setTextSize(15);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 0, 0, 0);

		layout.addView(imageView);
		layout.addView(textView);

		redDotView = new ImageView(mContext);
		// The dot size and margin are raw pixel values, so the 15 by 15 box and 10 px top offset
		// do not scale with screen density.
		LayoutParams lp2 = new LinearLayout.LayoutParams(15, 15);
		lp2.topMargin = 10;
		redDotView.setImageResource(redDotResId);
		redDotView.setMaxWidth(15);
		redDotView.setMaxHeight(15);
		redDotView.setLayoutParams(lp2);

		addView(layout);
		addView(redDotView);
	}

	public ImageView getredDotView() {
		return redDotView;
	}

	public void updateredDotView(int resId) {
		redDotView.setImageResource(resId);
	}

	public void updateredDotView(Drawable drawbale) {
		redDotView.setImageDrawable(drawbale);
	}

	/**
	 * GONE takes the dot out of layout, so the row loses its 15 px width while hidden, and VISIBLE
	 * restores it.
	 */
	public void isShowRedDotView(boolean isshow) {
		if (isshow) {
			redDotView.setVisibility(View.VISIBLE);
			invalidate();
		} else {
			redDotView.setVisibility(View.GONE);
			invalidate();
		}
	}

	public void update(int iconResId, int textColor) {
		imageView.setImageResource(iconResId);
		textView.setTextColor(textColor);
		invalidate();

	}
}
