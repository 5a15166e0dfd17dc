/*
 * Shows a list of strings, one per row in the txt_lo view of loaction_item. setList replaces the
 * list and redraws, and getCount treats a null list as empty.
 */
package com.velvitix.cheonghang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvitix.cheonghang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行一个文字的选择列表（城市、省份、车型、颜色、年龄等）
 */
public class LocationUpdateAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<String> list = new ArrayList<String>();

	public LocationUpdateAdapter(Activity context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public void setList(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false applies the row layout's params without attaching the row,
			// since ListView attaches rows itself.
			convertView = layoutInflater.inflate(R.layout.loaction_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_lo)).setText(list.get(position));
		return convertView;
	}
}
