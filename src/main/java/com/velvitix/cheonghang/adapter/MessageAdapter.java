/*
 * Binds a list of message records into ListView rows, inflating each row once and keeping its
 * child views in a holder stored as the view tag. setSpitComments swaps in a list and a mode flag
 * and asks the list to redraw. getView then uses the mode to choose which field is the main text
 * and which is the secondary text. Each row shows an avatar (from a URL, or a default chosen by
 * sex), the time, the name, an optional reply header split out of the main text, and one
 * attachment area: the first picture, else the voice duration, else the secondary text.
 */
package com.velvitix.cheonghang.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.entity.Spit_MESSAGE_DB;
import com.velvitix.cheonghang.faces.TextUtil;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.time.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 消息Listview Adapter
 */
public class MessageAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Starts empty so getCount returns 0 before any data is set; getCount and getItem need it to
     * be non-null.
     */
    private List<Spit_MESSAGE_DB> message_DBs = new ArrayList<>();
    /**
     * A value of 1 selects the "回复我的" layout, with content as the main text and topiccontent as
     * the secondary text. Any other value selects "我回复的", with replycontent as the main text and
     * content as the secondary text.
     */
    private int listType;

    private BitmapCacheWork imageFetcher;

    public MessageAdapter(Context context, BitmapCacheWork imageFetcher) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.imageFetcher = imageFetcher;
    }

    /**
     * Keeps the caller's list reference itself, so later edits to that list appear on the next
     * redraw. notifyDataSetChanged makes the ListView call getCount and getView again under the
     * new mode.
     */
    public void setSpitComments(List<Spit_MESSAGE_DB> evaluates, int listType) {
        this.listType = listType;
        this.message_DBs = evaluates;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return message_DBs.size();
    }

    @Override
    public Object getItem(int position) {
        return message_DBs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row still shows whatever its previous item set, which is why the branches
        // below set visibility in both directions.
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.activity_message_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_userHead = (ImageView) convertView.findViewById(R.id.replyme_img);
            viewHolder.txt_userName = (TextView) convertView.findViewById(R.id.txt_reply_userName);
            viewHolder.txt_spit_sendTime = (TextView) convertView.findViewById(R.id.txt_spit_reply_time);
            viewHolder.replyme_askimg = (ImageView) convertView.findViewById(R.id.replyme_askimg);
            viewHolder.txt_stip_content = (TextView) convertView.findViewById(R.id.txt_stip_content);
            viewHolder.stip_recordLayout = (FrameLayout) convertView.findViewById(R.id.stip_recordLayout);
            viewHolder.iv_record_playBtn = (ImageView) convertView.findViewById(R.id.iv_record_playBtn);
            viewHolder.txt_recod_time = (TextView) convertView.findViewById(R.id.txt_recod_time);
            viewHolder.txt_reply_content = (TextView) convertView.findViewById(R.id.txt_reply_content);
            viewHolder.txt_reply = (TextView) convertView.findViewById(R.id.txt_reply);
            viewHolder.txt_reply_Name = (TextView) convertView.findViewById(R.id.txt_reply_Name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (message_DBs != null) {
            final Spit_MESSAGE_DB message = message_DBs.get(position);
            if (message != null) {
                viewHolder.iv_userHead.setTag("round");  //圆形头像
                if (!TextUtils.isEmpty(message.getUserphotourl())) {
                    ImageLoader.getInstance().displayImage(message.getUserphotourl(), viewHolder.iv_userHead, Utils.getoptions2());
                } else {
                    // A sex value of 2 gets the female default avatar; any other value, including
                    // 0, gets the male one.
                    if (message.getSex() == 2) { // 女
                        viewHolder.iv_userHead.setImageResource(R.drawable.poto_mm);
                    } else {
                        viewHolder.iv_userHead.setImageResource(R.drawable.photo_gg);
                    }
                }
                if (!TextUtils.isEmpty(message.getCreatetime())) {
                    // createtime is appended to an empty string before it goes to TimeUtil.getTime
                    // for display.
                    viewHolder.txt_spit_sendTime.setText(TimeUtil.getTime(message.getCreatetime() + ""));
                }
                if (!TextUtils.isEmpty(message.getNickname())) {
                    viewHolder.txt_userName.setText(message.getNickname());
                } else {
                    viewHolder.txt_userName.setText(mContext.getString(R.string.current_user));
                }
                // The main text drives the reply header and the reply content area; the attachment
                // area is decided separately further down.
                String contentString;                //"回复我的"
                if (listType == 1) {
                    contentString = message.getContent();
                } else {          //"我回复的"
                    contentString = message.getReplycontent();
                }
                StringTokenizer st;
                String nickString = "";
                String conString = "";
                if (!TextUtils.isEmpty(contentString)) {
                    // Only a reply ("回复 Name : hi") is split, at its first ':':
                    // "回复 Name:hi:there" gives nickString "回复 Name" and conString "hi:there".
                    // Other text is shown whole.
                    st = new StringTokenizer(contentString.startsWith("回复 ") ? contentString : "", ":");
                    // The body starts one character past the name token, which skips the ':'. For
                    // "回复 Bo:hi" the token is "回复 Bo" (5 characters), and substring(6) gives "hi".
                    try {
                        if (st.hasMoreTokens()) {
                            nickString = st.nextToken();
                        }
                        if (st.hasMoreTokens()) {
                            conString = contentString.substring(nickString.length() + 1);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // For "回复 Bo:" there is no second token, so conString stays empty. The name is
                    // then cleared, the header is hidden, and the full text is shown as the
                    // content.
                    if (TextUtils.isEmpty(conString)) {
                        nickString = "";
                    }
                    if (TextUtils.isEmpty(conString) || TextUtils.isEmpty(nickString)) {
                        viewHolder.txt_reply.setVisibility(View.GONE);
                        viewHolder.txt_reply_Name.setVisibility(View.GONE);
                    } else {
                        viewHolder.txt_reply.setVisibility(View.VISIBLE);
                        viewHolder.txt_reply_Name.setVisibility(View.VISIBLE);
                        // The first three characters of the name token are dropped: "回复 Name"
                        // gives "Name". A token of three characters or fewer hides the header
                        // instead of showing an empty name.
                        if (nickString.length() > 3) {
                            try {
                                // substring(3) strips the two-character "回复" and the space after
                                // it.
                                viewHolder.txt_reply_Name.setText(nickString.substring(3, nickString.length()));  //取出name
                            } catch (Exception e) {
                                //出现异常 把回复隐藏
                                viewHolder.txt_reply.setVisibility(View.GONE);
                                viewHolder.txt_reply_Name.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        } else {
                            viewHolder.txt_reply.setVisibility(View.GONE);
                            viewHolder.txt_reply_Name.setVisibility(View.GONE);
                        }
                    }
                    if (!TextUtils.isEmpty(contentString)) {
                        viewHolder.txt_reply_content.setVisibility(View.VISIBLE);
                        // A split reply shows only the body after the colon; any other text is
                        // shown whole. Both go through TextUtil.formatContent.
                        if (!TextUtils.isEmpty(conString)) {
                            viewHolder.txt_reply_content.setText(TextUtil.formatContent(conString, mContext));
                        } else {
                            viewHolder.txt_reply_content.setText(TextUtil.formatContent(contentString, mContext));
                        }
                    } else {
                        viewHolder.txt_reply_content.setVisibility(View.GONE);
                    }
                } else {
                    // With no main text, every text area is hidden, including the secondary one.
                    // The attachment branch below may still show a picture or the voice layout,
                    // and it can make the secondary text visible again.
                    viewHolder.txt_reply.setVisibility(View.GONE);
                    viewHolder.txt_reply_Name.setVisibility(View.GONE);
                    viewHolder.txt_reply_content.setVisibility(View.GONE);
                    viewHolder.txt_stip_content.setVisibility(View.GONE);
                }
                // Pictures take priority: when picsmurl is set, the voice and topic views are
                // hidden in this bind. Only the first URL is displayed for one to three pictures,
                // and four or more hide the image.
                if (!TextUtils.isEmpty(message.getPicsmurl())) {
                    viewHolder.stip_recordLayout.setVisibility(View.GONE);
                    viewHolder.txt_stip_content.setVisibility(View.GONE);
                    // Splits the comma-separated list; for "a.jpg,b.jpg" there are two entries and
                    // only "a.jpg" is loaded.
                    List<String> imgStrs = FunctionUtil.splitString(message.getPicsmurl(), ",");
                    if (imgStrs != null && imgStrs.size() > 0) {
                        if (imgStrs.size() == 1) {
                            ImageLoader.getInstance().displayImage(imgStrs.get(0), viewHolder.replyme_askimg, Utils.getoptions3());
                            viewHolder.replyme_askimg.setVisibility(View.VISIBLE);
                        } else if (imgStrs.size() == 2) {
                            ImageLoader.getInstance().displayImage(imgStrs.get(0), viewHolder.replyme_askimg, Utils.getoptions3());
                            viewHolder.replyme_askimg.setVisibility(View.VISIBLE);
                        } else if (imgStrs.size() == 3) {
                            ImageLoader.getInstance().displayImage(imgStrs.get(0), viewHolder.replyme_askimg, Utils.getoptions3());
                            viewHolder.replyme_askimg.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.replyme_askimg.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.replyme_askimg.setVisibility(View.GONE);
                    }
                } else {
                    // With no pictures, a voice URL takes priority over the secondary text.
                    viewHolder.replyme_askimg.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(message.getVoiceurl())) {
                        viewHolder.stip_recordLayout.setVisibility(View.VISIBLE);
                        // The duration is shown in seconds with an "s" suffix, so 12 becomes
                        // "12s". A zero or negative length hides the label but keeps the voice
                        // layout visible.
                        if (message.getVoicelength() > 0) {
                            viewHolder.txt_recod_time.setText(message.getVoicelength() + "s");
                            viewHolder.txt_recod_time.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.txt_recod_time.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.stip_recordLayout.setVisibility(View.GONE);
                        // In "回复我的" mode the secondary text is the topic; otherwise it is the
                        // message's own content, which is the text being replied to while the main
                        // text is replycontent.
                        if (listType == 1) {   //"回复我的"
                            if (!TextUtils.isEmpty(message.getTopiccontent())) {
                                viewHolder.txt_stip_content.setVisibility(View.VISIBLE);
                                viewHolder.txt_stip_content.setText(message.getTopiccontent());
                            } else {
                                viewHolder.txt_stip_content.setVisibility(View.GONE);
                            }
                        } else {               //"我回复的"
                            if (!TextUtils.isEmpty(message.getContent())) {
                                viewHolder.txt_stip_content.setVisibility(View.VISIBLE);
                                viewHolder.txt_stip_content.setText(message.getContent());
                            } else {
                                viewHolder.txt_stip_content.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Splits the text at its first space and first colon. For "回复 Bo: hi" this gives head "回复 ",
     * name "Bo" wrapped in bold HTML, and tail ": hi". The first colon has to come after the first
     * space so that the name substring has a valid range. If a space is present but no colon, the
     * view is left unchanged.
     */
    private void setTextColor(String content, TextView tView) {
        //回复htmlFormat
        int index = content.indexOf(" ");
        //头部的  回复（htmlFormat）
        if (index != -1) {
            String headTxt1 = content.substring(0, index + 1);

            int index2 = content.indexOf(":");
            if (index2 != -1) {
                String toName = content.substring(index + 1, index2);  //用户名
                String headTxt2 = content.substring(index2, content.length());
                tView.setText(headTxt1
                        + Html.fromHtml("<b color='#208cdf'>"
                        + toName + "</b>") + headTxt2);
            }
        } else {
            tView.setText(content+"");
        }
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView iv_userHead;
        TextView txt_userName;
        TextView txt_spit_sendTime;
        ImageView replyme_askimg;
        TextView txt_stip_content;
        FrameLayout stip_recordLayout;
        ImageView iv_record_playBtn;
        TextView txt_recod_time;
        TextView txt_reply_content;
        TextView txt_reply;
        TextView txt_reply_Name;
    }

}
