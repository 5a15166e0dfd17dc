package com.velvitix.widget;

import android.content.Context;

import com.velvitix.R;

/** The framework's loading dialog: a spinner over a message. */
public class FTProgressDialog extends FTDialog {

	public FTProgressDialog(Context context, String message) {
		// Uses the show_progress layout, whose message view has the id text.
		super(context, R.layout.show_progress, R.id.text, message);
	}
}
