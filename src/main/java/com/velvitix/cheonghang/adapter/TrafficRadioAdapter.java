/*
 * Lists radio channels, each row showing an icon, channel name, frequency and play status, and
 * styles the row by the channel's status code. Play taps go to one listener supplied through
 * setRadioPlayListener, and the play button's tag carries the row position for that listener. The
 * close button finishes the hosting activity. setRadioChannelList swaps the data without a
 * refresh, so callers must trigger the redraw.
 */
package com.velvitix.cheonghang.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.entity.RadioChannelData;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TrafficRadioAdapter extends BaseAdapter {

	private Activity mContext;

	private LayoutInflater layoutInflater;

	private BitmapCacheWork imageFetcher;// 图片加载器

	/**
	 * Starts empty, so getCount is 0 before a list is set.
	 */
	private List<RadioChannelData> radioChannelList = new ArrayList<RadioChannelData>();
	
	private View.OnClickListener radioPlayListener = null;
	
	public TrafficRadioAdapter(Activity context, BitmapCacheWork imageFetcher) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Only replaces the reference. The list view shows the new rows after notifyDataSetChanged or
	 * its next layout pass.
	 */
	public void setRadioChannelList(List<RadioChannelData> radioChannelList) {
		this.radioChannelList = radioChannelList;
	}

	@Override
	public int getCount() {
		return radioChannelList.size();
	}

	@Override
	public Object getItem(int position) {
		return radioChannelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// Inflates only when there is no recycled view; otherwise it reuses the child views cached
		// in the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_traffic_radio_listitem, null);
			viewHolder = new ViewHolder();
			// 广播内容
			viewHolder.ll_radio_item_layout = (LinearLayout) convertView.findViewById(R.id.ll_radio_item_layout);
			viewHolder.iv_radioImg = (ImageView) convertView.findViewById(R.id.iv_radioImg);			
			viewHolder.txt_radio_name = (TextView) convertView.findViewById(R.id.txt_radio_name);
			viewHolder.txt_radio_Channel = (TextView) convertView.findViewById(R.id.txt_radio_Channel);
			viewHolder.txt_radio_PlayStatus = (TextView) convertView.findViewById(R.id.txt_radio_PlayStatus);			
			viewHolder.iv_radio_play_btn = (ImageView) convertView.findViewById(R.id.iv_radio_play_btn);
			viewHolder.iv_radio_cancel_btn = (ImageView) convertView.findViewById(R.id.iv_radio_conceal_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Binding happens only for a non-null entry in a non-empty list.
		if(radioChannelList != null && radioChannelList.size() > 0 && radioChannelList.get(position) != null) {
			// A missing icon URL falls back to the fm drawable; otherwise the image loader fetches
			// the URL with Utils.getoptions2().
			if (!TextUtils.isEmpty(radioChannelList.get(position).getChannelICON())) {
				ImageLoader.getInstance().displayImage(radioChannelList.get(position).getChannelICON(), viewHolder.iv_radioImg,
					      Utils.getoptions2());
			}else{
				viewHolder.iv_radioImg.setImageResource(R.drawable.fm);
			}
			viewHolder.txt_radio_name.setText(radioChannelList.get(position).getChannelName());
			viewHolder.txt_radio_Channel.setText(radioChannelList.get(position).getFrequency());
			
			// Status 1 (playing) and status 2 (buffering) share white text, the radio_play_bg
			// background, the pause button and a visible close button, and differ only in the
			// status text. Any other value, 0 for example, gets the stopped style: dark text, a
			// white background, the play button and a hidden close button. Each branch sets every
			// styled view, so recycled rows do not keep the old look.
			if (radioChannelList.get(position).getStatus() == 1) {
				viewHolder.txt_radio_name.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.txt_radio_Channel.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.txt_radio_PlayStatus.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.txt_radio_PlayStatus.setText("播放中...");
				viewHolder.ll_radio_item_layout.setBackgroundResource(R.drawable.radio_play_bg);	
				viewHolder.iv_radio_play_btn.setBackgroundResource(R.drawable.radio_pause_selector);	
				viewHolder.iv_radio_cancel_btn.setVisibility(View.VISIBLE);
			} else if (radioChannelList.get(position).getStatus() == 2) {
				viewHolder.txt_radio_name.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.txt_radio_Channel.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.txt_radio_PlayStatus.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.txt_radio_PlayStatus.setText("缓冲中...");
				viewHolder.ll_radio_item_layout.setBackgroundResource(R.drawable.radio_play_bg);		
				viewHolder.iv_radio_play_btn.setBackgroundResource(R.drawable.radio_pause_selector);
				viewHolder.iv_radio_cancel_btn.setVisibility(View.VISIBLE);
			} else {
				viewHolder.txt_radio_name.setTextColor(mContext.getResources().getColor(R.color.my_app_color_black));
				viewHolder.txt_radio_Channel.setTextColor(mContext.getResources().getColor(R.color.FM_color));
				viewHolder.txt_radio_PlayStatus.setTextColor(mContext.getResources().getColor(R.color.my_app_color_black));
				viewHolder.txt_radio_PlayStatus.setText("已停止");
				viewHolder.ll_radio_item_layout.setBackgroundResource(R.drawable.btn_white);
				viewHolder.iv_radio_play_btn.setBackgroundResource(R.drawable.radio_paly_selector);
				viewHolder.iv_radio_cancel_btn.setVisibility(View.GONE);
			}
			
			// The position tag lets the shared radioPlayListener tell which row's button was
			// tapped. The listener is whatever setRadioPlayListener last stored, and it is null
			// until then.
			viewHolder.iv_radio_play_btn.setTag(position);
			viewHolder.iv_radio_play_btn.setOnClickListener(radioPlayListener);
			// Each bind makes a new listener that finishes the activity passed to the constructor.
			viewHolder.iv_radio_cancel_btn.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					mContext.finish();				
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		
		private LinearLayout ll_radio_item_layout;
		private ImageView iv_radioImg;  
		private TextView txt_radio_name;//广播名称
		private TextView txt_radio_Channel;//广播频道
		private TextView txt_radio_PlayStatus;//播放状态
		private ImageView iv_radio_play_btn;//播放按钮
		private ImageView iv_radio_cancel_btn;//关闭按钮
	}

	/**
	 * Must be called before rows are bound. Rows bound earlier keep the old listener until they
	 * are bound again.
	 */
	public void setRadioPlayListener(View.OnClickListener radioPlayListener) {
		this.radioPlayListener = radioPlayListener;
	}

}
