/*
 * Wraps an AlertDialog whose window shows the dialog_gpstip_view layout with two TextView buttons.
 * The constructor inflates the view, registers this object as the click listener of both buttons,
 * and creates the dialog. showDialog attaches the view each time the dialog is shown. The setting
 * button calls the DialogSettingClick callback, if one was set, and then closes the dialog; the
 * cancel button only closes it. After destoryDialog the dialog reference is null, so showDialog
 * and dissmissDialog do nothing and getAlertDialog returns null.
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

/** GPS设置提示对话框 */
public class CommonGPSTipDialog implements OnClickListener {
	private AlertDialog dialog;
	private Context mContext;
	private LayoutInflater inflater;
	// 定义一个view对象
	private View view;
	private TextView sureView, cancleView;
	// 确认事件接口的实例
	private DialogSettingClick settingClick;

	public CommonGPSTipDialog(Context context) {
		this.mContext = context;
		// 加载layout，实例化layout，设置显示内容
		inflater = LayoutInflater.from(context);
		// Inflated once with no parent and reused on every show, so its state carries over between
		// shows.
		view = inflater.inflate(R.layout.dialog_gpstip_view, null);
		cancleView = (TextView) view.findViewById(R.id.dialog_common_gps_cancle);
		sureView = (TextView) view.findViewById(R.id.dialog_common_gps_setting);
		sureView.setOnClickListener(this);
		cancleView.setOnClickListener(this);
		createDialog();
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
			// Set after show() because AlertDialog installs its own content the first time it is
			// shown, which would replace a view set earlier.
			dialog.getWindow().setContentView(view);
			LayoutParams layoutParams = dialog.getWindow().getAttributes();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(layoutParams);
		}
	}

	/** 隐藏dialog */
	public void dissmissDialog() {
		if (mContext != null && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 上层确认事件接口 */
	public void setDialogClick(DialogSettingClick settingClick) {
		this.settingClick = settingClick;
	}

	/** 获取AlertDialog对象 */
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
		case R.id.dialog_common_gps_cancle:
			dissmissDialog();
			break;

		case R.id.dialog_common_gps_setting:
			if (settingClick != null) {
				// Runs the callback before dismissing, so the callback still sees the dialog
				// showing.
				settingClick.onSettingClick();
			}
			dissmissDialog();
			break;

		default:
			break;
		}
	}

	/** 销毁dialog */
	public void destoryDialog() {
		if (dialog != null) {
			dialog = null;
		}
	}

	/** 确认事件接口 */
	public interface DialogSettingClick {
		void onSettingClick();
	}

}
