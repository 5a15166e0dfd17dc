/*
 * Compound button laid out as a vertical LinearLayout with an image centred above a line of text,
 * both built in code from the constructor. The container is the only clickable and focusable part,
 * so taps on either child reach the button's own listener. The update methods change the image,
 * text and visibility afterwards.
 */
package com.velvitix.cheonghang.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义单一控件
 * 
 */
public class MImageButon extends LinearLayout {
	private ImageView imageView;
	private TextView textView;

	public MImageButon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context, attrs);
	}

	void initLayout(Context context, AttributeSet attrs) {
		android.widget.LinearLayout.LayoutParams linearParams;
		// When the view is inflated from XML, the parent applies the params from the layout file
		// after the constructor, and they take the place of these.
		linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(linearParams);
		this.setOrientation(LinearLayout.VERTICAL);
		setViewParams(context, attrs);
	}

	public void setViewParams(Context mContext, AttributeSet attrs) {
		// Both children get the button's own AttributeSet, so attributes written on the button in
		// XML are also read by the image and the text.
		this.imageView = new ImageView(mContext, attrs);
		this.imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Children are neither focusable nor clickable, so press and focus go to the container.
		this.imageView.setFocusable(false);
		this.imageView.setClickable(false);

		this.textView = new TextView(mContext, attrs);
		this.textView.setGravity(Gravity.CENTER);
		this.textView.setFocusable(false);
		this.textView.setClickable(false);

		this.setClickable(true);
		this.setFocusable(true);

		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(imageView);
		this.addView(textView);
	}

	/**
	 * setBackground exists only from API level 16; the annotation silences the lint check for it.
	 */
	@SuppressLint("NewApi")
	public void update(Drawable drawable) {
		this.imageView.setBackground(drawable);
	}
	
	public void updateTextColor(int color ){
		this.textView.setTextColor(color);
	}

	/**
	 * The size is in scaled pixels, the TextView default unit for this setter.
	 */
	public void updateTextSize(float size) {
		this.textView.setTextSize(size);
	}

	/**
	 * The int is a string resource id, not a number to display.
	 */
	public void updateText(int text) {
		this.textView.setText(text);
	}

	public void updateText(String text) {
		this.textView.setText(text);
	}

	public void updateState(int visibility) {
		this.setVisibility(visibility);
	}

	public void updateText(int color, float size, int text) {
		this.textView.setTextColor(color);
		this.textView.setTextSize(size);
		this.textView.setText(text);
	}

	public ImageView getImageview() {
		return imageView;
	}

	public TextView getTextView() {
		return textView;
	}
}
