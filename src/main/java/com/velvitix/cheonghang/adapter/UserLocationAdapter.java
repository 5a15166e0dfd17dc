/*
 * Binds a list of saved addresses to list rows, each showing a title, the address text, a delete
 * button and a tappable row area. Inflated rows are reused through a holder kept in the view's
 * tag, and each bind attaches new listeners that capture that row's AddressInfo. The delete button
 * opens a confirmation dialog that passes the entry to FunctionUtil.deletePosition. Tapping the
 * row acts only when the adapter was built with source type 257: it posts events to the owning
 * activity and then closes it. The list is supplied from outside, and with no list set the adapter
 * shows no rows.
 */
package com.velvitix.cheonghang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.entity.AddressInfo;
import com.velvitix.cheonghang.user.activitys.UserLocationActivity;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.widget.common.DetermineDialog;

import java.util.List;

/**
 * 我的收藏位置列表适配器
 *
 */
public class UserLocationAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private UserLocationActivity activity;
	/**
	 * Set by the caller at construction; only the value 257 makes a row tap do anything.
	 */
	private int viewSourceType = 0;// 实行來源

	public UserLocationAdapter(UserLocationActivity activity, int viewSourceType) {
		this.activity = activity;
		this.viewSourceType = viewSourceType;
		layoutInflater = LayoutInflater.from(activity);
	}

	/**
	 * Null until setFavorites_list is called, and every read checks for null; the setter does not
	 * call notifyDataSetChanged, so callers must refresh the view themselves after replacing the
	 * list.
	 */
	private List<AddressInfo> favorites_list;
	private DetermineDialog dialog;

	public List<AddressInfo> getFavorites_list() {
		return favorites_list;
	}

	public void setFavorites_list(List<AddressInfo> favorites_list) {
		this.favorites_list = favorites_list;
	}

	@Override
	public int getCount() {
		return favorites_list != null ? favorites_list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return favorites_list != null ? favorites_list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated with no parent, so the item layout's root layout params are not resolved
			// against the list.
			convertView = layoutInflater.inflate(R.layout.userlocation_address_item,null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.text_title);
			viewHolder.add = (TextView) convertView.findViewById(R.id.text_add);
			viewHolder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
			viewHolder.laout = (RelativeLayout) convertView.findViewById(R.id.userloaction_layout);
			// Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (favorites_list != null) {
			AddressInfo address = favorites_list.get(position);
			if (address != null) {
				viewHolder.title.setText(address.getTitle());
				viewHolder.add.setText(address.getAddinfo());
				// Listeners are replaced on every bind because a recycled row may have shown
				// another entry; a null entry leaves the recycled row's old text and listeners in
				// place.
				viewHolder.btn_del.setOnClickListener(new delOnClick(address));
				viewHolder.laout.setOnClickListener(new MyOnClick(address));
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView add;
		Button btn_del;
		RelativeLayout laout;
	}

	private class delOnClick implements View.OnClickListener {
		private AddressInfo addinfo;

		public delOnClick(AddressInfo addinfo) {
			super();
			this.addinfo = addinfo;
		}

		@Override
		public void onClick(View v) {
			// A new dialog is built on each tap and stored in the shared field, replacing any
			// earlier one.
			dialog = new DetermineDialog(activity);
			dialog.setTitle("是否要删除此条记录?");
			dialog.setDialogClick(new DetermineDialog.DialogClick() {
				@Override
				public void click() {
					// Runs only when the user confirms, and the adapter's own list is not changed
					// here.
					FunctionUtil.deletePosition(activity, addinfo);
				}
			});
			dialog.createDialog();
			dialog.showDialog();
		}
	}

	private class MyOnClick implements View.OnClickListener {
		private AddressInfo addinfo;

		public MyOnClick(AddressInfo addinfo) {
			super();
			this.addinfo = addinfo;
		}

		@Override
		public void onClick(View v) {
			// Posts a close event, then the address marked with event 8, then finishes the
			// activity; any other source type ignores the tap.
			if (viewSourceType == 257) {
				activity.postEvent("back_to_close");
				addinfo.setEvent(8);
				activity.postEvent(addinfo);
				activity.finish();
			}

		}
	}
}
