/*
 * Shows a confirmation dialog from the dialog_common_confirmation layout, with a title TextView
 * plus determine and cancel TextViews. The constructor binds the three views, sets this object as
 * the click listener on the two buttons, and creates the AlertDialog. setTitle can be called at
 * any time because it writes straight to the inflated view. showDialog attaches that view after
 * show() and sets the width to 80% of CommonConstant.screenWidth. Only the determine button
 * reaches DialogClick; both buttons dismiss the dialog.
 */
package com.velvitix.cheonghang.widget.common;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.constants.CommonConstant;

/** 默认确认和取消对话框  */
public class DetermineDialog implements OnClickListener {
	private AlertDialog dialog;
	private Context mContext;
	private LayoutInflater inflater;
	// 定义一个view对象，将其布局实例化
	private View view;
	private TextView tetleTextView, sureView, cancleView;
	// 定义一个确认事件的接口
	private DialogClick dialogClick;

	public DetermineDialog(Context context) {
		this.mContext = context;
		// 布局实例化
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.dialog_common_confirmation, null);
		tetleTextView = (TextView) view.findViewById(R.id.dialog_common_title);
		cancleView = (TextView) view.findViewById(R.id.dialog_common_cancle);
		sureView = (TextView) view.findViewById(R.id.dialog_common_determine);
		sureView.setOnClickListener(this);
		cancleView.setOnClickListener(this);
		createDialog();
	}

	/** 实例化一个dialog对象  */
	public void createDialog() {
		Builder builder = new Builder(mContext);
		dialog = builder.create();
	}

	/** 显示dialog   */
	public void showDialog() {
		if (mContext != null && dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);// 设置对话框不能通过点击dialog外部来取消
			// The custom view has to be set after show(), since AlertDialog installs its own
			// content on the first show.
			dialog.getWindow().setContentView(view);
			LayoutParams layoutParams = dialog.getWindow().getAttributes();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			// With a screenWidth of 720 the window is (int)(576.0) = 576 wide; the height follows
			// the content.
			layoutParams.width = (int) (CommonConstant.screenWidth * 0.8);
			dialog.getWindow().setAttributes(layoutParams);
		}
	}

	/** 隐藏dialog   */
	public void dissmissDialog() {
		if (mContext != null && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setTitle(int res) {
		tetleTextView.setText(res);
	}

	public void setTitle(CharSequence s) {
		tetleTextView.setText(s);
	}

	/** 传入一个实现了dialog接口的对象  */
	public void setDialogClick(DialogClick dialogClick) {
		this.dialogClick = dialogClick;
	}

	/** 返回AlertDialog对象  */
	public AlertDialog getAlertDialog() {
		if (dialog != null) {
			return dialog;
		} else {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_common_cancle:
			dissmissDialog();
			break;

		case R.id.dialog_common_determine:
			if (dialogClick != null) {
				// Called before dismissing; when no listener was set, the button still closes the
				// dialog.
				dialogClick.click();
			}
			dissmissDialog();
			break;

		default:
			break;
		}
	}

	/** 销毁Dialog   */
	public void destoryDialog() {
		if (dialog != null) {
			dialog = null;
		}
	}

	/**
	 * Implemented by callers to act on the determine button; the cancel button never calls it.
	 */
	public interface DialogClick {
		void click();
	}

}
