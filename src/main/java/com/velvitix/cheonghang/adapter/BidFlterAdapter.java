/*
 * Shows bid categories in a grid, each cell an icon, a name and a checked background, and lets the
 * user toggle any number of them. The checked state lives on each BidType. On a click, the cell's
 * icon background decides the new state, updateImageViewItemBg writes it, and the listener counts
 * the checked items and reports the count through RefreshNumber. getSlectLists collects the
 * checked items, and updateImageViewBg sets every item at once. setRefreshNumber must be called
 * before the first click, because onClick calls it directly.
 */
package com.velvitix.cheonghang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.entity.BidType;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BidFlterAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private BitmapCacheWork imageFetcher;
	private List<BidType> lists;
	private RefreshNumber refreshNumber;

	public BidFlterAdapter(Context context, BitmapCacheWork imageFetcher) {
		super();
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.imageFetcher = imageFetcher;
	}

	public BidFlterAdapter(Context context, BitmapCacheWork imageFetcher, List<BidType> lists) {
		this(context, imageFetcher);
		this.lists = lists;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the grid to show the
	 * new list.
	 */
	public void setListDataSource(List<BidType> lists) {
		this.lists = lists;
	}

	public List<BidType> getBidTypeLists() {
		return lists;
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
			// Checked items get checked_bg and others a null background; ItemListener reads this
			// background as the item's current state, so the two must stay in step.
			viewHodler.imageView.setBackground(mContext.getResources().getDrawable(R.drawable.checked_bg));
		}
		else {
			viewHodler.imageView.setBackground(null);
		}

		// The listener captures this cell's ImageView and position, and it is replaced on each
		// bind so a recycled cell toggles the item it now shows.
		viewHodler.item.setOnClickListener(new ItemListener(viewHodler.imageView, position));
		return convertView;

	}

	public List<BidType> getSlectLists() {
		List<BidType> list = new ArrayList<BidType>();
		if (lists == null || lists.isEmpty()) {
			return list;
		}
		for (BidType bt : lists) {
			if (bt.isChecked()) {
				list.add(bt);
			}
		}
		return list;
	}

	static class ViewHodler {
		ImageView imageView;
		TextView textView;
		LinearLayout item;
	}

	public void setRefreshNumber(RefreshNumber refreshNumber) {
		this.refreshNumber = refreshNumber;
	}

	public interface RefreshNumber {
		void crrNumber(int size);
	}

	/**
	 * Sets the flag of one item only, so other selections stay as they are. A position at or
	 * beyond the list size changes nothing, but the grid is still refreshed.
	 */
	public void updateImageViewItemBg(int position, boolean falg) {
		int size = lists.size();
		if (position < size) {
			lists.get(position).setChecked(falg);
		}
		getSlectLists();
		notifyDataSetChanged();
	}

	/**
	 * Sets every item to the same state, for example to clear the whole selection with false.
	 */
	public void updateImageViewBg(boolean falg) {

		for (BidType bidType : lists) {

			bidType.setChecked(falg);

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
			// An unchecked cell has a null background, so a click checks it. After the rebind the
			// cell carries checked_bg, so the next click unchecks it.
			if (imageView.getBackground() == null) {
				updateImageViewItemBg(position, true);
			}
			else {
				updateImageViewItemBg(position, false);
			}
			// Counts after the update, so the reported number already includes this click; with
			// three of five items checked, crrNumber receives 3.
			int num = 0;
			for (BidType bt : lists) {
				if (bt.isChecked()) {
					++num;
				}
			}
			refreshNumber.crrNumber(num);

		}

	}
}
