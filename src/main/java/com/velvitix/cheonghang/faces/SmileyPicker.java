/*
 * Face picker panel that shows every known face in a grid. A tap writes "[name]" into a bound
 * EditText at the position kept in CommonConstant.inputIndex, then re-renders the text so the
 * markers show as images. Call setEditText before taps take effect; until then onItemClick returns
 * at once. show hides the soft keyboard before it makes the panel visible, so the two do not cover
 * each other.
 */
package com.velvitix.cheonghang.faces;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.constants.CommonConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 表情选择框：点一个表情，把"[表情名]"插到输入框的光标处
 */
public class SmileyPicker extends LinearLayout implements AdapterView.OnItemClickListener {
	/** 默认表情 */
	public static final int Default_Motions = 0;

	/**
	 * Face names in Face.faceNames order, keeping only those that Face.getfaces has a resource
	 * for. Grid position i is names.get(i).
	 */
	private final List<String> names = new ArrayList<String>();
	private final HashMap<String, Integer> faces;
	private EditText mEditText;

	public SmileyPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Map from face name to drawable resource id. The adapter reads it to draw each cell.
		faces = Face.getfaces(context);
		for (String name : Face.faceNames) {
			if (faces.containsKey(name)) {
				names.add(name);
			}
		}
		// The layout is attached straight to this LinearLayout, so smiley_grid can be found only
		// after this inflate.
		LayoutInflater.from(context).inflate(R.layout.writeweiboactivity_smileypicker, this, true);
		GridView grid = (GridView) findViewById(R.id.smiley_grid);
		grid.setAdapter(new SmileyAdapter());
		grid.setOnItemClickListener(this);
	}

	public void setEditText(Activity activity, ViewGroup rootLayout, EditText editText, int type) {
		mEditText = editText;
	}

	public void show(Activity activity, boolean showAnimation) {
		// The keyboard can only be hidden once an EditText is bound, since its window token is
		// needed.
		if (mEditText != null) {
			SmileyPickerUtility.hideSoftInput(mEditText);
		}
		setVisibility(View.VISIBLE);
	}

	public void hide(Activity activity) {
		setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mEditText == null) {
			return;
		}
		// Builds the same bracket marker that TextUtil's pattern later finds and swaps for an
		// image.
		String face = "[" + names.get(position) + "]";
		// Clamps the shared cursor index to the text length. For example, inputIndex 10 on a
		// 4-character text inserts at 4, and a negative value inserts at 0.
		int index = Math.max(0, Math.min(CommonConstant.inputIndex, mEditText.length()));
		mEditText.getText().insert(index, face);
		// Replacing the text turns every "[name]" into an ImageSpan, but it also resets the
		// selection, so the cursor is set again below.
		mEditText.setText(TextUtil.formatContent(mEditText.getText().toString(), getContext()));
		// Moves the shared index past the inserted marker. With index 4 and "[smile]", it becomes
		// 11, so the next face goes after this one.
		CommonConstant.inputIndex = index + face.length();
		mEditText.setSelection(CommonConstant.inputIndex);
	}

	private class SmileyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled cells and only inflates when the grid has none to give.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.writeweiboactivity_smileypicker_item, parent, false);
			}
			((ImageView) convertView.findViewById(R.id.smiley_item)).setImageResource(faces.get(names.get(position)));
			return convertView;
		}
	}
}
