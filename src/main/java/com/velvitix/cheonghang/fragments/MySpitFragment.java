/*
 * Shows the signed-in user's own posts in a pull-to-refresh list, fetched five at a time from a
 * server, and lets the user play each post's voice recording, report a post or delete their own.
 * onActivityCreated wires the list, adapter and listeners, then getMyEressay fills spitList, which
 * the adapter renders. The fields beginPosition, endinPosition and flag hold the paging state
 * shared by the refresh callbacks and the response handler. EventBus events delivered on the main
 * thread show a push-message header, reload the list or stop playback. The fragment registers for
 * these events in onActivityCreated and unregisters in onDestroy.
 */
package com.velvitix.cheonghang.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.MessageActivity;
import com.velvitix.cheonghang.activitys.SpitDetailsActivity;
import com.velvitix.cheonghang.adapter.MySpitAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.entity.SpitEntity;
import com.velvitix.cheonghang.entity.Spit_MESSAGE_DB;
import com.velvitix.cheonghang.event.PushMsgToSpitEvent;
import com.velvitix.cheonghang.event.ReflushSpitEvent;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives header-refresh and footer-load callbacks from the pull view, clicks on the push-message
 * header, and row clicks from the list.
 */
public class MySpitFragment extends BaseFragment implements FTPullToRefreshView.OnHeaderRefreshListener, FTPullToRefreshView.OnFooterLoadListener, View.OnClickListener, AdapterView.OnItemClickListener{
	private FTPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	/**
	 * Offset of the next page to request, which also equals the number of posts loaded so far; a
	 * refresh resets it to 0.
	 */
	private int beginPosition = 0;
	/**
	 * Page size sent with every request and compared with the response size.
	 */
	private int number = 5;
	/**
	 * Copy of beginPosition taken before a load-more; if beginPosition still equals it after the
	 * response, nothing new arrived. Failures set it to -1 so that comparison cannot match.
	 */
	private int endinPosition = 0;
	/**
	 * Decides which pull indicator, header or footer, is finished when a request ends.
	 */
	private int flag = 0;//0:默认  1：下拉 2：上拉
	private CommonGressDialog gressDialog;
	/**
	 * Header shown in place of the list when the network is unavailable.
	 */
	private LinearLayout nonetView;
	/**
	 * Footer text shown when the user has no posts; the response handler adds or removes it and
	 * toggles its visibility.
	 */
	private TextView footerView;
	private MySpitAdapter mySpitAdapter;
	/**
	 * The one list handed to the adapter through setSpitList, so later changes here show up after
	 * notifyDataSetChanged.
	 */
	private List<SpitEntity> spitList = new ArrayList<SpitEntity>();
	private BitmapCacheWork imageFetcher;
	private AsyncHttpClient asyncHttpClient;
	private LoginTipDialog tipDialog;
	private FragmentActivity mActivity;
	/**
	 * Header holding the unread push-message count and the sender avatar.
	 */
	private LinearLayout headerView;
	private LayoutInflater layoutInflater;
	private TextView push_msgCountView;
	private ImageView push_userHeadView;
	private LinearLayout ll_pushMsg_layout;
	/**
	 * Released and replaced each time a new playback starts.
	 */
	private MediaPlayer player = new MediaPlayer();
	private String userphotourl = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup rootContainer, Bundle bundle) {
		View view = inflater.inflate(R.layout.fragment_myspit, null);
		// The shared bitmap cache from the application object, passed on to the adapter.
		imageFetcher = MyApplication.getInstance().getBitmapCacheWork();
		mActivity = getActivity();
		// mActivity must be assigned first because initView uses it for inflating and for dip
		// conversion.
		initView(view);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before initPushMsgView, which inflates the header with it.
		layoutInflater = LayoutInflater.from(mActivity);
		gressDialog = new CommonGressDialog(mActivity);
		asyncHttpClient = new AsyncHttpClient();
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		tipDialog = new LoginTipDialog(getActivity());
		initPushMsgView();
		mySpitAdapter = new MySpitAdapter(mActivity, imageFetcher);
		// When logged in with a stored message count above zero, the tab badge at index 1 is shown
		// and the header is added. Header and footer views go in before setAdapter below.
		if (CommonConstant.loginUser != null) {
			int  msgCount = DatabaseHelper.getSpitMsgDataCount(1, CommonConstant.loginUser.getMobile());
			if (msgCount > 0) {
				if (CommonConstant.homeTabRefresh != null) {
					CommonConstant.homeTabRefresh.show(1);
				}
				push_msgCountView.setText("收到"+msgCount+"条信息");
				mListView.addHeaderView(headerView, null, false);
			}else{
				push_msgCountView.setText("");
			}
		}
		mySpitAdapter.setRecodPlayListener(audioBtnOnClickListener);
		mySpitAdapter.setReportSpitlOnClickeListener(reportSpitlOnClickeListener);
		mySpitAdapter.setDelSpitOnClickeListener(delSpitOnClickeListener);
		mListView.setOnItemClickListener(this);
		// Online and logged in, the first page is fetched and the footer stays invisible until a
		// response decides; online but logged out, the empty footer shows at once. Offline, only
		// the no-network header is added.
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			if (CommonConstant.loginUser != null) {
				getMyEressay();
			}else{
				footerView.setVisibility(View.VISIBLE);
			}
			mListView.addFooterView(footerView, null, false);
		} else {
			mListView.addHeaderView(nonetView, null, false);
		}
		mListView.setAdapter(mySpitAdapter);
		// Subscribes the onEventMainThread methods; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
	}

	private void initView(View view) {
		mAbPullToRefreshView = (FTPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) view.findViewById(R.id.mListView);
		nonetView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.common_failed_load_hint, null);
		nonetView.setGravity(Gravity.CENTER);
		footerView = new TextView(getActivity());
		footerView.setText("你还没有发布过任何吐槽！");
		// Padding is given in dp and converted to pixels, 50 on the sides and 176 on top, which
		// pushes the text down into the empty list area.
		footerView.setPadding(Utils.dip2px(mActivity, 50), Utils.dip2px(mActivity, 176), Utils.dip2px(mActivity, 50), 0);
		footerView.setGravity(Gravity.CENTER);
		// INVISIBLE rather than GONE, so the footer keeps its space while the first response is
		// pending.
		footerView.setVisibility(View.INVISIBLE);
	}
	private void initPushMsgView(){
		// Uses layoutInflater, so it must run after that field is set in onActivityCreated.
		headerView = (LinearLayout) layoutInflater.inflate(R.layout.push_message, null);
		ll_pushMsg_layout = (LinearLayout) headerView.findViewById(R.id.ll_pushMsg_layout);
		push_userHeadView = (ImageView) headerView.findViewById(R.id.iv_push_userHead);
		push_userHeadView.setTag("round");
		push_msgCountView = (TextView) headerView.findViewById(R.id.txt_push_msgCount);
		ll_pushMsg_layout.setOnClickListener(this);
		if (CommonConstant.loginUser!=null) {
			// Reads the stored messages of type 1 for the user's mobile number and uses the photo
			// URL of the last one as the header avatar.
			List<Spit_MESSAGE_DB> latestMsgLists = DatabaseHelper.selectSpitMsgData(1, CommonConstant.loginUser.getMobile());
			if (latestMsgLists!=null && latestMsgLists.size()>0) {
				userphotourl = latestMsgLists.get(latestMsgLists.size()-1).getUserphotourl();
				ImageLoader.getInstance().displayImage(userphotourl, push_userHeadView, Utils.getoptions2());
			}
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser) {
			Logger.e("ss", "MySpit  kejian");
		} else {
			Logger.e("ss", "MySpit bukejian");
		}
	}
	
	/**
	 * Handles a new push message. It removes and re-adds the header, rebinds the list, refreshes
	 * the count, and picks an avatar: the photo URL if present, else a drawable chosen by sex 2 or
	 * any other value. When getIsVisble() is 1, the header is taken away again and the tab badge
	 * is cleared.
	 */
	public void onEventMainThread(PushMsgToSpitEvent event) {
		ll_pushMsg_layout.setVisibility(View.VISIBLE);
		if (event != null) {
			userphotourl = event.getUserphotourl();
			if (mySpitAdapter == null) {
				mySpitAdapter = new MySpitAdapter(mActivity, imageFetcher);
			}
			// getHeaderViewsCount also counts the no-network header, and removing a header that is
			// not attached leaves the list unchanged; removing before adding keeps a single copy
			// of headerView.
			if (mListView.getHeaderViewsCount() > 0) {
				mListView.removeHeaderView(headerView);
			}
			mListView.addHeaderView(headerView, null, false);
			mySpitAdapter.setSpitList(spitList);
			// With no posts loaded and no footer attached, the empty-state footer is shown so the
			// list is not blank under the header.
			if (spitList.size() == 0 && mListView.getFooterViewsCount() <= 0) {
				footerView.setVisibility(View.VISIBLE);
				mListView.addFooterView(footerView, null, false);
			}
			if (CommonConstant.loginUser!=null) {
				int  msgCount = DatabaseHelper.getSpitMsgDataCount(1, CommonConstant.loginUser.getMobile());
				if (msgCount > 0) {
					push_msgCountView.setText("收到"+msgCount+"条信息");
				}else{
					push_msgCountView.setText("");
				}
			}
			if (!TextUtils.isEmpty(userphotourl)) {
				ImageLoader.getInstance().displayImage(userphotourl, push_userHeadView, Utils.getoptions2());
			}else if (event.getSex() == 2) {
				push_userHeadView.setImageResource(R.drawable.poto_mm);
			}else{
				push_userHeadView.setImageResource(R.drawable.photo_gg);
			}
			if (event.getIsVisble() == 1) {
				if (mListView.getHeaderViewsCount() > 0) {
					mListView.removeHeaderView(headerView);
					mySpitAdapter.notifyDataSetChanged();
					if (CommonConstant.homeTabRefresh != null) {
						CommonConstant.homeTabRefresh.hidden(1);
					}
				}
			}
		}
	}
	/**
	 * Restarts paging from offset 0 in header mode, for example after a delete posts this event. A
	 * fetch happens only when the event's isShow() is true.
	 */
	public void onEventMainThread(ReflushSpitEvent event){
		if (event != null) {
			beginPosition = 0;
			flag = 1;
			// Offline, flag was just set to 1, so the header indicator is the one finished.
			if (NetWorkUtil.isNetworkAvailable(getActivity())) {
				if (CommonConstant.loginUser != null) {
					if(event.isShow())
						getMyEressay();
				}
			} else {
				if (flag == 1) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
				} else if (flag == 2) {
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			}
		}
	}
	/**
	 * Acts only on the "stop_player" command string; any other string is ignored.
	 */
	public void onEventMainThread(StopPlayer event){
		if (event != null) {
			if ("stop_player".equals(event.getString())) {
				stopPlay();
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		// Opens MessageActivity with the extras where=2, type=1 and datatype=1, then hides and
		// detaches the header and clears tab badge 1 so the unread notice goes away.
		switch (view.getId()) {
		case R.id.ll_pushMsg_layout://推送消息
			Intent intent = new Intent(mActivity, MessageActivity.class);
			intent.putExtra("where", 2);
			intent.putExtra("type", 1);
			intent.putExtra("datatype", 1);
			startActivity(intent);
			ll_pushMsg_layout.setVisibility(View.GONE);
			mListView.removeHeaderView(headerView);//移除头部视图
			if (CommonConstant.homeTabRefresh != null) {
				CommonConstant.homeTabRefresh.hidden(1);
			}
			break;
		}
	}

	@Override
	public void onHeaderRefresh(FTPullToRefreshView view) {
		if (CommonConstant.loginUser != null) {
			beginPosition = 0;
			flag = 1;
			getMyEressay();
		} else {
			mAbPullToRefreshView.onHeaderRefreshFinish();
			tipDialog.showDialog();
		}
	}

	@Override
	public void onFooterLoad(FTPullToRefreshView view) {
		if (CommonConstant.loginUser != null) {
			endinPosition = beginPosition;
			flag = 2;
			getMyEressay();
		}else{
			mAbPullToRefreshView.onFooterLoadFinish();
			tipDialog.showDialog();
		}
	}

	/**
	 * Requests one page starting at beginPosition. The response handler merges it into spitList,
	 * moves the offset, and swaps the empty or no-network views. Offline, it only adjusts those
	 * views and finishes the active indicator. It reads CommonConstant.loginUser, so callers check
	 * for a logged-in user first.
	 */
	private void getMyEressay() {
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			RequestParams params = new RequestParams();
			params.put("beginPosition", beginPosition+"");
			params.put("number", number+"");
			params.put("userid", CommonConstant.loginUser.getUserid()+"");
			asyncHttpClient.get("http://spit-api.example/cx/mobile/essay/getowneressay", params, new AsyncHttpResponseHandler() {
				public void onStart() {
					super.onStart();
				}
				public void onFinish() {
					super.onFinish();
				}
				// The body is parsed for a "status" field: 0 means data is present, 1 means the
				// server failed. Any parse or cast error goes to the catch below.
				public void onSuccess(String content) {
					super.onSuccess(content);
					Logger.e("myspitfragment", content);
					try {
						int status = (Integer) FTJsonUtil.jsonToList(content, "status", new TypeToken<Integer>() {}.getType());
						if (status == 0) { //加载成功
							List<SpitEntity> mySpitList = (List<SpitEntity>) FTJsonUtil.jsonToList(content, "data", new TypeToken<List<SpitEntity>>() {}.getType());
							if (mySpitList != null && mySpitList.size() > 0) {
								// A first page replaces the whole list, while a later page is
								// appended.
								if (beginPosition == 0) {
									if(!spitList.isEmpty())
										spitList.clear();//清空所有项
									spitList.addAll(mySpitList);
								}else {//上拉加载更多
									spitList.addAll(mySpitList);
								}
								// Once the first page has data, the empty footer and the
								// no-network header are no longer needed.
								if (beginPosition == 0) {
									mListView.removeFooterView(footerView);//移除底部视图
									mListView.removeHeaderView(nonetView);//移除无网络时候的列表头部视图
								}
								// Both branches advance by the count received. A full page of 5
								// moves 0 to 5, and a short page of 3 moves 5 to 8.
								if (mySpitList.size() == number) {
									beginPosition += number;
								}else{
									beginPosition += mySpitList.size();
								}
								mySpitAdapter.setSpitList(spitList);
							}else{
								// An empty first page clears stale posts, detaches the footer and
								// the no-network header, then re-attaches the footer visible as
								// the empty-state message.
								if (beginPosition == 0) {//第一次返回的数据是空
									spitList.clear();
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
						} else if(status == 1) { //加载失败
							if (beginPosition == 0) {
								if (mListView.getHeaderViewsCount() > 0) {
									mListView.removeHeaderView(nonetView);
								}
								if (mListView.getFooterViewsCount() <= 0) {
									mListView.addFooterView(footerView, null, false);
								}else{
									footerView.setVisibility(View.VISIBLE);
								}
							}
							endinPosition = -1;
							FTToast.showToastBottom(mActivity, "获取我的吐槽数据失败", Toast.LENGTH_SHORT);
						}
						// An unchanged offset means this request added nothing. On the first page
						// that is shown with the empty footer, and on a load-more with a toast.
						if (endinPosition == beginPosition) {
							if (beginPosition == 0) {
								if (mListView.getHeaderViewsCount() >0) {
									mListView.removeHeaderView(nonetView);
								}
								if (mListView.getFooterViewsCount() <= 0) {
									mListView.addFooterView(footerView, null, false);
								}else{
									footerView.setVisibility(View.VISIBLE);
								}
							}
							if (flag == 2) {
								FTToast.showToastBottom(mActivity, "没有更多吐槽", Toast.LENGTH_SHORT);
							}
						}
					} catch (Exception e) {
						// A response that cannot be parsed follows the same nothing-new path as an
						// empty one.
						if (endinPosition == beginPosition) {
							if (beginPosition == 0) {
								if(mListView.getHeaderViewsCount()>0){
									mListView.removeHeaderView(nonetView);
								}
								if(mListView.getFooterViewsCount()<=0){
									mListView.addFooterView(footerView, null, false);
								}else{
									footerView.setVisibility(View.VISIBLE);
								}
							}
							if (flag == 2) {
								FTToast.showToastBottom(mActivity, "没有更多吐槽", Toast.LENGTH_SHORT);
							}
						}
						e.printStackTrace();
					} finally {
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

				// Network or HTTP failure: the same first-page empty handling as status 1, then
				// the indicator is finished and an error toast appears.
				@Override
				public void onFailure(Throwable error, String content) {
					if (beginPosition == 0) {
						if(mListView.getHeaderViewsCount()>0){
							mListView.removeHeaderView(nonetView);
						}
						if(mListView.getFooterViewsCount()<=0){
							mListView.addFooterView(footerView, null, false);
						}else{
							footerView.setVisibility(View.VISIBLE);
						}
					}
					endinPosition = -1;
					if (flag == 1) {
						mAbPullToRefreshView.onHeaderRefreshFinish();
					} else if (flag == 2) {
						mAbPullToRefreshView.onFooterLoadFinish();
					}
					FTToast.showToastBottom(mActivity, "获取我的吐槽数据失败", Toast.LENGTH_SHORT);
					super.onFailure(error, content);
				}
			});
		} else {
			// Offline with nothing loaded, the empty footer is dropped and the no-network header
			// is removed and re-added. With at most one header present this leaves exactly one
			// copy.
			if (spitList != null && spitList.isEmpty()) {
				if (mListView.getFooterViewsCount() > 0) {
					footerView.setVisibility(View.INVISIBLE);
					mListView.removeFooterView(footerView);
				}
				if (mListView.getHeaderViewsCount() <= 1) {
					mListView.removeHeaderView(nonetView);
					mListView.addHeaderView(nonetView,null,false);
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
	 * Voice URL of the recording clicked last, used to detect a switch to a different recording.
	 */
	private String urlString;
	/**
	 * Each play button's tag carries its SpitEntity, and the clicked view is a FrameLayout holding
	 * the play icon and the seconds label. Switching to another recording sets isPlay to true,
	 * cancels the countdown, stops the old animation and icon, and redraws the rows, so the new
	 * click starts fresh instead of pausing. A URL containing "/mnt" is treated as a local file;
	 * any other URL is downloaded first.
	 */
	private View.OnClickListener audioBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SpitEntity spitEntity = (SpitEntity) v.getTag();
			if (spitEntity != null) {
				if(!TextUtils.isEmpty(urlString) && !urlString.equals(spitEntity.getVoiceurl())){//两个录音是不同的
					if (player!=null) {
						isPlay = true;
						mUIHandler.removeCallbacks(timeRunnable);	
					}
					if (animationDrawable!=null && animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					if (iv_record_playBtn != null) {
						iv_record_playBtn.setImageResource(R.drawable.play);//停止动画
					}
					mySpitAdapter.notifyDataSetChanged();
				}
				// Also re-targets iv_record_playBtn and txt_recod_time to the clicked row, and
				// every later playback update writes to these.
				urlString = spitEntity.getVoiceurl();
				FrameLayout frameLayout = (FrameLayout) v;
				iv_record_playBtn = (ImageView) frameLayout.findViewById(R.id.iv_record_playBtn);
				txt_recod_time = (TextView) frameLayout.findViewById(R.id.txt_recod_time);
				String recodUrl = spitEntity.getVoiceurl().toString();
				int voicelength = spitEntity.getVoicelength();
				if (recodUrl != null) {
					if (recodUrl.indexOf("/mnt") !=-1) {
						if (voicelength > 0) {
							playRecordedVoice(recodUrl,voicelength);
						}else{
							FTToast.showToastBottom(mActivity, "录音时间太短", Toast.LENGTH_SHORT);
						}
					}else{
						new DownloadFileTask(recodUrl,voicelength).execute();//下载录音
					}
				}
			}
		}
	};
	/**
	 * Animation of the playing icon in the row that is currently targeted.
	 */
	private AnimationDrawable animationDrawable;
	private ImageView iv_record_playBtn;
	/**
	 * Toggle read by playRecordedVoice: true starts a new playback, false pauses the current one.
	 */
	private boolean isPlay = true;//为true时点击开始播放
	private TextView txt_recod_time;
	/**
	 * Seconds left in the countdown, decremented by timeRunnable.
	 */
	private int recordlength = 0;// 记录的录音时间
	/**
	 * Full length of the current recording, written back to the label on pause or when the
	 * countdown ends.
	 */
	private int recordlengthTemp = 0;// 当前正在播放的录音时间
	/**
	 * Downloads a remote recording into the music cache directory off the UI thread, then plays
	 * it. The constructor arguments are used and the execute() parameters are ignored.
	 */
	public class DownloadFileTask extends AsyncTask<String, Integer, String> {
		String recordUrl;
		int voicelength;//录音时间
		public DownloadFileTask(String recordUrl,int recordTime) {
			this.voicelength = recordTime;
			this.recordUrl = recordUrl;
		}
		protected String doInBackground(String... params) {
			HttpDownloader httpDownloader = new HttpDownloader();
			//远程录音转为本地路径
			String localRecordUri = httpDownloader.downFile(recordUrl, CacheDirectory.getMusicDir(mActivity));
			return localRecordUri;
		}
		/**
		 * Runs on the UI thread. A null or empty result does nothing, "0" is reported as
		 * unavailable storage, and any other value is treated as the local file path.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.equals("")) {
				if ("0".equals(result)) {// 文件件不可用
					FTToast.showToastBottom(mActivity, "SD卡不可用", Toast.LENGTH_SHORT);
				}else {
					if (voicelength > 0) {
						playRecordedVoice(result,voicelength);
					}else{
						FTToast.showToastBottom(mActivity, "录音时间太短", Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}
	/**
	 * Always starts the playing animation first, then checks that the file exists. With isPlay
	 * true, the old player is released and a new one is prepared synchronously, started, and the
	 * countdown begins one second later. With isPlay false, playback is paused and the icon and
	 * label are reset. A missing file or any exception, such as a failed prepare, resets the icon
	 * and shows a toast.
	 */
	private void playRecordedVoice(String soundfile, int voicelength) {
		iv_record_playBtn.setImageResource(R.drawable.playing);// 播放动画
		animationDrawable = (AnimationDrawable) iv_record_playBtn.getDrawable();
		animationDrawable.start();
		File audioFile = new File(soundfile);
		if (audioFile.exists()) {
			// Saved so the label can be restored to the full length once the countdown ends or
			// playback is paused.
			recordlengthTemp = voicelength;
			try {
				if (isPlay) {
					if (player != null) {
						player.release();
						player = null;
					}
					player = new MediaPlayer();
					String localPath = audioFile.getPath();
					if (player != null) {
						player.setDataSource (localPath);
						player.setAudioStreamType (AudioManager.STREAM_MUSIC);
						player.prepare();
						player.start();
						isPlay = false;
					}
					if (voicelength > 0) {
						recordlength = voicelength;
						mUIHandler.postDelayed(timeRunnable, 1000);
					}
				}else{
					if (player!=null) {
						player.pause();
						mUIHandler.removeCallbacks(timeRunnable);	
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}
						if (iv_record_playBtn != null) {
							iv_record_playBtn.setImageResource(R.drawable.play);//停止动画
						}
						if (txt_recod_time!=null) {
							txt_recod_time.setText(recordlengthTemp+"s");//初始化录音时间
						}
						isPlay = true;
					}
				}
				// The completion callback sets isPlay back to true, so the next click plays from
				// the start instead of calling pause.
				if (player != null) {
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							isPlay = true;
						}
					});
				}
			} catch (Exception e) {
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				iv_record_playBtn.setImageResource(R.drawable.play);// 停止动画
				FTToast.showToastBottom(mActivity, "语音文件播放不了:"+soundfile, Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		} else {// 如果文件不存在
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			iv_record_playBtn.setImageResource(R.drawable.play);// 停止动画
			FTToast.showToastBottom(mActivity, "语音文件不存在", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Stops playback and resets the timer, animation, icon and rows, and sets isPlay back to true.
	 * Exceptions from the player are caught and printed. It is called for the stop_player event
	 * and on destroy.
	 */
	private void stopPlay() {
		try {
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				if (mUIHandler != null && timeRunnable != null) {
					mUIHandler.removeCallbacks(timeRunnable);
				}
				if (animationDrawable!=null && animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				if (iv_record_playBtn != null) {
					iv_record_playBtn.setImageResource(R.drawable.play);//停止动画
				}
				if (mySpitAdapter!=null) {
					mySpitAdapter.notifyDataSetChanged();
				}
				isPlay = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Message code the countdown sends to mUIHandler.
	 */
	private static final int CHENGE_RECORD_PROGRASS = 1;
	/**
	 * Ticks once a second: it decrements the count, reschedules itself and posts the new value.
	 * For a 3-second recording the label reads 2, 1 and 0, and the fourth tick posts -1, which
	 * ends the countdown.
	 */
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			recordlength--;
			mUIHandler.postDelayed(this, 1000);
			mUIHandler.obtainMessage(CHENGE_RECORD_PROGRASS, recordlength).sendToTarget();
		}
	};
	/**
	 * 主UI进度转换处理 */
	private Handler mUIHandler = new Handler() {
		// The Handler is bound to the Looper of the thread that builds the fragment, so label and
		// icon updates run on that thread. A negative value means the countdown has passed zero:
		// the ticks are cancelled, the label goes back to recordlengthTemp (the second setText
		// wins), and the animation stops.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHENGE_RECORD_PROGRASS:// 改变播放的进度值
				int length = (Integer) msg.obj;
				if (length < 0) {//录音播放结束
					mUIHandler.removeCallbacks(timeRunnable);	
					txt_recod_time.setText(recordlength+"s");//初始化录音时间
					txt_recod_time.setText(recordlengthTemp+"s");//初始化录音时间
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					iv_record_playBtn.setImageResource(R.drawable.play);//停止动画
				}else{
					txt_recod_time.setText(length+"s");
				}
				break;
			}
		}
	};
	/**
	 * Views of the most recently opened report dialog. showReportDialog reassigns them, and
	 * CheckBoxChangedSetBG and the submit button read them.
	 */
	CheckBox cb_no_inconsistent;
	TextView txt_no_inconsistent;
	CheckBox cb_indecent_speech;
	TextView txt_indecent_speech;
	CheckBox cb_pornographic;
	TextView txt_pornographic;
	CheckBox cb_reactionary;
	TextView txt_reactionary;
	CheckBox cb_other;
	TextView txt_other;
	EditText edit_other_input;
	/**
	 * Id of the post targeted by the last report or delete click; the delete success handler
	 * matches rows against this field.
	 */
	private String spitEntityId = "";
	/**
	 * Report type sent to the server; the report click sets it to 1.
	 */
	private int reportTypeId = 0;
	/**
	 * The report button's parent, the row's operation bar, is hidden first. Logged-out users get
	 * the login prompt instead of the dialog.
	 */
	private View.OnClickListener reportSpitlOnClickeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LinearLayout ll_opreate_layout = (LinearLayout) v.getParent();
			ll_opreate_layout.setVisibility(View.GONE);
			SpitEntity spitEntity = (SpitEntity) v.getTag();
			if (spitEntity != null) {
				if (CommonConstant.loginUser != null) {
					spitEntityId = spitEntity.getId();
					reportTypeId = 1;
					showReportDialog(spitEntityId,reportTypeId);
				}else{
					tipDialog.showDialog();
				}
			}
		}
	};
	/**
	 * The delete dialog opens only when the post's userid equals the logged-in user's id;
	 * otherwise the click does nothing.
	 */
	private View.OnClickListener delSpitOnClickeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SpitEntity spitEntity = (SpitEntity) v.getTag();
			if (spitEntity != null) {
				if (CommonConstant.loginUser != null) {
					spitEntityId = spitEntity.getId();
					if(spitEntity.getUserid().equals(CommonConstant.loginUser.getUserid()))
						showDeleteDialog(spitEntityId);
				}else{
					tipDialog.showDialog();
				}
			}
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表位置包含头部视图，需减去头部数量
		int index = position - mListView.getHeaderViewsCount();
		// Positions count the headers, so with the push header attached, position 1 maps to index
		// 0. Header and footer clicks fall outside the range and are ignored.
		if (!spitList.isEmpty() && spitList.size() > 0 && index >= 0 && index < spitList.size()) {
			SpitEntity spitEntity = spitList.get(index);
			if (spitEntity != null) {
				Intent intent = new Intent(mActivity,SpitDetailsActivity.class);
				intent.putExtra("spitEntity", spitEntity);
				mActivity.startActivity(intent);
			}
		}
	}
	/**
	 * Deletes a post on the server while a progress dialog shows between onStart and onFinish.
	 */
	private void DelEressay(final String eressayId) {
		RequestParams params = new RequestParams();
		params.put("essayid", eressayId+"");
		asyncHttpClient.get("http://spit-api.example/cx/mobile/essay/deleteessay", params, new AsyncHttpResponseHandler() {
			public void onStart() {
				gressDialog.showDialog();
				super.onStart();
			}
			public void onFinish() {
				gressDialog.dissmissDialog();
				super.onFinish();
			}
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					int status = (Integer) FTJsonUtil.jsonToList(content,"status", new TypeToken<Integer>() {}.getType());
					if (status == 0) { 
						FTToast.showToastBottom(mActivity, "删除成功", Toast.LENGTH_SHORT);
						// Removes rows whose id equals spitEntityId, the field set by the delete
						// click.
						for (int i = 0; i < spitList.size(); i++) {
							if (spitEntityId.equals(spitList.get(i).getId())) {
								spitList.remove(i);
							}
						}
						// This fragment also receives the event, so the list reloads from offset 0
						// after the local removal.
						EventBus.getDefault().post(new ReflushSpitEvent(true));//发送刷新吐槽列表的事件
						mySpitAdapter.notifyDataSetChanged();
					} else if (status == 1) {
						FTToast.showToastBottom(mActivity, "删除失败", Toast.LENGTH_SHORT);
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
				FTToast.showToastBottom(mActivity, "删除失败", Toast.LENGTH_SHORT);
				super.onFailure(error, content);
			}
		});
	}
	
	/**
	 * Returns early when no activity is attached. The dialog is shown before its window content is
	 * replaced, so the custom layout takes the place of the content the dialog sets up on first
	 * show.
	 */
	@SuppressLint("NewApi")
	private void showDeleteDialog(final String spitEntityId) {
		if (mActivity==null) 
			return;
		final AlertDialog delDialog = new AlertDialog.Builder(mActivity,R.style.Theme_dialog).create();
		delDialog.show();
		View delDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_delete_spit, null);// 获取自定义布局
		delDialog.getWindow().setContentView(delDialogView);// 设置布局
		// Touching outside does not dismiss the dialog; only the two buttons do.
		delDialog.setCanceledOnTouchOutside(false);
		TextView txt_titel_Prompt = (TextView) delDialogView.findViewById(R.id.txt_titel_Prompt);
		Button btn_ensure = (Button) delDialogView.findViewById(R.id.btn_ensure);
		Button btn_cancel = (Button) delDialogView.findViewById(R.id.btn_cancel);
		txt_titel_Prompt.setText(getActivity().getResources().getString(R.string.del_spit));
		btn_ensure.setOnClickListener(new View.OnClickListener() {//确定
			@Override
			public void onClick(View v) {
				DelEressay(spitEntityId);//当前选中的吐槽id
				delDialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {//取消
			@Override
			public void onClick(View v) {
				delDialog.dismiss();
			}
		});
	}
	/**
	 * Builds the report dialog, stores its views in the fields, and gives each checkbox a listener
	 * so exactly one reason is chosen. Submitting sends reportContent if it is not empty,
	 * otherwise shows a toast; the dialog closes either way.
	 */
	@SuppressLint("NewApi")
	private void showReportDialog(final String spitEntityId, final int reportTypeId) {
		final Dialog delDialog = new Dialog(mActivity,R.style.Theme_dialog);
		delDialog.show();
		View reportDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_report_spit, null);// 获取自定义布局
		delDialog.getWindow().setContentView(reportDialogView);// 设置布局
		delDialog.setCanceledOnTouchOutside(false);
		cb_no_inconsistent = (CheckBox) reportDialogView.findViewById(R.id.cb_no_inconsistent);
		txt_no_inconsistent = (TextView) reportDialogView.findViewById(R.id.txt_no_inconsistent);
		cb_indecent_speech = (CheckBox) reportDialogView.findViewById(R.id.cb_indecent_speech);
		txt_indecent_speech = (TextView) reportDialogView.findViewById(R.id.txt_indecent_speech);
		cb_pornographic = (CheckBox) reportDialogView.findViewById(R.id.cb_pornographic);
		txt_pornographic = (TextView) reportDialogView.findViewById(R.id.txt_pornographic);
		cb_reactionary = (CheckBox) reportDialogView.findViewById(R.id.cb_reactionary);
		txt_reactionary = (TextView) reportDialogView.findViewById(R.id.txt_reactionary);
		cb_other = (CheckBox) reportDialogView.findViewById(R.id.cb_other);
		txt_other = (TextView) reportDialogView.findViewById(R.id.txt_other);
		edit_other_input = (EditText) reportDialogView.findViewById(R.id.edit_other_input);
		Button btn_Submit = (Button) reportDialogView.findViewById(R.id.btn_Submit);
		btn_Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For the "other" choice, the reason is the text typed into the input, trimmed;
				// the four fixed choices set reportContent in the checkbox listener.
				if (cb_other.isChecked()) {
					reportContent = edit_other_input.getText().toString().trim();
				}
				if (!TextUtils.isEmpty(reportContent)) {
					ReportEressay(spitEntityId,reportContent,reportTypeId);
				}else{
					FTToast.showToastBottom(mActivity, "请选择举报类型与内容", Toast.LENGTH_SHORT);
				}
				delDialog.dismiss();
			}
		});
		cb_no_inconsistent.setOnCheckedChangeListener(new CheckBoxChangedSetBG());
		cb_indecent_speech.setOnCheckedChangeListener(new CheckBoxChangedSetBG());
		cb_pornographic.setOnCheckedChangeListener(new CheckBoxChangedSetBG());
		cb_reactionary.setOnCheckedChangeListener(new CheckBoxChangedSetBG());
		cb_other.setOnCheckedChangeListener(new CheckBoxChangedSetBG());
	}
	/**
	 * Reason text to send. It is set by the fixed choices or by the typed text, and cleared after
	 * any parsed report response or a failure.
	 */
	String reportContent = "";//举报具体内容
	/**
	 * Makes the five checkboxes act as a single choice. Checking one unchecks the others and swaps
	 * their drawables and text colours. The unchecks re-enter this listener with isChecked false,
	 * which does nothing.
	 */
	class CheckBoxChangedSetBG implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// The four fixed reasons each store their own label, clear the input and make it
				// unfocusable.
				if (buttonView == cb_no_inconsistent) {//文题不符
					FunctionUtil.setInput(mActivity, edit_other_input, true);
					reportContent = "文题不符";
					edit_other_input.setText("");
					edit_other_input.setFocusable(false);
					cb_no_inconsistent.setChecked(true);
					cb_no_inconsistent.setButtonDrawable(R.drawable.check_box_on_press);
					txt_no_inconsistent.setTextColor(mActivity.getResources().getColor(R.color.tab_select_color));
					cb_indecent_speech.setChecked(false);
					cb_indecent_speech.setButtonDrawable(R.drawable.check_box);
					txt_indecent_speech.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
					cb_pornographic.setChecked(false);
					cb_pornographic.setButtonDrawable(R.drawable.check_box);
					txt_pornographic.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
					cb_reactionary.setChecked(false);
					cb_reactionary.setButtonDrawable(R.drawable.check_box);
					txt_reactionary.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
					cb_other.setChecked(false);
					cb_other.setButtonDrawable(R.drawable.check_box);
					txt_other.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
				}else if(buttonView == cb_indecent_speech){//言论不雅
					FunctionUtil.setInput(mActivity, edit_other_input, true);
					reportContent = "言论不雅";
					edit_other_input.setText("");
					edit_other_input.setFocusable(false);
					cb_no_inconsistent.setChecked(false);
					cb_no_inconsistent.setButtonDrawable(R.drawable.check_box);
					txt_no_inconsistent.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
					cb_indecent_speech.setChecked(true);
					cb_indecent_speech.setButtonDrawable(R.drawable.check_box_on_press);
					txt_indecent_speech.setTextColor(mActivity.getResources().getColor(R.color.tab_select_color));
					cb_pornographic.setChecked(false);
					cb_pornographic.setButtonDrawable(R.drawable.check_box);
					txt_pornographic.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
					cb_reactionary.setChecked(false);
					cb_reactionary.setButtonDrawable(R.drawable.check_box);
					txt_reactionary.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
					cb_other.setChecked(false);
					cb_other.setButtonDrawable(R.drawable.check_box);
					txt_other.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
				}else if(buttonView == cb_pornographic){//色情
					FunctionUtil.setInput(mActivity, edit_other_input, true);
					reportContent = "色情";
					edit_other_input.setText("");
					edit_other_input.setFocusable(false);
					cb_no_inconsistent.setChecked(false);
					cb_no_inconsistent.setButtonDrawable(R.drawable.check_box);
					txt_no_inconsistent.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
					cb_indecent_speech.setChecked(false);
					cb_indecent_speech.setButtonDrawable(R.drawable.check_box);
					txt_indecent_speech.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
					cb_pornographic.setChecked(true);
					cb_pornographic.setButtonDrawable(R.drawable.check_box_on_press);
					txt_pornographic.setTextColor(mActivity.getResources().getColor(R.color.tab_select_color));
					cb_reactionary.setChecked(false);
					cb_reactionary.setButtonDrawable(R.drawable.check_box);
					txt_reactionary.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
					cb_other.setChecked(false);
					cb_other.setButtonDrawable(R.drawable.check_box);
					txt_other.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
				}else if(buttonView == cb_reactionary){//反动
					FunctionUtil.setInput(mActivity, edit_other_input, true);
					reportContent = "反动";
					edit_other_input.setText("");
					edit_other_input.setFocusable(false);
					cb_no_inconsistent.setChecked(false);
					cb_no_inconsistent.setButtonDrawable(R.drawable.check_box);
					txt_no_inconsistent.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
					cb_indecent_speech.setChecked(false);
					cb_indecent_speech.setButtonDrawable(R.drawable.check_box);
					txt_indecent_speech.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
					cb_pornographic.setChecked(false);
					cb_pornographic.setButtonDrawable(R.drawable.check_box);
					txt_pornographic.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
					cb_reactionary.setChecked(true);
					cb_reactionary.setButtonDrawable(R.drawable.check_box_on_press);
					txt_reactionary.setTextColor(mActivity.getResources().getColor(R.color.tab_select_color));
					cb_other.setChecked(false);
					cb_other.setButtonDrawable(R.drawable.check_box);
					txt_other.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
				}else if(buttonView == cb_other){//其他
					// "other" makes the input focusable and clickable again but leaves
					// reportContent unchanged; the submit button reads the typed text instead.
					edit_other_input.setFocusableInTouchMode(true);
					edit_other_input.setFocusable(true);
					edit_other_input.setClickable(true);
					FunctionUtil.setInput(mActivity, edit_other_input, false);
					cb_no_inconsistent.setChecked(false);
					cb_no_inconsistent.setButtonDrawable(R.drawable.check_box);
					txt_no_inconsistent.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
					cb_indecent_speech.setChecked(false);
					cb_indecent_speech.setButtonDrawable(R.drawable.check_box);
					txt_indecent_speech.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
					cb_pornographic.setChecked(false);
					cb_pornographic.setButtonDrawable(R.drawable.check_box);
					txt_pornographic.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
					cb_reactionary.setChecked(false);
					cb_reactionary.setButtonDrawable(R.drawable.check_box);
					txt_reactionary.setTextColor(mActivity.getResources().getColor(R.color.tab_noselect_color));
					cb_other.setChecked(true);
					cb_other.setButtonDrawable(R.drawable.check_box_on_press);
					txt_other.setTextColor(mActivity.getResources().getColor(R.color.tab_select_color));
				}
			}
		}
	}
	/**
	 * Sends a report with the post id, the reason, the reporter's user id and the type. It reads
	 * CommonConstant.loginUser, so it runs only after the logged-in check in the report click.
	 */
	private void ReportEressay(final String id,String reason,int type) {
		RequestParams params = new RequestParams();
		params.put("informid", id+"");//被举报的对象的id
		params.put("informreason", reason);//举报的原因
		params.put("informerid", CommonConstant.loginUser.getUserid()+"");//举报者id
		params.put("informtype", type+"");//举报的类型
		asyncHttpClient.get("http://spit-api.example/cx/mobile/essay/informessay", params, new AsyncHttpResponseHandler() {
			public void onStart() {
				gressDialog.showDialog();
				super.onStart();
			}
			public void onFinish() {
				gressDialog.dissmissDialog();
				super.onFinish();
			}
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					int status = (Integer) FTJsonUtil.jsonToList(content,"status", new TypeToken<Integer>() {}.getType());
					if (status == 0) { //举报成功
						FTToast.showToastBottom(mActivity, "举报成功", Toast.LENGTH_SHORT);
					} else if (status == 1) {//举报失败
						FTToast.showToastBottom(mActivity, "举报失败", Toast.LENGTH_SHORT);
					} else if (status == 2) {//已经被删除或者不存在
						FTToast.showToastBottom(mActivity, "此条吐槽信息已被删除", Toast.LENGTH_SHORT);
						for (int i = 0; i < spitList.size(); i++) {
							if (spitList.get(i).getId().equals(id)) {
								spitList.remove(i);
								mySpitAdapter.notifyDataSetChanged();
							}
						}
					}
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

			// Failure also clears reportContent so a stale reason is not reused by the next
			// dialog.
			@Override
			public void onFailure(Throwable error, String content) {
				FTToast.showToastBottom(mActivity, "举报失败", Toast.LENGTH_SHORT);
				reportContent = "";
				super.onFailure(error, content);
			}
		});
	}
	
	/**
	 * Reports the page resume to the statistics service, paired with the pause call below.
	 */
	@Override
	public void onResume() {
		super.onResume();
		  StatService.onResume(this);
	}
   @Override
   public void onPause() {
	   super.onPause();
	   StatService.onPause(this);
	   super.onPause();
   }
   
	@Override
	public void onDestroy() {
		// Stops playback before unregistering, so no countdown keeps updating views after
		// destruction.
		stopPlay();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
