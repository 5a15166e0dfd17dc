/*
 * Wraps a lazily built Android Dialog that has a fixed layout and one text view. showProgress
 * builds an untitled, transparent window that a touch outside cannot cancel on the first call, and
 * reuses it afterwards. cancelProgress and isShow act only on an existing dialog that is showing,
 * so calling either before the first show does nothing.
 */
package com.velvitix.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

/**
 * A modal dialog showing a layout with a text in it. The window is made on the first show, so the
 * dialog may be constructed before its activity's onCreate.
 */
public class FTDialog {

	private final Context context;
	private final int layoutResId;
	private final int textViewId;
	private final CharSequence text;
	/**
	 * Zero means the text field is used. The public constructor passes a string resource, which
	 * showProgress prefers over the text.
	 */
	private final int stringResId;
	private Dialog dialog;

	public FTDialog(Context context, int layoutResId, int textViewId, int stringResId) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.textViewId = textViewId;
		this.text = null;
		this.stringResId = stringResId;
	}

	protected FTDialog(Context context, int layoutResId, int textViewId, CharSequence text) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.textViewId = textViewId;
		this.text = text;
		this.stringResId = 0;
	}

	public void showProgress() {
		if (dialog == null) {
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(layoutResId);
			dialog.setCanceledOnTouchOutside(false);
			// The text is set once, when the window is built; later shows keep it.
			if (stringResId != 0) {
				((TextView) dialog.findViewById(textViewId)).setText(stringResId);
			} else {
				((TextView) dialog.findViewById(textViewId)).setText(text);
			}
		}
		dialog.show();
	}

	public void cancelProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShow() {
		return dialog != null && dialog.isShowing();
	}
}
