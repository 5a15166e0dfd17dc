/*
 * Binds a list of reply records to list rows, each showing an avatar, a nickname, a formatted time
 * and the reply text. getView reuses rows through a ViewHolder kept in the row's tag, so the reply
 * views' visibility is set again on each branch of a bind. A reply that starts with "回复 " and has
 * a colon is split into a target name, shown in its own view, and a body. Tapping the avatar opens
 * one of two profile screens, chosen by comparing the reply's user id with the logged-in user.
 * setAskwayComments swaps the whole list and asks the list view to rebind.
 */
package com.velvitix.cheonghang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.AskWayReplys;
import com.velvitix.cheonghang.faces.TextUtil;
import com.velvitix.cheonghang.user.activitys.OtherUserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserBigPhotoActivity;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.time.TimeUtil;
import com.velvitix.widget.FTToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class AskwayCommentAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list so getCount works before any data arrives; later it holds the
	 * caller's list reference itself.
	 */
	private List<AskWayReplys> askwayComments = new ArrayList<AskWayReplys>();
	private LayoutInflater layoutInflater;
	private BitmapCacheWork imageFetcher;
	private Activity mContext;

	public AskwayCommentAdapter(Activity context, BitmapCacheWork imageFetcher) {
		super();
		mContext = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Callers must pass a non-null list, because getCount calls size() on it without a check.
	 */
	public void setAskwayComments(List<AskWayReplys> askwayComments) {
		this.askwayComments = askwayComments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return askwayComments.size();
	}

	@Override
	public Object getItem(int position) {
		return askwayComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids describe places in the list, not particular
		// replies, and change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the parent does not apply the layout params declared
			// on the item layout's root.
			convertView = layoutInflater.inflate(R.layout.activity_spit_details_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_userHead = (ImageView) convertView.findViewById(R.id.iv_reply_userHead);
			viewHolder.txt_userName = (TextView) convertView.findViewById(R.id.txt_reply_userName);
			viewHolder.txt_spit_sendTime = (TextView) convertView.findViewById(R.id.txt_spit_reply_time);
			viewHolder.txt_stip_content = (TextView) convertView.findViewById(R.id.txt_stip_reply_content);
			viewHolder.txt_reply = (TextView) convertView.findViewById(R.id.txt_reply);
			viewHolder.txt_reply_Name = (TextView) convertView.findViewById(R.id.txt_reply_Name);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.iv_userHead.setTag("round");
		if (askwayComments != null) {
			AskWayReplys comment = askwayComments.get(position);
			if (comment != null) {

				// 显示用户头像
				if (!TextUtils.isEmpty(comment.getUserphotourl())) {
					ImageLoader.getInstance().displayImage(comment.getUserphotourl(), viewHolder.iv_userHead,
							Utils.getoptions2());
				}
				else {
					// With no photo URL, a sex value of 2 picks photo_mm and any other value picks
					// photo_gg.
					int personbgid = R.drawable.photo_gg;
					if (comment.getSex() == 2) {
						personbgid = R.drawable.photo_mm;
					}
					else {
						personbgid = R.drawable.photo_gg;
					}
					viewHolder.iv_userHead.setImageResource(personbgid);
				}
				// A new listener is attached on every bind, so a recycled row opens the profile of
				// the reply it shows now, not the one it showed before.
				viewHolder.iv_userHead.setOnClickListener(new PersonDetailOnClickeListener(comment.getUserid()));
				// 评论发表时间
				if (!TextUtils.isEmpty("" + comment.getCreatetime())) {
					viewHolder.txt_spit_sendTime.setText(TimeUtil.getTime(comment.getCreatetime() + ""));
				}
				// 用户昵称

				if (!TextUtils.isEmpty(comment.getNickname())) {
					viewHolder.txt_userName.setText(comment.getNickname());
				}
				else {
					// With no nickname, a string resource is shown instead, so a recycled row
					// never keeps the previous reply's name.
					viewHolder.txt_userName.setText(mContext.getString(R.string.current_user));
				}

				String nickString = "";
				String contentString = comment.getReplycontent();
				String conString = "";
				if (!TextUtils.isEmpty(contentString)) {
					// Only a reply written as "回复 Tom : hi" is split, at its first ':', into a
					// prefix and a body: nickString is "回复 Tom " and conString " hi", with any
					// later ':' kept in the body. Other text is shown whole.
					StringTokenizer st = new StringTokenizer(contentString.startsWith("回复 ") ? contentString : "", ":");
					try {
						// Text that does not start with "回复 " gave the tokenizer an empty string,
						// so it has no tokens and conString stays empty. "回复 Tom:" also yields one
						// token only, because a trailing ':' produces no empty token, and it is
						// shown whole.
						if (st.hasMoreTokens()) {
							nickString = st.nextToken();
						}
						if (st.hasMoreTokens()) {
							conString = contentString.substring(nickString.length() + 1);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					// Clearing nickString when there is no body sends the row to the branch below
					// that hides both reply views.
					if (TextUtils.isEmpty(conString)) {
						nickString = "";
					}
					if (!TextUtils.isEmpty(conString) && !TextUtils.isEmpty(nickString)) {
						viewHolder.txt_reply.setVisibility(View.VISIBLE);
						viewHolder.txt_reply_Name.setVisibility(View.VISIBLE);
						// The first three characters of the prefix ("回复 ") are skipped and the rest is
						// shown as the target name. For "回复 Tom" that is "Tom". A prefix of three
						// characters or fewer hides the reply views.
						if (nickString.length() > 3) {
							try {

								viewHolder.txt_reply_Name.setText(nickString.substring(3, nickString.length()));
							}
							catch (Exception e) {
								viewHolder.txt_reply.setVisibility(View.GONE);
								viewHolder.txt_reply_Name.setVisibility(View.GONE);
								e.printStackTrace();
							}

						}
						else {
							viewHolder.txt_reply.setVisibility(View.GONE);
							viewHolder.txt_reply_Name.setVisibility(View.GONE);
						}

					}
					else {
						viewHolder.txt_reply.setVisibility(View.GONE);
						viewHolder.txt_reply_Name.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(comment.getReplycontent())) {
						viewHolder.txt_stip_content.setVisibility(View.VISIBLE);

						// A split reply shows only its body after the colon, and anything else
						// shows the full text; both pass through TextUtil.formatContent.
						if (TextUtils.isEmpty(conString)) {
							viewHolder.txt_stip_content.setText(TextUtil.formatContent(contentString, mContext));
						}
						else {
							viewHolder.txt_stip_content.setText(TextUtil.formatContent(conString, mContext));
						}

					}
					else {
						viewHolder.txt_stip_content.setVisibility(View.GONE);
					}
				}
				else {
					// Empty reply text hides the reply label, the target name and the content view
					// all at once.
					viewHolder.txt_reply.setVisibility(View.GONE);
					viewHolder.txt_reply_Name.setVisibility(View.GONE);
					viewHolder.txt_stip_content.setVisibility(View.GONE);
				}

			}
		}
		return convertView;

	}

	/**
	 * Splits "回复 Tom:hi" at the first space and the first colon and wraps the name between them in
	 * a bold tag with a color attribute. Text without a space is set as it is, and text with a
	 * space but no colon leaves the view unchanged.
	 */
	private void setTextColor(String content, TextView view) {
		int index = content.indexOf(" ");
		if (index != -1) {
			String headTxt1 = content.substring(0, index + 1);
			int index2 = content.indexOf(":");
			if (index2 != -1) {
				String toName = content.substring(index + 1, index2);
				String headTxt2 = content.substring(index2, content.length());
				view.setText(headTxt1
						+ Html.fromHtml("<b color='#208cdf'>" + toName + "</b>")
						+ headTxt2);
			}
		}
		else {
			view.setText(content + "");
		}

	}

	/**
	 * Holds the row's looked-up views so that a recycled row does not search its view tree again.
	 */
	static class ViewHolder {
		ImageView iv_userHead;
		TextView txt_userName;
		TextView txt_spit_sendTime;
		TextView txt_stip_content;
		TextView txt_reply;
		TextView txt_reply_Name;

	}

	/**
	 * 查看大图 按钮 点击事件
	 */
	class LookBigImgOnClickeListener implements View.OnClickListener {
		private String bigimgUrl;

		public LookBigImgOnClickeListener(String imgUrl) {
			bigimgUrl = imgUrl;
		}

		@Override
		public void onClick(View v) {
			// The big-photo screen opens only for a non-empty URL, passed under the
			// "photo_big_url" extra.
			if (!TextUtils.isEmpty(bigimgUrl)) {
				Intent intent = new Intent(mContext, UserBigPhotoActivity.class);
				// 大图的url
				intent.putExtra("photo_big_url", bigimgUrl);
				mContext.startActivity(intent);
			}

		}
	}

	/**
	 * 个人信息查看 按钮 点击事件
	 */
	class PersonDetailOnClickeListener implements View.OnClickListener {
		private String userid;

		public PersonDetailOnClickeListener(String userid) {
			this.userid = userid;
		}

		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(userid)) {
				// The user's own id opens UserInfoActivity. Any other id, or no logged-in user,
				// opens OtherUserInfoActivity, and both get the id under
				// CommonConstant.IntentUserId. An empty id only shows a toast.
				if (CommonConstant.loginUser != null) {
					if (CommonConstant.loginUser.getUserid().equals(userid)) {
						Intent intent = new Intent(mContext, UserInfoActivity.class);
						intent.putExtra(CommonConstant.IntentUserId, userid);
						mContext.startActivity(intent);
					}
					else {
						Intent intent = new Intent(mContext, OtherUserInfoActivity.class);
						intent.putExtra(CommonConstant.IntentUserId, userid);
						mContext.startActivity(intent);
					}
				}
				else {
					Intent intent = new Intent(mContext, OtherUserInfoActivity.class);
					intent.putExtra(CommonConstant.IntentUserId, userid);
					mContext.startActivity(intent);
				}

			}
			else {
				FTToast.showToastBottom(mContext, "此用户已不存在", Toast.LENGTH_SHORT);
			}

		}
	}

}
