/*
 * Shows bid categories in the same grid cell layout as the filter grid, but as a single choice
 * that leads straight to publishing. A click checks only the tapped category, starts
 * ReleaseBidActivity with that category's fields as extras, and then asks the ICloseWindow to
 * close with (true, 1). The checked background drawn in getView is what the click reads as the
 * current state. setICloseWindow must be called before any click, because onClick uses it without
 * a check.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.ReleaseBidActivity;
import com.velvitix.cheonghang.entity.BidType;
import com.velvitix.cheonghang.interfaces.ICloseWindow;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("NewApi")
public class BidSendAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private BitmapCacheWork imageFetcher;
	private List<BidType> lists;
	private ICloseWindow icw;

	public void setICloseWindow(ICloseWindow icw) {
		this.icw = icw;
	}

	public BidSendAdapter(Context context, BitmapCacheWork imageFetcher) {
		super();
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.imageFetcher = imageFetcher;
	}

	public BidSendAdapter(Context context, BitmapCacheWork imageFetcher, List<BidType> lists) {
		this(context, imageFetcher);
		this.lists = lists;
	}

	/**
	 * Does not refresh the grid; the caller must call notifyDataSetChanged after swapping the
	 * list.
	 */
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		if (null == convertView) {
			viewHodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.gridview_item_bidflter, null);
			viewHodler.imageView = (ImageView) convertView.findViewById(R.id.bidflter_item_imageview);
			viewHodler.textView = (TextView) convertView.findViewById(R.id.bidflter_item_textview);
			viewHodler.item = (LinearLayout) convertView.findViewById(R.id.bidflter_item);

			convertView.setTag(viewHodler);
		}
		else {
			viewHodler = (ViewHodler) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(FunctionUtil.checkStringPath(lists.get(position).getIconurl()), viewHodler.imageView);

		final String text;
		if (lists.get(position).getCategoryname() == null) {
			text = "";
		}
		else {
			text = lists.get(position).getCategoryname();
		}
		viewHodler.textView.setText(text);
		// 置空背景使得getBackground为null
		if (lists.get(position).isChecked()) {
			// This background is the only record a click looks at, so checked items must always
			// get checked_bg and unchecked items null.
			viewHodler.imageView.setBackground(mContext.getResources().getDrawable(R.drawable.checked_bg));
		}
		else {
			viewHodler.imageView.setBackground(null);
		}

		viewHodler.item.setOnClickListener(new ItemListener(viewHodler.imageView, position));
		return convertView;

	}

	static class ViewHodler {
		ImageView imageView;
		TextView textView;
		LinearLayout item;
	}

	/**
	 * Keeps a single selection: with falg true, only the item at position is checked and every
	 * other item is cleared, and false clears all. For a size of 4, position 2 and true, the
	 * states become false, false, true, false. A position at or beyond the size changes nothing,
	 * but the grid still refreshes.
	 */
	public void updateImageViewItemBg(int position, boolean falg) {
		int size = lists.size();
		if (position < size) {
			for (int i = 0; i < size; i++) {
				if (falg) {
					if (i == position) {
						lists.get(position).setChecked(falg);
					}
					else {
						lists.get(i).setChecked(!falg);
					}

				}
				else {
					lists.get(i).setChecked(falg);
				}

			}
		}
		notifyDataSetChanged();
	}

	class ItemListener implements View.OnClickListener {

		ImageView imageView;
		int position;

		public ItemListener(ImageView imageView, int position) {
			this.imageView = imageView;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Tapping an unchecked cell selects only it; tapping the checked cell clears the whole
			// selection.
			if (imageView.getBackground() == null) {
				updateImageViewItemBg(position, true);
			}
			else {
				updateImageViewItemBg(position, false);
			}
			// The receiving screen reads these exact extra keys, including "typealue", so renaming
			// one here separates the two sides.
			Intent intent = new Intent();

			intent.setClass(mContext, ReleaseBidActivity.class);
			intent.putExtra("path", lists.get(position).getIconurl());
			intent.putExtra("type", lists.get(position).getCategoryname());
			intent.putExtra("typeid", lists.get(position).getId());
			intent.putExtra("typealue", lists.get(position).getCategoryvalue());
			intent.putExtra("validtime", lists.get(position).getValidtime());
			mContext.startActivity(intent);
			// The window is closed after the new screen starts; the second argument is 1 here and
			// 2 in BidSendListAdapter.
			icw.closeWindow(true, 1);

		}
	}
}
