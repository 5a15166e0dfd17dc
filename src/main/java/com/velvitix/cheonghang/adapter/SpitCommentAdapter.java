/*
 * Shows the comments on a post in a list; each row has the author's head image, name, formatted
 * send time and comment text. setSpitComments swaps in a new list and refreshes the view. getView
 * then splits each comment's reply content into an optional addressee name and the text. It also
 * attaches a click listener to the head image that opens either the logged-in user's own profile
 * or another user's profile. View lookups are cached per row in a ViewHolder held in the view's
 * tag.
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
import com.velvitix.cheonghang.entity.SpitComment;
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

public class SpitCommentAdapter extends BaseAdapter {
	private Activity mContext;

	private LayoutInflater layoutInflater;

	private BitmapCacheWork imageFetcher;// 图片加载器

	private List<SpitComment> spitComments = new ArrayList<SpitComment>();

	public SpitCommentAdapter(Activity context, BitmapCacheWork imageFetcher) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Replaces the list reference and refreshes the view. The field starts as an empty list, so
	 * the adapter shows no rows before this call.
	 */
	public void setSpitComments(List<SpitComment> spitComments) {
		this.spitComments = spitComments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return spitComments.size();
	}

	@Override
	public Object getItem(int position) {
		return spitComments.get(position);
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
			convertView = layoutInflater.inflate(R.layout.activity_spit_details_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_userHead = (ImageView) convertView.findViewById(R.id.iv_reply_userHead);
			viewHolder.txt_userName = (TextView) convertView.findViewById(R.id.txt_reply_userName);
			viewHolder.txt_spit_sendTime = (TextView) convertView.findViewById(R.id.txt_spit_reply_time);

			viewHolder.txt_stip_content = (TextView) convertView.findViewById(R.id.txt_stip_reply_content);
			viewHolder.txt_reply = (TextView)convertView.findViewById(R.id.txt_reply);
			viewHolder.txt_reply_Name = (TextView)convertView.findViewById(R.id.txt_reply_Name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.iv_userHead.setTag("round");
		if (spitComments != null) {
			SpitComment comment = spitComments.get(position);
			if (comment != null) {
				// A non-empty photo URL is loaded by the universal image loader with
				// Utils.getoptions2(). Otherwise a default avatar is chosen by sex.
				if (!TextUtils.isEmpty(comment.getUserphotourl())) {
					ImageLoader.getInstance().displayImage(comment.getUserphotourl(), viewHolder.iv_userHead, Utils.getoptions2());
				} else {
					// 性别为2时显示女性默认头像
					if (comment.getSex() == 2) {
						viewHolder.iv_userHead.setImageResource(R.drawable.poto_mm);
					} else {
						viewHolder.iv_userHead.setImageResource(R.drawable.photo_gg);
					}
				}
				// A fresh listener is bound on every bind, so a recycled head view always opens
				// the profile of the comment it now shows.
				viewHolder.iv_userHead.setOnClickListener(new PersonDetailOnClickeListener(comment.getUserid()));

				if (!TextUtils.isEmpty(comment.getCreatetime())) {
					viewHolder.txt_spit_sendTime.setText(TimeUtil.getTime(new StringBuilder().append(comment.getCreatetime()).toString()));
				}
				// An empty nickname falls back to the current_user string resource.
				if (!TextUtils.isEmpty(comment.getNickname())) {
					viewHolder.txt_userName.setText(comment.getNickname());
				} else {
					viewHolder.txt_userName.setText(mContext.getString(R.string.current_user));
				}
				// nickString and conString start empty for every row, so no parsed part carries
				// over from an earlier bind.
				String  contentString = comment.getReplycontent();
				String nickString = "";
				String conString = "";
				if (!TextUtils.isEmpty(contentString)) {
					// Only a reply ("回复 Tom : hi") is split at its first ':' into a name part and a
					// text part; a later ':' stays in the text. Other content is shown whole.
					StringTokenizer st = new StringTokenizer(contentString.startsWith("回复 ") ? contentString : "", ":");
					try {
						if (st.hasMoreTokens()) {
							nickString = st.nextToken(); 
						}
						if (st.hasMoreTokens()) {
							// The text is cut from the original string just past the name part and
							// its ':'. For "回复 Tom : hi", nickString is "回复 Tom " (7 characters),
							// so substring(8) gives " hi".
							conString = contentString.substring(nickString.length() + 1); 
						}								
					} catch (Exception e) {
						e.printStackTrace();
					}
					// When nothing follows the first ':', the name part is dropped so the row is
					// treated as plain content. This happens, for example, with "回复 Tom:", where
					// the tokenizer yields only one token.
					if(TextUtils.isEmpty(conString)){
						nickString = "";
					}
					if (!TextUtils.isEmpty(conString) && !TextUtils.isEmpty(nickString)) {
						viewHolder.txt_reply.setVisibility(View.VISIBLE);				
						viewHolder.txt_reply_Name.setVisibility(View.VISIBLE);		
						// The first three characters of the name part are dropped as a fixed
						// prefix; for "回复 Tom" the shown name is "Tom". A name part of three or
						// fewer characters hides the reply label.
						if(nickString.length() > 3){
							try {
								viewHolder.txt_reply_Name.setText(nickString.substring( 3, nickString.length()));
							} catch (Exception e) {
								viewHolder.txt_reply.setVisibility(View.GONE);				
								viewHolder.txt_reply_Name.setVisibility(View.GONE);	
								e.printStackTrace();
							}
						}else{
							viewHolder.txt_reply.setVisibility(View.GONE);				
							viewHolder.txt_reply_Name.setVisibility(View.GONE);	
						}
					} else{
						viewHolder.txt_reply.setVisibility(View.GONE);				
						viewHolder.txt_reply_Name.setVisibility(View.GONE);	
					}
					// A split shows only the parsed text; otherwise the whole content is shown.
					// Both go through TextUtil.formatContent.
					if (!TextUtils.isEmpty(comment.getReplycontent())) {
						viewHolder.txt_stip_content.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(conString)) {
							viewHolder.txt_stip_content.setText(TextUtil.formatContent(contentString, mContext));							
						}else{
							viewHolder.txt_stip_content.setText(TextUtil.formatContent(conString, mContext));							
						}
					}else{
						viewHolder.txt_stip_content.setVisibility(View.GONE);
					}
				}else{
					// Empty reply content hides the reply label, the addressee name and the
					// content view.
					viewHolder.txt_reply.setVisibility(View.GONE);				
					viewHolder.txt_reply_Name.setVisibility(View.GONE);	
					viewHolder.txt_stip_content.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	// 用户头像事件
	class PersonDetailOnClickeListener implements View.OnClickListener {
		private String userid;

		public PersonDetailOnClickeListener(String userid) {
			this.userid = userid;
		}

		/**
		 * Opens UserInfoActivity when the id matches the logged-in user. Otherwise it opens
		 * OtherUserInfoActivity, including when nobody is logged in. The id travels in the
		 * CommonConstant.IntentUserId extra. An empty id instead shows a bottom toast saying the
		 * user no longer exists.
		 */
		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(userid)) {
				if (CommonConstant.loginUser != null) {
					if (CommonConstant.loginUser.getUserid().equals(userid)) {
						Intent intent = new Intent(mContext, UserInfoActivity.class);
						intent.putExtra(CommonConstant.IntentUserId, userid);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, OtherUserInfoActivity.class);
						intent.putExtra(CommonConstant.IntentUserId, userid);
						mContext.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(mContext, OtherUserInfoActivity.class);
					intent.putExtra(CommonConstant.IntentUserId, userid);
					mContext.startActivity(intent);
				}
			} else {
				FTToast.showToastBottom(mContext, "此用户已不存在", Toast.LENGTH_SHORT);
			}
		}
	}

	// 查看大图事件
	class LookBigImgOnClickeListener implements View.OnClickListener {
		private String bigimgUrl;

		public LookBigImgOnClickeListener(String imgUrl) {
			bigimgUrl = imgUrl;
		}

		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(bigimgUrl)) {
				Intent intent = new Intent(mContext, UserBigPhotoActivity.class);
				intent.putExtra("photo_big_url", bigimgUrl);
				mContext.startActivity(intent);
			}
		}
	}

	class ViewHolder {
		private ImageView iv_userHead;
		private TextView txt_userName;
		private TextView txt_spit_sendTime;

		private TextView txt_stip_content;
		private TextView txt_reply;
		private TextView txt_reply_Name;

	}

	private void changeTxtColor(String content, TextView view) {

			int index = content.indexOf(" ");
			int index2 = content.indexOf(" : ");
			if (index != -1 && index2 != -1) {
				String headTxt1 = content.substring(0, index + 1);
				String toName = content.substring(index + 1, index2);
				String headTxt2 = content.substring(index2 + 1, content.length());
				String html = "<font color=\"#208cdf\">" + toName + "</font>";
				view.setText(TextUtil.formatContent(Html.fromHtml(headTxt1 + html) + headTxt2, mContext));
			} else {
				view.setText(TextUtil.formatContent(content, mContext));
			}

	}

}
