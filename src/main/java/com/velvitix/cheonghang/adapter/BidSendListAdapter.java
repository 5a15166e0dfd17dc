/*
 * Lists bid categories in rows showing an icon, a name and a report count. Tapping a row starts
 * BidDetailListActivity for that category and then closes the window through ICloseWindow with
 * (true, 2). The checked state only colours the icon background; no click in this adapter changes
 * it. setListDataSource swaps the list without refreshing, and setICloseWindow must be called
 * before any row is tapped.
 */
package com.velvitix.cheonghang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BidDetailListActivity;
import com.velvitix.cheonghang.entity.BidType;
import com.velvitix.cheonghang.interfaces.ICloseWindow;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("NewApi")
public class BidSendListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private BitmapCacheWork imageFetcher;
	private List<BidType> lists;
	private ICloseWindow iCloseWindow;

	public BidSendListAdapter(Context context, BitmapCacheWork imageFetcher) {
		super();
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.imageFetcher = imageFetcher;
	}

	public BidSendListAdapter(Context context, BitmapCacheWork imageFetcher, List<BidType> lists) {
		this(context, imageFetcher);
		this.lists = lists;
	}

	public void setListDataSource(List<BidType> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The listener looks up lists when it is clicked, so a list swapped in after binding gives
		// it whatever item now sits at this index.
		final int index = position;
		ViewHodler viewHodler = null;
		if (null == convertView) {
			viewHodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.listview_item_bidlist, null);
			viewHodler.imageView = (ImageView) convertView.findViewById(R.id.pop_bid_listview_iamgeview);
			viewHodler.textNameView = (TextView) convertView.findViewById(R.id.pop_bid_listview_textview_name);
			viewHodler.txtCounTextView = (TextView) convertView.findViewById(R.id.pop_bid_listview_textview_count);
			viewHodler.itemLayout = (RelativeLayout) convertView.findViewById(R.id.pop_bid_relativeLayout);
			convertView.setTag(viewHodler);

		}
		else {
			viewHodler = (ViewHodler) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(FunctionUtil.checkStringPath(lists.get(position).getIconurl()), viewHodler.imageView);

		final String nameStr;

		if (lists.get(position).getCategoryname() == null) {
			nameStr = "";
		}
		else {
			nameStr = lists.get(position).getCategoryname();
		}
		viewHodler.textNameView.setText(nameStr);
		// Concatenating with "" passes text, so setText is not handed a bare number that the int
		// overload would treat as a string resource id.
		viewHodler.txtCounTextView.setText(lists.get(position).getReportcount() + "");

		viewHodler.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, BidDetailListActivity.class);
				// BidDetailListActivity receives the category under the "id", "value" and "name"
				// extras, so those keys must match what it reads.
				intent.putExtra("id", lists.get(index).getId());
				intent.putExtra("value", lists.get(index).getCategoryvalue());
				intent.putExtra("name", lists.get(index).getCategoryname());

				mContext.startActivity(intent);
				// The window closes after the detail screen starts; the value 2 differs from the 1
				// that BidSendAdapter passes.
				iCloseWindow.closeWindow(true, 2);

			}
		});

		// 置空背景使得getBackground为null
		if (lists.get(position).isChecked()) {
			// Checked items show checked_bg and all others null, so a recycled row never keeps the
			// previous item's highlight.
			viewHodler.imageView.setBackground(mContext.getResources().getDrawable(R.drawable.checked_bg));
		}
		else {
			viewHodler.imageView.setBackground(null);
		}
		return convertView;

	}

	static class ViewHodler {
		ImageView imageView;
		TextView textNameView;
		TextView txtCounTextView;
		RelativeLayout itemLayout;
	}

	/**
	 * Must be set before a row is tapped, because the row listener calls closeWindow on this field
	 * without checking it.
	 */
	public void setICloseWindow(ICloseWindow iCloseWindow) {
		this.iCloseWindow = iCloseWindow;
	}

}
