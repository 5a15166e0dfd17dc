/*
 * Binds reply messages to rows of activity_message_list_item: avatar, nickname, time, the reply
 * text with an optional quoted name, and a preview of the original post. Rows are recycled, so
 * getView sets the visibility of every optional view on each call instead of relying on the
 * inflated defaults. setAskwaymsgs swaps in a whole new list and redraws at once.
 */
package com.velvitix.cheonghang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.entity.AskwayMsgs;
import com.velvitix.cheonghang.faces.TextUtil;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.time.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 问路"回复我的"消息列表，行的写法同MessageAdapter
 */
public class AskWayMessageAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context mContext;
	private List<AskwayMsgs> askwaymsgs = new ArrayList<AskwayMsgs>();

	public AskWayMessageAdapter(Context context, BitmapCacheWork imageFetcher) {
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * The list must not be null, because getCount calls size() on it without a check; the
	 * reference is kept, not copied.
	 */
	public void setAskwaymsgs(List<AskwayMsgs> askwaymsgs) {
		this.askwaymsgs = askwaymsgs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return askwaymsgs.size();
	}

	@Override
	public Object getItem(int position) {
		return askwaymsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; only new rows are inflated.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_message_list_item, null);
		}
		AskwayMsgs msg = askwaymsgs.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.replyme_img);
		head.setTag("round");
		// Rows without a photo URL get the default drawable, which also replaces the old image on
		// a recycled row.
		if (!TextUtils.isEmpty(msg.getUserphotourl())) {
			ImageLoader.getInstance().displayImage(msg.getUserphotourl(), head, Utils.getoptions2());
		} else {
			head.setImageResource(R.drawable.photo_gg);
		}
		((TextView) convertView.findViewById(R.id.txt_reply_userName)).setText(TextUtils.isEmpty(msg.getNickname())
				? mContext.getString(R.string.current_user) : msg.getNickname());
		((TextView) convertView.findViewById(R.id.txt_spit_reply_time)).setText(
				TextUtils.isEmpty(msg.getCreatetime()) ? "" : TimeUtil.getTime(msg.getCreatetime()));

		// "回复 名字:内容"：冒号前去掉"回复 "三个字符是被回复人
		String reply = msg.getReplycontent() == null ? "" : msg.getReplycontent();
		int colon = reply.indexOf(':');
		TextView txt_reply = (TextView) convertView.findViewById(R.id.txt_reply);
		TextView txt_reply_Name = (TextView) convertView.findViewById(R.id.txt_reply_Name);
		// "回复 " is three characters, so the name lies between index 3 and the colon. For example,
		// "回复 abc:xyz" has its colon at 6, which gives the name "abc" and the content "xyz". colon
		// > 3 requires a non-empty name and colon < length - 1 requires text after the colon;
		// otherwise both name views hide and the whole string is shown. Only an ASCII ':' is
		// matched.
		boolean hasName = reply.startsWith("回复 ") && colon > 3 && colon < reply.length() - 1;
		txt_reply.setVisibility(hasName ? View.VISIBLE : View.GONE);
		txt_reply_Name.setVisibility(hasName ? View.VISIBLE : View.GONE);
		if (hasName) {
			txt_reply_Name.setText(reply.substring(3, colon));
			reply = reply.substring(colon + 1);
		}
		((TextView) convertView.findViewById(R.id.txt_reply_content)).setText(TextUtil.formatContent(reply, mContext));

		TextView content = (TextView) convertView.findViewById(R.id.txt_stip_content);
		ImageView askimg = (ImageView) convertView.findViewById(R.id.replyme_askimg);
		View recordLayout = convertView.findViewById(R.id.stip_recordLayout);
		TextView recodTime = (TextView) convertView.findViewById(R.id.txt_recod_time);
		List<String> pics = FunctionUtil.splitString(msg.getPicsmurl(), ",");
		// All three preview views are hidden first, because a recycled row may still show one from
		// an earlier message.
		askimg.setVisibility(View.GONE);
		recordLayout.setVisibility(View.GONE);
		content.setVisibility(View.GONE);
		// Preview priority is the first small picture, then voice, then text; only the first of
		// the comma-separated picture URLs is shown.
		if (!TextUtils.isEmpty(msg.getPicsmurl()) && pics != null && pics.size() > 0) {
			ImageLoader.getInstance().displayImage(pics.get(0), askimg, Utils.getoptions3());
			askimg.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(msg.getVoiceurl())) {
			recordLayout.setVisibility(View.VISIBLE);
			Long length = msg.getVoicelength();
			// The length gets an "s" suffix, so 12 becomes "12s"; null or zero leaves the label
			// blank.
			recodTime.setText(length != null && length > 0 ? length + "s" : "");
		} else if (!TextUtils.isEmpty(msg.getContent())) {
			content.setText(TextUtil.formatContent(msg.getContent(), mContext));
			content.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
