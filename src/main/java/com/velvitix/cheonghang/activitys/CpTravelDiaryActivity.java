/*
 * Shows the signed-in user's trip records in a pull-to-refresh list that is loaded page by page
 * from a remote endpoint, and lets the user delete a record or start a new GPS recording. Opening
 * the screen, pulling the header, pulling the footer and a LAYOUT_REFRESH event each set
 * beginPosition and flag, then call getTravelDiary. Its success handler merges each page into
 * travelDiaries through dataReorganization, which marks where a new month starts, and then hands
 * the list to the adapter. beginPosition holds the next offset, flag records which gesture started
 * the load so the matching spinner can be stopped, and set remembers the months already marked.
 * Deleting goes from the row listener to a confirm dialog, then to DelTravelDiary, which removes
 * the matching record locally.
 */
package com.velvitix.cheonghang.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.adapter.CpTravelDiaryAdapter;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.CpTravelDiary;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGPSTipDialog;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.cheonghang.widget.common.LoginTipDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;
import com.velvitix.widget.pullview.FTPullToRefreshView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * 行程记录
 */
public class CpTravelDiaryActivity extends BaseActivity implements View.OnClickListener, FTPullToRefreshView.OnHeaderRefreshListener, FTPullToRefreshView.OnFooterLoadListener, CommonGPSTipDialog.DialogSettingClick {

    private Context mContext;
    private FTPullToRefreshView mAbPullToRefreshView = null;
    private ListView mListView = null;
    //起始位置
    private int beginPosition = 0;
    //加载数量
    private int number = 10;
    /**
     * Offset captured when a footer load starts, and -1 after a failed load; the success handler
     * compares it with beginPosition to decide whether an empty-state footer is still needed.
     */
    private int endinPosition = 0;
    /**
     * 1 means header refresh, 2 means footer load and 0 means an event-driven reload; only 1 and 2
     * stop a spinner when a request ends, and 2 alone turns an empty page into a "no more data"
     * toast.
     */
    private int flag = 0;
    private AsyncHttpClient asyncHttpClient;
    /**
     * Accumulates records across pages; it is cleared only when a load at offset 0 returns.
     */
    private List<CpTravelDiary> travelDiaries = new ArrayList<>();
    private CpTravelDiaryAdapter mTravelDiaryAdapter;
    private TextView nodataview;
    private LoginTipDialog tipDialog;
    public static final String TRAVELDIARY_KEY = "traveldiary_key";
    private CommonGressDialog gressDialog;
    private FrameLayout fl_start_cpTravelDiary;
    /**
     * 布局刷新
     */
    public static final String LAYOUT_REFRESH = "layout_refresh";
    private CommonGPSTipDialog commonGPSTipDialog;    //GPS提示
    private LocationManager locationManager;//位置服务
    private TextView common_title;
    private LinearLayout nonetView;
    private LinearLayout common_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every widget with
        // findViewById.
        setContentView(R.layout.activity_cp_traveldiary);
        mContext = this;
        asyncHttpClient = new AsyncHttpClient();
        gressDialog = new CommonGressDialog(this);
        commonGPSTipDialog = new CommonGPSTipDialog(this);    //GPS提示
        commonGPSTipDialog.setDialogClick(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);            //位置服务
        tipDialog = new LoginTipDialog(this);
        // Registration lets onEventMainThread receive LAYOUT_REFRESH; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        // Must run before the pull-view listeners are set, since initView is what assigns
        // mAbPullToRefreshView and mListView.
        initView();
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mTravelDiaryAdapter = new CpTravelDiaryAdapter(mContext);
        mListView.setAdapter(mTravelDiaryAdapter);
        // The adapter wires this listener to its delete controls; the listener expects the clicked
        // view's tag to be the row's CpTravelDiary.
        mTravelDiaryAdapter.setDelOnClickeListener(delDiaryOnClickeListener);
        initData();
    }

    /**
     * 初始化布局组件
     */
    private void initView() {
        common_back = (LinearLayout) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText("行程记录");
        mAbPullToRefreshView = (FTPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mListView = (ListView) findViewById(R.id.mListView);
        fl_start_cpTravelDiary = (FrameLayout) findViewById(R.id.fl_start_cpTravelDiary);
        fl_start_cpTravelDiary.setOnClickListener(this);
        nonetView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.common_failed_load_hint, null);
        nonetView.setGravity(Gravity.CENTER);
        nodataview = new TextView(mContext);
        nodataview.setText("你还没有记录过行程，点开始记录试试吧！");
        nodataview.setPadding(Utils.dip2px(this, 50), Utils.dip2px(this, 176), Utils.dip2px(this, 50), 0);
        nodataview.setGravity(Gravity.CENTER);
        nodataview.setVisibility(View.GONE);
        // The first footer is picked from the network state at creation: the empty-data hint when
        // online, otherwise the no-network hint, added as a non-selectable footer.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            mListView.addFooterView(nodataview, null, false);
        } else {
            mListView.addFooterView(nonetView, null, false);
        }
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Without a signed-in user no request is made; the header spinner is stopped and a login
        // prompt is shown.
        if (CommonConstant.loginUser != null) {
            beginPosition = 0;
            flag = 1;
            getTravelDiary();
        } else {
            mAbPullToRefreshView.onHeaderRefreshFinish();
            tipDialog.showDialog();
        }
    }


    /**
     * 点击GPS提示中的设置时触发
     */
    @Override
    public void onSettingClick() {
        // 转到手机设置界面，用户设置GPS
        Intent intent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_start_cpTravelDiary:
                // When GPS is off, a tip dialog appears instead; its settings button calls
                // onSettingClick, which opens the system location settings.
                if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                    commonGPSTipDialog.showDialog();
                } else {
                    Intent intent = new Intent(mContext, GPSLocationActivity.class);
                    BMapConstant.NAV_ADD = 10;
                    startActivity(intent);
                }
                break;
            case R.id.common_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService is told about resume here and about pause in onPause, so each visible period
        // is paired.
        StatService.onResume(this);
    }

    /**
     * 停止软件时执行
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onHeaderRefresh(FTPullToRefreshView view) {
        if (CommonConstant.loginUser != null) {
            // A header pull restarts from offset 0, so the success handler replaces the list
            // instead of appending to it.
            beginPosition = 0;
            flag = 1;
            getTravelDiary();
        } else {
            mAbPullToRefreshView.onHeaderRefreshFinish();
            tipDialog.showDialog();
        }
    }

    @Override
    public void onFooterLoad(FTPullToRefreshView view) {
        if (CommonConstant.loginUser != null) {
            // Records the offset this footer load starts from; if it is 0 and the page comes back
            // empty, the check after the status branches can still add a hint footer.
            endinPosition = beginPosition;
            flag = 2;
            getTravelDiary();
        } else {
            mAbPullToRefreshView.onFooterLoadFinish();
            tipDialog.showDialog();
        }
    }

    @Override
    public void onEventMainThread(String event) {
        super.onEventMainThread(event);
        if (LAYOUT_REFRESH.equals(event)) {
            beginPosition = 0;
            // flag 0 means the finally block stops no spinner, because no pull gesture started
            // this reload.
            flag = 0;
            getTravelDiary();
        }
    }

    /**
     * 释放位置服务并注销事件
     */
    @Override
    protected void onDestroy() {
        if (locationManager != null)
            locationManager = null;
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 查询行程
     */
    private void getTravelDiary() {
        RequestParams params = new RequestParams();
        // Paging is by offset and count sent as strings: beginPosition is where the page starts
        // and number is the page size, 10.
        params.put("beginPosition", beginPosition + "");
        params.put("number", number + "");
        // Dereferences CommonConstant.loginUser, so a user must be signed in whenever this runs.
        params.put("userid", CommonConstant.loginUser.getUserid() + "");
        asyncHttpClient.get("http://api.carpool.example/cx/mobile/trip/findtriprecords", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Logger.d("app", "content == " + content);
                try {
                    // A status of 0 means records were returned and 1 means the server refused;
                    // any exception here, for example while parsing, is caught below, and the
                    // finally block still stops the spinner.
                    int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
                    if (status == 0) {
                        List<CpTravelDiary> datas = (List<CpTravelDiary>) FTJsonUtil.jsonToList(content, "data",
                                new TypeToken<List<CpTravelDiary>>() {
                                }.getType());
                        if (datas != null && datas.size() > 0) {
                            /**安卓版* 重新组织记录列表、添加月份分界线*/
                            if (beginPosition == 0) {
                                if (!travelDiaries.isEmpty()) {
                                    travelDiaries.clear();
                                }
                                set.clear();
                                dataReorganization(datas);
                            } else {
                                dataReorganization(datas);
                            }
                            if (beginPosition == 0) {
                                // Once real data arrives for the first page, both hint footers are
                                // removed so neither shows under the list.
                                mListView.removeFooterView(nodataview);
                                mListView.removeFooterView(nonetView);
                            }
                            // Both branches add the number of records received. For example, a
                            // first page of 10 moves the offset to 10, and a following page of 4
                            // moves it to 14.
                            if (datas.size() == number) {
                                beginPosition += number;
                            } else {
                                beginPosition += datas.size();
                            }
                        } else {
                            // For an empty page: a footer load with network shows "no more data",
                            // any other load with network reveals the empty hint, and with no
                            // network both footers are removed and the no-network one is added
                            // back, so exactly one is attached.
                            if (beginPosition == 0) {
                                travelDiaries.clear();
                            }
                            if (NetWorkUtil.isNetworkAvailable(CpTravelDiaryActivity.this) && flag == 2) {
                                FTToast.showToastBottom(CpTravelDiaryActivity.this, getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            } else if (NetWorkUtil.isNetworkAvailable(CpTravelDiaryActivity.this) && flag != 2) {
                                nodataview.setVisibility(View.VISIBLE);
                            } else if (!NetWorkUtil.isNetworkAvailable(CpTravelDiaryActivity.this)) {//无网络时换上无网络的底部view
                                mListView.removeFooterView(nodataview);
                                mListView.removeFooterView(nonetView);
                                mListView.addFooterView(nonetView, null, false);
                            }
                        }
                        // This runs for every status-0 reply, including empty pages, so a cleared
                        // list also reaches the adapter.
                        mTravelDiaryAdapter.setTravelDiaries(travelDiaries);
                        mTravelDiaryAdapter.notifyDataSetChanged();
                    } else if (status == 1) {
                        if (NetWorkUtil.isNetworkAvailable(CpTravelDiaryActivity.this)) {
                            FTToast.showToastBottom(CpTravelDiaryActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT);
                        }
                        // A hint footer is added only for a first-page load that has no footer
                        // yet, which avoids stacking duplicates.
                        if (beginPosition == 0 && mListView.getFooterViewsCount() <= 0) {
                            if (NetWorkUtil.isNetworkAvailable(CpTravelDiaryActivity.this)) {
                                mListView.addFooterView(nodataview, null, false);
                            } else {
                                mListView.addFooterView(nonetView, null, false);
                            }
                        }
                        // -1 can never equal a non-negative beginPosition, so the check below will
                        // not add a second footer for this reply.
                        endinPosition = -1;
                    }
                    // Holds when endinPosition is still 0 (its initial value, or set by a footer
                    // load at offset 0), no data has moved beginPosition, and no footer is
                    // attached.
                    if (endinPosition == beginPosition && beginPosition == 0 && mListView.getFooterViewsCount() <= 0) {
                        if (NetWorkUtil.isNetworkAvailable(CpTravelDiaryActivity.this)) {
                            mListView.addFooterView(nodataview, null, false);
                        } else {
                            mListView.addFooterView(nonetView, null, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stops the spinner that matches the gesture that started this load; an
                    // event-driven reload (flag 0) has none running.
                    if (flag == 1) {
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                    } else if (flag == 2) {
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }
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
                super.onFailure(error, content);
                // Transport failures get the same handling as status 1: a hint footer only if none
                // is attached at offset 0, endinPosition set to -1, the spinner stopped, and a
                // toast only when the network is up.
                if (beginPosition == 0 && mListView.getFooterViewsCount() <= 0) {
                    if (NetWorkUtil.isNetworkAvailable(CpTravelDiaryActivity.this)) {
                        mListView.addFooterView(nodataview, null, false);
                    } else {
                        mListView.addFooterView(nonetView, null, false);
                    }
                }
                endinPosition = -1;
                if (flag == 1) {
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                } else if (flag == 2) {
                    mAbPullToRefreshView.onFooterLoadFinish();
                }
                if (NetWorkUtil.isNetworkAvailable(CpTravelDiaryActivity.this)) {
                    FTToast.showToastBottom(CpTravelDiaryActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Keys are the year digits followed by the month digits; a key present here means that month's
     * first record is already marked.
     */
    private Set<String> set = new HashSet<>();

    /**
     * 重新组织记录列表、添加月份分界线
     */
    private void dataReorganization(List<CpTravelDiary> datas) {
        for (CpTravelDiary cTravelDiary : datas) {
            long createtime = cTravelDiary.getCreatetime();
            if (createtime > 0) {
                try {
                    Date date = new Date(createtime);
                    // A fresh formatter is built per record; only the first two tokens, year and
                    // month, are used.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String formatDateString = sdf.format(date);
                    StringTokenizer tokenizer = new StringTokenizer(formatDateString, "-");
                    String year = tokenizer.nextToken();
                    String month = tokenizer.nextToken();
                    if (!set.contains(year + month)) {
                        cTravelDiary.setShowMonth(true);
                        set.add(year + month);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A record is appended even when date parsing throws, so no record is dropped from the
            // list.
            travelDiaries.add(cTravelDiary);
        }
    }

    /**
     * 侦听删除控件界面
     */
    private View.OnClickListener delDiaryOnClickeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is read as the row's record; a click whose view has no tag does nothing.
            CpTravelDiary travelDiary = (CpTravelDiary) v.getTag();
            if (travelDiary != null) {
                if (CommonConstant.loginUser != null) {
                    showDeleteDialog(travelDiary.getId());
                } else {
                    tipDialog.showDialog();
                }
            }
        }
    };

    /**
     * 删除对话控件
     */
    @SuppressLint("NewApi")
    private void showDeleteDialog(final String id) {
        if (mContext != null) {
            // The dialog is shown before its window content is replaced, because AlertDialog
            // installs its own layout when first shown and would otherwise cover the custom view.
            final AlertDialog delDialog = new AlertDialog.Builder(mContext, R.style.Theme_dialog).create();
            delDialog.show();
            View delDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_spit, null);
            delDialog.getWindow().setContentView(delDialogView);
            // The dialog can only be closed with one of its two buttons.
            delDialog.setCanceledOnTouchOutside(false);
            TextView txt_titel_Prompt = (TextView) delDialogView.findViewById(R.id.txt_titel_Prompt);
            Button btn_ensure = (Button) delDialogView.findViewById(R.id.btn_ensure);
            Button btn_cancel = (Button) delDialogView.findViewById(R.id.btn_cancel);
            txt_titel_Prompt.setText(mContext.getResources().getString(R.string.del_travelDiary));
            btn_ensure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request is asynchronous, so the dialog closes at once; the result
                    // arrives later in DelTravelDiary's handler.
                    DelTravelDiary(id);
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
     * 删除个人行程
     */
    private void DelTravelDiary(final String diaryId) {
        RequestParams params = new RequestParams();
        params.put("id", diaryId + "");
        asyncHttpClient.get("http://api.carpool.example/cx/mobile/trip/deletetriprecords", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // The progress dialog is shown when the request starts and dismissed in onFinish.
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
                try {
                    int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
                    if (status == 0) {
                        FTToast.showToastBottom(CpTravelDiaryActivity.this, "删除成功", Toast.LENGTH_SHORT);
                        // On success, matching records are removed from the local list and the
                        // adapter is refreshed, instead of reloading from the server.
                        for (int i = 0; i < travelDiaries.size(); i++) {
                            if (diaryId.equals(travelDiaries.get(i).getId())) {
                                travelDiaries.remove(i);
                            }
                        }
                        mTravelDiaryAdapter.notifyDataSetChanged();
                    } else if (status == 1) {
                        FTToast.showToastBottom(CpTravelDiaryActivity.this, "删除失败", Toast.LENGTH_SHORT);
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
                // A transport failure gets the same "delete failed" toast as a status-1 reply.
                FTToast.showToastBottom(CpTravelDiaryActivity.this, "删除失败", Toast.LENGTH_SHORT);
                super.onFailure(error, content);
            }
        });
    }
}
