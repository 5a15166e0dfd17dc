/*
 * Shows a pull-to-refresh, paged list of SpitEntity posts fetched over HTTP and filtered by city,
 * mark ids and sex. Each row can play a voice clip, which is played directly from a local path or
 * downloaded first, with a frame animation and a per-second countdown label. Logged-in users can
 * also report any post or delete their own. Refresh, load-more and EventBus events set
 * beginPosition and flag and then call getAllEressay, whose response handler merges rows into
 * spitList and moves the offset forward. The same handler swaps between an empty-list footer and a
 * no-network header. Playback state (player, isPlay, animationDrawable, the row views) is shared
 * between the click listener, playRecordedVoice, the countdown handler and stopPlay.
 */
package com.velvitix.cheonghang.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.SpitDetailsActivity;
import com.velvitix.cheonghang.adapter.MySpitAdapter;
import com.velvitix.cheonghang.adapter.MySpitAdapter.SpitReportListener;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.SpitEntity;
import com.velvitix.cheonghang.event.ReflushSpitEvent;
import com.velvitix.cheonghang.event.SpitFilterReflushEvent;
import com.velvitix.cheonghang.event.StopPlayer;
import com.velvitix.cheonghang.net.HttpDownloader;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.cheonghang.widget.common.LoginTipDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.cache.CacheDirectory;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;
import com.velvitix.widget.pullview.FTPullToRefreshView;
import com.velvitix.widget.pullview.FTPullToRefreshView.OnFooterLoadListener;
import com.velvitix.widget.pullview.FTPullToRefreshView.OnHeaderRefreshListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives pull-view header and footer callbacks, list item clicks and the adapter's report
 * callback. It subscribes to EventBus in onActivityCreated and unsubscribes in onDestroy.
 */
public class SpitShareFragment extends BaseFragment  implements OnHeaderRefreshListener,
		OnFooterLoadListener, OnItemClickListener,SpitReportListener{

	/**
	 * Both header-refresh and footer-load callbacks of this view are routed back to this fragment;
	 * after each request, flag decides which one is finished.
	 */
	private FTPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private TextView footerView;
	private LinearLayout nonetView;
	private FragmentActivity mActivity;
	/**
	 * Offset sent to the server as beginPosition. It is reset to 0 for every refresh and advanced
	 * by the number of rows received, e.g. 0 -> 10 after a full page, then 10 -> 14 after a page
	 * of 4.
	 */
	private int beginPosition = 0;// 下拉刷新起始位置
	/**
	 * Page size sent as "number"; a response of exactly this size advances the offset by a full
	 * page.
	 */
	private int number = 10;// 下拉刷新的数量
	/**
	 * Snapshot of beginPosition taken when a footer load starts. If it still equals beginPosition
	 * after the response, no rows were added. It is set to -1 on errors so that comparison cannot
	 * match a non-negative offset.
	 */
	private int endinPosition = 0;// 结束位置
	/**
	 * 0 until the first refresh or load, so the initial request finishes neither pull indicator; 2
	 * also enables the "no more" toast.
	 */
	private int flag = 0;// 1 是刷新 2是加载！

	/**
	 * The same list instance is handed to the adapter, and onItemClick indexes it by list
	 * position.
	 */
	private List<SpitEntity> spitList = new ArrayList<SpitEntity>();
	private MySpitAdapter mySpitAdapter;
	private BitmapCacheWork imageFetcher;

	private AsyncHttpClient asyncHttpClient;
	private CommonGressDialog gressDialog ;
	
	private LoginTipDialog tipDialog;
	//筛选信息
	private String marksid = "";
	/**
	 * The filters are sent with every request; SpitFilterReflushEvent replaces all three, while
	 * ReflushSpitEvent clears marksid and sex and takes city from BMapConstant.crrCity.
	 */
	private int sex = 0;
	private String city = "";
	
	//更改录音播放状态所用
	private MediaPlayer player = new MediaPlayer();
	/**
	 * Used only from DownloadFileTask's background thread to fetch remote clips into the music
	 * cache directory.
	 */
	private HttpDownloader downloader=null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment machinery attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_spitshare, null);
		imageFetcher =MyApplication.getInstance().getBitmapCacheWork();
		// Must be assigned before initView, which uses mActivity to inflate the no-network view
		// and convert dips to pixels.
		mActivity = getActivity();
		
		//控件初始化
		initView(view);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 // Sets FLAG_ALT_FOCUSABLE_IM on the host activity's window, so it affects the whole
		 // activity's soft-keyboard interaction, not just this list.
		 mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
	    		 WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);     
	    
	     gressDialog = new CommonGressDialog(mActivity);
	     asyncHttpClient = new AsyncHttpClient();
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 加载进度条
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		
		// The adapter reports play, report and delete taps back through the listeners below,
		// passing the row's SpitEntity as the clicked view's tag.
		mySpitAdapter = new MySpitAdapter(mActivity,imageFetcher);
		//播放录音回调接口
		mySpitAdapter.setRecodPlayListener(audioBtnOnClickListener);
		//举报回调接口
		mySpitAdapter.setReportSpitlOnClickeListener(reportSpitlOnClickeListener);
		//删除回调接口
		mySpitAdapter.setDelSpitOnClickeListener(delSpitOnClickeListener);
		//listview点击事件
		mListView.setOnItemClickListener(SpitShareFragment.this);
		//举报回调
		mySpitAdapter.setSpitReportOnclicklistener(SpitShareFragment.this);
		
		tipDialog = new LoginTipDialog(getActivity());
		downloader  = new HttpDownloader();
		//注册eventbus
		EventBus.getDefault().register(this);
		city = BMapConstant.crrCity;
		
		// The hint view is added before setAdapter below, because on older platform versions
		// ListView accepts header views only before an adapter is set. With no city yet, no
		// request is made and the empty footer stays until an event triggers one.
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			//第一步先添加空数据的提示view！
			mListView.addFooterView(footerView, null,false);
			//第一次网络请求
			if(!TextUtils.isEmpty(city))
				getAllEressay();
		}else{
			//第一步先添加断网的提示view
			mListView.addHeaderView(nonetView, null,false);
		}
		
		mListView.setAdapter(mySpitAdapter);
	}
	
	//表示当前Fragment可见
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Only logs the change; no request is triggered by visibility.
		if(isVisibleToUser){
			Logger.e("ss", "SpitShare  kejian");
			TextUtils.isEmpty(city);
		}else{
			Logger.e("ss", "SpitShare bukejian");
		}
	}
	
	/**
	 * 初始化控件
	 * @param view
	 */
	private void initView(View view){
		mAbPullToRefreshView = (FTPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) view.findViewById(R.id.mListView);
		// Shown as a list header only while offline with an empty list.
		nonetView = (LinearLayout)LayoutInflater.from(mActivity).inflate(R.layout.common_failed_load_hint, null);
		nonetView.setGravity(Gravity.CENTER);
		footerView = new TextView(getActivity());
		footerView.setText("还没有人发布过吐槽，快去发一条吧！");
		// Padding of 50dp left and right and 176dp on top, converted to pixels for the current
		// screen density.
		footerView.setPadding(Utils.dip2px(mActivity, 50), Utils.dip2px(mActivity, 176), Utils.dip2px(mActivity, 50), 0);
		footerView.setGravity(Gravity.CENTER);
	}
	
	/**
	 * 事件回调方法区
	 */
	public void onEventMainThread(StopPlayer event){
		// Only the exact string "stop_player" stops playback; other StopPlayer payloads are
		// ignored.
		if(event != null && "stop_player".equals(event.getString())){
			//停止播放录音
			stopPlay();
		}
	}
	
	/**
	 * 点击发布后的刷新
	 * @param event
	 */
	public void onEventMainThread(ReflushSpitEvent event){
		// Fired after a post is published and also by this fragment's own delete success, so the
		// list reloads from offset 0 as a refresh. Offline, only a toast is shown.
		city = BMapConstant.crrCity;
		
		marksid = "";
		sex = 0;
		beginPosition = 0;
		flag = 1;
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			getAllEressay();
		}else{
			FTToast.showToastBottom(mActivity, getResources().getString(R.string.network_anomaly),Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onHeaderRefresh(FTPullToRefreshView view) {
		// Offline, flag has just been set to 1, so only the header indicator is finished.
		beginPosition = 0;
		flag = 1;
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			getAllEressay();	
		}else{
			if (flag == 1) {
				mAbPullToRefreshView.onHeaderRefreshFinish();
			} else if (flag == 2) {
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}
	}

	@Override
	public void onFooterLoad(FTPullToRefreshView view) {
		// The request still uses the current beginPosition as its offset; only the snapshot is
		// taken here.
		endinPosition = beginPosition;// 结束位置
		flag = 2;
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			getAllEressay();
		}else{
			if (flag == 1) {
				mAbPullToRefreshView.onHeaderRefreshFinish();
			} else if (flag == 2) {
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}
	}
	
	//筛选条件改变后的刷新
	public void onEventMainThread(SpitFilterReflushEvent event) {
		// The city may arrive URL-encoded, since getAllEressay decodes whatever city holds before
		// sending it.
		city = event.getCity();
		marksid = event.getMarksid();
		sex = event.getSex();
		beginPosition = 0;
		flag = 1;
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			getAllEressay();
			
		}else {
			if (flag == 1) {
				mAbPullToRefreshView.onHeaderRefreshFinish();
			} else if (flag == 2) {
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}
	}
	
	/**
	 * 获取吐槽列表，flag 1表示刷新页面 2表示上拉加载数据页面
	 */
	private void getAllEressay() {
		// Network is checked again here, because the initial call from onActivityCreated only
		// checks for a non-empty city.
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
            // 开始请求服务器，联网获取数据列表
			RequestParams params = new RequestParams();
			// The checked exception is required by URLDecoder.decode; "utf-8" is a charset every
			// Java platform must support.
			try {
				params.put("beginPosition",String.valueOf(beginPosition));
				params.put("number", String.valueOf(number));
				if(!TextUtils.isEmpty(city)){
					params.put("city", URLDecoder.decode(city, "utf-8"));
				}else{
					// Fallback when no filter city is set; this value is sent without decoding.
					params.put("city", BMapConstant.crrCity);
				}
				params.put("markids", String.valueOf(marksid));
				params.put("sex",String.valueOf(sex));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// The response body is JSON; "status" 0 means success with rows in "data", and 1 means
			// a server-side error.
			asyncHttpClient.get("http://service.example/cx/mobile/essay/essaylist", params, new AsyncHttpResponseHandler(){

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
					Logger.e("spitsharefragment",content);
					try {
						// Status is read and unboxed into int. Any parse or cast failure lands in
						// the catch below, which still runs the end-of-list handling, and the
						// finally block then stops the pull indicator.
						int status = (Integer) FTJsonUtil.jsonToList(content, "status",new TypeToken<Integer>(){}.getType());
						if (status == 0) {// 表示请求成功，可以结束了
							List<SpitEntity> datas = (List<SpitEntity>) FTJsonUtil.jsonToList(content, "data",new TypeToken<List<SpitEntity>>(){}.getType());
							if (datas != null && datas.size() > 0) {// 跟服务器请求到数据	
                                // 首先判断是否是下拉刷新
								if (beginPosition == 0) {
									if (!spitList.isEmpty()) {
										spitList.clear();
									}
									spitList.addAll(datas);
								}else{
									spitList.addAll(datas);
								}
								
								
								// Real rows arrived for a refresh, so neither the empty-list
								// footer nor the no-network header may remain.
								if (beginPosition == 0) {
									mListView.removeFooterView(footerView);
									mListView.removeHeaderView(nonetView);
								}
								// Both branches add the count received: with number 10, a full
								// page moves 20 -> 30, while 3 rows move 20 -> 23.
								if (datas.size() == number) {
									beginPosition = beginPosition + number;
								} else {
									beginPosition = beginPosition + datas.size();
								}
								mySpitAdapter.setSpitList(spitList);
							}else{
								// An empty page at offset 0 empties the list and re-adds the
								// empty-list footer. An empty page at a later offset changes
								// nothing, which leaves beginPosition equal to the endinPosition
								// snapshot.
								if (beginPosition == 0) {
									spitList.clear();
									if (mListView.getFooterViewsCount() > 0) {
										mListView.removeFooterView(footerView);
									}
									if (mListView.getHeaderViewsCount() > 0) {
										mListView.removeHeaderView(nonetView);
									}
									//显示footView
									if(mListView.getFooterViewsCount() <=0){
										footerView.setVisibility(View.VISIBLE);
										mListView.addFooterView(footerView, null,false);
									}
								}
							}
						}else if (status == 1) {// 表示异常
							if (beginPosition == 0) {
								if (mListView.getHeaderViewsCount() > 0) {
									mListView.removeHeaderView(nonetView);
								}
								//显示footView
								if(mListView.getFooterViewsCount() <=0){
									mListView.addFooterView(footerView, null,false);
								}else{
									footerView.setVisibility(View.VISIBLE);
								}
							}
							// Keeps the following check from also showing "no more" after an error
							// toast.
							endinPosition = -1;// 结束位置
							FTToast.showToastBottom(mActivity,"吐槽列表数据加载失败",Toast.LENGTH_SHORT);
						}
						// Example: a footer load at offset 20 snapshots endinPosition = 20; an
						// empty page leaves beginPosition at 20, so the toast "没有更多吐槽" is shown. A
						// refresh only matches when both values are 0.
						if (endinPosition == beginPosition) {
							if (beginPosition == 0) {
								if (mListView.getHeaderViewsCount() > 0) {
									mListView.removeHeaderView(nonetView);
								}
								//显示footView
								if(mListView.getFooterViewsCount() <=0){
									mListView.addFooterView(footerView, null,false);
								}else{
									footerView.setVisibility(View.VISIBLE);
								}
							}
							if(flag == 2) FTToast.showToastBottom(mActivity,"没有更多吐槽",Toast.LENGTH_SHORT);
						}
						
					} catch (Exception e) { 
						if (endinPosition == beginPosition) {
							if (beginPosition == 0) {
								if (mListView.getHeaderViewsCount() > 0) {
									mListView.removeHeaderView(nonetView);
								}
								//显示footView
								if(mListView.getFooterViewsCount() <=0){
									mListView.addFooterView(footerView, null,false);
								}else{
									footerView.setVisibility(View.VISIBLE);
								}
							}
							if(flag == 2) FTToast.showToastBottom(mActivity,"没有更多吐槽",Toast.LENGTH_SHORT);
						}
						e.printStackTrace();
					}finally{
						//整个返回的过程结束了
						if (flag == 1) {
							mAbPullToRefreshView.onHeaderRefreshFinish();
						} else if (flag == 2) {
							mAbPullToRefreshView.onFooterLoadFinish();
						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					//整个返回的过程结束了
					if (beginPosition == 0) {
						if (mListView.getHeaderViewsCount() > 0) {
							mListView.removeHeaderView(nonetView);
						}
						//显示footView
						if(mListView.getFooterViewsCount() <=0){
							mListView.addFooterView(footerView, null,false);
						}else{
							footerView.setVisibility(View.VISIBLE);
						}
					}
					endinPosition = -1;// 结束位置
					if (flag == 1) {
						mAbPullToRefreshView.onHeaderRefreshFinish();
					} else if (flag == 2) {
						mAbPullToRefreshView.onFooterLoadFinish();
					}
					FTToast.showToastBottom(mActivity,"吐槽列表数据加载失败",Toast.LENGTH_SHORT);
				}
			});
		}else{
			// 网络未连接
			// 还没有网络连接，刷新取消
			if (spitList!= null && spitList.isEmpty()) {
				if (mListView.getFooterViewsCount() > 0) {
					footerView.setVisibility(View.INVISIBLE);
					mListView.removeFooterView(footerView);
				}
				if (mListView.getHeaderViewsCount() <= 0) {
					mListView.addHeaderView(nonetView, null,false);
				}
			}
			if (flag == 1) {
				mAbPullToRefreshView.onHeaderRefreshFinish();
			} else if (flag == 2) {
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}
	}
	
	/**
	 * 播放录音按钮点击事件
	 */
	private OnClickListener audioBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is set by MySpitAdapter. The clicked view must be a FrameLayout holding the
			// row's play icon and time label, or the casts below fail.
			SpitEntity spitEntity = (SpitEntity)v.getTag();
			if(spitEntity != null){
				// Tapping a different clip than the last one first resets the previous row's icon
				// and animation and stops its countdown. isPlay is set here so the
				// playRecordedVoice call below takes the start branch again.
				if(!TextUtils.isEmpty(urlString) && !urlString.equals(spitEntity.getVoiceurl())){
					if(player !=null){
						isPlay = true;
						mUIHandler.removeCallbacks(timeRunnable);
					}
					if(animationDrawable != null && animationDrawable.isRunning()){
						animationDrawable.stop();
					}
					if(iv_record_playBtn != null){
						iv_record_playBtn.setImageResource(R.drawable.play);
					}
					mySpitAdapter.notifyDataSetChanged();
				}
				// Remembered so the next tap can tell whether a different clip was chosen.
				urlString = spitEntity.getVoiceurl();
				FrameLayout layout = (FrameLayout)v;
				// Looked up from the tapped view on every click, so animation and countdown always
				// drive the row that was tapped last.
				iv_record_playBtn =(ImageView)layout.findViewById(R.id.iv_record_playBtn);
				txt_recod_time =(TextView)layout.findViewById(R.id.txt_recod_time);
				String recodUrl = spitEntity.getVoiceurl().toString();
				int voicelength = spitEntity.getVoicelength();
				if(recodUrl !=null){
					// A path containing "/mnt" is treated as a local file and played at once.
					// Anything else is downloaded by DownloadFileTask, which then plays the cached
					// copy. A clip length of 0 or less is rejected as too short in both cases.
					if(recodUrl.indexOf("/mnt") != -1){
						//本地路径
						if(voicelength > 0)
							playRecordedVoice(recodUrl, voicelength);
						else FTToast.showToastBottom(mActivity,"录音时间太短",Toast.LENGTH_SHORT);
					}else{
						//网络路径
						DownloadFileTask task = new DownloadFileTask(recodUrl,voicelength);
						task.execute();
					}
				}
			}
		}
	};
	
	//录音播放动画所用
	private AnimationDrawable animationDrawable;
	//控制播放暂停
	private boolean isPlay = true;
	// 播放时长
	private int recordlength = 0;
	private int recordlengthTemp = 0;
	// 播放动画控件
	private ImageView iv_record_playBtn;//播放图标
	private TextView txt_recod_time;//播放时间
	private String urlString;//录音资源
	
	/**
	 * Toggles playback of a local file. The animation starts first and is stopped again on the
	 * pause and error paths. A start always builds a new MediaPlayer, so tapping after a pause
	 * replays the clip from the beginning rather than resuming.
	 */
	private void playRecordedVoice(String soundfile, int voicelength) {
		iv_record_playBtn.setImageResource(R.drawable.playing);
		animationDrawable = (AnimationDrawable) iv_record_playBtn
				.getDrawable();
		animationDrawable.start();
        
		File audioFile = new File(soundfile);
		// Only local files are playable here, so remote clips must go through DownloadFileTask
		// first.
		if (audioFile.exists()) {
			recordlengthTemp = voicelength;
			try {
				if (isPlay) {
					if (player != null) {
						// Releases the previous player's native resources before it is replaced.
						player.release();
						player = null;
					}
					player = new MediaPlayer();
					String audioPath = audioFile.getPath();
					if (player != null) {
						player.setDataSource(audioPath);
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						// prepare() blocks the calling thread until the local file is ready.
						player.prepare();
						player.start();
						isPlay = false;
					}
					if (voicelength > 0) {
						recordlength = voicelength;
						// The first countdown tick runs one second after playback starts.
						mUIHandler.postDelayed(timeRunnable, 1000);
					}
				} else {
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
					// When the clip ends, isPlay is reset so the next tap starts a fresh playback
					// instead of calling pause. The countdown and animation are ended separately
					// by the handler when the count drops below 0.
					player.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							isPlay = true;
						}
					});
				}
			} catch (Exception e) {
				// Reached when setDataSource, prepare or start fails; the icon is reset and the
				// failing path is shown in a toast.
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				iv_record_playBtn.setImageResource(R.drawable.play);
				FTToast.showToastBottom(mActivity,"语音文件播放不了:" + soundfile,Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		} else {
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			iv_record_playBtn.setImageResource(R.drawable.play);
			FTToast.showToastBottom(mActivity,"语音文件不存在",Toast.LENGTH_SHORT);
		}
	}
	
	private static final int CHENGE_RECORD_PROGRASS = 1;
	// 刷新播放时间的线程
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			recordlength--;
			mUIHandler.postDelayed(this, 1000);
			mUIHandler.obtainMessage(CHENGE_RECORD_PROGRASS, Integer.valueOf(recordlength)).sendToTarget();
		}
	};
	
	// 录音播放当前时间主线程的handler
	private Handler mUIHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHENGE_RECORD_PROGRASS:
				int time = (Integer) msg.obj;
				// A negative count ends the countdown: pending ticks are removed, the label is
				// restored to the full length and the icon goes back to "play". The MediaPlayer
				// itself is not touched here.
				if (time < 0) {
					mUIHandler.removeCallbacks(timeRunnable);
					txt_recod_time.setText(recordlength + "s");
					// 设置txt_usertime的text为最初的播放时间
					txt_recod_time.setText(recordlengthTemp + "s");
					// 停止播放动画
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
	//停止播放录音
	private void stopPlay(){
		try {
			if(player != null){
				if(player.isPlaying()) player.stop();
				if(mUIHandler !=null && timeRunnable !=null) mUIHandler.removeCallbacks(timeRunnable);
				if(animationDrawable != null && animationDrawable.isRunning()){
					animationDrawable.stop();
				}
				if(iv_record_playBtn != null) iv_record_playBtn.setImageResource(R.drawable.play);
				if(mySpitAdapter != null) mySpitAdapter.notifyDataSetChanged();
				isPlay = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The position is used directly as an index into spitList. The entity is sent as the
		// "spitEntity" extra, so SpitEntity must be Serializable or Parcelable for putExtra to
		// accept it.
		if (!spitList.isEmpty() && spitList.size() > 0) {
			SpitEntity spitEntity = spitList.get(position);
			if (spitEntity != null) {
				Intent intent = new Intent(mActivity,SpitDetailsActivity.class);
				intent.putExtra("spitEntity", spitEntity);
				mActivity.startActivity(intent);
			}
		}
	}
	
	/**
	 * 举报按钮点击事件
	 */
	private String spitEntityId = "";
	private int reportTypeId = 0;
	private OnClickListener reportSpitlOnClickeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SpitEntity entity = (SpitEntity)v.getTag();
			if(entity != null){
				// Reporting requires a logged-in user; otherwise the login prompt is shown
				// instead.
				if(CommonConstant.loginUser != null){
					spitEntityId=entity.getId();
					reportTypeId=1;
					showReportDialog(spitEntityId, reportTypeId);
				}else{
					tipDialog.showDialog();
				}
			}
		}
	};
	
	/**
	 * 删除按钮点击事件
	 */
	private OnClickListener delSpitOnClickeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SpitEntity entity = (SpitEntity)v.getTag();
			if(entity != null){
				if(CommonConstant.loginUser != null){
					spitEntityId = entity.getId();
					// Only posts whose userid matches the logged-in user's id open the delete
					// dialog; taps on other posts are ignored.
					if(entity.getUserid().equals(CommonConstant.loginUser.getUserid())){
						showDeleteDialog(spitEntityId);
					}
				}else{
					tipDialog.showDialog();
				}
			}
		}
	};
	
	/**
	 * Sends a GET to the delete endpoint with "essayid". The progress dialog is shown in onStart
	 * and hidden in onFinish.
	 */
	private void DelEressay(final String eressayId){
		RequestParams params = new RequestParams();
		params.put("essayid", String.valueOf(eressayId));

		asyncHttpClient.get("http://service.example/cx/mobile/essay/deleteessay", params, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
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
					int status = (Integer) FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>(){}.getType());
					if (status == 0) {// 表示删除成功
						FTToast.showToastBottom(mActivity,"删除成功",Toast.LENGTH_SHORT);
						// Matching rows are removed from the local list before the adapter is
						// notified.
						for (int i = 0; i < spitList.size(); i++) {
							if (spitEntityId.equals(spitList.get(i).getId())) {
								spitList.remove(i);
							}
						}
						//删除成功，刷新我的吐槽页面！
						EventBus.getDefault().post(new ReflushSpitEvent(true));
						mySpitAdapter.notifyDataSetChanged();
					} else if (status == 1) {
						FTToast.showToastBottom(mActivity,"删除失败",Toast.LENGTH_SHORT);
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
				// Only the two-argument failure overload shows a toast; the one-argument overload
				// just calls the superclass.
				FTToast.showToastBottom(mActivity,"删除失败",Toast.LENGTH_SHORT);
				super.onFailure(error, content);
			}
		});
	}
	
	
	//系统弹窗
	Dialog delDialog ;
	/**
	 * 删除弹窗
	 * @param spitEntityId
	 */
	@SuppressLint("NewApi")
	private void showDeleteDialog(final String spitEntityId){
		if(mActivity != null){
			// The custom layout is set on the window after show(), because AlertDialog installs
			// its own content the first time it is shown. Touches outside do not cancel it.
			final AlertDialog delDialog = new AlertDialog.Builder(mActivity,R.style.Theme_dialog).create();
			delDialog.show();
			View delDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_delete_spit, null); 
			delDialog.getWindow().setContentView(delDialogView); 
			delDialog.setCanceledOnTouchOutside(false); 
			TextView txt_titel_Prompt = (TextView)delDialogView.findViewById(R.id.txt_titel_Prompt);
			Button btn_ensure = (Button)delDialogView.findViewById(R.id.btn_ensure);
			Button btn_cancel = (Button)delDialogView.findViewById(R.id.btn_cancel);
			
			txt_titel_Prompt.setText(getActivity().getResources().getString(R.string.del_spit));
			
			btn_ensure.setOnClickListener(new OnClickListener() {//确定按钮
				@Override
				public void onClick(View v) {
					// The dialog closes right after the request is sent; the result is reported by
					// toasts from DelEressay's handler.
					DelEressay(spitEntityId);
					delDialog.dismiss();
				}
			});
			btn_cancel.setOnClickListener(new OnClickListener() {//取消按钮
				@Override
				public void onClick(View v) {
					delDialog.dismiss();
				}
			});
		}
	}
	
	
	/**
	 * 显示举报弹窗
	 */
	CheckBox cb_no_inconsistent,cb_indecent_speech,cb_pornographic,cb_reactionary,cb_other;//（文题不符/言论不雅/色情/反动/其他）
	TextView txt_no_inconsistent,txt_indecent_speech,txt_pornographic,txt_reactionary,txt_other;//（文题不符/言论不雅/色情/反动/其他）
	EditText edit_other_input;
	
	@SuppressLint("NewApi")
	private void showReportDialog(final String spitEntityId,final int reportTypeId){
		
		// A new dialog and new view references are created on each call, replacing the fields set
		// by any earlier report dialog.
		delDialog = new Dialog(mActivity,R.style.Theme_dialog);
		delDialog.show();
		View reportDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_report_spit, null); 
		delDialog.getWindow().setContentView(reportDialogView); 
		delDialog.setCanceledOnTouchOutside(true);
		
		cb_no_inconsistent = (CheckBox)reportDialogView.findViewById(R.id.cb_no_inconsistent);
		txt_no_inconsistent = (TextView)reportDialogView.findViewById(R.id.txt_no_inconsistent);
		
		cb_indecent_speech = (CheckBox)reportDialogView.findViewById(R.id.cb_indecent_speech);
		txt_indecent_speech = (TextView)reportDialogView.findViewById(R.id.txt_indecent_speech);
		
		cb_pornographic = (CheckBox)reportDialogView.findViewById(R.id.cb_pornographic);
		txt_pornographic = (TextView)reportDialogView.findViewById(R.id.txt_pornographic);
		
		cb_reactionary = (CheckBox)reportDialogView.findViewById(R.id.cb_reactionary);
		txt_reactionary = (TextView)reportDialogView.findViewById(R.id.txt_reactionary);
		
		cb_other = (CheckBox)reportDialogView.findViewById(R.id.cb_other);
		txt_other = (TextView)reportDialogView.findViewById(R.id.txt_other);
		
		edit_other_input = (EditText)reportDialogView.findViewById(R.id.edit_other_input);
		
		Button btn_Submit = (Button)reportDialogView.findViewById(R.id.btn_Submit);
		
		btn_Submit.setOnClickListener(new OnClickListener() {//提交按钮
			@Override
			public void onClick(View v) {
				
				// With "other" checked, the reason is the trimmed text box content; otherwise it
				// is the preset set by the checkbox listener. An empty reason blocks submission.
				if(cb_other.isChecked()){
					reportContent = edit_other_input.getText().toString().trim();
				}
				
				if(!TextUtils.isEmpty(reportContent)){
				    ReportEressay(spitEntityId,reportContent,reportTypeId);
				}else{
					FTToast.showToastBottom(mActivity,"请选择举报类型与内容",Toast.LENGTH_SHORT);
				}
			}
		});
		
		// Each checkbox gets its own listener instance, but all of them share the same checkbox
		// fields.
		cb_no_inconsistent.setOnCheckedChangeListener(new CheckBoxChangedSetBG());
		cb_indecent_speech.setOnCheckedChangeListener(new CheckBoxChangedSetBG());
		cb_pornographic.setOnCheckedChangeListener(new CheckBoxChangedSetBG());
		cb_reactionary.setOnCheckedChangeListener(new CheckBoxChangedSetBG());
		cb_other.setOnCheckedChangeListener(new CheckBoxChangedSetBG());
	}
	
    /**
     * Set by the checkbox listener or from the "other" text at submit time. It is cleared after
     * any parsed response or failure, so it can carry over into a later dialog if a report is
     * never sent.
     */
    String reportContent ="";
    
    //checkbox 改变事件
    class CheckBoxChangedSetBG implements OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			if(isChecked){
				//（文题不符/言论不雅/色情/反动/其他）
	              if(buttonView == cb_no_inconsistent){
	            	  
	            	  FunctionUtil.setInput(mActivity, edit_other_input, true);
	            	  reportContent = "文题不符";
	            	  edit_other_input.setText("");
	            	  edit_other_input.setFocusable(false);
		              cb_no_inconsistent.setChecked(true);//图标
		              cb_no_inconsistent.setButtonDrawable(R.drawable.check_box_on_press);
		              txt_no_inconsistent.setTextColor(mActivity.getResources().getColor(R.color.tab_select_color));//字体颜色
		              
		              cb_indecent_speech.setChecked(false);//图标
		              cb_indecent_speech.setButtonDrawable(R.drawable.check_box);
		              txt_indecent_speech.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
		              
		              cb_pornographic.setChecked(false);//图标
		              cb_pornographic.setButtonDrawable(R.drawable.check_box);
		              txt_pornographic.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
		              
		              cb_reactionary.setChecked(false);//图标
		              cb_reactionary.setButtonDrawable(R.drawable.check_box);
		              txt_reactionary.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
		              
		              cb_other.setChecked(false);//图标
		              cb_other.setButtonDrawable(R.drawable.check_box);
		              txt_other.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
				
					
				}else if(buttonView == cb_indecent_speech){
					FunctionUtil.setInput(mActivity, edit_other_input, true);
					reportContent = "言论不雅";
					edit_other_input.setText("");
					edit_other_input.setFocusable(false);
							
					cb_no_inconsistent.setChecked(false);//图标
					cb_no_inconsistent.setButtonDrawable(R.drawable.check_box);
					txt_no_inconsistent.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
								
					cb_indecent_speech.setChecked(true);//图标
					cb_indecent_speech.setButtonDrawable(R.drawable.check_box_on_press);
					txt_indecent_speech.setTextColor(mActivity.getResources().getColor(R.color.tab_select_color));//字体颜色
								
					cb_pornographic.setChecked(false);//图标
					cb_pornographic.setButtonDrawable(R.drawable.check_box);
					txt_pornographic.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
								
					cb_reactionary.setChecked(false);//图标
					cb_reactionary.setButtonDrawable(R.drawable.check_box);
					txt_reactionary.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
								
					cb_other.setChecked(false);//图标
					cb_other.setButtonDrawable(R.drawable.check_box);
					txt_other.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
								
				}else if(buttonView == cb_pornographic){
					FunctionUtil.setInput(mActivity, edit_other_input, true);
					reportContent = "色情";
					edit_other_input.setText("");
					edit_other_input.setFocusable(false);
					
					cb_no_inconsistent.setChecked(false);//图标
					cb_no_inconsistent.setButtonDrawable(R.drawable.check_box);
					txt_no_inconsistent.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
								
								
					cb_indecent_speech.setChecked(false);//图标
					cb_indecent_speech.setButtonDrawable(R.drawable.check_box);
					txt_indecent_speech.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
								
								
					cb_pornographic.setChecked(true);//图标
					cb_pornographic.setButtonDrawable(R.drawable.check_box_on_press);
					txt_pornographic.setTextColor(mActivity.getResources().getColor(R.color.tab_select_color));//字体颜色
								
								
					cb_reactionary.setChecked(false);//图标
					cb_reactionary.setButtonDrawable(R.drawable.check_box);
					txt_reactionary.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
								
					cb_other.setChecked(false);//图标
					cb_other.setButtonDrawable(R.drawable.check_box);
					txt_other.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
								
				}else if(buttonView == cb_reactionary){
					FunctionUtil.setInput(mActivity, edit_other_input, true);
					reportContent = "反动";
					edit_other_input.setText("");
					edit_other_input.setFocusable(false);
					
					cb_no_inconsistent.setChecked(false);//图标
					cb_no_inconsistent.setButtonDrawable(R.drawable.check_box);
					txt_no_inconsistent.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
								
								
					cb_indecent_speech.setChecked(false);//图标
					cb_indecent_speech.setButtonDrawable(R.drawable.check_box);
					txt_indecent_speech.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
								
								
					cb_pornographic.setChecked(false);//图标
					cb_pornographic.setButtonDrawable(R.drawable.check_box);
					txt_pornographic.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
								
								
					cb_reactionary.setChecked(true);//图标
					cb_reactionary.setButtonDrawable(R.drawable.check_box_on_press);
					txt_reactionary.setTextColor(mActivity.getResources().getColor(R.color.tab_select_color));//字体颜色
								
					cb_other.setChecked(false);//图标
					cb_other.setButtonDrawable(R.drawable.check_box);
					txt_other.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
								
				}else if(buttonView == cb_other){
					edit_other_input.setFocusableInTouchMode(true);
					edit_other_input.setFocusable(true);
					edit_other_input.setClickable(true);
					
					FunctionUtil.setInput(mActivity, edit_other_input, false);
					cb_no_inconsistent.setChecked(false);//图标
					cb_no_inconsistent.setButtonDrawable(R.drawable.check_box);
					txt_no_inconsistent.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
								
								
					cb_indecent_speech.setChecked(false);//图标
					cb_indecent_speech.setButtonDrawable(R.drawable.check_box);
					txt_indecent_speech.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
								
								
					cb_pornographic.setChecked(false);//图标
					cb_pornographic.setButtonDrawable(R.drawable.check_box);
					txt_pornographic.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
								
								
					cb_reactionary.setChecked(false);//图标
					cb_reactionary.setButtonDrawable(R.drawable.check_box);
					txt_reactionary.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));//字体颜色
								
					cb_other.setChecked(true);//图标
					cb_other.setButtonDrawable(R.drawable.check_box_on_press);
					txt_other.setTextColor(mActivity.getResources().getColor(R.color.tab_select_color));//字体颜色
								
				}
			}
			
		}

		}
    
    /**
     * Sends the report with the post id, reason, reporter id and type as GET parameters. It reads
     * CommonConstant.loginUser without a null check, so callers must confirm login first, as the
     * report paths do.
     */
    private void ReportEressay(final String id,final String content,final int type){
		RequestParams params = new RequestParams();
		params.put("informid", String.valueOf(id));
		params.put("informreason", content);
		params.put("informerid", String.valueOf(CommonConstant.loginUser.getUserid()));
		params.put("informtype", String.valueOf(type));
		
		// Logs the complete request URL, including the reporter's user id and the reason text.
		Logger.d("velvitix", "path == http://service.example/cx/mobile/essay/informessay?informid=" + id +
				"&informreason=" + content + "&informerid=" + CommonConstant.loginUser.getUserid()+
				"&informtype=" + type);
		
		asyncHttpClient.get("http://service.example/cx/mobile/essay/informessay", params, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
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
					int status = (Integer) FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>(){}.getType());
					// Status 0 closes the report dialog; 1 is a rejection; 2 means the post is
					// already gone on the server, so its row is removed locally.
					if (status == 0) {// 表示举报成功
						delDialog.dismiss();
						FTToast.showToastBottom(mActivity,"举报成功",Toast.LENGTH_SHORT);
					} else if (status == 1) {
						FTToast.showToastBottom(mActivity,"举报失败",Toast.LENGTH_SHORT);
					}else if (status == 2) {
						FTToast.showToastBottom(mActivity,"此条吐槽信息已被删除",Toast.LENGTH_SHORT);
						for (int i = 0; i < spitList.size(); i++) {
                              if(spitList.get(i).getId().equals(id)){
                            	  spitList.remove(i);
                            	  mySpitAdapter.notifyDataSetChanged();
                              }
						}
					}
					// Runs for every parsed status, so a retry must pick a reason again.
					reportContent = "";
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
				FTToast.showToastBottom(mActivity,"举报失败",Toast.LENGTH_SHORT);
				reportContent = "";
				super.onFailure(error, content);
			}
		});
	}
    
    //举报回调
	@Override
	public void report(SpitEntity intentEntity) {
		if(intentEntity != null){
			if(CommonConstant.loginUser != null){
				spitEntityId=intentEntity.getId();
				reportTypeId=1;
				showReportDialog(spitEntityId, reportTypeId);
			}else{
				tipDialog.showDialog();
			}
		}
	}
	
    //分线程加载录音
	public class DownloadFileTask extends AsyncTask<String, Integer, String> {
		   int voicelength;
		   String recordUrl;
		   public DownloadFileTask(String recordUrl,int recordTime) {
				 this.voicelength = recordTime;
				 this.recordUrl = recordUrl;
		   }
		
		@Override
		protected String doInBackground(String... params) {
			// The execute() arguments are ignored; the URL comes from the constructor.
			return downloader.downFile(recordUrl, CacheDirectory.getMusicDir(mActivity));
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty result does nothing; "0" is reported as the SD card being
			// unavailable; any other value is treated as the local file path to play.
			if(result != null && !result.equals("")){
				if("0".equals(result)){
					FTToast.showToastBottom(mActivity, "SD卡不可用", Toast.LENGTH_SHORT);
				}else{
					if(voicelength > 0)
						playRecordedVoice(result, voicelength);
					else FTToast.showToastBottom(mActivity,"录音时间太短",Toast.LENGTH_SHORT);
				}
			}
		}
	}
	
	//页面可见时调用
	@Override
	public void onResume() {
		super.onResume();
		// Page-level statistics for the analytics SDK; this call is paired with the one in
		// onPause.
		StatService.onResume(this);
	}
	
	//页面不可见时调用
	@Override
	public void onPause() {
		// Playback must not continue once the page is no longer in the foreground.
		super.onPause();
		StatService.onPause(this);
		//停止播放录音
		stopPlay();
	}
	
	@Override
	public void onDestroy() {
		//停止播放录音
		stopPlay();
		//反注册eventbus
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
}
