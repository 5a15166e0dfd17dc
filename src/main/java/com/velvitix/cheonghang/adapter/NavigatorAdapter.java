/*
 * Lists saved favourite addresses with their title and address text. Tapping a row starts
 * navigation to that address through FunctionUtil.launchNavigator. setFavorites_list only stores
 * the list and does not call notifyDataSetChanged, so the caller refreshes the view. A null list
 * gives zero rows.
 */
package com.velvitix.cheonghang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviPoint;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.entity.AddressInfo;
import com.velvitix.cheonghang.util.FunctionUtil;

import java.util.List;

/**
 * 
 * 收藏夹地址导航
 * 
 */

public class NavigatorAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Activity activity;
	private List<AddressInfo> favorites_list;
	/**
	 * Overwritten on each getView call, so it holds only the address of the row bound most
	 * recently.
	 */
	private AddressInfo address;

	public NavigatorAdapter(Activity activity) {
		this.activity = activity;
		this.layoutInflater = LayoutInflater.from(activity);
	}

	public List<AddressInfo> getFavorites_list() {
		return favorites_list;
	}

	public void setFavorites_list(List<AddressInfo> favorites_list) {
		this.favorites_list = favorites_list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than throwing.
		return null != favorites_list ? favorites_list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != favorites_list ? favorites_list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.nav_address_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.add_item = (RelativeLayout) convertView
					.findViewById(R.id.add_item);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.text_title);
			viewHolder.add = (TextView) convertView.findViewById(R.id.text_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (null != favorites_list) {
			address = favorites_list.get(position);
			if (address != null) {
				viewHolder.title.setText(address.getTitle());
				viewHolder.add.setText(address.getAddinfo());
				// The field above changes with every later getView, so the listener captures this
				// row's own address in a final local.
				final AddressInfo clicked = address;
				viewHolder.add_item.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						//进行导航
						BNaviPoint end=new BNaviPoint(clicked.getLongitude(),clicked.getLatitude(), clicked.getAddinfo(), BNaviPoint.CoordinateType.BD09_MC);
						FunctionUtil.launchNavigator(activity, end);
					}
					
				});
			}
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout add_item;
		TextView title;
		TextView add;
	}
}
