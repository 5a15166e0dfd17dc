/*
 * Feeds a grid or list of user avatars and names from a list of CpUser entries. The type given to
 * the constructor picks the row layout: 1 inflates list_item_userhead and 2 inflates
 * list_item_userhead_owner. setUsers swaps the backing list without notifying, so the caller has
 * to call notifyDataSetChanged afterwards. getView reuses recycled rows through a ViewHolder kept
 * in the row tag, then fills the avatar from the photo URL or a sex-based default drawable, and
 * fills the name from the nickname or a default string.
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
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.entity.CpUser;
import com.velvitix.cheonghang.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户头像Adapter
 */
public class CPUserAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private MyApplication application;
    private List<CpUser> users = new ArrayList<CpUser>();
    /**
     * Chooses the row layout when a row is first inflated; in getView, type 1 also turns on the
     * owner label for the last position.
     */
    private int type = 0;

    public CPUserAdapter(Context context, int type) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
        application = MyApplication.getInstance();
        this.type = type;
    }

    /**
     * 设置用户列表
     *
     * @param users
     */
    public void setUsers(List<CpUser> users) {
        // The list is kept by reference and may be null, in which case getCount reports 0 rows.
        this.users = users;
    }

    @Override
    public int getCount() {

        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; with a list, an out-of-range position throws from
        // List.get.
        return users != null ? users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            if (type == 1) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(
                        R.layout.list_item_userhead, null);
            } else if (type == 2) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(
                        R.layout.list_item_userhead_owner, null);
            }
            viewHolder.iv_userHead = (ImageView) convertView
                    .findViewById(R.id.iv_userHead);
            viewHolder.txt_userName = (TextView) convertView
                    .findViewById(R.id.txt_userName);
            // The avatar view gets its own string tag "round", separate from the ViewHolder tag
            // set on the row itself.
            viewHolder.iv_userHead.setTag("round");
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (users != null) {
            // A null entry skips binding, so the recycled row keeps the avatar and name it showed
            // before.
            CpUser uesr = users.get(position);
            if (uesr != null) {
                // With a URL, Universal Image Loader loads the image asynchronously using the
                // options from Utils.getoptions2. Otherwise sex 2 gets poto_mm and any other
                // value, including 0, gets photo_gg.
                if (!TextUtils.isEmpty(uesr.getUserphotourl())) {
                    ImageLoader.getInstance().displayImage(uesr.getUserphotourl(), viewHolder.iv_userHead, Utils.getoptions2());

                } else {
                    if (uesr.getSex() == 2) {
                        viewHolder.iv_userHead.setImageResource(R.drawable.poto_mm);
                    } else {
                        viewHolder.iv_userHead.setImageResource(R.drawable.photo_gg);
                    }

                }
                // In the riders grid (type 1) the last position is the owner. With three users,
                // position 2 shows "车主" and positions 0 and 1 show their nicknames.
                if (type == 1 && users.size() - 1 == position) {
                    viewHolder.txt_userName.setText("车主");
                } else {
                    if (!TextUtils.isEmpty(uesr.getNickname())) {
                        viewHolder.txt_userName.setText(uesr.getNickname());
                    } else {
                        viewHolder.txt_userName.setText(mContext.getResources().getString(R.string.cx_user));
                    }
                }

            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_userHead;
        TextView txt_userName;
    }
}
