/*
 * Shows the notes of a single conversation. getView inflates a new row on every call instead of
 * reusing convertView. It picks list_item_note2 for notes by the logged-in user and list_item_note
 * for others, hiding the delete, reply-count and reply-icon views in the second layout. An avatar
 * click reads the author id from the avatar's tag and opens the user's own profile or another
 * user's profile. CommonConstant.loginUser must be non-null whenever rows are bound, because
 * getView calls getUserid on it directly.
 */
package com.velvitix.cheonghang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.CPNote;
import com.velvitix.cheonghang.faces.TextUtil;
import com.velvitix.cheonghang.user.activitys.OtherUserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.util.Logger;
import com.velvitix.util.time.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CPNoteDetailAdapter extends BaseAdapter {

	private Activity activity;// 上下文对象
	private LayoutInflater layoutInflater;// 布局服务
	private MyApplication application;// 全局应用类实例
	private List<CPNote> cpnote_list;// 拼车网列表
	private String id;
	/**
	 * Holds the note bound by the latest getView call.
	 */
	private CPNote cpnote;// 拼车小纸条实体

	public CPNoteDetailAdapter(Activity activity) {
		this.activity = activity;
		layoutInflater = LayoutInflater.from(activity);
		application = MyApplication.getInstance();
	}

	public List<CPNote> getCpnote_list() {
		return cpnote_list;
	}

	public void setCpnote_list(List<CPNote> cpnote_list) {
		this.cpnote_list = cpnote_list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cpnote_list != null ? cpnote_list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cpnote_list != null ? cpnote_list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// getCount is 0 for a null list, so this branch is only skipped if getView is called
		// outside the ListView's normal flow; in that case the incoming convertView is returned
		// unchanged.
		if (cpnote_list != null) {
			cpnote = cpnote_list.get(position);

			if (cpnote != null) {

				// Inflating a new row each time means a row built for one author type is never
				// reused for the other, at the cost of inflating on every scroll.
				if (cpnote.getFromuserid().equals(
						CommonConstant.loginUser.getUserid())) {
					convertView = layoutInflater.inflate(
							R.layout.list_item_note2, null);
					viewHolder = new ViewHolder();
					viewHolder.img_note_photo = (ImageView) convertView
							.findViewById(R.id.img_note_photo2);
					viewHolder.txt_note_photo = (TextView) convertView
							.findViewById(R.id.txt_note_photo2);
					viewHolder.note_content = (TextView) convertView
							.findViewById(R.id.note_content2);
					viewHolder.note_time = (TextView) convertView
							.findViewById(R.id.note_time2);

					viewHolder.img_note_photo.setTag("round");

					convertView.setTag(viewHolder);

				} else {

					convertView = layoutInflater.inflate(R.layout.list_item_note,
							null);

					// Only the fields this layout provides are filled, so the holder of an
					// own-note row leaves relative_note, Layout_note_bg and the three action views
					// null.
					viewHolder = new ViewHolder();
					viewHolder.relative_note = (RelativeLayout) convertView
							.findViewById(R.id.relative_note);
					viewHolder.Layout_note_bg = (LinearLayout) convertView
							.findViewById(R.id.Layout_note_bg);
					viewHolder.img_note_photo = (ImageView) convertView
							.findViewById(R.id.img_note_photo);
					viewHolder.img_note_photo.setTag("round");
					
					viewHolder.txt_note_photo = (TextView) convertView
							.findViewById(R.id.txt_note_photo);
					viewHolder.note_content = (TextView) convertView
							.findViewById(R.id.note_content);
					viewHolder.note_time = (TextView) convertView
							.findViewById(R.id.note_time);
					viewHolder.txt_note_delete = (TextView) convertView
							.findViewById(R.id.txt_note_delete);
					viewHolder.txt_reply_num = (TextView) convertView
							.findViewById(R.id.txt_reply_num);
					viewHolder.img_note_reply = (ImageView) convertView
							.findViewById(R.id.img_note_reply);
					// Delete and reply actions belong to the note list; in this view they are
					// removed from the layout with GONE.
					viewHolder.txt_note_delete.setVisibility(View.GONE);
					viewHolder.txt_reply_num.setVisibility(View.GONE);
					viewHolder.img_note_reply.setVisibility(View.GONE);
					convertView.setTag(viewHolder);
				}

				if (!TextUtils.isEmpty(cpnote.getFromuserphotourl())) {
					ImageLoader.getInstance().displayImage(
							cpnote.getFromuserphotourl(),
							viewHolder.img_note_photo, Utils.getoptions2());
				} else {
					// Same avatar fallback as the note list: poto_mm only when logged in and the
					// author's sex is 2, otherwise photo_gg.
					int personbgid = R.drawable.photo_gg;

					if (CommonConstant.loginUser != null) {
						if (cpnote.getFromusersex() == 2) {
							personbgid = R.drawable.poto_mm;
						}
					}

					viewHolder.img_note_photo.setImageResource(personbgid);
				}
				
				// The author is shown as "我" for the user's own notes. Otherwise the nickname is
				// shown, or the current_user string when the nickname is empty.
				if (cpnote.getFromuserid()
						.equals(CommonConstant.loginUser.getUserid())) {
					viewHolder.txt_note_photo.setText("我");
				}else {
					if(!TextUtils.isEmpty(cpnote.getFromusernickname())){
						viewHolder.txt_note_photo.setText(cpnote.getFromusernickname());
					}else {
						viewHolder.txt_note_photo.setText(activity.getString(R.string.current_user));
					}
				}

				
				
				if (!TextUtils.isEmpty(cpnote.getContent())) {
					viewHolder.note_content.setText(TextUtil.formatContent(cpnote.getContent(), activity));
				}

				if (!TextUtils.isEmpty(cpnote.getCreatetime())) {
					viewHolder.note_time
							.setText(TimeUtil.getTime(cpnote.getCreatetime()));
				}
				
				viewHolder.note_content.setText(TextUtil.formatContent(cpnote.getContent(), activity));
				viewHolder.note_time.setText(TimeUtil
						.getTime(cpnote.getCreatetime()));

				// Replaces the "round" tag set while inflating, so the click handler can read the
				// author id from the view itself.
				viewHolder.img_note_photo.setTag(cpnote.getFromuserid());

				// 图片的点击事件
				viewHolder.img_note_photo
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								// Nothing happens when nobody is logged in or the tag is missing.
								// Otherwise the id in the tag is compared with the logged-in
								// user's id to choose between UserInfoActivity and
								// OtherUserInfoActivity.
								Object obj = arg0.getTag();

								if (CommonConstant.loginUser != null) {
									if (obj != null) {
										if (CommonConstant.loginUser != null) {
											if (CommonConstant.loginUser
													.getUserid().equals(
															obj.toString())) {
												Logger.e("userphoto", "本人");
												Intent intent = new Intent(
														activity,
														UserInfoActivity.class);
												intent.putExtra(
														CommonConstant.IntentUserId,
														obj.toString());
												activity.startActivity(intent);

											} else {
												Logger.e("userphoto", "他人");
												Intent intent = new Intent(
														activity,
														OtherUserInfoActivity.class);
												intent.putExtra(
														CommonConstant.IntentUserId,
														obj.toString());
												activity.startActivity(intent);
											}

										}
									}
								}

							}

						});
			}

		}

		return convertView;

	}

	/**
	 * Shared by both layouts. The three action views are only found in the other-author layout,
	 * and relative_note and Layout_note_bg are only set there too.
	 */
	class ViewHolder {
		RelativeLayout relative_note;// 总布局
		LinearLayout Layout_note_bg;// 背景布局
		ImageView img_note_photo;// 头像
		TextView txt_note_photo;// 用户昵称
		TextView note_content;// 小纸条内容
		TextView note_time;// 时间
		TextView txt_note_delete;// 删除
		TextView txt_reply_num;// 回复
		ImageView img_note_reply;// 回复图标
	}

}
