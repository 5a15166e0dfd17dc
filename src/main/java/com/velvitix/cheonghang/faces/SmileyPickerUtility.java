/*
 * Helpers for switching between the face panel and the soft keyboard: detect whether the keyboard
 * is up, force it open, or close it for an EditText.
 */
package com.velvitix.cheonghang.faces;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 表情框与输入法的切换工具
 */
public class SmileyPickerUtility {

	/** 可见区域比窗口矮出四分之一以上时认为输入法已弹出 */
	public static boolean isKeyBoardShow(Activity activity) {
		// Compares the decor view height with the bottom of the visible frame. The keyboard takes
		// that gap.
		View root = activity.getWindow().getDecorView();
		Rect r = new Rect();
		root.getWindowVisibleDisplayFrame(r);
		int height = root.getHeight();
		// A height of 0 means the view is not laid out yet, so the answer is false. Example:
		// height 1920 with visible bottom 1100 gives 820 > 480, so true.
		return height > 0 && height - r.bottom > height / 4;
	}

	public static void showKeyBoard(EditText editText) {
		// Focus comes first so the input method has a target view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up even where an implicit request would be ignored.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	public static void hideSoftInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
