/*
 * Wraps an inflated layout holding a message and two buttons in an AlertDialog, so callers set the
 * text, call show and receive a confirm callback. Cancel only closes the dialog. Confirm calls the
 * OnButtonClick listener, if one is set, and then closes it.
 */
package com.velvitix.cheonghang.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;

/**
 * 自定义Dialog
 * 
 */
public class MyDialog extends LinearLayout implements View.OnClickListener {

	private OnButtonClick onButtonClick;
	private LayoutInflater layoutInflater;
	private LinearLayout linear;
	private Button cancel;
	private Button confirm;
	private AlertDialog dialog;
	private TextView text;

	public MyDialog(Context context) {
		super(context);
		this.init(context);
	}

	public void init(Context context) {
		this.layoutInflater = LayoutInflater.from(context);
		// With this as root, inflate returns this view, so the dialog shows the MyDialog itself.
		this.linear = (LinearLayout) layoutInflater.inflate(R.layout.mydialog, this);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		this.text = (TextView) linear.findViewById(R.id.text);
		this.cancel = (Button) linear.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		confirm = (Button) linear.findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		this.dialog = builder.create();
		// The four numbers are left, top, right and bottom spacing in pixels around the view.
		dialog.setView(linear, 50, 20, 50, 10);
	}

	public void setText(String value) {
		this.text.setText(value);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public interface OnButtonClick {
		/***
		 * 点击事件
		 */
		void confirm();

	}

	/**
	 * Optional; without a listener, confirm just closes the dialog.
	 */
	public void setOnButtonClick(OnButtonClick onButtonClick) {
		this.onButtonClick = onButtonClick;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dialog.dismiss();
			break;
		case R.id.confirm:
			if (onButtonClick != null) {
				onButtonClick.confirm();
			}
			// Dismissed after the callback returns, so the callback runs while the dialog is still
			// showing.
			dialog.dismiss();
			break;
		}
	}

}
