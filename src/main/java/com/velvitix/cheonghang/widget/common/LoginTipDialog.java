/*
 * Presents the dialog_common_login layout with cancel, register and login TextViews, all handled
 * by this object's onClick. Cancel only closes the dialog. Register and login each write 5 into a
 * static field of CommonConstant, start an activity with an explicit intent built from mContext,
 * and then close the dialog. The dialog is created in the constructor and receives its content
 * view each time showDialog runs.
 */
package com.velvitix.cheonghang.widget.common;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.LogoActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.user.activitys.LoginActivity;

/** 默认登录和未登录对话框  */
public class LoginTipDialog implements OnClickListener {
	private AlertDialog dialog;
	private Context mContext;
	private LayoutInflater inflater;
	private View view;
	private TextView cancle, regirster, login;

	public LoginTipDialog(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		view = inflater.inflate(R.layout.dialog_common_login, null);
		cancle = (TextView) view.findViewById(R.id.login_cancle);
		regirster = (TextView) view.findViewById(R.id.login_regirster);
		login = (TextView) view.findViewById(R.id.login_login);
		cancle.setOnClickListener(this);
		regirster.setOnClickListener(this);
		login.setOnClickListener(this);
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
			// Sized by WRAP_CONTENT in both directions, so the layout alone decides the dialog
			// size.
			dialog.getWindow().setContentView(view);
			LayoutParams layoutParams = dialog.getWindow().getAttributes();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(layoutParams);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_cancle:
			// Cancel starts nothing and leaves both flags unchanged.
			dissmissDialog();
			break;

		case R.id.login_regirster:
			Intent intent = new Intent();
			// Register opens LogoActivity. The static registerFlag is written before
			// startActivity, so the value is already set when the new activity is launched.
			intent.setClass(mContext, LogoActivity.class);
			CommonConstant.registerFlag = 5;
			mContext.startActivity(intent);
			dissmissDialog();
			break;

		case R.id.login_login:
			Intent intent1 = new Intent();
			intent1.setClass(mContext, LoginActivity.class);
			// Same order as the register case: the flag first, then the LoginActivity launch, then
			// dismissal.
			CommonConstant.loginFlag = 5;
			mContext.startActivity(intent1);
			dissmissDialog();
			break;

		default:
			break;
		}
	}

	/** 隐藏dialog  */
	public void dissmissDialog() {
		if (mContext != null && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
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
