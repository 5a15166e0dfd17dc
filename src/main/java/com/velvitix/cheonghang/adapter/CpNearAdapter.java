/*
 * Turns a list of CpDetails carpool postings into list rows. Each row shows the poster's avatar,
 * name and age tag, the distance from the current map location, departure time and places, the
 * trip type, a message and up to three thumbnail pictures. The constructor builds one LayoutParams
 * for the thumbnails from the screen width and density. Data arrives through the four-argument
 * constructor or setListDataSource, and both call notifyDataSetChanged. getView recycles rows
 * through a ViewHolder kept in the row tag and rebinds the fields on each call. Tapping the row
 * opens CpDetailsActivity, and tapping the avatar opens a profile screen through myListener.
 */
package com.velvitix.cheonghang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.CpDetailsActivity;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.CpDetails;
import com.velvitix.cheonghang.user.activitys.OtherUserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CpNearAdapter extends BaseAdapter {
    private Context mContext;
    private List<CpDetails> datas = null;
    private LayoutInflater layoutInflater;
    /**
     * One size object for the three car thumbnails, built once in the constructor and applied to
     * every inflated row.
     */
    private LinearLayout.LayoutParams lp;
    private BitmapCacheWork imageFetcher;
    /**
     * Passed on unchanged as the "type" extra when the details screen is opened.
     */
    private int type = 0;

    public CpNearAdapter(Context context, BitmapCacheWork imageFetcher, int type) {
        this.mContext = context;
        this.imageFetcher = imageFetcher;
        this.type = type;
        layoutInflater = LayoutInflater.from(context);
        // Thumbnail side is density times 66 or 72. For example, width 480 at density 1.5 gives
        // 99x99 px with 5 px side margins, and width 720 at density 2 gives 144x144 px with 8 px
        // margins. The margins are raw pixels and are not scaled by density.
        if (CommonConstant.screenWidth <= 480) {
            lp = new LinearLayout.LayoutParams((int) (66 * CommonConstant.screeDensity), (int) (66 * CommonConstant.screeDensity));
            lp.setMargins(5, 0, 5, 0);
        } else {
            lp = new LinearLayout.LayoutParams((int) (72 * CommonConstant.screeDensity), (int) (72 * CommonConstant.screeDensity));
            lp.setMargins(8, 0, 8, 0);
        }
    }

    public CpNearAdapter(Context context, BitmapCacheWork imageFetcher, int type, List<CpDetails> cpDetailsList) {
        this(context, imageFetcher, type);
        datas = cpDetailsList;
        notifyDataSetChanged();
    }

    /**
     * The list is stored by reference and may be null, in which case getCount returns 0.
     */
    public void setListDataSource(List<CpDetails> cpDetailsList) {
        datas = cpDetailsList;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        LinearLayout cproute_click;
        TextView cpTypeTextView, dateTextView, juliTextView;
        TextView chufaDaTextView, chufaAddressTextView, mudidiTextView, liuyanTextView;
        TextView userNameTextView, ageTextView;
        ImageView pohtoView;
        LinearLayout car_imageview;
        ImageView cpView1, cpView2, cpView3;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // When no list is set, this returns the position itself, boxed as an Integer, rather than
        // null.
        return datas != null ? datas.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.listview_item_near_list, null);
            viewHolder = new ViewHolder();
            viewHolder.cproute_click = (LinearLayout) convertView.findViewById(R.id.cproute_click);
            viewHolder.pohtoView = (ImageView) convertView.findViewById(R.id.cpnear_userHead1);
            viewHolder.juliTextView = (TextView) convertView.findViewById(R.id.txt_sendDistance1);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.txt_askway_sendTime);
            viewHolder.userNameTextView = (TextView) convertView.findViewById(R.id.txt_userName1);
            viewHolder.ageTextView = (TextView) convertView.findViewById(R.id.txt_userAge1);
            viewHolder.cpTypeTextView = (TextView) convertView.findViewById(R.id.iv_type_picture);
            viewHolder.chufaDaTextView = (TextView) convertView.findViewById(R.id.cproute_date_content);
            viewHolder.chufaAddressTextView = (TextView) convertView.findViewById(R.id.cproute_location_content);
            viewHolder.mudidiTextView = (TextView) convertView.findViewById(R.id.cproute_ending_content);
            viewHolder.liuyanTextView = (TextView) convertView.findViewById(R.id.near_liuyan_content);
            viewHolder.car_imageview = (LinearLayout) convertView.findViewById(R.id.car_imageview);
            viewHolder.cpView1 = (ImageView) convertView.findViewById(R.id.car_imageview1);
            viewHolder.cpView2 = (ImageView) convertView.findViewById(R.id.car_imageview2);
            viewHolder.cpView3 = (ImageView) convertView.findViewById(R.id.car_imageview3);
            // All three views, in every row, share this single LayoutParams instance, so changing
            // lp later would change every thumbnail at once.
            viewHolder.cpView1.setLayoutParams(lp);
            viewHolder.cpView2.setLayoutParams(lp);
            viewHolder.cpView3.setLayoutParams(lp);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (datas != null && datas.size() > 0) {
            // A new listener is attached on each bind because a recycled row may now show a
            // different poster. It carries the poster's user id, not the position.
            viewHolder.pohtoView.setOnClickListener(new myListener(datas.get(position).getUserid()));
            if (!TextUtils.isEmpty(datas.get(position).getUserphotourl())) {
                ImageLoader.getInstance().displayImage(datas.get(position).getUserphotourl(), viewHolder.pohtoView, Utils.getoptions2());
            } else {
                // photobg starts as photo_gg, so sex 0 and any value other than 2 end with
                // photo_gg, while sex 2 gives photo_mm. The chosen drawable is applied after the
                // branch.
                int photobg = R.drawable.photo_gg;
                if (datas.get(position).getSex() == 0) {
                } else {
                    if (datas.get(position).getSex() == 2) {
                        photobg = R.drawable.photo_mm;
                    } else {
                        photobg = R.drawable.photo_gg;
                    }
                    viewHolder.pohtoView.setImageResource(photobg);
                }
                viewHolder.pohtoView.setImageResource(photobg);
            }
            // departloc is read as [longitude, latitude] only when it has exactly two entries.
            // LatLng takes latitude first, hence the swapped order: departloc {116.4, 39.9}
            // becomes LatLng(39.9, 116.4). The distance is measured from BMapConstant's current
            // latitude and longitude and formatted by FunctionUtil.getDistance. A zero on either
            // coordinate skips setting the text.
            if (datas.get(position).getDepartloc() != null) {
                if (datas.get(position).getDepartloc().length > 0) {
                    double lons = 0.0;
                    double lats = 0.0;
                    if (datas.get(position).getDepartloc().length == 2) {
                        lons = (double) datas.get(position).getDepartloc()[0];
                        lats = (double) datas.get(position).getDepartloc()[1];
                    }
                    if ((lons != 0.0) && (lats != 0.0)) {
                        String dis = FunctionUtil.getDistance(new LatLng(BMapConstant.crrLatitude, BMapConstant.crrLongitude), new LatLng(lats, lons));
                        viewHolder.juliTextView.setText(dis);
                    }
                }
            }
            // createtime is the guard, but departtime is shown when present. For sharing type 1,
            // this text is replaced further down by departdate plus departtime.
            if (datas.get(position).getCreatetime() != 0 && datas.get(position).getDeparttime() != null) {
                viewHolder.dateTextView.setText(datas.get(position).getDeparttime().toString());
            }
            // Only the nickname branch sets the view visible; an empty nickname falls back to the
            // current_user string.
            if (!TextUtils.isEmpty(datas.get(position).getNickname())) {
                viewHolder.userNameTextView.setText(datas.get(position).getNickname());
                viewHolder.userNameTextView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.userNameTextView.setText(mContext.getString(R.string.current_user));
            }
            Drawable drawable;
            // Sex 2 gets the ic_mm icon on the mm_bg background, and every other value gets ic_gg
            // on gg_bg.
            if (datas.get(position).getSex() == 2) {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_mm);
                viewHolder.ageTextView.setBackgroundResource(R.drawable.mm_bg);
            } else {
                viewHolder.ageTextView.setBackgroundResource(R.drawable.gg_bg);
                drawable = mContext.getResources().getDrawable(R.drawable.ic_gg);
            }
            if (drawable != null) {
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
                // are set to its intrinsic minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.ageTextView.setCompoundDrawables(drawable, null, null, null);
            }
            // The text is the years value followed by the common_after suffix; when years is
            // empty, the after_80 string is used instead.
            if (!TextUtils.isEmpty(datas.get(position).getYears())) {
                viewHolder.ageTextView.setText(datas.get(position).getYears() + mContext.getString(R.string.common_after));
            } else {
                viewHolder.ageTextView.setText(mContext.getString(R.string.after_80));
            }
            // Types 1, 2 and 3 each set their own background and label. Type 1 also rewrites the
            // date text as departdate, a space, then departtime. Type 0 and other values leave the
            // label view untouched.
            if (datas.get(position).getSharingtype() != 0) {
                int cpflag = datas.get(position).getSharingtype();
                switch (cpflag) {
                    case 1:
                        viewHolder.cpTypeTextView.setBackgroundResource(R.drawable.every_time);
                        viewHolder.cpTypeTextView.setText(mContext.getResources().getString(R.string.cprote_one));
                        viewHolder.dateTextView.setText(datas.get(position).getDepartdate() + " " + datas.get(position).getDeparttime());
                        break;
                    case 2:
                        viewHolder.cpTypeTextView.setBackgroundResource(R.drawable.work);
                        viewHolder.cpTypeTextView.setText(mContext.getResources().getString(R.string.cprote_now));
                        break;
                    case 3:
                        viewHolder.cpTypeTextView.setBackgroundResource(R.drawable.commuting);
                        viewHolder.cpTypeTextView.setText(mContext.getResources().getString(R.string.cprote_down));
                        break;
                    default:
                        break;
                }
            }
            // departtime appears here as well as in the date text above.
            if (datas.get(position).getDeparttime() != null) {
                viewHolder.chufaDaTextView.setText(datas.get(position).getDeparttime());
            }
            if (datas.get(position).getDepartposition() != null) {
                viewHolder.chufaAddressTextView.setText(datas.get(position).getDepartposition());
            }
            if (datas.get(position).getDestinationposition() != null) {
                viewHolder.mudidiTextView.setText(datas.get(position).getDestinationposition());
            }
            // Only a null message hides the view; an empty string still makes it visible.
            if (datas.get(position).getLeavemessage() != null) {
                viewHolder.liuyanTextView.setVisibility(View.VISIBLE);
                viewHolder.liuyanTextView.setText(datas.get(position).getLeavemessage());
            } else {
                viewHolder.liuyanTextView.setVisibility(View.GONE);
            }
            // picsmurl is a comma-separated URL list. For example, "a.jpg,b.jpg" loads a into
            // cpView1 and b into cpView2, and sets cpView3 INVISIBLE. INVISIBLE, unlike GONE,
            // keeps the empty slots so the shown thumbnails stay in their places. An empty
            // picsmurl hides all three views and their container with GONE.
            if (!TextUtils.isEmpty(datas.get(position).getPicsmurl())) {
                List<String> list = FunctionUtil.splitString(datas.get(position).getPicsmurl(), ",");
                if (list != null && !list.isEmpty()) {
                    viewHolder.car_imageview.setVisibility(View.VISIBLE);
                    if (list.size() == 1) {
                        viewHolder.cpView1.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(list.get(0), viewHolder.cpView1, Utils.getoptions3());
                        viewHolder.cpView2.setVisibility(View.INVISIBLE);
                        viewHolder.cpView3.setVisibility(View.INVISIBLE);
                    } else if (list.size() == 2) {
                        viewHolder.cpView1.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(list.get(0), viewHolder.cpView1, Utils.getoptions3());
                        viewHolder.cpView2.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(list.get(1), viewHolder.cpView2, Utils.getoptions3());
                        viewHolder.cpView3.setVisibility(View.INVISIBLE);
                    } else if (list.size() == 3) {
                        viewHolder.cpView1.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(list.get(0), viewHolder.cpView1, Utils.getoptions3());
                        viewHolder.cpView2.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(list.get(1), viewHolder.cpView2, Utils.getoptions3());
                        viewHolder.cpView3.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(list.get(2), viewHolder.cpView3, Utils.getoptions3());
                    }
                    // The URLs have already been handed to the image loader as strings, so
                    // clearing the temporary list does not affect the loads.
                    list.clear();
                }
            } else {
                viewHolder.cpView1.setVisibility(View.GONE);
                viewHolder.cpView2.setVisibility(View.GONE);
                viewHolder.cpView3.setVisibility(View.GONE);
                viewHolder.car_imageview.setVisibility(View.GONE);
            }
            // position is final so the click handler can capture it. The handler reads datas when
            // the click happens, so it uses whatever list the adapter holds at that moment.
            viewHolder.cproute_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CpDetailsActivity.class);
                    intent.putExtra("carsharingId", datas.get(position).getId());
                    intent.putExtra("userId", datas.get(position).getUserid());
                    intent.putExtra("type", type);
                    mContext.startActivity(intent);
                }
            });

        }
        return convertView;
    }

    /**
     * Opens a profile for one poster; getView creates one per bind, holding that row's user id.
     */
    class myListener implements View.OnClickListener {
        private String userid;

        public myListener(String userid) {
            this.userid = userid;
        }

        @Override
        public void onClick(View v) {
            // Acts only when the clicked view is the avatar view.
            if (v.getId() == R.id.cpnear_userHead1) {
                // If the logged-in user's id equals this poster's id, the user's own profile opens
                // in UserInfoActivity. A different id, or no logged-in user, opens
                // OtherUserInfoActivity. Both pass the id under CommonConstant.IntentUserId.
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
            }
        }
    }
}
