/*
 * Shows another user's profile. onCreate binds the views, reads the "userId" extra and then calls
 * initData, which sends a GET request with that id as "userid". When the response has status 0,
 * the callback parses its "data" object into user and fills in the photo, nickname, age, location,
 * sex, both point tiers and the signature. The views and the source field must be set before
 * initData runs, because the asynchronous callback writes to those views and reads strings through
 * source. onResume and onPause report each visit to the StatService analytics.
 */
package com.velvitix.cheonghang.user.activitys;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.entity.User;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.util.Logger;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Read-only profile screen for a user other than the one signed in; all displayed values come from
 * a single network response.
 */
public class OtherUserInfoActivity extends BaseActivity {


    RelativeLayout linear_back; //返回
    TextView textView1;     //主题

    ImageView img_other_photo;      //头像
    TextView txt_other_nickname;    //昵称
    TextView txt_other_age;         //年纪
    TextView txt_other_location;    //地理位置
    TextView txt_other_sex;         //性别
    TextView txt_owner_point;        /*车主积分*/
    TextView txt_ask_point;         /*问车积分*/
    TextView txt_other_sig;          //说说 Signature
    ImageView img_owner_small;      //车主小图标
    ImageView img_ask_small;         //问车小图标

    private BitmapCacheWork imageFetcher;
    private Intent intent;
    private Resources source;
    private MyApplication application;
    private AsyncHttpClient asyncHttpClient; // 网络请求
    private User user;

    private CommonGressDialog gressDialog;

    /**
     * Id of the profile to load, sent as the "userid" query parameter; onCreate replaces the empty
     * default with the launching Intent's "userId" extra.
     */
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_info);
        // Views must be looked up before initData is called, because the response callback writes
        // straight into these fields.
        initview();
        intent = this.getIntent();
        if (intent != null) {
            // Callers must put the profile id under exactly this key, "userId"; no other source
            // sets it.
            userId = intent.getStringExtra("userId");
        }
        source = getResources();
        application = MyApplication.getInstance();
        gressDialog = new CommonGressDialog(this);
        asyncHttpClient = new AsyncHttpClient();
        imageFetcher = MyApplication.getInstance().getBitmapCacheWork();
        initData();
        // The header's back area only closes this screen and returns no result.
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                OtherUserInfoActivity.this.finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume here and StatService.onPause below are called as a pair, so the
        // analytics library can time how long this screen is shown.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void initview() {
        linear_back = (RelativeLayout) findViewById(R.id.linear_back);
        textView1 = (TextView) findViewById(R.id.textView1);
        // Sets the header title, since the layout's textView1 is shared and has no fixed text.
        textView1.setText(getResources().getString(R.string.other_info));

        img_other_photo = (ImageView) findViewById(R.id.img_other_photo);
        txt_other_nickname = (TextView) findViewById(R.id.txt_other_nickname);
        txt_other_age = (TextView) findViewById(R.id.txt_other_age);
        txt_other_location = (TextView) findViewById(R.id.txt_other_location);
        txt_other_sex = (TextView) findViewById(R.id.txt_other_sex);
        txt_owner_point = (TextView) findViewById(R.id.txt_owner_point);
        txt_ask_point = (TextView) findViewById(R.id.txt_ask_point);
        txt_other_sig = (TextView) findViewById(R.id.txt_other_sig);
        img_owner_small = (ImageView) findViewById(R.id.img_owner_small);
        img_ask_small = (ImageView) findViewById(R.id.img_ask_small);


    }


    /**
     * Sends one asynchronous GET and returns at once; every view update happens later in
     * onSuccess, on the callback thread the client uses. onStart, onFinish and onFailure only call
     * their super methods, so until a usable reply arrives the screen shows the layout's default
     * values.
     */
    private void initData() {

        RequestParams params = new RequestParams();
        params.put("userid", userId);
        asyncHttpClient.get("http://api.example/cx/mobile/user/getuserdetailinfo", params,
                new AsyncHttpResponseHandler() {


                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Logger.e("-----资料----", content);
                        try {
                            // Reads the top-level "status" field as an Integer and unboxes it. A
                            // missing or malformed field throws, the catch below handles the
                            // exception and the views stay unchanged.
                            int status = (Integer) FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>() {
                            }.getType());
                            // Only status 0 fills the screen. Any other status leaves every view
                            // at its layout default and leaves user unassigned.
                            if (status == 0) {
                                user = FTJsonUtil.jsonToObject(content, "data", User.class);
                                // A non-empty photo URL is loaded by ImageLoader with the options
                                // from Utils.getoptions2(). Without one, a placeholder is chosen
                                // by sex: 2 gives photo_mm and every other value gives photo_gg.
                                if (!TextUtils.isEmpty(user.getUserphotourl())) {
                                    ImageLoader.getInstance().displayImage(user.getUserphotourl(), img_other_photo, Utils.getoptions2());

                                } else {
                                    int photobg = 0;
                                    if (user.getSex() == 2) {
                                        photobg = R.drawable.photo_mm;
                                    } else {
                                        photobg = R.drawable.photo_gg;
                                    }
                                    img_other_photo.setImageResource(photobg);
                                }

                                if (!TextUtils.isEmpty(user.getNickname())) {
                                    txt_other_nickname.setText(user.getNickname());
                                }

                                // The years value gets "后" appended, so "90" is shown as "90后". An
                                // empty value falls back to the after_80 string.
                                if (!TextUtils.isEmpty(user.getYears())) {
                                    txt_other_age.setText(user.getYears() + "后");
                                } else {
                                    txt_other_age.setText(source.getString(R.string.after_80));
                                }


                                // Location is written only when both province and city are
                                // non-empty. When the two are equal the name is shown once;
                                // otherwise they are joined with no separator. If either is empty
                                // the view keeps its default text.
                                String address = "";
                                if (!TextUtils.isEmpty(user.getProvince()) && !TextUtils.isEmpty(user.getCity())) {
                                    if (user.getProvince().equals(user.getCity())) {
                                        address = user.getProvince();
                                    } else {
                                        address = user.getProvince() + user.getCity();
                                    }
                                    txt_other_location.setText(address);
                                }


                                // Only sex 2 counts as female. Any other value, including 0, is
                                // shown as male, which matches the photo placeholder rule above.
                                if (user.getSex() == 2) {
                                    txt_other_sex.setText(source.getString(R.string.myinfo_sex_woman));
                                } else {
                                    txt_other_sex.setText(source.getString(R.string.myinfo_sex_man));
                                }


                                //车主积分
                                if (user.getCarownerintegral() != -1) {
                                    //铜牌
                                    if (user.getCarownerintegral() == 0) {
                                        // Owner tiers by carownerintegral: 0 → no points with the
                                        // bronze icon, 1–49 → copper with bronze, 50–299 → silver,
                                        // 300 and up → gold. For example, 120 matches only the
                                        // second range check and shows silver. Negative values
                                        // other than -1 match no branch and leave the view
                                        // unchanged.
                                        txt_owner_point.setText(source.getString(R.string.mypoint_nopoint));
                                        img_owner_small.setBackgroundResource(R.drawable.bronze_medal);
                                    }
                                    if (user.getCarownerintegral() > 0 && user.getCarownerintegral() < 50) {
                                        txt_owner_point.setText(source.getString(R.string.mypoint_copper));
                                        img_owner_small.setBackgroundResource(R.drawable.bronze_medal);
                                    }
                                    //银牌
                                    if (user.getCarownerintegral() >= 50 && user.getCarownerintegral() < 300) {
                                        txt_owner_point.setText(source.getString(R.string.mypoint_silver));
                                        img_owner_small.setBackgroundResource(R.drawable.silver_medal);
                                    }

                                    //金牌
                                    if (user.getCarownerintegral() >= 300) {
                                        txt_owner_point.setText(source.getString(R.string.mypoint_gold));
                                        img_owner_small.setBackgroundResource(R.drawable.gold);
                                    }
                                } else if (user.getCarownerintegral() == -1) {
                                    // -1 is shown the same as 0: the no-points text with the
                                    // bronze icon.
                                    txt_owner_point.setText(source.getString(R.string.mypoint_nopoint));
                                    img_owner_small.setBackgroundResource(R.drawable.bronze_medal);
                                }


                                //问车积分
                                if (user.getAskwaysintegral() != -1) {
                                    // Ask tiers by askwaysintegral: 0 → no points with the baby
                                    // icon, 1–49 → baby, 50–399 → doctor, 400 and up → expert with
                                    // the youth icon. The upper bound differs from the owner tiers
                                    // (400 rather than 300), so a value of 350 gives doctor here
                                    // but gold above.
                                    if (user.getAskwaysintegral() == 0) {
                                        txt_ask_point.setText(source.getString(R.string.mypoint_nopoint));
                                        img_ask_small.setBackgroundResource(R.drawable.baby);
                                    }
                                    if (user.getAskwaysintegral() > 0 && user.getAskwaysintegral() < 50) {
                                        txt_ask_point.setText(source.getString(R.string.mypoint_baby));
                                        img_ask_small.setBackgroundResource(R.drawable.baby);
                                    }
                                    if (user.getAskwaysintegral() >= 50 && user.getAskwaysintegral() < 400) {
                                        txt_ask_point.setText(source.getString(R.string.mypoint_doctor));
                                        img_ask_small.setBackgroundResource(R.drawable.doctor);
                                    }

                                    if (user.getAskwaysintegral() >= 400) {
                                        txt_ask_point.setText(source.getString(R.string.mypoint_expert));
                                        img_ask_small.setBackgroundResource(R.drawable.youth);
                                    }
                                } else if (user.getAskwaysintegral() == -1) {
                                    // -1 is treated like 0: the no-points text with the baby icon.
                                    txt_ask_point.setText(source.getString(R.string.mypoint_nopoint));
                                    img_ask_small.setBackgroundResource(R.drawable.baby);
                                }

                                // An empty signature leaves the layout's default text in place
                                // rather than clearing it.
                                if (!TextUtils.isEmpty(user.getSignature())) {
                                    txt_other_sig.setText(user.getSignature());
                                }
                            }

                        } catch (Exception e) {
                            // Any parsing or view error is only printed. The screen keeps whatever
                            // had been set before the exception was thrown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // A network failure changes nothing on screen, and no retry is made.
                        super.onFailure(error, content);
                    }
                });

    }
}
