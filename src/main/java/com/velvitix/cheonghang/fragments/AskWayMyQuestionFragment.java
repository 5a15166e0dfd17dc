/*
 * Shows the signed-in user's own ask-way posts in a pull-to-refresh list, fetched 15 at a time
 * over HTTP and paged by an offset that grows by the number of rows each response returns. A
 * header row is added only when the local database holds messages of type 2 for the user's mobile
 * number; it shows the message count and the latest sender's avatar, and tapping it opens
 * MessageActivity. Each row's voice clip is played either from a local path or after a background
 * download. Playback uses one shared MediaPlayer, an isPlay toggle and a Handler that counts the
 * row's seconds down. EventBus events reload the list, stop playback or show the header again;
 * playback stops on pause and destroy, and events are unregistered on destroy.
 */
package com.velvitix.cheonghang.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.MessageActivity;
import com.velvitix.cheonghang.activitys.AskWayDetailsActivity;
import com.velvitix.cheonghang.adapter.MyAskWayAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.entity.AskWaysNearInfo;
import com.velvitix.cheonghang.entity.Spit_MESSAGE_DB;
import com.velvitix.cheonghang.event.AskwayFilterReflushEvent;
import com.velvitix.cheonghang.event.PushMsgToAskWayEvent;
import com.velvitix.cheonghang.event.PushToFoundFragmentEvent;
import com.velvitix.cheonghang.event.ReflushAskwayEvent;
import com.velvitix.cheonghang.event.StopPlayer;
import com.velvitix.cheonghang.net.HttpDownloader;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.util.sdcard.FTSDCard;
import com.velvitix.widget.FTToast;
import com.velvitix.widget.pullview.FTPullToRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的问路列表
 */
public class AskWayMyQuestionFragment extends BaseFragment implements FTPullToRefreshView.OnHeaderRefreshListener,
        FTPullToRefreshView.OnFooterLoadListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set in onCreateView before initView runs, because initView uses it to inflate the no-network
     * hint, build the empty-list footer and check the network.
     */
    private Activity mActivity;
    private AnimationDrawable animationDrawable;
    private AsyncHttpClient asyncHttpClient;
    private BitmapCacheWork imageFetcher;
    private LayoutInflater layoutInflater;
    private CommonGressDialog gressDialog;
    /**
     * headerView is the push message row built in initPushMsgView; nonetView is the failed-load
     * hint used as the list footer when there was no network at view creation.
     */
    private LinearLayout headerView, nonetView;
    /**
     * Empty-list text footer. It starts GONE and is attached whenever the first page comes back
     * empty or fails and no footer is present.
     */
    private TextView footerView;
    private FTPullToRefreshView mAbPullToRefreshView = null;
    private ListView mListView = null;
    private MyAskWayAdapter myAskWayAdatper;

    /**
     * Offset sent as beginPosition. It is reset to 0 for a fresh load and advanced by the rows
     * each successful response returns, e.g. 0 → 15 → 22 for pages of 15 and then 7.
     */
    private int beginPosition = 0;
    /**
     * Page size sent to the server as number.
     */
    private int number = 15;
    /**
     * Offset recorded when a footer load starts; if the response leaves beginPosition at this
     * value, nothing was added. Failures set it to -1 so that comparison cannot match.
     */
    private int endinPosition = 0;
    /**
     * Which gesture started the current request: 1 for pull-down or an event-driven reload, 2 for
     * a footer load, 0 for the first load from onActivityCreated. It selects which refresh
     * indicator is finished and which empty-result message appears.
     */
    private int flag = 0;
    /**
     * Backing rows, passed to the adapter by setNearList and indexed by onItemClick after
     * subtracting header rows.
     */
    private List<AskWaysNearInfo> askwayList = new ArrayList<AskWaysNearInfo>();

    private TextView push_msgCountView;// 推送消息收到条数
    private ImageView push_userHeadView;// 推送消息用户头像
    private LinearLayout ll_pushMsg_layout;// 推送消息Layout
    private String userphotourl = "";
    /**
     * Voice URL of the clip tapped last, used to tell a tap on a new clip from a second tap on the
     * same clip.
     */
    private String urlString;
    /**
     * One player shared by all rows; it is released and replaced each time playback starts.
     */
    private MediaPlayer player = new MediaPlayer();
    private ImageView iv_record_playBtn;
    private TextView txt_recod_time;
    private int showMsgFlag = 0;
    /**
     * Clip listener handed to the adapter. The tapped view is the clip's RelativeLayout, and its
     * tag carries that row's AskWaysNearInfo.
     */
    private View.OnClickListener audioBtnOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            AskWaysNearInfo askWaysNearInfo = (AskWaysNearInfo) v.getTag();
            if (askWaysNearInfo != null) {
                // Tapping a different clip than the last one sets isPlay, stops the countdown and
                // resets the old row's icon, so the new row starts playing from a fresh state.
                if (!TextUtils.isEmpty(urlString) && !urlString.equals(askWaysNearInfo.getVoiceurl())) {
                    if (player != null) {
                        isPlay = true;
                        mUIHandler.removeCallbacks(timeRunnable);
                    }
                    if (animationDrawable != null) {
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                        }
                    }
                    if (iv_record_playBtn != null) {
                        iv_record_playBtn.setImageResource(R.drawable.play);
                    }
                    myAskWayAdatper.notifyDataSetChanged();
                }
                // The tapped row's icon and time views become the current ones, so the countdown,
                // pause and stop paths update this row.
                urlString = askWaysNearInfo.getVoiceurl();
                RelativeLayout layout = (RelativeLayout) v;
                iv_record_playBtn = (ImageView) layout.findViewById(R.id.iv_record_playBtn1);
                txt_recod_time = (TextView) layout.findViewById(R.id.txt_recod_time1);

                String recodUrl = askWaysNearInfo.getVoiceurl().toString();
                int voicelength = askWaysNearInfo.getVoicelength();
                if (recodUrl != null) {
                    // A URL containing /mnt is treated as a file already on the device and played
                    // directly; anything else goes to DownloadFileTask, which plays the file once
                    // saved. A length that is not positive gets the too-short toast instead of
                    // playback.
                    if (recodUrl.indexOf("/mnt") != -1) {
                        if (voicelength > 0) {
                            playRecordedVoice(recodUrl, voicelength);
                        } else {
                            FTToast.showToastBottom(mActivity, "录音时间太短", Toast.LENGTH_SHORT);
                        }
                    } else {
                        new DownloadFileTask(recodUrl, voicelength).execute();
                    }
                }
            }
        }
    };

    /**
     * true means the next tap starts a clip from the beginning; false means a clip is playing and
     * the next tap pauses it. Completion, stopPlay, the pause branch and switching clips set it
     * back to true.
     */
    private boolean isPlay = true;// 是否播放开始

    /**
     * Seconds left, shown by the countdown; recordlengthTemp keeps the full length so the row can
     * be restored when the clip ends, pauses or stops.
     */
    private int recordlength = 0;
    private int recordlengthTemp = 0;

    /**
     * Ticks once per second: it decrements recordlength, reposts itself and sends the new value to
     * mUIHandler, which ends the loop once the value drops below zero. For a 3 s clip the row
     * shows 2s, 1s, 0s, then the fourth tick (-1) restores 3s and the play icon.
     */
    private Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            recordlength--;
            mUIHandler.postDelayed(this, 1000);
            Message message = mUIHandler.obtainMessage(CHENGE_RECORD_PROGRASS, recordlength);
            message.sendToTarget();
        }
    };


    private static final int CHENGE_RECORD_PROGRASS = 1;
    /**
     * Built with the looper of the thread creating the fragment, and it changes the current row's
     * views when countdown messages arrive.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHENGE_RECORD_PROGRASS:
                    int time = (Integer) msg.obj;
                    // A negative value ends the countdown: the loop is cancelled, the row goes
                    // back to its full length and the animation gives way to the play icon.
                    if (time < 0) {
                        mUIHandler.removeCallbacks(timeRunnable);
                        txt_recod_time.setText(recordlength + "s");
                        txt_recod_time.setText(recordlengthTemp + "s");
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                        }
                        iv_record_playBtn.setImageResource(R.drawable.play);
                    } else {
                        txt_recod_time.setText(time + "s");
                    }
                    break;

            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spitshare, null);
        imageFetcher = MyApplication.getInstance().getBitmapCacheWork();
        mActivity = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initPushMsgView below inflates the header with this inflater, so it has to be created
        // first.
        layoutInflater = LayoutInflater.from(mActivity);
        // Sets FLAG_ALT_FOCUSABLE_IM on the host activity's window, which for a focusable window
        // keeps it from interacting with the input method; the flag applies to the whole activity,
        // not only this fragment.
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        gressDialog = new CommonGressDialog(mActivity);
        asyncHttpClient = new AsyncHttpClient();

        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        // headerView must exist before the message count check may add it to the list and before
        // setAdapter.
        initPushMsgView();

        myAskWayAdatper = new MyAskWayAdapter(mActivity, imageFetcher);
        // The header is added only when stored messages exist, and this happens before setAdapter,
        // so header and adapter are attached in that order.
        if (CommonConstant.loginUser != null) {
            int count = DatabaseHelper.getSpitMsgDataCount(2, CommonConstant.loginUser.getMobile());
            if (count > 0) {
                push_msgCountView.setText("收到" + count + "条信息");
                mListView.addHeaderView(headerView, null, false);
            } else {
                push_msgCountView.setText("");
            }
        }

        mListView.setAdapter(myAskWayAdatper);
        myAskWayAdatper.setRecodPlayListener(audioBtnOnClickListener);
        mListView.setOnItemClickListener(this);

        // Registers the four event types handled by the onEventMainThread methods below; onDestroy
        // unregisters them.
        EventBus.getDefault().register(this, StopPlayer.class);
        EventBus.getDefault().register(this, ReflushAskwayEvent.class);
        EventBus.getDefault().register(this, AskwayFilterReflushEvent.class);
        EventBus.getDefault().register(this, PushMsgToAskWayEvent.class);
        // The first load runs with flag 0, so no refresh indicator is finished when it returns.
        getAllNear();
    }

    private void initView(View view) {

        mAbPullToRefreshView = (FTPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        mListView = (ListView) view.findViewById(R.id.mListView);

        // Created whatever the network state, because getAllNear hides and empties it once a first
        // page arrives.
        nonetView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.common_failed_load_hint, null);
        nonetView.setGravity(Gravity.CENTER);

        footerView = new TextView(mActivity);
        footerView.setText("你还没有发布过任何问路！");
        footerView.setPadding(Utils.dip2px(mActivity, 50), Utils.dip2px(mActivity, 176),
                Utils.dip2px(mActivity, 50), 0);
        footerView.setGravity(Gravity.CENTER);
        footerView.setVisibility(View.GONE);
        // The footer is chosen once, at view creation: the hidden empty-list text when online, the
        // failed-load hint when offline.
        if (NetWorkUtil.isNetworkAvailable(mActivity)) {
            mListView.addFooterView(footerView, null, false);
        } else {
            nonetView.setVisibility(View.VISIBLE);
            mListView.addFooterView(nonetView, null, false);
        }
    }

    /**
     * 初始化推送消息view
     */
    private void initPushMsgView() {
        headerView = (LinearLayout) layoutInflater.inflate(R.layout.push_message, null);
        ll_pushMsg_layout = (LinearLayout) headerView.findViewById(R.id.ll_pushMsg_layout);
        push_userHeadView = (ImageView) headerView.findViewById(R.id.iv_push_userHead);
        push_msgCountView = (TextView) headerView.findViewById(R.id.txt_push_msgCount);
        ll_pushMsg_layout.setOnClickListener(this);
        // The avatar comes from the last stored message in the returned list: its photo URL if
        // set, otherwise a default drawable picked by its sex value, 2 selecting poto_mm and any
        // other value photo_gg.
        if (CommonConstant.loginUser != null) {
            List<Spit_MESSAGE_DB> data = DatabaseHelper.selectSpitMsgData(2, CommonConstant.loginUser.getMobile());
            if (data != null && data.size() > 0) {
                userphotourl = data.get(data.size() - 1).getUserphotourl();
                if (!TextUtils.isEmpty(userphotourl)) {
                    ImageLoader.getInstance().displayImage(userphotourl, push_userHeadView, Utils.getoptions2());
                } else {
                    if (data.get(data.size() - 1).getSex() == 2) {
                        push_userHeadView.setImageResource(R.drawable.poto_mm);
                    } else {
                        push_userHeadView.setImageResource(R.drawable.photo_gg);
                    }
                }
            }
        }
    }

    /**
     * 描述：接收推送消息通知
     */
    public void onEventMainThread(PushMsgToAskWayEvent event) {
        if (event != null) {
            // Makes the message row visible and, through showMsgLayout, makes sure the header is
            // attached with a fresh count and avatar.
            ll_pushMsg_layout.setVisibility(View.VISIBLE);
            userphotourl = event.getUserphotourl();
            int sex = event.getSex();
            showMsgLayout(userphotourl, sex);
            // When isVisble is 1, the header that showMsgLayout just ensured is taken off again,
            // tab badge 2 is hidden and the found fragment gets code 6, the same calls a tap on
            // the header makes.
            if (event.getIsVisble() == 1) {
                if (mListView.getHeaderViewsCount() >= 1) {
                    mListView.removeHeaderView(headerView);
                    myAskWayAdatper.notifyDataSetChanged();
                    if (CommonConstant.homeTabRefresh != null) {
                        CommonConstant.homeTabRefresh.hidden(2);
                    }

                    EventBus.getDefault().post(new PushToFoundFragmentEvent(6));
                }
            }
        }
    }

    private void showMsgLayout(String userphotourl, int sex) {
        // With no header attached, the adapter is detached and rebuilt so the header can be added
        // before setAdapter, as older platform versions require. The new adapter gets the current
        // rows and the clip listener, and the empty footer returns only when there are no rows and
        // no footer at all.
        if (mListView.getHeaderViewsCount() <= 0) {
            myAskWayAdatper = null;
            mListView.setAdapter(null);
            myAskWayAdatper = new MyAskWayAdapter(mActivity, imageFetcher);
            mListView.addHeaderView(headerView, null, false);
            myAskWayAdatper.setNearList(askwayList);
            myAskWayAdatper.setRecodPlayListener(audioBtnOnClickListener);
            if (askwayList.size() == 0 && mListView.getFooterViewsCount() <= 0) {
                mListView.addFooterView(footerView, null, false);
            }
        }
        // The count is read again from the database, so it includes the message that triggered
        // this event.
        if (CommonConstant.loginUser != null) {
            int count = DatabaseHelper.getSpitMsgDataCount(2, CommonConstant.loginUser.getMobile());
            if (count > 0) {
                push_msgCountView.setText("收到" + count + "条信息");
            } else {
                push_msgCountView.setText("");
            }
        }
        if (!TextUtils.isEmpty(userphotourl)) {
            ImageLoader.getInstance().displayImage(userphotourl, push_userHeadView, Utils.getoptions2());
        } else {
            if (sex == 2) {
                push_userHeadView.setImageResource(R.drawable.poto_mm);
            } else {
                push_userHeadView.setImageResource(R.drawable.photo_gg);
            }
        }
        // Setting the adapter again makes the list pick up any header or footer change made above.
        mListView.setAdapter(myAskWayAdatper);
    }

    /**
     * 接收刷新事件，刷新问路列表
     */
    public void onEventMainThread(ReflushAskwayEvent event) {
        // Reloads from offset 0 with flag 1, so the pull-down indicator is finished when the
        // response arrives.
        beginPosition = 0;
        flag = 1;
        getAllNear();
    }

    /**
     * 描述：接收停止播放声音的事件
     */
    public void onEventMainThread(StopPlayer event) {
        if (event != null) {
            // Only the "stop_player" string stops playback; other StopPlayer events are ignored.
            if ("stop_player".equals(event.getString())) {
                stopPlay();
            }
        }
    }

    @Override
    public void onHeaderRefresh(FTPullToRefreshView view) {
        // Pull-down restarts paging at offset 0, and the response replaces the rows.
        beginPosition = 0;
        flag = 1;
        getAllNear();
    }

    @Override
    public void onFooterLoad(FTPullToRefreshView view) {
        // The current offset is remembered so the response can tell whether this page added
        // anything.
        endinPosition = beginPosition;
        flag = 2;
        getAllNear();
    }

    /**
     * 筛选发过来的事件，刷新问路列表
     */
    public void onEventMainThread(AskwayFilterReflushEvent event) {
        // A filter change reloads exactly like a pull-down refresh.
        beginPosition = 0;
        flag = 1;
        getAllNear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pushMsg_layout:
                // After the message screen is opened, the header is removed, the adapter is set
                // again so the list drops it, and the found fragment and tab badge 2 are told with
                // code 6 and hidden(2).
                Intent intent = new Intent(mActivity, MessageActivity.class);
                intent.putExtra("where", 2);
                intent.putExtra("type", 2);
                intent.putExtra("datatype", 1);
                startActivity(intent);
                ll_pushMsg_layout.setVisibility(View.GONE);
                mListView.removeHeaderView(headerView);
                mListView.setAdapter(myAskWayAdatper);
                EventBus.getDefault().post(new PushToFoundFragmentEvent(6));
                if (CommonConstant.homeTabRefresh != null) {
                    CommonConstant.homeTabRefresh.hidden(2);
                }
                break;

        }

    }

    /**
     * 描述：获取我的问路列表
     */
    private void getAllNear() {
        String url = "http://api.service.example/cx/mobile/askways/getmyaskways";
        // userid is sent only when someone is signed in; the offset and page size are always sent
        // as strings.
        RequestParams params = new RequestParams();
        if (CommonConstant.loginUser != null) {
            params.put("userid", CommonConstant.loginUser.getUserid());
        }
        params.put("beginPosition", beginPosition + "");
        params.put("number", number + "");

        asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {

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
                Logger.e("----我的问路----", content);
                try {
                    // Status 0 carries rows under data and 1 marks a failure; any other value
                    // skips both branches and only reaches the no-growth check.
                    int status = (Integer) FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>() {
                    }.getType());
                    if (status == 0) {
                        List<AskWaysNearInfo> datas = (List<AskWaysNearInfo>) FTJsonUtil.jsonToList(content, "data", new TypeToken<List<AskWaysNearInfo>>() {
                        }.getType());
                        if (datas != null && datas.size() > 0) {
                            // Offset 0 replaces the rows, so a refresh does not duplicate them;
                            // any other offset appends.
                            if (beginPosition == 0) {
                                if (!askwayList.isEmpty()) {
                                    askwayList.clear();
                                }
                                askwayList.addAll(datas);
                            } else {
                                askwayList.addAll(datas);
                            }
                            // Once the first page has rows, the no-network hint is hidden and
                            // emptied and the empty-list footer removed.
                            if (beginPosition == 0) {
                                nonetView.setVisibility(View.GONE);
                                nonetView.removeAllViews();
                                mListView.removeFooterView(footerView);
                            }
                            // Both branches add the number of rows returned, e.g. 7 rows at offset
                            // 15 move the offset to 22.
                            if (datas.size() == number) {
                                beginPosition += number;
                            } else {
                                beginPosition += datas.size();
                            }
                        } else {
                            // No rows came back. With the network up, a footer load gets the
                            // no-more-data toast and any other load shows the empty text; at
                            // offset 0 the rows are cleared and the empty footer is added if no
                            // footer is present.
                            if (NetWorkUtil.isNetworkAvailable(mActivity) && flag == 2) {
                                FTToast.showToastBottom(mActivity, mActivity.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            } else if (NetWorkUtil.isNetworkAvailable(mActivity) && flag != 2) {
                                footerView.setVisibility(View.VISIBLE);
                            }
                            if (beginPosition == 0) {
                                askwayList.clear();
                                if (mListView.getFooterViewsCount() <= 0) {
                                    mListView.addFooterView(footerView, null, false);
                                    mListView.setAdapter(myAskWayAdatper);
                                }
                            }

                        }
                        // Every status 0 response hands the list to the adapter, including the
                        // cleared one, so the rows on screen match askwayList.
                        myAskWayAdatper.setNearList(askwayList);
                    } else if (status == 1) {
                        if (beginPosition == 0) {
                            if (mListView.getFooterViewsCount() <= 0) {
                                mListView.addFooterView(footerView, null, false);
                                mListView.setAdapter(myAskWayAdatper);
                            }
                        }
                        // Setting -1 keeps the no-growth check below from matching after a
                        // failure.
                        endinPosition = -1;
                        FTToast.showToastBottom(mActivity, "我的问路列表数据加载失败", Toast.LENGTH_SHORT);
                    }
                    // Matches when a response added nothing: a footer load started at 22 that
                    // returned no rows leaves beginPosition at 22. An empty first load also
                    // matches, because both values start at 0; at offset 0 the empty footer is
                    // then ensured.
                    if (endinPosition == beginPosition) {
                        showMsgFlag++;
                        if (beginPosition == 0) {
                            if (mListView.getFooterViewsCount() <= 0) {
                                mListView.addFooterView(footerView, null, false);
                                mListView.setAdapter(myAskWayAdatper);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block finishes the indicator even when parsing throws; flag 0,
                    // the first load, finishes none.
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

                // A failed first page still shows the empty-list footer if the list has no footer.
                if (beginPosition == 0) {
                    if (mListView.getFooterViewsCount() <= 0) {
                        mListView.addFooterView(footerView, null, false);
                        mListView.setAdapter(myAskWayAdatper);
                    }
                }

                endinPosition = -1;
                if (flag == 1) {
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                } else if (flag == 2) {
                    mAbPullToRefreshView.onFooterLoadFinish();
                }
                // The failure toast appears only when the network is reported up.
                if (NetWorkUtil.isNetworkAvailable(mActivity)) {
                    FTToast.showToastBottom(mActivity, "我的问路列表数据加载失败", Toast.LENGTH_SHORT);
                }
                super.onFailure(error, content);
            }
        });

    }

    private void playRecordedVoice(String soundfile, int voicelength) {
        // The playing animation starts before the file check and the toggle, so the pause branch
        // below has to stop it again.
        iv_record_playBtn.setImageResource(R.drawable.playing);
        animationDrawable = (AnimationDrawable) iv_record_playBtn.getDrawable();
        animationDrawable.start();
        File audioFile = new File(soundfile);
        if (audioFile.exists()) {
            recordlengthTemp = voicelength;
            try {
                // With isPlay true the old player is released and a new one is prepared from the
                // file, so a clip paused earlier starts again from the beginning instead of
                // resuming.
                if (isPlay) {
                    if (player != null) {
                        player.release();
                        player = null;
                    }

                    player = new MediaPlayer();
                    String audioPath = audioFile.getPath();
                    if (player != null) {
                        player.setDataSource(audioPath);
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.prepare();
                        player.start();
                        isPlay = false;
                    }

                    // The countdown runs only for a positive length, and its first tick comes one
                    // second after playback starts.
                    if (voicelength > 0) {
                        recordlength = voicelength;
                        mUIHandler.postDelayed(timeRunnable, 1000);
                    }
                } else {
                    // Pause branch: the countdown is cancelled and the row shows its full length
                    // and the play icon, ready for the next tap to restart the clip.
                    if (player != null) {
                        player.pause();
                        mUIHandler.removeCallbacks(timeRunnable);
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                        }
                        if (iv_record_playBtn != null)
                            iv_record_playBtn.setImageResource(R.drawable.play);
                        if (txt_recod_time != null) {
                            txt_recod_time.setText(recordlengthTemp + "s");
                        }
                        isPlay = true;
                    }
                }
                if (player != null) {
                    // On completion only isPlay is reset; the row's icon and time are restored by
                    // the countdown reaching below zero.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isPlay = true;
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure to set up or start the player resets the icon and shows the file
                // path in a toast.
                iv_record_playBtn.setImageResource(R.drawable.play);
                FTToast.showToastBottom(mActivity, "语音文件播放不了:" + soundfile, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        } else {
            FTToast.showToastBottom(mActivity, "语音文件不存在", Toast.LENGTH_SHORT);
        }
    }

    private void stopPlay() {
        try {
            // Acts only while the player is playing, so a paused or finished clip is left
            // unchanged.
            if (player != null && player.isPlaying()) {
                player.stop();
                if (mUIHandler != null && timeRunnable != null) {
                    mUIHandler.removeCallbacks(timeRunnable);
                }
                if (animationDrawable != null) {
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                }
                if (iv_record_playBtn != null)
                    iv_record_playBtn.setImageResource(R.drawable.play);
                if (txt_recod_time != null) {
                    txt_recod_time.setText(recordlengthTemp + "s");
                }
                isPlay = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list position includes the push message header
        int index = position - mListView.getHeaderViewsCount();
        // An index outside the rows, such as a footer tap, is ignored.
        if (!askwayList.isEmpty() && index >= 0 && index < askwayList.size()) {
            AskWaysNearInfo askWaysNearInfo = askwayList.get(index);
            if (askWaysNearInfo != null) {
                Intent intent = new Intent(mActivity, AskWayDetailsActivity.class);
                intent.putExtra("askway", askWaysNearInfo);
                mActivity.startActivity(intent);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this page to the statistics service, paired with the onPause call below.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        // A playing clip is stopped whenever the fragment pauses.
        stopPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        stopPlay();
        // Removes all event registrations made in onActivityCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Downloads a clip on a background thread and plays it on the main thread; the URL and length
     * come through the constructor because execute() passes no parameters.
     */
    public class DownloadFileTask extends AsyncTask<String, Integer, String> {
        String recordUrl;
        int voicelength;

        public DownloadFileTask(String recordUrl, int record_time) {
            voicelength = record_time;
            this.recordUrl = recordUrl;
        }

        @Override
        protected String doInBackground(String... params) {
            String path;
            // The file is saved in a myrecord folder under the public voice directory, which is
            // created if missing; with no usable card, the string "0" is returned in place of a
            // path.
            if (FTSDCard.checkDeviceSDEnable()) {
                HttpDownloader httpDownloader = new HttpDownloader();
                File file = new File(FTSDCard.getExternalStoragePublicVoiceDirectory(), "myrecord");
                if (!file.exists()) {
                    file.mkdirs();
                }
                String save_voice_dir = file.getAbsolutePath();
                path = httpDownloader.downFile(recordUrl, save_voice_dir + "/");
            } else {
                path = "0";
            }
            return path;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty result shows nothing; "0" gives the card-unavailable toast; any
            // other string is treated as the saved file's path and played when the length is
            // positive.
            if (result != null && !result.equals("")) {
                if ("0".equals(result)) {
                    FTToast.showToastBottom(mActivity, "SD卡不可用", Toast.LENGTH_SHORT);
                } else {
                    if (voicelength > 0) {
                        playRecordedVoice(result, voicelength);
                    } else {
                        FTToast.showToastBottom(mActivity, "录音时间太短", Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }
}
