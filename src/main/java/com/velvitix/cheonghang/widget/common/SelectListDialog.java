/*
 * Shows a list of strings in a dialog built from the dialog_common_listview layout, plus a cancel
 * TextView. The constructor inflates the view, wires the cancel button, and attaches an inner
 * BaseAdapter to the ListView before creating the AlertDialog. setDataLists hands a list to the
 * adapter and refreshes the rows. Tapping a row passes that row's string to DialogListViewClick,
 * if one is set, and dismisses the dialog; cancel only dismisses.
 */
package com.velvitix.cheonghang.widget.common;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitix.cheonghang.R;

import java.util.List;

/** 默认listView对话框  */
public class SelectListDialog implements OnClickListener {
	private AlertDialog dialog;
	private Context mContext;
	private LayoutInflater inflater;
	// 定义一个view对象，将其布局实例化
	private View view;
	// 定义一个listView，以及一个取消view，一个自定义适配器对象
	private ListView listView;
	private TextView cancleView;
	private MyAdapter myAdapter;
	// 定义一个listView点击事件的接口
	private DialogListViewClick itemClick;

	public SelectListDialog(Context context) {
		this.mContext = context;
		// 布局实例化
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.dialog_common_listview, null);
		listView = (ListView) view.findViewById(R.id.dialog_common_listviwe);
		cancleView = (TextView) view
				.findViewById(R.id.dialog_common_listviwe_cancle);
		cancleView.setOnClickListener(this);
		myAdapter = new MyAdapter(mContext);
		// The adapter starts with no list, so getCount is 0 and the dialog shows no rows until
		// setDataLists supplies one.
		listView.setAdapter(myAdapter);
		createDialog();
	}

	/** 实例化dialog  */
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
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setContentView(view);
			LayoutParams layoutParams = dialog.getWindow().getAttributes();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(layoutParams);
		}
	}

	/** 隐藏dialog  */
	public void dissmissDialog() {
		if (mContext != null && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setDataLists(List<String> datasList) {
		// A null list is ignored and the previous rows stay. The list reference is stored as is,
		// so later changes to it appear only after another notifyDataSetChanged.
		if (datasList != null) {
			myAdapter.setData(datasList);
			myAdapter.notifyDataSetChanged();
		}
	}

	/** 传入一个实现了下列接口的对象  */
	public void setDialogListViewClick(DialogListViewClick itemClick) {
		this.itemClick = itemClick;
	}

	@Override
	public void onClick(View v) {
		// Row taps are handled by listeners set in getView, so only cancel arrives here.
		switch (v.getId()) {
		case R.id.dialog_common_listviwe_cancle:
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

	/** 接口 */
	public interface DialogListViewClick {
		void itemClick(String item);
	}

	/** 自定义适配器  */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private List<String> datasList;

		public MyAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		public MyAdapter(Context context, List<String> datasList) {
			this(context);
			this.datasList = datasList;
		}

		public void setData(List<String> datasList) {
			this.datasList = datasList;
		}

		@Override
		public int getCount() {
			// Returning 0 for a missing list means the ListView requests no rows.
			return datasList != null ? datasList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datasList != null ? datasList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHodler viewHodler;
			if (convertView == null) {
				viewHodler = new ViewHodler();
				convertView = layoutInflater.inflate(
						R.layout.dialog_common_listview_item, null);
				viewHodler.textView = (TextView) convertView
						.findViewById(R.id.dialog_common_listviwe_item);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}
			// A new listener is set on every bind because recycled rows are reused for other
			// positions. The captured position picks the string to report; for example, a row
			// rebound from position 0 to 3 reports item 3.
			viewHodler.textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemClick != null) {
						itemClick.itemClick(datasList.get(position));
					}
					dissmissDialog();
				}
			});
			String value = datasList.get(position);
			// Null or empty strings skip setText.
			if (!TextUtils.isEmpty(value)) {
				viewHodler.textView.setText(value);
			}
			return convertView;
		}

	}

	/**
	 * Holds the row's TextView in the view tag so recycled rows skip findViewById.
	 */
	static class ViewHodler {
		TextView textView;
	}

	/** 设置取消颜色  */
	public void setCancleTextColor(int cancleTextColor) {
		// The argument is a color value, not a resource id, since it goes straight to
		// setTextColor.
		cancleView.setTextColor(cancleTextColor);
	}

}
