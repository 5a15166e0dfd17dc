/*
 * Lists, page by page from a server, the ask-way questions the logged-in user has replied to, in a
 * pull-to-refresh list, and lets the user play a row's voice clip, delete their own entries or
 * open an item's details screen. onActivityCreated wires the views, adapter and event-bus
 * subscriptions and then loads the first page. Header refresh, footer load and both bus events set
 * beginPosition and flag first and then call getAllNear, whose response handler replaces or
 * extends askwayList and moves beginPosition forward. Voice playback shares one MediaPlayer, the
 * isPlay toggle and the row views captured on click, with timeRunnable and mUIHandler counting the
 * seconds down. Remote clips are first fetched by DownloadFileTask and then played from the saved
 * file.
 */
package com.velvitix.cheonghang.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.AskWayDetailsActivity;
import com.velvitix.cheonghang.adapter.MyAskWayReplyAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.AskWaysNearInfo;
import com.velvitix.cheonghang.entity.SpitEntity;
import com.velvitix.cheonghang.event.ReflushAskwayEvent;
import com.velvitix.cheonghang.net.HttpDownloader;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.sdcard.FTSDCard;
import com.velvitix.widget.FTToast;
import com.velvitix.widget.pullview.FTPullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <我的回复>
 */
public class AskWayQuestionReplyFragment extends BaseFragment implements
		FTPullToRefreshView.OnHeaderRefreshListener,
		FTPullToRefreshView.OnFooterLoadListener,
		AdapterView.OnItemClickListener {
	private FTPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	/**
	 * Offset of the next page sent to the server. It is reset to 0 on any refresh and advanced by
	 * the number of items each successful response returns.
	 */
	private int beginPosition = 0;
	/**
	 * Page size sent as "number". A full page of 15 items moves beginPosition on by 15.
	 */
	private int number = 15;
	private CommonGressDialog gressDialog;
	/**
	 * Snapshot of beginPosition taken when loading more. If a response leaves beginPosition
	 * unchanged, the two are equal and the "no more" handling runs. It is set to -1 on failure so
	 * that comparison cannot match.
	 */
	private int endinPosition = 0;
	/**
	 * Records which gesture started the request, so the matching finish call stops the right
	 * spinner. It stays 0 for the first load, so no finish call is made then.
	 */
	private int flag = 0;// 1刷新,2加载更多
	/**
	 * Empty-state message, added as a non-selectable list footer only when the first page brings
	 * nothing.
	 */
	private TextView footerView;
	private List<AskWaysNearInfo> askwayList = new ArrayList<AskWaysNearInfo>();
	private MyAskWayReplyAdapter myAskWayReplyAdatper;
	/**
	 * Filter values set by AskwayFilterReflushEvent and cleared to empty by ReflushAskwayEvent.
	 * Every request sends them, so pull-to-refresh keeps the current filter.
	 */
	private String marksid = "";
	private AsyncHttpClient asyncHttpClient;
	private BitmapCacheWork bitmapCacheWork;
	/**
	 * One player shared by all rows. playRecordedVoice releases it and replaces it with a new
	 * instance each time playback starts.
	 */
	private MediaPlayer player = new MediaPlayer();
	private String city = "";
	private FragmentActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_spitshare, null);
		bitmapCacheWork = MyApplication.getInstance().getBitmapCacheWork();
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cached here because the listeners, toasts and dialogs all use mActivity. They therefore
		// rely on onActivityCreated having already run.
		mActivity = getActivity();
		mActivity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		gressDialog = new CommonGressDialog(mActivity);
		asyncHttpClient = new AsyncHttpClient();
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		myAskWayReplyAdatper = new MyAskWayReplyAdapter(mActivity,
				bitmapCacheWork);
		mListView.setAdapter(myAskWayReplyAdatper);
		myAskWayReplyAdatper.setRecodPlayListener(audioBtnOnClickListener);
		myAskWayReplyAdatper.setDelSpitOnClickeListener(delSpitOnClickeListener);
		mListView.setOnItemClickListener(this);
		// Both subscriptions are delivered to the matching onEventMainThread methods and are
		// removed together in onDestroy.
		EventBus.getDefault().register(this, ReflushAskwayEvent.class);
		EventBus
				.getDefault()
				.register(this,
						com.velvitix.cheonghang.event.AskwayFilterReflushEvent.class);
		// Initial load with flag 0. No refresh spinner is finished for it and no "no more" toast
		// can appear.
		getAllNear();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 初始化列表和空数据提示
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mAbPullToRefreshView = (FTPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) view.findViewById(R.id.mListView);
		// Built here but attached to the list only inside the response handlers.
		footerView = new TextView(this.getActivity());
		footerView.setText("没有数据,请查检网络连接后,再下拉刷新!");
		footerView.setGravity(Gravity.CENTER);
	}

	/**
	 * 重新刷新数据
	 */
	public void onEventMainThread(ReflushAskwayEvent event) {
		// Unlike onHeaderRefresh, this also clears the city and mark filters before reloading from
		// offset 0.
		city = "";
		marksid = "";
		beginPosition = 0;
		flag = 1;
		getAllNear();
	}

	/**
	 * 下拉刷新执行
	 */
	@Override
	public void onHeaderRefresh(FTPullToRefreshView view) {
		beginPosition = 0;
		flag = 1;
		getAllNear();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onFooterLoad(FTPullToRefreshView view) {
		// Example: beginPosition is 30 and the server returns no rows. beginPosition stays 30,
		// which equals endinPosition, so the "没有更多吐槽" toast shows because flag is 2.
		endinPosition = beginPosition;
		flag = 2;
		getAllNear();
	}

	/**
	 * 更新刷选的数据
	 * 
	 * @param event
	 */
	public void onEventMainThread(
			com.velvitix.cheonghang.event.AskwayFilterReflushEvent event) {
		// The filter values are stored here and sent by getAllNear.
		city = event.getCity();
		marksid = event.getMarksid();
		beginPosition = 0;
		flag = 1;
		getAllNear();
	}

	/**
	 * 获取我回复的问路列表
	 */
	private void getAllNear() {
		RequestParams params = new RequestParams();
		params.put("userid", CommonConstant.loginUser.getUserid());
		params.put("beginPosition", beginPosition + "");
		params.put("number", number + "");
		params.put("city", city);
		params.put("markids", marksid);
		asyncHttpClient.get(
				"http://api.askway.example/cx/mobile/askways/getmyreplyaskways", params,
				new AsyncHttpResponseHandler() {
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
						Logger.e("----我的回复----", content);
						try {
							// A status of 0 means the data is parsed and shown, and 1 means a
							// failure toast. Any other status skips both branches but still
							// reaches the end-of-list check and the finally block.
							int status = FTJsonUtil
									.jsonToList(content, "status",
											new TypeToken<Integer>() {
											}.getType());
							if (status == 0) {
								List<AskWaysNearInfo> datas = FTJsonUtil
										.jsonToList(
												content,
												"data",
												new TypeToken<List<AskWaysNearInfo>>() {
												}.getType());
								if (datas != null && datas.size() > 0) {
									// The first page replaces the list contents, while later pages
									// are appended to it.
									if (beginPosition == 0) {
										if (!askwayList.isEmpty()) {
											askwayList.clear();
										}
										askwayList.addAll(datas);
									} else {
										askwayList.addAll(datas);
									}
									if (beginPosition == 0) {
										// Once the first page has rows, the empty-state footer is
										// taken off again.
										mListView.removeFooterView(footerView);
									}
									// 返回的数据等于要的数量时按整页推进分页位置
									if (datas.size() == number) {
										beginPosition = beginPosition + number;
									} else {
										// Example: 7 rows returned at offset 30 moves
										// beginPosition to 37, so the next request starts right
										// after the last row received.
										beginPosition = beginPosition
												+ datas.size();
									}
									myAskWayReplyAdatper
											.setNearList(askwayList);
								}
							} else if (status == 1) {
								// The footer count check keeps the empty-state footer from being
								// added more than once.
								if (beginPosition == 0
										&& mListView.getFooterViewsCount() <= 0) {
									mListView.addFooterView(footerView, null,
											false);
									mListView
											.setAdapter(myAskWayReplyAdatper);
								}
								endinPosition = -1;
								FTToast.showToastBottom(mActivity, "吐槽列表数据加载失败",
										Toast.LENGTH_SHORT);
							}
							// This also runs for status 0 when the data is empty or missing. In
							// that case beginPosition does not move, so a load-more that brings
							// nothing matches its snapshot.
							if (endinPosition == beginPosition) {
								if (beginPosition == 0
										&& mListView.getFooterViewsCount() <= 0) {
									mListView.addFooterView(footerView, null,
											false);
									mListView
											.setAdapter(myAskWayReplyAdatper);
								}
								if (flag == 2) {
									FTToast.showToastBottom(mActivity, "没有更多吐槽",
											Toast.LENGTH_SHORT);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Placed in finally so the spinner stops even when parsing throws.
							// With flag 0 neither call is made.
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
						// Failure of the request itself gets the same handling as a status of 1:
						// empty-state footer on the first page, endinPosition -1, spinner stopped
						// and a failure toast.
						if (beginPosition == 0
								&& mListView.getFooterViewsCount() <= 0) {
							mListView.addFooterView(footerView, null, false);
							mListView.setAdapter(myAskWayReplyAdatper);
						}
						endinPosition = -1;
						if (flag == 1) {
							mAbPullToRefreshView.onHeaderRefreshFinish();
						} else if (flag == 2) {
							mAbPullToRefreshView.onFooterLoadFinish();
						}
						FTToast.showToastBottom(mActivity, "吐槽列表数据加载失败",
								Toast.LENGTH_SHORT);
						super.onFailure(error, content);
					}
				});
	}

	private static final int CHENGE_RECORD_PROGRASS = 1;
	/**
	 * Seconds left in the countdown, decremented by timeRunnable. recordlengthTemp keeps the full
	 * clip length so the label can be reset at the end.
	 */
	private int recordlength = 0;// 录音时长
	private int recordlengthTemp = 0;
	private AnimationDrawable animationDrawable;
	/**
	 * While true, the next tap starts playback from the beginning. While false, the next tap
	 * pauses.
	 */
	private boolean isPlay = true;

	/**
	 * 处理UI操作
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHENGE_RECORD_PROGRASS:// 改变 设置录音时间
				int time = (Integer) msg.obj;
				// A negative value means the countdown has passed zero. For a 3-second clip the
				// ticks post 2, 1, 0 and -1. At -1 the ticking stops, the label goes back to "3s"
				// from recordlengthTemp and the play icon is restored.
				if (time < 0) {
					mUIHandler.removeCallbacks(timeRunnable);
					txt_recod_time.setText(recordlength + "s");
					txt_recod_time.setText(recordlengthTemp + "s");
					// animationDrawable is assigned in playRecordedVoice, so this branch assumes
					// playback was started from there.
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					iv_record_playBtn.setImageResource(R.drawable.play);
				} else {
					txt_recod_time.setText(time + "s");
				}
				break;
			default:
				break;
			}
		}
	};

	private Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			// The runnable reschedules itself before posting its tick. It keeps firing every
			// second until the handler removes it at -1 or on pause.
			recordlength--; // 秒
			mUIHandler.postDelayed(this, 1000);
			mUIHandler.obtainMessage(CHENGE_RECORD_PROGRASS, recordlength)
					.sendToTarget();
		}

	};

	/**
	 * 语音点击事件侦听器
	 */
	private View.OnClickListener audioBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked row's icon and time label are kept in fields that playRecordedVoice and
			// mUIHandler update. Tapping another row points them at that row instead.
			RelativeLayout layout = (RelativeLayout) v;
			iv_record_playBtn = (ImageView) layout
					.findViewById(R.id.iv_record_playBtn1);
			txt_recod_time = (TextView) layout.findViewById(R.id.txt_recod_time1);

			AskWaysNearInfo mapEntity = (AskWaysNearInfo) v.getTag();
			if (mapEntity != null) {
				String recodUrl = mapEntity.getVoiceurl().toString();
				int voicelength = mapEntity.getVoicelength();
				if (recodUrl != null) {

					// A URL containing "/mnt" is treated as a local file path and played directly.
					// Anything else is downloaded first by DownloadFileTask.
					if (recodUrl.indexOf("/mnt") != -1) {
						if (voicelength > 0) {
							playRecordedVoice(recodUrl, voicelength);// 播放
						} else {
							FTToast.showToastBottom(mActivity, "录音时间太短",
									Toast.LENGTH_SHORT);
						}
					} else {
						new DownloadFileTask(recodUrl, voicelength).execute();
					}
				}
			}
		}
	};
	/**
	 * Set when a delete is requested. DelEressay's success handler reads it to decide which rows
	 * to remove from askwayList.
	 */
	private String spitEntityId = "";
	private int reportTypeId = 0;
	private View.OnClickListener delSpitOnClickeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The delete button's tag must hold a SpitEntity for this cast.
			SpitEntity spitEntity = (SpitEntity) v.getTag();
			if (spitEntity != null) {
				if (CommonConstant.loginUser != null) {
					spitEntityId = spitEntity.getId();
					// The confirmation dialog opens only when the entry's author is the logged-in
					// user. For anyone else the tap does nothing.
					if (spitEntity.getUserid().equals(CommonConstant.loginUser.getUserid())) {
						showDeleteDialog(spitEntityId);
					}
				} else {
					CommonConstant.loginFlag = 2;
					FTToast.showToastBottom(mActivity, "请先登录",
							Toast.LENGTH_SHORT);
				}
			}
		}
	};
	private ImageView iv_record_playBtn;
	private TextView txt_recod_time;

	/**
	 * 播放
	 * 
	 * @param soundfile
	 * @param voicelength
	 */
	private void playRecordedVoice(String soundfile, int voicelength) {
		// The playing icon must be an AnimationDrawable, because it is cast here and later stopped
		// by mUIHandler.
		iv_record_playBtn.setImageResource(R.drawable.playing);
		animationDrawable = (AnimationDrawable) iv_record_playBtn
				.getDrawable();
		File audioFile = new File(soundfile);
		if (audioFile.exists()) {
			recordlengthTemp = voicelength;
			try {
				// Starting always builds a fresh player, so resuming after a pause plays from the
				// start, and the countdown restarts from the full length. Pausing stops the
				// countdown where it is.
				if (isPlay) {// 开始播放
					if (player != null) {
						player.release();
						player = new MediaPlayer();
					}
					String audioPath = audioFile.getPath();
					if (player != null) {
						// 设置路径
						player.setDataSource(audioPath);
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						player.prepare();
						player.start();
						isPlay = false;
					}
					/**
					 * 播放进度条
					 */
					if (voicelength > 0) {
						recordlength = voicelength;
						mUIHandler.postDelayed(timeRunnable, 1000);
					}
				} else {// 暂停
					if (player != null) {
						iv_record_playBtn.setImageResource(R.drawable.pause);
						player.pause();
						isPlay = true;
						mUIHandler.removeCallbacks(timeRunnable);
					}
				}
				if (player != null) {
					// On completion the player is released and isPlay reset, so the next tap
					// starts again. The field still refers to the released instance until the next
					// start replaces it.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer arg0) {
							player.release();
							isPlay = true;
						}
					});
				}
			} catch (Exception e) {
				// Failures from setDataSource, prepare or start reset the icon and show the file
				// path in a toast.
				iv_record_playBtn.setImageResource(R.drawable.play);
				FTToast.showToastBottom(mActivity, "语音文件播放不了:" + soundfile,
						Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		} else {
			FTToast.showToastBottom(mActivity, "语音文件不存在",
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 吐槽列表的点击事件监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if (!askwayList.isEmpty() && askwayList.size() > 0) {
			AskWaysNearInfo askWaysNearInfo = askwayList.get(position);
			if (askWaysNearInfo != null) {
				Intent intent = new Intent(mActivity,
						AskWayDetailsActivity.class);
				// Passing the item as an extra requires AskWaysNearInfo to be Serializable or
				// Parcelable, because those are the types putExtra accepts for objects.
				intent.putExtra("askway", askWaysNearInfo);
				mActivity.startActivity(intent);
			}
		}
	}

	/**
	 * 
	 * 删除我的发表
	 */
	private void DelEressay(String eressayId) {
		// Sends the delete request for the given id. On status 0 it removes the rows whose id
		// matches spitEntityId and refreshes the adapter.
		RequestParams params = new RequestParams();
		params.put("essayid", eressayId + "");
		asyncHttpClient.get("http://api.askway.example/cx/mobile/essay/deleteessay",
				params, new AsyncHttpResponseHandler() {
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
							int status = FTJsonUtil
									.jsonToList(content, "status",
											new TypeToken<Integer>() {
											}.getType());
							if (status == 0) {
								FTToast.showToastBottom(mActivity, "删除成功",
										Toast.LENGTH_SHORT);
								for (int i = 0; i < askwayList.size(); i++) {
									if (spitEntityId.equals(askwayList.get(i)
											.getId())) {
										askwayList.remove(i);
									}
								}
								// The rows are redrawn after removal without a new request, so the
								// paging offset is not changed.
								myAskWayReplyAdatper.notifyDataSetChanged();
							} else if (status == 1) {
								FTToast.showToastBottom(mActivity, "删除失败",
										Toast.LENGTH_SHORT);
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
						FTToast.showToastBottom(mActivity, "删除失败",
								Toast.LENGTH_SHORT);
						super.onFailure(error, content);
					}
				});

	}

	/**
	 * 删除dialog
	 * 
	 * @param spitEntityId
	 */
	@SuppressLint("NewApi")
	private void showDeleteDialog(final String spitEntityId) {
		if (mActivity != null) {
			final AlertDialog delDialog = new AlertDialog.Builder(mActivity,
					R.style.Theme_dialog).create();
			delDialog.show();
			View delDialogView = LayoutInflater.from(mActivity).inflate(
					R.layout.dialog_delete_spit, null);
			delDialog.getWindow().setContentView(delDialogView);
			// Touching outside does not close the dialog, so it closes only through one of the two
			// buttons.
			delDialog.setCanceledOnTouchOutside(false);
			TextView txt_titel_Prompt = (TextView) (delDialogView
					.findViewById(R.id.txt_titel_Prompt));
			Button btn_ensure = (Button) delDialogView
					.findViewById(R.id.btn_ensure);
			Button btn_cancel = (Button) delDialogView
					.findViewById(R.id.btn_cancel);
			txt_titel_Prompt.setText(getActivity().getResources().getString(
					R.string.del_spit));
			btn_ensure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The id passed to DelEressay comes from the dialog's parameter. The success
					// handler instead matches rows against the spitEntityId field set by the same
					// click.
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

	@Override
	public void onDestroy() {
		// Removes both event-bus subscriptions made in onActivityCreated, so no refresh events
		// reach this fragment after it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Downloads a remote voice clip into the "myrecord" folder under the public voice directory
	 * and then plays it. doInBackground returns the saved path from HttpDownloader, or "0" when no
	 * SD card is available.
	 */
	public class DownloadFileTask extends AsyncTask<String, Integer, String> {
		int voicelength;
		String recordUrl;

		public DownloadFileTask(String recordUrl, int recordTime) {
			voicelength = recordTime;
			this.recordUrl = recordUrl;
		}

		@Override
		protected String doInBackground(String... params) {

			String save_voice_dir = null;
			String path = null;
			if (FTSDCard.checkDeviceSDEnable()) {
				HttpDownloader downloader = new HttpDownloader();
				File file = new File(
						FTSDCard.getExternalStoragePublicVoiceDirectory(),
						"myrecord");
				// The folder is created on first use so the downloader has a place to write.
				if (!file.exists()) {
					file.mkdirs();
				}
				save_voice_dir = file.getAbsolutePath();
				path = downloader.downFile(recordUrl, save_voice_dir + "/");

			} else {
				path = "0";
			}
			return path;

		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty result, meaning nothing was downloaded, ends the task silently with
			// no message.
			if (result == null || result.equals("")) {
			} else {
				// "0" is the marker doInBackground returns when the SD card check fails.
				if ("0".equals(result)) {
					FTToast.showToastBottom(mActivity, "SD卡不可用",
							Toast.LENGTH_SHORT);
				} else {
					// The clip length must be positive before playback starts, the same rule the
					// click listener applies to local files.
					if (voicelength > 0) {
						playRecordedVoice(result, voicelength);// 播放
					} else {
						FTToast.showToastBottom(mActivity, "录音时间太短",
								Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}
}
