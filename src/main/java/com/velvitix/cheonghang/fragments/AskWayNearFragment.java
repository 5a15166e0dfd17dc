/*
 * Loads a paged list of nearby ask-the-way posts from a server using the current coordinates, with
 * pull-down refresh and pull-up load-more, and plays each post's voice clip. All loading goes
 * through getAllNear. Refreshes reset beginPosition to 0 and set flag to 1, while load-more sets
 * flag to 2 and snapshots endinPosition. The response then replaces or extends askwayList,
 * advances beginPosition, and swaps an empty-list footer or an offline header in and out. Audio
 * taps play local files directly or download them first through DownloadFileTask. A Handler and
 * Runnable pair counts seconds down on the tapped row, and isPlay decides whether the next tap
 * starts or pauses.
 */
package com.velvitix.cheonghang.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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
import com.velvitix.cheonghang.activitys.AskWayDetailsActivity;
import com.velvitix.cheonghang.adapter.MyAskWayNearAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.entity.AskWaysNearInfo;
import com.velvitix.cheonghang.event.AskwayFilterReflushEvent;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AskWayNearFragment extends BaseFragment implements FTPullToRefreshView.OnHeaderRefreshListener, FTPullToRefreshView.OnFooterLoadListener, AdapterView.OnItemClickListener {


    private CommonGressDialog gressDialog;
    /**
     * Captured in onCreateView before initView runs, because initView already needs it for the
     * network check.
     */
    private Activity mActivity;

    private FTPullToRefreshView mAbPullToRefreshView = null;
    private ListView mListView = null;
    private MyAskWayNearAdapter myAskWayNearAdatper;

    /**
     * Offset sent as beginPosition for the next request. It is reset to 0 on every refresh and
     * advanced by the number of items each page returns.
     */
    private int beginPosition = 0;
    /**
     * Page size sent as the number parameter.
     */
    private int number = 15;
    /**
     * Set to beginPosition when a load-more starts. If the two are still equal after the response,
     * the page added nothing. It is set to -1 on failure so that check cannot match.
     */
    private int endinPosition = 0;

    /**
     * Hint shown when there are no posts. It is attached as a non-selectable footer and kept
     * invisible until a load comes back empty.
     */
    private TextView footerView;
    /**
     * Hint shown as a non-selectable header when there is no network.
     */
    private LinearLayout nonetView;

    private AsyncHttpClient asyncHttpClient;

    /**
     * 1 while a pull-down refresh is pending and 2 while a load-more is pending. It is 0 for the
     * first load, so neither finish callback of the pull view is called then.
     */
    private int flag = 0;

    /**
     * Backing data for the adapter; onItemClick indexes it directly with the clicked position.
     */
    private List<AskWaysNearInfo> askwayList = new ArrayList<AskWaysNearInfo>();


    private BitmapCacheWork imageFetcher;
    /**
     * Replaced by a fresh instance, after releasing the old one, each time a clip starts.
     */
    private MediaPlayer player = new MediaPlayer();

    /**
     * Counts responses after which beginPosition did not move.
     */
    private int showMsgFlag = 0;

    /**
     * Tapping a different item than the one last played first resets the previous row's icon and
     * animation, and sets isPlay so the new tap starts playback instead of pausing. Local paths
     * are played directly; anything else is downloaded first.
     */
    private View.OnClickListener audioBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tapped view carries its AskWaysNearInfo as its tag; a view with no tag is
            // ignored.
            AskWaysNearInfo askWaysNearInfo = (AskWaysNearInfo) view.getTag();
            if (askWaysNearInfo != null) {
                if (!(TextUtils.isEmpty(urlString)) && !urlString.equals(askWaysNearInfo.getVoiceurl())) {
                    if (player != null) {
                        // The new clip starts playing, whether the old one was playing or done.
                        isPlay = true;
                        // Cancels the previous row's countdown so it stops updating the shared
                        // time label.
                        mUIHandler.removeCallbacks(timeRunnable);
                    }
                    if (animationDrawable != null && animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }

                    if (iv_record_playBtn != null) {
                        iv_record_playBtn.setImageResource(R.drawable.play);
                    }
                    // Rebinds all rows so the previous row's views are redrawn from adapter data.
                    myAskWayNearAdatper.notifyDataSetChanged();
                }

                urlString = askWaysNearInfo.getVoiceurl();
                // The cast requires the listener to be attached to a RelativeLayout that holds the
                // row's play icon and time label.
                RelativeLayout layout = (RelativeLayout) view;

                // From here on, the handler, stopPlay and playRecordedVoice update this row's
                // views.
                iv_record_playBtn = (ImageView) layout.findViewById(R.id.iv_record_playBtn1);
                txt_recod_time = (TextView) layout.findViewById(R.id.txt_recod_time1);
                //获取录音文件地址及录音时间
                String recodUrl = askWaysNearInfo.getVoiceurl().toString();
                int voicelength = askWaysNearInfo.getVoicelength();

                if (recodUrl != null) {
                    // A path containing /mnt is treated as a file already on the device; anything
                    // else is fetched to storage first.
                    if (recodUrl.indexOf("/mnt") != -1) {
                        if (voicelength > 0) {
                            playRecordedVoice(recodUrl, voicelength);
                        } else {
                            FTToast.showToastBottom(mActivity, "录音时间太短", Toast.LENGTH_SHORT);
                        }
                    } else {
                        // The download runs on a background thread, and playback starts from
                        // onPostExecute only if a path comes back.
                        new DownloadFileTask(recodUrl, voicelength).execute();
                    }
                }
            }

        }
    };

    /**
     * True means the next playRecordedVoice call starts playback from the start; false means it
     * pauses. It becomes false after a start, and true on pause, completion, stopPlay or a switch
     * to another clip.
     */
    private boolean isPlay = true;
    /**
     * Seconds left in the countdown, decremented once per tick.
     */
    private int recordlength = 0;
    /**
     * Full clip length, written back to the label whenever playback pauses, stops or the countdown
     * ends.
     */
    private int recordlengthTemp = 0;
    /**
     * Voice URL of the last tapped item, compared on the next tap to detect a switch of clip.
     */
    private String urlString;
    private AnimationDrawable animationDrawable;
    private ImageView iv_record_playBtn;
    private TextView txt_recod_time;

    /**
     * Each tick decrements recordlength and sends it to mUIHandler. For a 3-second clip the label
     * shows 2s, 1s and 0s, then -1 arrives, the loop is cancelled and the label returns to 3s.
     */
    private Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            recordlength--;
            // Re-posts before sending, so the loop continues until a removeCallbacks call cancels
            // the pending post.
            mUIHandler.postDelayed(this, 1000);
            mUIHandler.obtainMessage(CHENGE_RECORD_PROGRASS, recordlength).sendToTarget();

        }
    };

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHENGE_RECORD_PROGRASS:
                    int time = (Integer) msg.obj;

                    // A negative value means the countdown has passed zero: stop ticking and reset
                    // the icon, animation and label.
                    if (time < 0) {

                        mUIHandler.removeCallbacks(timeRunnable);
                        txt_recod_time.setText(recordlength + "s");
                        // This second call sets the label's final text to the full clip length.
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

    /**
     * Message code used by timeRunnable and handled by mUIHandler.
     */
    private static final int CHENGE_RECORD_PROGRASS = 1;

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
        // The flag is set on the host activity's window, so it affects the whole activity, not
        // only this fragment.
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        gressDialog = new CommonGressDialog(getActivity());
        asyncHttpClient = new AsyncHttpClient();

        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);

        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        myAskWayNearAdatper = new MyAskWayNearAdapter(mActivity, imageFetcher);
        mListView.setAdapter(myAskWayNearAdatper);
        // The adapter attaches this listener to each row's audio control.
        myAskWayNearAdatper.setRecodPlayListener(audioBtnOnClickListener);
        mListView.setOnItemClickListener(this);

        // Each event type is delivered to the matching onEventMainThread overload. All three
        // registrations are dropped in onDestroy.
        EventBus.getDefault().register(this, StopPlayer.class);
        EventBus.getDefault().register(this, ReflushAskwayEvent.class);
        EventBus.getDefault().register(this, AskwayFilterReflushEvent.class);

        // First load runs with flag 0 and beginPosition 0.
        getAllNear();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Halts any clip that is playing when the fragment leaves the foreground.
        stopPlay();
    }


    /**
     * Chooses between the empty-list footer and the offline header once, from the network state at
     * creation. getAllNear swaps them later.
     */
    private void initView(View view) {
        mAbPullToRefreshView = (FTPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        mListView = (ListView) view.findViewById(R.id.mListView);

        nonetView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_failed_load_hint, null);
        nonetView.setGravity(Gravity.CENTER);


        //--------------初始化footerView--------------
        footerView = new TextView(getActivity());
        footerView.setText("附近还没有人发布问路消息，快去发一条吧！");
        // Left and right padding of 50dp and top padding of 176dp push the hint text down into an
        // otherwise empty list.
        footerView.setPadding(Utils.dip2px(getActivity(), 50), Utils.dip2px(getActivity(), 176), Utils.dip2px(getActivity(), 50), 0);
        footerView.setGravity(Gravity.CENTER);
        footerView.setVisibility(View.INVISIBLE);
        if (NetWorkUtil.isNetworkAvailable(mActivity)) {
            // Passing false makes the footer non-selectable, so it does not trigger onItemClick.
            mListView.addFooterView(footerView, null, false);
        } else {
            mListView.addHeaderView(nonetView, null, false);
        }
    }

    public void onEventMainThread(StopPlayer object) {
        // Only a StopPlayer event whose string equals stop_player halts playback.
        if (object != null && "stop_player".equals(object.getString())) {
            stopPlay();
        }
    }

    public void onEventMainThread(ReflushAskwayEvent object) {
        // Same reset as a pull-down refresh, so the next response replaces the whole list.
        beginPosition = 0;
        flag = 1;
        getAllNear();
    }

    @Override
    public void onHeaderRefresh(FTPullToRefreshView view) {
        beginPosition = 0;
        flag = 1;
        getAllNear();
    }

    @Override
    public void onFooterLoad(FTPullToRefreshView view) {
        // Snapshot used after the response to tell whether this page added anything.
        endinPosition = beginPosition;
        flag = 2;
        getAllNear();
    }

    public void onEventMainThread(AskwayFilterReflushEvent object) {
        beginPosition = 0;
        flag = 1;
        getAllNear();

    }

    /**
     * Sends the current coordinates together with the beginPosition and number paging values. The
     * handler then merges the results into askwayList and finishes whichever pull animation flag
     * names. With no network, it only finishes the animation and, if the list is empty, shows the
     * offline header.
     */
    private void getAllNear() {
        if (NetWorkUtil.isNetworkAvailable(mActivity)) {
            RequestParams params = new RequestParams();
            // Coordinates are read from static fields at call time, so they reflect the latest
            // stored location.
            params.put("longitude", BMapConstant.crrLongitude + "");
            params.put("latitude", BMapConstant.crrLatitude + "");
            params.put("beginPosition", beginPosition + "");
            params.put("number", number + "");

            asyncHttpClient.get("http://service.example/cx/mobile/askways/getnearaskways", params, new AsyncHttpResponseHandler() {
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
                    Logger.e("----附近----", content);

                    try {
                        // A status of 0 means data is present and 1 means the server reported
                        // failure. Any other value skips both branches.
                        int status = (Integer) FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>() {
                        }.getType());
                        if (status == 0) {
                            List<AskWaysNearInfo> datas = (List<AskWaysNearInfo>) FTJsonUtil.jsonToList(content, "data", new TypeToken<List<AskWaysNearInfo>>() {
                            }.getType());
                            if (datas != null && datas.size() > 0) {
                                // beginPosition 0 marks a refresh, so the old items are dropped
                                // before the new page is added.
                                if (beginPosition == 0) {
                                    if (!askwayList.isEmpty()) {
                                        askwayList.clear();
                                    }
                                    askwayList.addAll(datas);
                                } else {
                                    askwayList.addAll(datas);
                                }
                                // Once a first page has data, both hints are removed.
                                if (beginPosition == 0) {
                                    mListView.removeHeaderView(nonetView);
                                    mListView.removeFooterView(footerView);
                                }

                                // Both branches add the count received: from 15, a full page of 15
                                // gives 30 and a short page of 7 gives 22.
                                if (datas.size() == number) {
                                    beginPosition += number;
                                } else {
                                    beginPosition += datas.size();
                                }
                            } else {
                                // An empty load-more shows a no-more-data toast and leaves the
                                // existing list in place. An empty refresh shows the hint instead.
                                if (flag == 2) {
                                    FTToast.showToastBottom(mActivity, mActivity.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                                } else {
                                    footerView.setVisibility(View.VISIBLE);
                                }
                                // An empty first page clears stale items and makes sure only the
                                // visible hint footer is attached.
                                if (beginPosition == 0) {
                                    askwayList.clear();
                                    if (mListView.getFooterViewsCount() > 0) {
                                        mListView.removeFooterView(footerView);
                                    }
                                    if (mListView.getHeaderViewsCount() > 0) {
                                        mListView.removeHeaderView(nonetView);
                                    }
                                    if (mListView.getFooterViewsCount() <= 0) {
                                        footerView.setVisibility(View.VISIBLE);
                                        mListView.addFooterView(footerView, null, false);
                                    }
                                }
                            }
                            // The adapter is handed the same list instance on every response.
                            myAskWayNearAdatper.setNearList(askwayList);

                        } else if (status == 1) {
                            if (beginPosition == 0) {
                                if (mListView.getHeaderViewsCount() > 0) {
                                    mListView.removeHeaderView(nonetView);
                                }
                                if (mListView.getFooterViewsCount() <= 0) {
                                    mListView.addFooterView(footerView, null, false);
                                } else {
                                    footerView.setVisibility(View.VISIBLE);
                                }
                            }
                            // Setting -1 keeps the unchanged-position check below from matching
                            // after a server failure.
                            endinPosition = -1;
                            FTToast.showToastBottom(mActivity, "问路附近列表数据加载失败", Toast.LENGTH_SHORT);
                        }
                        // True when this response added nothing: a load-more starting at 30 that
                        // returns no items leaves both values at 30.
                        if ((endinPosition) == beginPosition) {
                            showMsgFlag++;
                            if (beginPosition == 0) {
                                if (mListView.getHeaderViewsCount() > 0) {
                                    mListView.removeHeaderView(nonetView);
                                }
                                if (mListView.getFooterViewsCount() <= 0) {
                                    mListView.addFooterView(footerView, null, false);
                                } else {
                                    footerView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (beginPosition == 0) {
                            if (mListView.getHeaderViewsCount() > 0) {
                                mListView.removeHeaderView(nonetView);
                            }
                            if (mListView.getFooterViewsCount() <= 0) {
                                mListView.addFooterView(footerView, null, false);
                            } else {
                                footerView.setVisibility(View.VISIBLE);
                            }
                        }
                        endinPosition = -1;
                        e.printStackTrace();
                    } finally {
                        // Runs after both success and failure, so the matching pull animation
                        // always finishes. With flag 0 nothing is finished.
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
                    // A failed request on the first page shows the empty-list hint in place of the
                    // offline header.
                    if (beginPosition == 0) {
                        if (mListView.getHeaderViewsCount() > 0) {
                            mListView.removeHeaderView(nonetView);
                        }
                        if (mListView.getFooterViewsCount() <= 0) {
                            mListView.addFooterView(footerView, null, false);
                        } else {

                            footerView.setVisibility(View.VISIBLE);
                        }
                    }
                    endinPosition = -1;
                    if (flag == 1) {
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                    } else if (flag == 2) {
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }
                }

            });
        } else {
            // Offline: the pending pull animation is finished even though no request was sent.
            if (flag == 1) {
                mAbPullToRefreshView.onHeaderRefreshFinish();
            } else if (flag == 2) {
                mAbPullToRefreshView.onFooterLoadFinish();
            }
            // The offline header replaces the empty-list footer only when there are no items to
            // show; existing items stay visible.
            if (askwayList != null && askwayList.isEmpty()) {
                if (mListView.getFooterViewsCount() > 0) {
                    footerView.setVisibility(View.INVISIBLE);
                    mListView.removeFooterView(footerView);
                }
                if (mListView.getHeaderViewsCount() <= 0) {
                    mListView.addHeaderView(nonetView, null, false);
                }
            }
        }
    }


    /**
     * Starts or pauses the clip, depending on isPlay, on the row whose views were last stored by
     * the click listener. The playing animation is started first, and the pause branch stops it
     * again.
     */
    private void playRecordedVoice(String soundfile, int voicelength) {

        iv_record_playBtn.setImageResource(R.drawable.playing);
        // The cast requires the playing drawable to be an AnimationDrawable.
        animationDrawable = (AnimationDrawable) iv_record_playBtn.getDrawable();
        animationDrawable.start();
        File audioFile = new File(soundfile);
        //播放本地录音
        if (audioFile.exists()) {
            recordlengthTemp = voicelength;
            try {
                if (isPlay) {
                    if (player != null) {
                        // The previous player is released before a new one is built, so only one
                        // player exists at a time.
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
                    // The countdown runs only for a positive length; its first tick comes after
                    // one second.
                    if (voicelength > 0) {
                        recordlength = voicelength;
                        mUIHandler.postDelayed(timeRunnable, 1000);
                    }
                } else {
                    // Pausing keeps the player but sets isPlay, so the next tap on the same clip
                    // builds a new player and starts again from the beginning.
                    if (player != null) {
                        player.pause();
                        mUIHandler.removeCallbacks(timeRunnable);
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                        }
                        if (iv_record_playBtn != null) {
                            iv_record_playBtn.setImageResource(R.drawable.play);
                        }
                        if (txt_recod_time != null) {
                            txt_recod_time.setText(recordlengthTemp + "s");
                        }
                        isPlay = true;
                    }
                }
                if (player != null) {
                    // Completion only sets isPlay back to true; the label and icon are reset by
                    // the countdown, not by this listener.
                    player.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isPlay = true;
                        }
                    });
                }
            } catch (Exception e) {
                // Failures from setDataSource, prepare or start reset the icon and show the file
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
            // Acts only while audio is playing; a paused clip is left as it is. The player is
            // stopped, not released, and is released on the next start.
            if (player != null && player.isPlaying()) {
                player.stop();
                if (mUIHandler != null && timeRunnable != null) {
                    mUIHandler.removeCallbacks(timeRunnable);
                }
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }

                if (iv_record_playBtn != null) {
                    iv_record_playBtn.setImageResource(R.drawable.play);
                }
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

        // The position is used as an index into askwayList with no offset for header or footer
        // views.
        if (!askwayList.isEmpty() && askwayList.size() > 0) {
            AskWaysNearInfo askWaysNearInfo = askwayList.get(position);
            if (askWaysNearInfo != null) {

                Intent intent = new Intent(mActivity, AskWayDetailsActivity.class);
                // The whole item is passed as an extra, which requires AskWaysNearInfo to be
                // Serializable or Parcelable.
                intent.putExtra("askway", askWaysNearInfo);

                mActivity.startActivity(intent);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Playback is stopped and every EventBus registration for this fragment is removed before
        // the superclass is destroyed.
        stopPlay();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Downloads a voice clip into a myrecord folder under the public voice directory, then plays
     * it on the main thread. The path is returned, or 0 when storage is not available.
     */
    public class DownloadFileTask extends AsyncTask<String, Integer, String> {

        String recordUrl;
        int voicelength;

        public DownloadFileTask(String recordUrl, int recordTime) {
            this.voicelength = recordTime;
            this.recordUrl = recordUrl;
        }

        @Override
        protected String doInBackground(String... params) {
            String path = null;
            if (FTSDCard.checkDeviceSDEnable()) {
                HttpDownloader downloader = new HttpDownloader();
                File file = new File(FTSDCard.getExternalStoragePublicVoiceDirectory(), "myrecord");
                if (!file.exists()) {
                    // Creates any missing parent directories so the download has a folder to write
                    // into.
                    file.mkdirs();
                }
                String save_voice_dir = file.getAbsolutePath();
                // The downloader's returned path becomes the task result that onPostExecute plays.
                path = downloader.downFile(recordUrl, save_voice_dir + "/");
            } else {
                // 0 is a marker that onPostExecute turns into a storage-unavailable toast.
                path = "0";
            }
            return path;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty result is ignored without any message.
            if (result != null && !result.equals("")) {
                if ("0".equals(result)) {
                    FTToast.showToastBottom(mActivity, "SD卡不可用", Toast.LENGTH_SHORT);
                } else {
                    // A clip with zero length is not played; a too-short toast is shown instead,
                    // as for local files.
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
