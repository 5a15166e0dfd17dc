/*
 * Wraps an AlertDialog that shows the dialog_common_pic_select layout with two buttons, and
 * reports which one was pressed through ISelectPicClick. The constructor wires both buttons to
 * this listener and creates the dialog. showDialog attaches the view and sets the width to 80% of
 * the stored screen width. Each press calls the callback, if one is set, with a number identifying
 * the button, and then dismisses the dialog.
 */
package com.velvitix.cheonghang.widget.common;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.constants.CommonConstant;

/** 默认选择图片对话框  */
public class CommonSelectPictureDialog implements OnClickListener {
	private AlertDialog dialog;
	private Context mContext;
	private LayoutInflater inflater;
	private View view;
	private Button cancleBtn, ensureBtn;
	private ISelectPicClick picClick;

	public CommonSelectPictureDialog(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		view = inflater.inflate(R.layout.dialog_common_pic_select, null);
		cancleBtn = (Button) view.findViewById(R.id.common_pic_cancleBtn);
		ensureBtn = (Button) view.findViewById(R.id.common_pic_ensureBtn);
		cancleBtn.setOnClickListener(this);
		ensureBtn.setOnClickListener(this);
		createDialog();
	}

	/** 实例化一个dialog对象  */
	public void createDialog() {
		Builder builder = new Builder(mContext);
		dialog = builder.create();
	}

	/** 显示dialog  */
	public void showDialog() {
		if (mContext != null && dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setContentView(view);
			LayoutParams layoutParams = dialog.getWindow().getAttributes();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			// Depends on CommonConstant.screenWidth holding a width before the dialog is shown.
			// For example, 1080 gives (int)(864.0) = 864, while 0 gives a zero-width window.
			layoutParams.width = (int) (CommonConstant.screenWidth * 0.8);
			dialog.getWindow().setAttributes(layoutParams);
		}
	}

	/** 隐藏dialog  */
	public void dissmissDialog() {
		if (mContext != null && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setDialogListViewClick(ISelectPicClick picClick) {
		this.picClick = picClick;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_pic_cancleBtn:
			if (picClick != null) {
				// The cancel button reports 1 and the ensure button reports 2 to the same callback
				// method.
				picClick.selectClick(1);
			}
			dissmissDialog();
			break;

		case R.id.common_pic_ensureBtn:
			if (picClick != null) {
				picClick.selectClick(2);
			}
			dissmissDialog();
			break;

		default:
			break;
		}
	}

	/** 销毁dialog  */
	public void destoryDialog() {
		if (dialog != null) {
			dialog = null;
		}
	}

	/** 接口  */
	public interface ISelectPicClick {
		/**
		 * type is 1 or 2, as passed by onClick.
		 */
		void selectClick(int type);
	}

}
