/*
 * Shows a list of traffic-police reports for the city in the header text view, with an optional ad
 * image above the list. Loading goes in a chain: initData checks the network and the city,
 * getRequestStr asks the server for that city's report URL and parameter string, and
 * getChannelData posts that string to the URL and appends the records to list. getAdImgUrl runs
 * alongside to fill the header image. Changing the city text starts the chain again through
 * afterTextChanged, and every async callback first checks that the city has not changed, so late
 * replies for an old city are dropped.
 */
package com.velvitix.cheonghang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.adapter.PoliceBrokeAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.PoliceBroke;
import com.velvitix.cheonghang.entity.PoliceBrokeImgUrl;
import com.velvitix.cheonghang.entity.PoliceBrokeUrl;
import com.velvitix.cheonghang.user.activitys.UserLocationUpdateActivity;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.util.Logger;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 交警爆料页面
 */
public class PoliceBrokeActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Both are filled only by getRequestStr after a lookup that returns a non-empty URL and
     * parameter; getChannelData posts REQUESTSTR as the body to GET_POLICEBROKE_INFO_URL, so it
     * must not run before they are set.
     */
    private String GET_POLICEBROKE_INFO_URL = "";//爆料信息接口地址
    private String REQUESTSTR = "";//爆料请求参数
    // 爆料城市访问地址
    private PoliceBrokeUrl cityUrl = new PoliceBrokeUrl();
    // 爆料广告图片访问地址
    private PoliceBrokeImgUrl adurl = new PoliceBrokeImgUrl();
    // 爆料信息列表
    private List<PoliceBroke> list = new ArrayList<PoliceBroke>();

    /**
     * One client, created in onCreate, carries all three requests: the URL lookup, the record list
     * and the ad image.
     */
    private AsyncHttpClient client = null;
    // 交警爆料页面布局
    private View headView, footerView, nonetView;
    // 交警爆料页面信息展示列表
    private ListView mListView;
    private LinearLayout common_back, flush_layout;
    private TextView common_title, flush, failed_load_hint_text;
    // 交警广告位图片
    private ImageView policebroke_adview, failed_load_img;
    // 城市切换布局
    private RelativeLayout rl_policebroke_cityCHangeLayout;
    // 城市切换视图
    private TextView txt_policebroke_city;
    // 获取资源
    private Resources source;
    // 交警爆料适配器
    private PoliceBrokeAdapter policeAdatper = null;
    // 获取爆料信息失败的重试次数
    private int recordNums = 0;
    // Activity对象
    private Activity mActivity;
    // 获取Laytoutinflate
    private LayoutInflater mLayoutInflater;
    // 获取缓存对象
    private BitmapCacheWork bitmapCacheWork;

    /**
     * The order matters: views are found and the header and footer inflated before they are added
     * to the list, and the TextWatcher is attached only after initView has set the first city, so
     * that setText does not start a load; initData is then called once, explicitly, at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_broke);
        // 获取资源class
        source = getResources();
        // 引入异步框架
        client = new AsyncHttpClient();
        mActivity = this;
        // 加载LayoutInflater
        mLayoutInflater = LayoutInflater.from(mActivity);
        bitmapCacheWork = MyApplication.getInstance().getBitmapCacheWork();
        // 初始化视图
        initView();
        // 添加头部视图
        initHeadView();
        // 添加底部视图
        initFooterView();
        // 绑定监听器
        bindListener();
        policeAdatper = new PoliceBrokeAdapter(mActivity);
        // Header and footer are added before setAdapter, which older ListView versions require;
        // passing false makes them non-selectable rows.
        mListView.addHeaderView(headView, null, false);
        mListView.addFooterView(footerView, null, false);
        mListView.setAdapter(policeAdatper);
        // 初始化数据
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 后台统计频次
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 后台统计频次结束
        StatService.onPause(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {

        common_back = (LinearLayout) findViewById(R.id.common_back);
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(source.getString(R.string.policebroke_title));

        rl_policebroke_cityCHangeLayout = (RelativeLayout) findViewById(R.id.rl_policeborke_cityCHangeLayout);
        txt_policebroke_city = (TextView) findViewById(R.id.txt_policebroke_city);
        // The starting city comes from BMapConstant.crrCity; this text drives every later request
        // and stale-reply check.
        txt_policebroke_city.setText(BMapConstant.crrCity);

        // 初始化listView
        mListView = (ListView) findViewById(R.id.mListView);

        nonetView = (View) findViewById(R.id.nonenetwork);
        failed_load_hint_text = (TextView) findViewById(R.id.failed_load_hint_text);
        flush_layout = (LinearLayout) findViewById(R.id.flush_layout);
        failed_load_img = (ImageView) findViewById(R.id.failed_load_img);
        // The refresh row starts visible; initData hides it only in the branch for a city that is
        // not supported.
        flush_layout.setVisibility(View.VISIBLE);
        flush = (TextView) findViewById(R.id.flush);
        flush.setOnClickListener(this);

        // The click goes to onClick, which calls MyApplication's getMemoryInfo.
        findViewById(R.id.button1).setOnClickListener(this);
    }

    /**
     * 添加爆料头部视图
     */
    private void initHeadView() {

        // It is inflated with a null parent, so its row size comes only from the
        // AbsListView.LayoutParams set below.
        headView = mLayoutInflater.inflate(R.layout.activity_police_broke_head, null);
        headView.setClickable(false);
        policebroke_adview = (ImageView) headView.findViewById(R.id.policebroke_adview);
        policebroke_adview.setPadding(0, 0, 0, Utils.dip2px(mActivity, 16));
        // dip2px turns 112dp into pixels; that value is used as the image height, with full width
        // and 16dp of bottom padding.
        int width = Utils.dip2px(mActivity, 112);
        policebroke_adview.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, width));
        // The header stays hidden until either records or an ad image arrive.
        headView.setVisibility(View.GONE);
    }

    /**
     * 添加视图底部
     */
    private void initFooterView() {

        footerView = mLayoutInflater.inflate(R.layout.activity_police_broke_footer, null);
        TextView policebroke_ftview = (TextView) footerView.findViewById(R.id.policebroke_ftview);
        int height = Utils.dip2px(mActivity, 48);
        policebroke_ftview.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height));
        // The footer is shown only together with a non-empty record list in getChannelData.
        footerView.setVisibility(View.GONE);
    }

    /**
     * 请求爆料数据
     */
    private void initData() {
        // 判断是否存在网络
        if (NetWorkUtil.isNetworkAvailable(mActivity)) {
            // Example: with a network and a non-empty city, one fixed city name goes on to
            // getRequestStr, any other name gets the "not supported" message, and in both cases
            // the ad image is requested; an empty city only shows a toast.
            String currentCity = txt_policebroke_city.getText().toString();
            if (!TextUtils.isEmpty(currentCity)) {
                if (currentCity.equals("深圳市")) {
                    getRequestStr(currentCity);
                } else {
                    // Handing over list, which afterTextChanged has just emptied, clears the rows
                    // left from the previous city.
                    policeAdatper.setBrokeList(list);
                    mListView.setVisibility(View.GONE);
                    footerView.setVisibility(View.GONE);
                    flush_layout.setVisibility(View.GONE);
                    nonetView.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the image's space, so the hint text stays
                    // where it is.
                    failed_load_img.setVisibility(View.INVISIBLE);
                    failed_load_hint_text.setText(source.getString(R.string.policebroke_showmsg));
                }
                getAdImgUrl();
            } else {
                // No request is sent while the city text is empty.
                FTToast.showToastBottom(this, source.getString(R.string.policebroke_msg),
                        Toast.LENGTH_SHORT);
            }
        } else {
            // 隐藏爆料列表
            mListView.setVisibility(View.GONE);
            // 显示网络未连接view
            failed_load_img.setVisibility(View.VISIBLE);
            // With no network the error image, hint and refresh row are shown; the flush button
            // calls initData again.
            failed_load_hint_text.setText(source.getString(R.string.common_failed_load_hint));
            flush_layout.setVisibility(View.VISIBLE);
            nonetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListener() {
        common_back.setOnClickListener(this);
        rl_policebroke_cityCHangeLayout.setOnClickListener(this);
        // 对城市文本添加监听
        txt_policebroke_city.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int what = v.getId();
        switch (what) {
            case R.id.common_back:
                onBackPressed();
                break;
            case R.id.button1:
                MyApplication.getInstance().getMemoryInfo();
                break;
            case R.id.rl_policeborke_cityCHangeLayout:
                Intent intent = new Intent(mActivity, UserLocationUpdateActivity.class);
                intent.putExtra("type", "frompolice");
                intent.putExtra("currentcityname", txt_policebroke_city.getText().toString());
                // The request code is matched in onActivityResult, which writes the chosen city
                // back into the text view.
                startActivityForResult(intent, CommonConstant.POLICE_SEND_SMG);
                break;
            case R.id.flush:
                // 刷新
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * 设置图片
     */
    private void setHeadImg() {
        // An ad record with an empty picture URL loads nothing and keeps the current image.
        if (!TextUtils.isEmpty(adurl.getPicurl())) {
            Logger.e("---设置广告图片---", adurl.getPicurl());
            String url = adurl.getPicurl();
            ImageLoader.getInstance().displayImage(url, policebroke_adview);
        }
    }

    /**
     * 获取爆料数据
     */
    private void getChannelData() {
        // The city at send time is kept so that both the reply and any retry can be checked
        // against the current text.
        final String requestCity = txt_policebroke_city.getText().toString();
        client.sendBody(this, GET_POLICEBROKE_INFO_URL, REQUESTSTR, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                Logger.e("---交警爆料信息--", "onStart");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Logger.e("---交警爆料信息--", "onFinish");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Content that fails the JSON check is ignored with no toast and no change to the
                // views.
                if (FTJsonUtil.checkJsonValid(content)) {
                    Logger.e("---交警爆料信息--", content);
                    List<PoliceBroke> datas = null;
                    try {
                        // A parse failure leaves datas null, so it ends in the failure toast
                        // below.
                        datas = FTJsonUtil.jsonToList(content, "records",
                                new TypeToken<List<PoliceBroke>>() {
                                }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If the user switched city while this request was running, the reply is
                    // dropped.
                    if (!requestCity.equals(txt_policebroke_city.getText().toString())) {
                        return;
                    }
                    if (datas != null && datas.size() > 0) {
                        // New records are appended, not swapped in; list is emptied only in
                        // afterTextChanged.
                        list.addAll(datas);
                        mListView.setVisibility(View.VISIBLE);
                        policeAdatper.setBrokeList(list);
                        headView.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty or unparseable "records" array shows a toast and leaves the
                        // views as they were.
                        FTToast.showToastBottom(PoliceBrokeActivity.this,
                                source.getString(R.string.policebroke_faliure),
                                Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                Logger.e("---交警爆料信息--", "onFailure");
                // Trace: failures 1 to 3 raise recordNums to 1, 2 and 3 and each sends a retry;
                // the fourth failure finds 3, shows the toast, raises it to 4 and stops, so at
                // most four requests go out.
                if (recordNums == 3) {
                    FTToast.showToastBottom(PoliceBrokeActivity.this,
                            source.getString(R.string.policebroke_faliure),
                            Toast.LENGTH_SHORT);
                }
                recordNums++;
                // Retries also stop once the city has changed, since afterTextChanged has already
                // reset the count and started a new chain.
                if (recordNums <= 3 && requestCity.equals(txt_policebroke_city.getText().toString())) {
                    getChannelData();
                }
            }

        });
    }

    /**
     * 获取交警爆料url和参数
     **/
    private void getRequestStr(final String currentCity) {
        RequestParams params = new RequestParams();
        Logger.e("selected city", currentCity);
        // The city name is the only parameter, and it decides which report URL the server returns.
        params.put("city", currentCity);
        client.get("http://api.example/cx/mobile/traffic/gettrafficreporturl",
                params, new AsyncHttpResponseHandler() {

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
                        Logger.e("---城市交警爆料访问地址---", content);
                        // A reply for a city that is no longer shown is dropped before any view
                        // changes.
                        if (!currentCity.equals(txt_policebroke_city.getText().toString())) {
                            return;
                        }
                        // -1 means "unknown": a status that will not parse matches neither branch,
                        // and nothing happens.
                        int status = -1;
                        try {
                            status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (status == 0) {
                            PoliceBrokeUrl data = null;
                            try {
                                data = FTJsonUtil.jsonToObject(content, "data",
                                        PoliceBrokeUrl.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (data != null) {
                                cityUrl = data;
                                // An empty URL or parameter returns silently, leaving whatever
                                // views initData left.
                                if (TextUtils.isEmpty(cityUrl.getUrl())
                                        || TextUtils.isEmpty(cityUrl.getParam())) {
                                    return;
                                } else {
                                    GET_POLICEBROKE_INFO_URL = cityUrl.getUrl();
                                    REQUESTSTR = cityUrl.getParam();
                                    getChannelData();
                                    // The no-network overlay is hidden as soon as the record
                                    // request is sent, before its reply arrives.
                                    nonetView.setVisibility(View.GONE);
                                }
                            } else {
                                // Status 0 without usable data is handled like an unsupported
                                // city, but keeps the error image visible and adds a warning
                                // toast.
                                Logger.e("enter", "enter");
                                policeAdatper.setBrokeList(list);
                                mListView.setVisibility(View.GONE);
                                footerView.setVisibility(View.GONE);
                                nonetView.setVisibility(View.VISIBLE);
                                failed_load_img.setVisibility(View.VISIBLE);
                                failed_load_hint_text.setText(source.getString(R.string.policebroke_showmsg));
                                FTToast.showToastBottom(PoliceBrokeActivity.this,
                                        source.getString(R.string.policebroke_warning),
                                        Toast.LENGTH_SHORT);
                            }
                        } else if (status == 1) {

                            // Status 1 shows a toast only; the list and overlay are left as they
                            // are.
                            FTToast.showToastBottom(PoliceBrokeActivity.this,
                                    source.getString(R.string.policebroke_fail_content),
                                    Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Unlike getChannelData, a failed URL lookup is not retried; the user has
                        // to refresh or change city.
                        FTToast.showToastBottom(PoliceBrokeActivity.this,
                                source.getString(R.string.policebroke_fail_content),
                                Toast.LENGTH_SHORT);
                        super.onFailure(error);
                    }

                });
    }

    /**
     * 获取交警爆料广告图片
     **/
    private void getAdImgUrl() {
        RequestParams params = new RequestParams();
        // The "plate" value is fixed, so every city gets the same ad request.
        params.put("plate", "1");
        client.get("http://api.example/cx/mobile/traffic/getadvertisepic",
                params, new AsyncHttpResponseHandler() {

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
                        Logger.e("----交警爆料广告图片----", content);
                        // The same -1 default as in getRequestStr applies: a status that will not
                        // parse is ignored.
                        int status = -1;
                        try {
                            status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (status == 0) {
                            PoliceBrokeImgUrl imgurl = null;
                            try {
                                imgurl = FTJsonUtil.jsonToObject(content, "data",
                                        PoliceBrokeImgUrl.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (imgurl != null) {
                                adurl = imgurl;
                                setHeadImg();
                                // The header is shown even when no records have loaded, so the ad
                                // can appear above an empty list.
                                headView.setVisibility(View.VISIBLE);
                            }
                        } else if (status == 1) {
                            FTToast.showToastBottom(mActivity,
                                    source.getString(R.string.policebroke_getimgerr),
                                    Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A failed ad request is silent, and the header keeps its current state.
                        super.onFailure(error);

                    }

                });
    }

    @SuppressWarnings("static-access")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from the city picker with the matching result code is acted on; the new
        // name is read from the "city" extra.
        if (requestCode == CommonConstant.POLICE_SEND_SMG) {
            if (resultCode == CommonConstant.POLICE_BACK_SMG) {
                String curCity = data.getStringExtra("city");
                // Changing this text fires afterTextChanged, which reloads for the new city.
                txt_policebroke_city.setText(curCity);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // The retry count is reset and the old records are dropped before initData, so a new city
        // starts with a full set of retries and an empty list.
        recordNums = 0;
        if (list != null && list.size() > 0) {
            list.clear();
        }
        // 重新在initData里面判断
        initData();
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    protected void onDestroy() {
        // Pending finalizers are run before the base class tears down the activity.
        Runtime.getRuntime().runFinalization();
        super.onDestroy();
    }

}
