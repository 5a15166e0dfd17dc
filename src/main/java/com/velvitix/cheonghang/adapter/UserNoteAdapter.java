/*
 * Shows a grid of notes, each with its content, sender nickname, formatted creation time and a
 * checkbox, and records which note ids the user checks or unchecks. The public flags isEdit and
 * isAllSelect are read on every bind to show the checkboxes and set their state, so callers change
 * the flags and then redraw. Each checkbox carries its note id in its tag. Checking adds that id
 * to ids, and unchecking removes it from ids and adds it to not_ids; callers read both lists
 * through getIds and getNotIds. The notice type chooses the background and line drawables.
 */
package com.velvitix.cheonghang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.entity.MyNote;
import com.velvitix.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class UserNoteAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Both are read on every getView, so a change shows only after the rows are redrawn.
	 */
	public boolean isEdit, isAllSelect;
	/**
	 * mynote and id are shared fields overwritten on each bind or check; they hold no per-row
	 * state.
	 */
	private MyNote mynote;
	private List<MyNote> mynote_list;
	private ArrayList<String> ids;
	private ArrayList<String> not_ids;
	private String id;

	public UserNoteAdapter(Activity activity) {
		layoutInflater = LayoutInflater.from(activity);
	}

	class ViewHolder {
		TextView txt_note_content, txt_note_kind, txt_note_time;
		ImageView note_list_line;
		LinearLayout note_bg;
		CheckBox note_checkbox;
	}

	public List<MyNote> getMynote_list() {
		return mynote_list;
	}

	/**
	 * Replacing the list triggers a redraw straight away.
	 */
	public void setMynote_list(List<MyNote> mynote_list) {
		this.mynote_list = mynote_list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mynote_list != null ? mynote_list.size() : 0;
	}

	/**
	 * Null until the first row is bound; after that it returns whichever list the latest getView
	 * call created.
	 */
	public List<String> getIds() {
		return ids;
	}

	public List<String> getNotIds() {
		return not_ids;
	}

	@Override
	public Object getItem(int position) {
		return mynote_list != null ? mynote_list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.gridview_item_note,
					null);
			viewHolder = new ViewHolder();
			viewHolder.note_bg = (LinearLayout) convertView
					.findViewById(R.id.note_bg);
			viewHolder.note_list_line = (ImageView) convertView
					.findViewById(R.id.note_list_line);
			viewHolder.txt_note_content = (TextView) convertView
					.findViewById(R.id.txt_note_content);
			viewHolder.txt_note_kind = (TextView) convertView
					.findViewById(R.id.txt_note_kind);
			viewHolder.txt_note_time = (TextView) convertView
					.findViewById(R.id.txt_note_time);
			viewHolder.note_checkbox = (CheckBox) convertView
					.findViewById(R.id.note_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (mynote_list != null) {
			// A new pair of lists is created on every row bind, and the listeners read these
			// fields at the moment they fire, so they record into the lists made by the most
			// recent bind.
			ids = new ArrayList<String>();
			not_ids = new ArrayList<String>();
			mynote = mynote_list.get(position);

			// The listener is set before setTag and setChecked below, so the isAllSelect toggle
			// fires it with the current note's id whenever the checked state actually changes.
			viewHolder.note_checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// A checkbox with no tag is ignored; the tag holds the note id set
							// during bind.
							if (buttonView.getTag() != null) {
								if (isChecked == true) {
									id = buttonView.getTag().toString();
									ids.add(id);
									// drop repeated ids
									for (int i = 0; i < ids.size(); i++) {
										for (int j = ids.size() - 1; j > i; j--) {
											if (ids.get(i) == ids.get(j)) {
												ids.remove(j);
											}
										}
									}
								}
								if (isChecked == false) {
									id = buttonView.getTag().toString();
									// Unchecking removes the id from ids if it is there and always
									// appends it to not_ids, so not_ids can hold the same id more
									// than once.
									ids.remove(id);
									not_ids.add(id);
								}
							}
						}
					});
			// A null entry leaves the recycled row's earlier content in place.
			if (mynote != null) {
				viewHolder.note_checkbox.setTag(mynote.getId());
				viewHolder.txt_note_content.setText(mynote.getContent());
				viewHolder.txt_note_kind.setText(mynote.getFromnickname());
				viewHolder.txt_note_time.setText(TimeUtil.getTime(mynote
						.getCreatetime()));
				if (isEdit) {
					viewHolder.note_checkbox.setVisibility(View.VISIBLE);
				} else if (isEdit == false) {
					viewHolder.note_checkbox.setVisibility(View.GONE);
				}
				if (isAllSelect) {
					viewHolder.note_checkbox.setChecked(true);
				} else if (isAllSelect == false) {
					viewHolder.note_checkbox.setChecked(false);
				}

				// Type 1 also replaces the nickname with a fixed label; types 2 and 3 keep the
				// nickname and change only the drawables, and any other type keeps whatever
				// drawables the recycled row had.
				if (mynote.getNoticetype() == 1) {
					viewHolder.txt_note_kind.setText("系统");
					viewHolder.note_bg.setBackgroundResource(R.drawable.text_bg_yellow);
					viewHolder.note_list_line.setBackgroundResource(R.drawable.text_line_yellow);
				} else if (mynote.getNoticetype() == 3) {
					viewHolder.note_bg.setBackgroundResource(R.drawable.text_bg_wihte);
					viewHolder.note_list_line.setBackgroundResource(R.drawable.text_line_wihte);
				} else if (mynote.getNoticetype() == 2) {
					viewHolder.note_bg.setBackgroundResource(R.drawable.text_bg_blue);
					viewHolder.note_list_line.setBackgroundResource(R.drawable.text_line_blue);
				}
			}
		}
		return convertView;
	}
}
