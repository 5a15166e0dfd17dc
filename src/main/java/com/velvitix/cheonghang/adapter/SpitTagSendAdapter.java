/*
 * Shows SpitTags choices in a grid; each cell has an icon loaded from the tag's marks URL and the
 * tag's name, and the user can toggle tags on and off. Each tag's checked flag drives a
 * highlighted background. A click flips that flag, updates the icon background at once, and adds
 * or removes the tag in the selectTags list that getSelectTags returns. Every click also posts a
 * ReflushSpitTagEvent on the default EventBus.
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
import com.velvitix.cheonghang.entity.SpitTags;
import com.velvitix.cheonghang.event.ReflushSpitTagEvent;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.event.EventBus;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SpitTagSendAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SpitTags> lists;	
	private BitmapCacheWork imageFetcher;
	private Context mContext;
	
	public SpitTagSendAdapter(Context context, BitmapCacheWork imageFetcher) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.imageFetcher = imageFetcher;
		this.mContext = context;
	}

	/**
	 * Works like the two-argument constructor but starts with a list. Without one, getCount
	 * returns 0 until setListDataSource is called.
	 */
	public SpitTagSendAdapter(Context context, BitmapCacheWork imageFetcher, List<SpitTags> lists) {
		this(context, imageFetcher);
		this.lists = lists;
	}

	public void setListDataSource(List<SpitTags> lists) {
		this.lists = lists;
		notifyDataSetChanged();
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
		ViewHodler viewHodler;
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.gridview_item_bidflter, null);
			viewHodler.imageView = (ImageView) convertView.findViewById(R.id.bidflter_item_imageview);
			viewHodler.textView = (TextView) convertView.findViewById(R.id.bidflter_item_textview);
			viewHodler.item = (LinearLayout)convertView.findViewById(R.id.bidflter_item);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(FunctionUtil.checkStringPath(lists.get(position).getMarksurl()), viewHodler.imageView);
		String text="";
		// A null tag name is shown as empty text, so a recycled cell does not keep the previous
		// name.
		if(lists.get(position).getMarksname()==null){
			text = "";
		}else {
			text = lists.get(position).getMarksname();
		}

		viewHodler.textView.setText(text);
		// The background is set in both branches because a recycled cell would otherwise keep the
		// last cell's highlight.
		if(lists.get(position).isChecked()){
			viewHodler.imageView.setBackground(mContext.getResources().getDrawable(R.drawable.checked_bg));	
		}else{
			viewHodler.imageView.setBackground(null);
		}
		// Each bind makes a new listener that captures this cell's image view and position, so a
		// recycled cell toggles the tag it now shows.
		viewHodler.item.setOnClickListener(new ItemListener(viewHodler.imageView, position));
		return convertView;
	}

	static class ViewHodler {
		ImageView imageView;
		TextView textView;
		LinearLayout item;
	}

	public List<SpitTags> getSelectTags() {
		return selectTags;
	}

	private List<SpitTags> selectTags = new ArrayList<SpitTags>();

	
	class ItemListener implements android.view.View.OnClickListener{
		ImageView imageView;
		int position;
		public ItemListener(ImageView imageView, int position) {
			this.imageView = imageView;
			this.position = position;
		}


		@Override
		public void onClick(View v) {
			// The event, built with an empty string, is posted before the toggle happens.
			EventBus.getDefault().post(new ReflushSpitTagEvent(""));
			// Unchecking removes the tag object from selectTags and checking appends it, so the
			// list follows the checked flags set by clicks. List.remove(Object) matches by equals.
			if(lists.get(position).isChecked()){
				imageView.setBackground(null);
				selectTags.remove(lists.get(position));
				lists.get(position).setChecked(false);
			}else{
				imageView.setBackground(mContext.getResources().getDrawable(R.drawable.checked_bg));	
				selectTags.add(lists.get(position));
				lists.get(position).setChecked(true);
			}
		}
	}
}
