/*
 * Binds a list of T_SEARCH_DB search entries to list rows, one row per entry. Each row shows the
 * entry's key as the main text and its city plus district as a second line. getView reuses row
 * views through a ViewHolder kept in each view's tag, and it picks the row icon from the entry's
 * type.
 */
package com.velvitix.cheonghang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.entity.T_SEARCH_DB;

import java.util.List;

public class SearchAddressGPSAdapter extends BaseAdapter{
	private Context mContext;
	
	private LayoutInflater layoutInflater;
	
	
	private List<T_SEARCH_DB> addressList;
	
	/**
	 * The given list is kept by reference. getCount, getItem and getView all read it, so it must
	 * not be null when the list view asks for rows.
	 */
	public SearchAddressGPSAdapter(Context context,List<T_SEARCH_DB> address){
		mContext=context;
		layoutInflater=LayoutInflater.from(context);
		addressList=address;
	}
	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// A new row is inflated only when there is no view to recycle. The looked-up child views
		// are stored in the tag so that later binds skip findViewById.
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.activity_searchlocation_item, null);
			viewHolder=new ViewHolder();
			viewHolder.addressText=(TextView) convertView.findViewById(R.id.txt_seacher_location);
			viewHolder.cityText=(TextView) convertView.findViewById(R.id.txt_seacher_city);
			viewHolder.img_seacherImg=(ImageView) convertView.findViewById(R.id.img_seacherImg);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		if(addressList!=null){
			T_SEARCH_DB search_DB=addressList.get(position);
			if(search_DB!=null){
				if(search_DB.getKey()!=null){
					viewHolder.addressText.setText(search_DB.getKey());
				}
				// Type 1 shows the record icon and type 2 the search icon, and type 2 also forces
				// the city line visible. Both build the second line only for a non-null city,
				// writing the city followed directly by the district with no separator, so "A" and
				// "B" give "AB".
				switch (search_DB.getType()) {
				case 1:
					viewHolder.img_seacherImg.setImageResource(R.drawable.record);
					if(search_DB.getCity()!=null){
						viewHolder.cityText.setText(new StringBuilder().append(search_DB.getCity()).append(search_DB.getDistrict()).toString());
					}
					break;
				case 2:
					viewHolder.img_seacherImg.setImageResource(R.drawable.search);
					viewHolder.cityText.setVisibility(View.VISIBLE);
					if(search_DB.getCity()!=null){
						viewHolder.cityText.setText(new StringBuilder().append(search_DB.getCity()).append(search_DB.getDistrict()).toString());
					}
					break;

				default:
					break;
				}
				
			}
		}
		return convertView;
	}

	class ViewHolder{
		TextView addressText;
		TextView cityText;
		ImageView img_seacherImg;
	}
}
