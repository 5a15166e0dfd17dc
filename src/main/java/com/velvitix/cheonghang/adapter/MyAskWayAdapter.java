/*
 * Binds a list of ask-way posts to list rows and handles the actions a row offers. setNearList
 * swaps in the data and triggers a redraw; getView inflates or reuses a row, caches its child
 * views in a ViewHolder through initView, then fills them in initData. initData attaches listeners
 * that open a profile, a large picture, the post's detail screen or a delete dialog; the recording
 * handler comes from outside through setRecodPlayListener. Confirming a delete sends an HTTP GET,
 * shows the progress dialog while it runs and posts a refresh event when the server reports status
 * 0. The square size lp, computed once in the constructor, is shared by every thumbnail and
 * recording view.
 */
package com.velvitix.cheonghang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.AskWayDetailsActivity;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.AskWaysNearInfo;
import com.velvitix.cheonghang.event.ReflushAskwayEvent;
import com.velvitix.cheonghang.user.activitys.OtherUserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserBigPhotoActivity;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.time.TimeUtil;
import com.velvitix.widget.FTToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyAskWayAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater layoutInflater;
    private BitmapCacheWork imageFetcher;
    /**
     * Starts as an empty list so getCount returns 0 before setNearList is first called.
     */
    private List<AskWaysNearInfo> nearList=new ArrayList<AskWaysNearInfo>();
    /**
     * Stays null until setRecodPlayListener is called; rows bound before then keep the null
     * listener until they are bound again.
     */
    private View.OnClickListener recodPlayListener=null;
    /**
     * One client serves every delete request made from this adapter.
     */
    private AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
    /**
     * Shown in onStart and dismissed in onFinish of the delete request.
     */
    private CommonGressDialog gressDialog;
    /**
     * A single LayoutParams object applied to both thumbnails and the recording layout, so all of
     * them get the same square size and margin.
     */
    private LinearLayout.LayoutParams lp ;
    public MyAskWayAdapter(Activity context, BitmapCacheWork imageFetcher) {
        this.mContext = context;
        this.imageFetcher = imageFetcher;
        this.layoutInflater = LayoutInflater.from(context);
        gressDialog = new CommonGressDialog(mContext);
        // Screens up to 480 pixels wide get 70 units per side, wider ones 82, each scaled by
        // density; at density 2.0 on a 1080-wide screen this gives 164 by 164 pixels.
        if (CommonConstant.screenWidth <= 480) {
            lp = new LinearLayout.LayoutParams((int) (70.0f * CommonConstant.screeDensity), (int) (70.0f * CommonConstant.screeDensity));
        } else {
            lp = new LinearLayout.LayoutParams((int) (82.0f * CommonConstant.screeDensity), (int) (82.0f * CommonConstant.screeDensity));
        }

        // The 8-pixel right margin is raw pixels and is not scaled by density.
        lp.setMargins(0, 0, 8, 0);
    }

    /**
     * Keeps a reference to the caller's list rather than copying it, so later changes the caller
     * makes appear the next time the list is redrawn.
     */
    public void setNearList(List<AskWaysNearInfo> nearList) {
        this.nearList=nearList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nearList.size();
    }

    @Override
    public Object getItem(int position) {
        return nearList.get(position);
    }

    /**
     * The id is the row position, so it does not stay attached to the same post when the list
     * changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so the view lookups in
        // initView run only once per inflated row.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_askway_list_item,null);

            viewHolder = new ViewHolder();
            initView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so any field that differs between posts has to be
        // set or reset there, or a recycled row shows the previous post's values.
        initData(viewHolder,position);

        return convertView;
    }
    private void initView(ViewHolder viewHolder, View convertView) {
        viewHolder.iv_userHead1 = (ImageView) convertView.findViewById(R.id.iv_userHead1);
        viewHolder.txt_sendDistance1 = (TextView) convertView.findViewById(R.id.txt_sendDistance1);
        viewHolder.askway_userlayout = (RelativeLayout) convertView.findViewById(R.id.askway_userlayout);
        viewHolder.txt_userName1 = (TextView) convertView.findViewById(R.id.txt_userName1);
        viewHolder.txt_userAge1 = (TextView) convertView.findViewById(R.id.txt_userAge1);
        viewHolder.txt_askway_content = (TextView) convertView.findViewById(R.id.txt_askway_content);
        viewHolder.askway_imgLayout = (LinearLayout) convertView.findViewById(R.id.askway_imgLayout);
        viewHolder.iv_askway_img1 = (ImageView) convertView.findViewById(R.id.iv_askway_img1);
        viewHolder.iv_askway_img2 = (ImageView) convertView.findViewById(R.id.iv_askway_img2);
        // The shared lp replaces whatever size the layout file gave the thumbnails.
        viewHolder.iv_askway_img1.setLayoutParams(lp);
        viewHolder.iv_askway_img2.setLayoutParams(lp);
        viewHolder.askway_recordLayout = (RelativeLayout) convertView.findViewById(R.id.askway_recordLayout);
        viewHolder.iv_record_playBtn1 = (ImageView) convertView.findViewById(R.id.iv_record_playBtn1);
        viewHolder.txt_recod_time1 = (TextView) convertView.findViewById(R.id.txt_recod_time1);
        viewHolder.gv_askway_tag_LinearLayout=(LinearLayout)convertView.findViewById(R.id.gv_askway_tag_LinearLayout);
        viewHolder. txt_askway_replycount = (TextView) convertView.findViewById(R.id.txt_askway_replycount);
        viewHolder.txt_askway_commentIcon = (ImageView) convertView.findViewById(R.id.txt_askway_commentIcon);
        viewHolder.askway_replycountLayout = (RelativeLayout) convertView.findViewById(R.id.askway_replycountLayout);
        viewHolder.fl_askway_item_Layout = (LinearLayout) convertView.findViewById(R.id.fl_askway_item_Layout);
        viewHolder.askway_layout1 = (LinearLayout) convertView.findViewById(R.id.askway_layout1);
        viewHolder.txt_askway_sendTime1 = (TextView) convertView.findViewById(R.id.txt_askway_sendTime1);
        viewHolder.askway_layout2 = (LinearLayout) convertView.findViewById(R.id.askway_layout2);
        viewHolder.txt_askway_sendTime2 = (TextView) convertView.findViewById(R.id.txt_askway_sendTime2);
        viewHolder.text_askway_del=(TextView)convertView.findViewById(R.id.text_askway_del);
        viewHolder.askway_layout3 = (LinearLayout) convertView.findViewById(R.id.askway_layout3);
        viewHolder.askway_where=(TextView)convertView.findViewById(R.id.askway_where);

    }
    private void initData(ViewHolder viewHolder,int position) {

        // An empty list or a null entry leaves the row with whatever it showed before.
        if (nearList != null && nearList.size() > 0) {
            final AskWaysNearInfo asknearInfo = nearList.get(position);
            if (asknearInfo == null)
                return;
            viewHolder.iv_userHead1.setOnClickListener(new PersonDetailOnClickeListener(asknearInfo.getUserid()));
            // With no photo URL the default head picture is chosen by sex: 2 selects the female
            // picture, and any other value or null selects the male one.
            if (!TextUtils.isEmpty(asknearInfo.getUserphotourl())) {
                ImageLoader.getInstance().displayImage(asknearInfo.getUserphotourl(), viewHolder.iv_userHead1, Utils.getoptions2());
            } else {
                int personbgid= R.drawable.photo_gg;
                if (asknearInfo.getSex() != null) {
                    if(asknearInfo.getSex()==2){
                        personbgid=R.drawable.photo_mm;
                    }else{
                        personbgid=R.drawable.photo_gg;
                    }
                }
                viewHolder.iv_userHead1.setImageResource(personbgid);
            }

            if (!TextUtils.isEmpty(""+asknearInfo.getCreatetime())) {
                viewHolder.txt_askway_sendTime2.setText(TimeUtil.getTime(""+asknearInfo.getCreatetime()));
            }

            // The location array is read as longitude then latitude, and only when it has exactly
            // two entries; any other length leaves both at 0, which hides the distance.
            if (asknearInfo.getLoc() != null && asknearInfo.getLoc().length > 0) {
                double lons = 0;
                double lats = 0;
                if(asknearInfo.getLoc().length==2){
                    lons=asknearInfo.getLoc()[0];
                    lats=asknearInfo.getLoc()[1];
                }
                // A coordinate of exactly 0 on either axis is treated as unknown, so the distance
                // is hidden instead of being measured to the equator or meridian.
                if (lons != 0 && lats != 0) {
                    // The distance is measured from the device position stored in BMapConstant to
                    // the post's position.
                    String dis = FunctionUtil.getDistance(new LatLng(BMapConstant.crrLatitude, BMapConstant.crrLongitude), new LatLng(lats, lons));
                    viewHolder.txt_sendDistance1.setText(dis+"");
                    viewHolder.txt_sendDistance1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.txt_sendDistance1.setVisibility(View.INVISIBLE);
                }

            } else {
                viewHolder.txt_sendDistance1.setVisibility(View.INVISIBLE);
            }

            if(!TextUtils.isEmpty(asknearInfo.getNickname())){
                viewHolder.txt_userName1.setText(""+asknearInfo.getNickname());
            }else{
                viewHolder.txt_userName1.setText(""+mContext.getResources().getString(R.string.current_user));
            }


            // The year value is shown with a suffix appended; without one, a default string
            // resource is shown.
            if(!TextUtils.isEmpty(asknearInfo.getYears())){
                viewHolder.txt_userAge1.setText(" "+asknearInfo.getYears()+"后");
            }else{
                viewHolder.txt_userAge1.setText(""+mContext.getResources().getString(R.string.after_80));
            }
            // Starts with the male icon and background; only sex 2 switches both to the female
            // pair, so a null sex keeps the male styling.
            Drawable gg=mContext.getResources().getDrawable(R.drawable.ic_gg);
            int bgid=R.drawable.gg_bg;

            if (asknearInfo.getSex() != null) {
                if (asknearInfo.getSex()==2) {
                    bgid=R.drawable.mm_bg;
                    gg = mContext.getResources().getDrawable(R.drawable.ic_mm);
                } else {
                    bgid=R.drawable.gg_bg;
                    gg = mContext.getResources().getDrawable(R.drawable.ic_gg);
                }
            }
            viewHolder.txt_userAge1.setCompoundDrawablesWithIntrinsicBounds(gg, null, null, null);
            viewHolder.txt_userAge1.setBackgroundResource(bgid);



            //内容--------****************
            if (!TextUtils.isEmpty(asknearInfo.getContent())) {
                viewHolder.txt_askway_content.setText(""+asknearInfo.getContent());
                viewHolder.txt_askway_content.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txt_askway_content.setVisibility(View.GONE);
            }

            // Small and large picture URLs come as comma-separated strings and are split in
            // parallel, so index 0 of the small list is shown and index 0 of the large list opens
            // on click.
            if (!TextUtils.isEmpty(asknearInfo.getPicsmurl())) {
                final List<String> imgStrs = FunctionUtil.splitString(asknearInfo.getPicsmurl(), ",");
                final List<String> imgBigStrs = FunctionUtil.splitString(asknearInfo.getPicbigurl(), ",");
                // Both lists must be non-empty; for example "a,b" with "A,B" shows two thumbnails,
                // while a small list with no large one hides the whole picture area.
                if (imgStrs != null && imgStrs.size() > 0 && imgBigStrs != null && imgBigStrs.size() > 0) {
                    viewHolder.askway_imgLayout.setVisibility(View.VISIBLE);
                    // Only one or two pictures are shown; with three or more the picture area
                    // stays visible but both thumbnails are hidden.
                    if(imgStrs.size()==1){
                        viewHolder.iv_askway_img1.setOnClickListener(new LookBigImgOnClickeListener(imgBigStrs.get(0)));
                        ImageLoader.getInstance().displayImage(imgStrs.get(0), viewHolder.iv_askway_img1, Utils.getoptions3());
                        viewHolder.iv_askway_img1.setVisibility(View.VISIBLE);
                        viewHolder.iv_askway_img2.setVisibility(View.GONE);
                    }else if(imgStrs.size()==2){
                        viewHolder.iv_askway_img1.setOnClickListener(new LookBigImgOnClickeListener(imgBigStrs.get(0)));
                        viewHolder.iv_askway_img2.setOnClickListener(new LookBigImgOnClickeListener(imgBigStrs.get(1)));
                        ImageLoader.getInstance().displayImage(imgStrs.get(0), viewHolder.iv_askway_img1, Utils.getoptions3());
                        ImageLoader.getInstance().displayImage(imgStrs.get(1), viewHolder.iv_askway_img2, Utils.getoptions3());
                        viewHolder.iv_askway_img1.setVisibility(View.VISIBLE);
                        viewHolder.iv_askway_img2.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.iv_askway_img1.setVisibility(View.GONE);
                        viewHolder.iv_askway_img2.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.askway_imgLayout.setVisibility(View.GONE);
                    viewHolder.iv_askway_img1.setVisibility(View.GONE);
                    viewHolder.iv_askway_img2.setVisibility(View.GONE);
                }
            } else {
                viewHolder.askway_imgLayout.setVisibility(View.GONE);
                viewHolder.iv_askway_img1.setVisibility(View.GONE);
                viewHolder.iv_askway_img2.setVisibility(View.GONE);
            }
            // A recording forces askway_imgLayout visible even when the picture branch above hid
            // it.
            if (asknearInfo.getVoiceurl() == null || TextUtils.isEmpty(asknearInfo.getVoiceurl())) {
                viewHolder.askway_recordLayout.setVisibility(View.GONE);
            } else {
                if(viewHolder.askway_imgLayout.getVisibility()!=View.VISIBLE)
                    viewHolder.askway_imgLayout.setVisibility(View.VISIBLE);
                viewHolder.askway_recordLayout.setVisibility(View.VISIBLE);
                // The item is stored in the view's tag so the externally supplied listener can
                // read which post was tapped from the clicked view.
                viewHolder.askway_recordLayout.setTag(asknearInfo);
                viewHolder.askway_recordLayout.setLayoutParams(lp);
                viewHolder.askway_recordLayout.setOnClickListener(recodPlayListener);
                // A length of 0 or less hides the seconds label; a length of 12 shows "12s".
                if (asknearInfo.getVoicelength() > 0) {
                    viewHolder.txt_recod_time1.setText(asknearInfo.getVoicelength() + "s");
                    viewHolder.txt_recod_time1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.txt_recod_time1.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(asknearInfo.getPosition())) {
                viewHolder.askway_where.setText(asknearInfo.getPosition());
            }
            // Only a non-null score shows the badge; its background is picked by score range in
            // setAskwayTag.
            if (asknearInfo.getAskwaysintegral() != null) {
                viewHolder.gv_askway_tag_LinearLayout.setVisibility(View.VISIBLE);
                setAskwayTag(asknearInfo.getAskwaysintegral(), viewHolder.gv_askway_tag_LinearLayout);
            } else {
                viewHolder.gv_askway_tag_LinearLayout.setVisibility(View.GONE);
            }
            boolean itself=false;
            // Marks whether the post belongs to the logged-in user; the detail screen receives
            // this as 1 or 0.
            if(asknearInfo.getUserid().equals(CommonConstant.loginUser.getUserid())){
                itself=true;
            }
            // The comment icon and reply count open the details with type 2, while a tap anywhere
            // on the row uses type 1.
            viewHolder.txt_askway_commentIcon.setOnClickListener(new AskWayNearDetailOnClickeListener(asknearInfo, 2,itself?1:0));
            if (asknearInfo.getReplycount() > 0) {
                viewHolder.txt_askway_replycount.setText(asknearInfo.getReplycount() + "");
                viewHolder.txt_askway_replycount.setVisibility(View.VISIBLE);
                viewHolder.txt_askway_replycount.setOnClickListener(new AskWayNearDetailOnClickeListener(asknearInfo, 2,itself?1:0));
            } else {
                // INVISIBLE rather than GONE keeps the reply count's space in the layout when
                // there are no replies.
                viewHolder.txt_askway_replycount.setVisibility(View.INVISIBLE);
            }
            // The delete area is always shown, since this adapter lists the user's own posts; the
            // delete listener receives only the post id.
            viewHolder.askway_layout2.setVisibility(View.VISIBLE);
            viewHolder.text_askway_del.setOnClickListener(new delMyAskWayOnClickListener(asknearInfo.getId()));
            viewHolder.text_askway_del.setTag(asknearInfo);
            viewHolder.fl_askway_item_Layout.setOnClickListener(new AskWayNearDetailOnClickeListener(asknearInfo, 1,itself?1:0));


        }
    }
    /**
     * Affects only rows bound after the call, since initData reads the field each time it binds a
     * row.
     */
    public void setRecodPlayListener(View.OnClickListener recodPlayListener) {
        this.recodPlayListener = recodPlayListener;
    }

    /**
     * Holds the child views found once by initView so that rebinding a recycled row needs no
     * lookups.
     */
    class ViewHolder {
        ImageView iv_userHead1;
        TextView txt_sendDistance1;
        RelativeLayout askway_userlayout;
        TextView txt_userName1;
        TextView txt_userAge1;

        TextView txt_askway_content;

        LinearLayout askway_imgLayout;
        ImageView iv_askway_img1;
        ImageView iv_askway_img2;
        RelativeLayout askway_recordLayout;
        ImageView iv_record_playBtn1;
        TextView txt_recod_time1;
        LinearLayout gv_askway_tag_LinearLayout;
        TextView txt_askway_replycount;
        ImageView txt_askway_commentIcon;
        RelativeLayout askway_replycountLayout;
        LinearLayout fl_askway_item_Layout;

        LinearLayout askway_layout1;
        TextView txt_askway_sendTime1;
        LinearLayout askway_layout2;
        TextView txt_askway_sendTime2;
        LinearLayout askway_layout3;
        TextView askway_where;
        TextView text_askway_del;
    }

    // 点击查看其他用户信息
    class PersonDetailOnClickeListener implements View.OnClickListener {
        private String userid;

        public PersonDetailOnClickeListener(String userid) {
            this.userid = userid;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(userid)) {
                if(CommonConstant.loginUser!=null){
                    if(CommonConstant.loginUser.getUserid().equals(userid)){
                        Intent intent = new Intent(mContext, UserInfoActivity.class);
                        intent.putExtra(CommonConstant.IntentUserId, userid);
                        mContext.startActivity(intent);
                    }else{
                        Intent intent = new Intent(mContext, OtherUserInfoActivity.class);
                        intent.putExtra(CommonConstant.IntentUserId, userid);
                        mContext.startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(mContext, OtherUserInfoActivity.class);
                    intent.putExtra(CommonConstant.IntentUserId, userid);
                    mContext.startActivity(intent);
                }

            } else {
                FTToast.showToastBottom(mContext, "此用户已不存在", Toast.LENGTH_SHORT);
            }

        }
    }
    // 点击查看大图
    class LookBigImgOnClickeListener implements View.OnClickListener {
        private String bigimgUrl;

        public LookBigImgOnClickeListener(String imgUrl) {
            this.bigimgUrl = imgUrl;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(bigimgUrl)) {
                Intent intent=new Intent(mContext,UserBigPhotoActivity.class);
                intent.putExtra("photo_big_url", bigimgUrl);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Opens the detail screen with the whole post, its id, the entry type (1 for the row, 2 for
     * comments) and the ownership flag.
     */
    class AskWayNearDetailOnClickeListener implements View.OnClickListener {
        private AskWaysNearInfo asknearInfo;
        private int type;
        private int itself;  // 0  不是 ,1 是
        public AskWayNearDetailOnClickeListener(AskWaysNearInfo asknearInfo, int type,int itself) {
            this.asknearInfo = asknearInfo;
            this.type = type;
            this.itself=itself;
        }

        @Override
        public void onClick(View v) {
            if (asknearInfo != null) {
                Intent intent = new Intent(mContext, AskWayDetailsActivity.class);
                intent.putExtra("askway", asknearInfo);
                intent.putExtra("askwayid", asknearInfo.getId());
                intent.putExtra("type", type);
                intent.putExtra("itself", itself);
                mContext.startActivity(intent);

            }
        }
    }

    /**
     * Picks the badge background by score range: 0 to 49, 50 to 399, and 400 and up; a score of
     * 120 gets the middle one, and a negative score leaves the background unchanged.
     */
    private void setAskwayTag(int askwayintegral, View view) {
        if (askwayintegral >= 0 && askwayintegral < 50) {
            view.setBackgroundResource(R.drawable.baby);
        } else if (askwayintegral >= 50 && askwayintegral < 400) {
            view.setBackgroundResource(R.drawable.doctor);
        } else if (askwayintegral >= 400) {
            view.setBackgroundResource(R.drawable.youth);
        }
    }


    /**
     * Captures the post id at bind time and defers to showDeleteDialog on tap.
     */
    class delMyAskWayOnClickListener implements View.OnClickListener {
        private String spitEntityId;
        public delMyAskWayOnClickListener(String spitEntityId) {
            this.spitEntityId=spitEntityId;
        }
        @Override
        public void onClick(View arg0) {
            showDeleteDialog(this.spitEntityId);
        }

    }
    /**
     * The two-argument Builder constructor that takes a theme needs API level 11, hence the lint
     * suppression.
     */
    @SuppressLint("NewApi")
    private void showDeleteDialog(final String spitEntityId) {
        if (mContext != null) {
            final AlertDialog delDialog = new AlertDialog.Builder(mContext, R.style.Theme_dialog).create();
            // The dialog is shown first and its window content is then replaced with the custom
            // layout; the buttons are found in that inflated view.
            delDialog.show();
            View delDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_spit, null);
            delDialog.getWindow().setContentView(delDialogView);
            // Touching outside does not close the dialog, so it closes only through one of its two
            // buttons.
            delDialog.setCanceledOnTouchOutside(false);

            TextView txt_titel_Prompt = (TextView)delDialogView.findViewById(R.id.txt_titel_Prompt);
            Button btn_ensure = (Button) delDialogView.findViewById(R.id.btn_ensure);
            Button btn_cancel = (Button) delDialogView.findViewById(R.id.btn_cancel);

            txt_titel_Prompt.setText(mContext.getResources().getString(R.string.del_myaskway));

            btn_ensure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is asynchronous, so the dialog closes at once and the result is
                    // reported later by toast.
                    DelEressay(spitEntityId);
                    delDialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delDialog.dismiss();
                }
            });
        }
    }
    /**
     * Sends the post id and the logged-in user's id as query parameters of a GET request.
     */
    private void DelEressay(String eressayId) {
        RequestParams params=new RequestParams();
        params.put("id",eressayId+"");
        params.put("userid", CommonConstant.loginUser.getUserid());

        asyncHttpClient.get("http://service.example/cx/mobile/askways/deletemyaskways",params,new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                // The progress dialog is tied to the request's lifetime: shown at start and
                // dismissed in onFinish.
                gressDialog.showDialog();
                super.onStart();
            }

            @Override
            public void onFinish() {
                gressDialog.dissmissDialog();
                super.onFinish();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Logger.e("-------查看详情 ---删除问路--------", content);
                try {
                    // The reply is expected to be JSON with an integer "status"; a parse error is
                    // only printed, with no toast.
                    int status= FTJsonUtil.jsonToObject(content, "status", Integer.class);
                    // Status 0 shows a success toast and posts ReflushAskwayEvent so subscribers
                    // can reload the list; status 1 shows a failure toast; other values show
                    // nothing.
                    if(status==0){
                        //删除成功
                        FTToast.showToastBottom(mContext,"删除成功",Toast.LENGTH_SHORT);
                        EventBus.getDefault().post(new ReflushAskwayEvent(true));
                    }else if(status==1){
                        //删除失败
                        FTToast.showToastBottom(mContext,"删除失败",Toast.LENGTH_SHORT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                FTToast.showToastBottom(mContext,"删除失败",Toast.LENGTH_SHORT);
                super.onFailure(error, content);
            }


        });
    }
}
