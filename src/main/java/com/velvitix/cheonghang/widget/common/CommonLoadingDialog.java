/*
 * Wraps an AlertDialog that displays the dialog_common_loading layout with a text_title TextView
 * written through setText. init inflates the view before createDialog builds the dialog.
 * showDialog attaches the same view on each show and sizes the window to its content. Touching
 * outside the dialog does not close it.
 */
package com.velvitix.cheonghang.widget.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.velvitix.cheonghang.R;

/** 默认加载对话框  */
public class CommonLoadingDialog {
	private AlertDialog dialog;
	private Activity mContext;
	private LayoutInflater inflater;
	private View view;
	private TextView textView;
	public CommonLoadingDialog(Activity context) {
		this.mContext = context;
		init();
		createDialog();
	}
	private void init(){
		inflater = LayoutInflater.from(mContext);
		view = inflater.inflate(R.layout.dialog_common_loading, null);
		// setText writes to this TextView directly, so it works whether or not the dialog is
		// showing.
		textView = (TextView) view.findViewById(R.id.text_title);
	}
	/** 实例化一个dialog对象 */
	public void createDialog() {
		Builder builder = new Builder(mContext);
		dialog = builder.create();
	}
	/** 显示dialog */
	public void showDialog() {
		if (mContext != null && dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			// Placed after show() because AlertDialog sets up its own content on the first show
			// and would otherwise overwrite this view.
			dialog.getWindow().setContentView(view);
			LayoutParams layoutParams = dialog.getWindow().getAttributes();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(layoutParams);
		}
	}
	/** 隐藏dialog  */
	public void dissmissDialog() {
		// Does nothing when the dialog is not showing or was released by destoryDialog.
		if (mContext != null && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	public void setText(int res){
		textView.setText(res);
	}
	public void setText(CharSequence s){
		textView.setText(s);
	}
	/** 获取AlertDialog对象 */
	public AlertDialog getAlertDialog() {
		if (dialog != null) {
			return dialog;
		} else {
			return null;
		}
	}
	/** 销毁dialog */
	public void destoryDialog() {
		if (dialog != null) {
			dialog = null;
		}
	}
}
