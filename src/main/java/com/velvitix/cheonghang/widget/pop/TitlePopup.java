package com.velvitix.cheonghang.widget.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.velvitix.cheonghang.R;

/**
 * 吐槽列表的回复/举报弹出菜单：第1项回复，第2项举报
 */
public class TitlePopup extends PopupWindow implements View.OnClickListener {

	public interface OnItemOnClickListener {
		void onItemClick(int position);
	}

	private OnItemOnClickListener itemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.report_reply_pop_window, null), width, height);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		getContentView().findViewById(R.id.reply_popWindow_layout).setOnClickListener(this);
		getContentView().findViewById(R.id.report_popWindow_layout).setOnClickListener(this);
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		itemOnClickListener = listener;
	}

	/** 在锚点左侧、与锚点垂直居中处弹出 */
	public void show(View anchor) {
		showAsDropDown(anchor, -getWidth(), -(anchor.getHeight() + getHeight()) / 2);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (itemOnClickListener != null) {
			itemOnClickListener.onItemClick(v.getId() == R.id.reply_popWindow_layout ? 1 : 2);
		}
	}
}
