/*
 * Shows a list of PoliceBroke reports, each with a square-cropped image, reporter name, report
 * text, time and road name. Tapping a row opens PoliceBrokeDetailsActivity with the record
 * serialized under "details". Images load asynchronously through the Universal Image Loader
 * singleton. The image view's tag holds the URL the row currently wants, so a late result meant
 * for a recycled row is dropped. The row's position is stored as the name view's tag and read back
 * by the click listener to pick the record from brokeList.
 */
package com.velvitix.cheonghang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.PoliceBrokeDetailsActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.PoliceBroke;
import com.velvitix.util.bitmap.BitmapUtil;
import com.velvitix.util.time.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class PoliceBrokeAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount is 0 before setBrokeList; that setter must not be given null, since
	 * getCount calls size() directly.
	 */
	private List<PoliceBroke> brokeList = new ArrayList<PoliceBroke>();
	private LayoutInflater layoutInflater;
	private Activity mContext;
	private DisplayImageOptions options;
	/**
	 * Replaced by the tapped record on each click, so it holds the last record sent to the details
	 * screen.
	 */
	private PoliceBroke toDetail = new PoliceBroke();

	public PoliceBrokeAdapter(Activity mContext) {
		this.mContext = mContext;
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Stores the caller's list without copying and redraws at once.
	 */
	public void setBrokeList(List<PoliceBroke> brokeList) {
		this.brokeList = brokeList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return brokeList.size();
	}

	@Override
	public Object getItem(int position) {
		return brokeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// The inflater is fetched only when a new row must be created; recycled rows skip this
			// block.
			layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.list_item_police,
					null);
			viewHolder = new ViewHolder();
			viewHolder.broke_item = (LinearLayout) convertView
					.findViewById(R.id.broke_item);
			viewHolder.ad = (ImageView) convertView
					.findViewById(R.id.police_item_img);
			viewHolder.brokename = (TextView) convertView
					.findViewById(R.id.broke_person);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.broke_content);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.broke_time);
			viewHolder.location = (TextView) convertView
					.findViewById(R.id.broke_location);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		initData(viewHolder, position);

		return convertView;

	}

	private void initData(final ViewHolder viewHolder, int position) {
		if (null != brokeList) {
			PoliceBroke broke = brokeList.get(position);
			if (broke != null) {
				// The tag is set before the load starts, and for rows without an image too. So if
				// a row asks for A and is recycled to ask for B, A's late result meets tag B and
				// is dropped.
				viewHolder.ad.setTag(broke.getImage());
				if (!TextUtils.isEmpty(broke.getImage())) {
					// loadImage fills the holder's view when the load finishes, but only if the
					// view still shows the row that asked for this image.
					ImageLoader.getInstance().loadImage(broke.getImage(),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									if (!imageUri.equals(viewHolder.ad.getTag())) {
										return;
									}
									// The bitmap is square-scaled using CommonConstant.IMG_SIZE
									// and a second size 20 smaller.
									viewHolder.ad
											.setImageBitmap(BitmapUtil
													.centerSquareScaleBitmap(
															loadedImage,
															CommonConstant.IMG_SIZE,
															CommonConstant.IMG_SIZE - 20));
								}
							});
				} else {
					// Rows without an image get the placeholder, which also replaces a bitmap left
					// by a recycled row.
					viewHolder.ad.setImageResource(R.drawable.ic_empty);
				}
				if (!TextUtils.isEmpty(broke.getUsername())) {
					viewHolder.brokename.setText(broke.getUsername());
				}
				if (!TextUtils.isEmpty(broke.getReport_text())) {
					// replaceAll takes a regular expression, but the full-width question mark has
					// no special meaning there, so every "？" is swapped for "向" literally.
					viewHolder.content.setText(broke.getReport_text().replaceAll("？", "向"));
				}
				if (!TextUtils.isEmpty(broke.getCreatetime())) {
					// createtime is seconds held as text and is turned into milliseconds before
					// formatting, e.g. "1500000000" becomes 1500000000000; non-numeric text makes
					// parseLong throw NumberFormatException.
					String time = TimeUtil.getTime((Long
							.parseLong(broke.getCreatetime()) * 1000)
							+ "");
					viewHolder.time.setText(time);
				}
				if (!TextUtils.isEmpty(broke.getRoad_name())) {
					viewHolder.location.setText(broke.getRoad_name());
				}
			}
			// The position is read at click time, so a recycled row's listener opens the record it
			// was most recently bound to.
			viewHolder.brokename.setTag(position);
			viewHolder.broke_item
					.setOnClickListener(new myListener(viewHolder.brokename));
		}
	}

	class ViewHolder {
		LinearLayout broke_item;
		ImageView ad;
		TextView brokename;
		TextView content;
		TextView time;
		TextView location;
	}

	/**
	 * Acts only when the clicked view has the broke_item id, which holds because it is installed
	 * on broke_item itself.
	 */
	class myListener implements View.OnClickListener {
		private TextView broke_item;

		public myListener(TextView broke_item) {
			this.broke_item = broke_item;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.broke_item: {
				// The Integer tag set in initData picks the record from the current list.
				toDetail = brokeList.get((Integer) broke_item.getTag());
				Intent intent = new Intent(mContext,PoliceBrokeDetailsActivity.class);
				Bundle bundle = new Bundle();
				// putSerializable requires PoliceBroke to be Serializable.
				bundle.putSerializable("details", toDetail);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
			}
		}
	}

}
