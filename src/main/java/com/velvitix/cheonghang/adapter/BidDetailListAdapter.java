/*
 * Binds a list of BidListDetail reports to recycled row views and handles taps on each row. A row
 * shows the poster's avatar, post time, distance, nickname, an age badge, a type icon and colour
 * chosen by level, the text, a thumbnail, a voice clip and a praise counter. Taps open photo or
 * profile screens, post a praise to a server, or download a voice clip on the shared executor;
 * mHandler then hands the downloaded file to player() on the main thread. One MediaPlayer, the
 * tapped row's views, urlString and the isPlay toggle are shared across all rows. While a clip
 * plays, updateThread and muiHandler count the shown seconds down once per second.
 */
package com.velvitix.cheonghang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.BidListDetail;
import com.velvitix.cheonghang.net.HttpDownloader;
import com.velvitix.cheonghang.user.activitys.OtherUserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserBigPhotoActivity;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.SDCardUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.time.TimeUtil;
import com.velvitix.widget.FTToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class BidDetailListAdapter extends BaseAdapter {
	private BitmapCacheWork imageFetcher;
	private Activity mContext;
	private LayoutInflater inflater;
	private List<BidListDetail> lists;
	private AnimationDrawable animationDrawable;
	
	/**
	 * Voice URL of the clip most recently tapped; the next tap compares against it to tell whether
	 * the user switched to another row.
	 */
	private String urlString;
	/**
	 * These two fields point at the label and play icon of the row tapped last, so that player(),
	 * stopMediaPlay() and the countdown all update that row.
	 */
	private TextView palytextView;
	private ImageView imageView;
	private String tynameString;
	/**
	 * Directory returned by SDCardUtil for the mkdirpathString subfolder; every clip is downloaded
	 * into it.
	 */
	private String locVideoPathString;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Praise count read when the praise label is tapped; the success callback displays this value
	 * plus one.
	 */
	private int praiseCount;
	
	
	
	HttpDownloader httpDownloader = null;
	private final  String praisepath   ="http://reports.example/cx/mobile/report/savereportpraise";
	private String mkdirpathString = "/ft_music";
	private MediaPlayer mediaPlayer;
	/**
	 * Seconds left in the countdown, decremented by updateThread; recordlengthTemp keeps the full
	 * clip length so labels can be restored when playback ends or stops.
	 */
	private int recordlength = 0;
	private int recordlengthTemp = 0;
	/**
	 * Play toggle shared by all rows: true means the next player() call starts a fresh clip, false
	 * means a clip is playing and the next call pauses it.
	 */
	private boolean isPlay = true;
	/**
	 * Message code carried by countdown messages to muiHandler; type1 is the code download() uses
	 * for a finished file.
	 */
	private static final int CHENGE_RECORD_PROGRASS = 2;
	private static final int type1 = 1;
	ExecutorService executorService;
	
	// 语音文件下载完成后开始播放
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int voicelength = msg.arg1;
			int position = msg.arg2;
			int type = msg.what;
			String locUrlString = (String) msg.obj;
			muiHandler.obtainMessage(CHENGE_RECORD_PROGRASS, position, 0);
			switch (type) {
			case type1:
				player(locUrlString, voicelength);
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * Creates the HTTP client, the downloader and a first MediaPlayer, makes sure the download
	 * directory exists, and takes the application's shared executor. lists stays null until it is
	 * set.
	 */
	public BidDetailListAdapter(Activity context,
			BitmapCacheWork imageFetcher) {
		this.imageFetcher = imageFetcher;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		asyncHttpClient = new AsyncHttpClient();
		httpDownloader = new HttpDownloader();
		mediaPlayer = new MediaPlayer();
		locVideoPathString = SDCardUtil.createMkdirs(context, mkdirpathString);
		executorService =MyApplication.getInstance().getExecutorService();
	}
	
	public BidDetailListAdapter(Activity context, BitmapCacheWork imageFetcher,
			List<BidListDetail> lists) {
		this(context, imageFetcher);
		this.lists = lists;
	}	
	
	/**
	 * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setListDataSource(List<BidListDetail> lists) {
		this.lists = lists;
	}
	
	public void setTypename(String tynameString){
		this.tynameString = tynameString;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data arrives.
		return (lists != null ? lists.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout once and caches its child views in a ViewHodler stored as
		// the view's tag; a recycled row reads them back from the tag.
		final ViewHodler viewHodler;
		if (convertView == null) {		
			viewHodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.listview_item_biddetail, null);
			viewHodler.photoimageView = (ImageView)convertView.findViewById(R.id.iv_userHead);//用户头像
			viewHodler.tmieText = (TextView)convertView.findViewById(R.id.txt_spit_sendTime);//发布时间
			viewHodler.distanceText = (TextView)convertView.findViewById(R.id.txt_sendDistance);//发布距离
			viewHodler.nickText = (TextView)convertView.findViewById(R.id.txt_userName);//昵称
			viewHodler.ageTextView = (TextView)convertView.findViewById(R.id.txt_userAge);//年龄
			viewHodler.ivType = (ImageView)convertView.findViewById(R.id.iv_type_picture);//消息类型图标
			viewHodler.typenameText = (TextView)convertView.findViewById(R.id.iv_type_name);//类型名称
			viewHodler.contentText = (TextView)convertView.findViewById(R.id.txt_stip_content);//发布内容
			viewHodler.ivImageView = (ImageView)convertView.findViewById(R.id.iv_stip_img1);//发布图片
			viewHodler.ivImageView.setTag("roundrect");
			viewHodler.ivPlay = (ImageView)convertView.findViewById(R.id.listview_detail_player);//发布语音
			viewHodler.playlengthText = (TextView)convertView.findViewById(R.id.txt_recod_time);//语音播放时间
			viewHodler.paiseText = (TextView)convertView.findViewById(R.id.pop_window_bid_detail_zan);//赞扬
			viewHodler.layout = (FrameLayout)convertView.findViewById(R.id.listview_detail_flayout);//语音的FrameLayout
			viewHodler.pictrueItemLayout = (LinearLayout)convertView.findViewById(R.id.layout_item_pictrue);
			convertView.setTag(viewHodler);		
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		viewHodler.photoimageView.setTag("round");
		  final BidListDetail bDetail = lists.get(position);
		  if (bDetail != null) {  
			  final String uesridString = bDetail.getUserid();
			  // An empty avatar URL falls back to a built-in picture: sex 2 gets photo_mm, and
			  // every other value gets gg.
			  if (bDetail.getUserphotourl() != null && !"".equals(bDetail.getUserphotourl())) {
				  ImageLoader.getInstance().displayImage(bDetail.getUserphotourl(), viewHodler.photoimageView, Utils.getoptions2());
			  } else {
				 if (bDetail.getSex()==2) {
					 viewHodler.photoimageView.setImageResource(R.drawable.photo_mm);
				}else {
					viewHodler.photoimageView.setImageResource(R.drawable.gg);
				}
			  }
			  // Each visibility is set explicitly in both branches because a recycled row still
			  // has the previous item's settings. The media strip appears if there is a voice clip
			  // or a picture, and each child is then shown or hidden on its own.
			  if ((bDetail.getVoiceurl() != null && !"".equals(bDetail.getVoiceurl()))||(bDetail.getPicsmurl() != null && !"".equals(bDetail.getPicsmurl()))) {  
				  viewHodler.pictrueItemLayout.setVisibility(View.VISIBLE);
				  if (bDetail.getVoiceurl() != null && !"".equals(bDetail.getVoiceurl())) {
					  viewHodler.layout.setVisibility(View.VISIBLE);
				  } else {
					  viewHodler.layout.setVisibility(View.GONE);
				  }
				  if (bDetail.getPicsmurl() != null && !"".equals(bDetail.getPicsmurl())) {  
					  ImageLoader.getInstance().displayImage(bDetail.getPicsmurl(), viewHodler.ivImageView, Utils.getoptions3());
					  viewHodler.ivImageView.setVisibility(View.VISIBLE);
				  } else {
					  viewHodler.ivImageView.setVisibility(View.GONE);
				  }
			  } else {
				  viewHodler.pictrueItemLayout.setVisibility(View.GONE);
				  viewHodler.layout.setVisibility(View.GONE);
			  }			
			  
			  viewHodler.ivImageView.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View arg0) {
					// The large-picture URL is read from the list when the tap happens, not from
					// bDetail; if it is empty, a toast is shown instead of opening the viewer.
					final String picbigurl =  lists.get(position).getPicbigurl();
					if (picbigurl != null && !"".equals(picbigurl)) {
						Intent intent = new Intent();
						intent.setClass(mContext, UserBigPhotoActivity.class);
						intent.putExtra("photo_big_url", picbigurl);
						mContext.startActivity(intent);
					} else {
						FTToast.showToastBottom(mContext, mContext.getString(R.string.no_big_picture), Toast.LENGTH_SHORT);
					}
				}
			});
			  viewHodler.tmieText.setText(TimeUtil.getTime(lists.get(position).getCreatetime()+ ""));//发布时间		

			 // loc is treated as [longitude, latitude] and parsed only when it has exactly two
			 // entries. A zero in either coordinate skips the distance. For example,
			 // {"116.4","39.9"} becomes LatLng(39.9, 116.4), measured from BMapConstant's current
			 // position.
			 if (bDetail.getLoc() != null && bDetail.getLoc().length > 0) {
				double lons = 0.0;
				double lats = 0.0;
				if (bDetail.getLoc().length == 2) {
					lons = Double.parseDouble(bDetail.getLoc()[0]);
					lats = Double.parseDouble(bDetail.getLoc()[1]);
				}
				
				if (lons != 0 && lats != 0) {
					String dis = FunctionUtil.getDistance(new LatLng(BMapConstant.crrLatitude, BMapConstant.crrLongitude), new LatLng(lats, lons));
					viewHodler.distanceText.setText(dis);//设置发布人距离
				}
			 }
			 
			 final String levleNameString = bDetail.getLevelname();	
				// When a level name is present, tynameString must already be set through
				// setTypename, because it is compared with equals. Accident and traffic jam rows
				// pick an icon and colour by level, and the other categories use one fixed icon.
				// The label ends up as the level name itself.
				if (levleNameString != null) {
					if (tynameString.equals(mContext.getString(R.string.accident))) {
						if (levleNameString.equals(mContext.getString(R.string.slight))) {//轻微
							viewHodler.ivType.setImageResource(R.drawable.ic_explode_accident_slight);							
							viewHodler.typenameText.setTextColor(mContext.getResources().getColor(R.color.my_app_color_medium));
						} else if (levleNameString.equals(mContext.getString(R.string.serious))) {//严重
							viewHodler.ivType.setImageResource(R.drawable.ic_explode_accident_serious);
							viewHodler.typenameText.setTextColor(mContext.getResources().getColor(R.color.my_app_color_severe));
						} else {
							viewHodler.ivType.setImageResource(R.drawable.ic_accident);
							viewHodler.typenameText.setText(mContext.getString(R.string.accident));
						}
						
					} else if (tynameString.equals(mContext.getString(R.string.traffic_jam))) {
						if (levleNameString.equals(mContext.getString(R.string.medium))) {//缓行
							viewHodler.ivType.setImageResource(R.drawable.ic_traffic_jam_medium);
							viewHodler.typenameText.setTextColor(mContext.getResources().getColor(R.color.my_app_color_medium));
						} else if (levleNameString.equals(mContext.getString(R.string.serious_jam))) {//严重拥堵
							viewHodler.ivType.setImageResource(R.drawable.ic_traffic_jam_severity);
							viewHodler.typenameText.setTextColor(mContext.getResources().getColor(R.color.my_app_color_severe));
						} else if (levleNameString.equals(mContext.getString(R.string.donot_move))) {//静止不动
							viewHodler.ivType.setImageResource(R.drawable.ic_traffic_jam_immobility);
							viewHodler.typenameText.setTextColor(mContext.getResources().getColor(R.color.my_app_color_heavy));
						} else {
							viewHodler.ivType.setImageResource(R.drawable.ic_traffic_jam);
							viewHodler.typenameText.setText(mContext.getString(R.string.traffic_jam));
						}
					} else if (tynameString.equals(mContext.getString(R.string.comon_camera))) {
						viewHodler.typenameText.setTextColor(mContext.getResources().getColor(R.color.my_app_color_medium));
						viewHodler.ivType.setImageResource(R.drawable.ic_camera);
					} else if (tynameString.equals(mContext.getString(R.string.construction))) {
						viewHodler.typenameText.setTextColor(mContext.getResources().getColor(R.color.my_app_color_medium));
						viewHodler.ivType.setImageResource(R.drawable.ic_construct);
					} else if (tynameString.equals(mContext.getString(R.string.limit_line))) {
						viewHodler.typenameText.setTextColor(mContext.getResources().getColor(R.color.my_app_color_medium));
						 viewHodler.ivType.setImageResource(R.drawable.ic_traffic_controls);
					} else if (tynameString.equals(mContext.getString(R.string.water))) {
						viewHodler.typenameText.setTextColor(mContext.getResources().getColor(R.color.my_app_color_medium));
						 viewHodler.ivType.setImageResource(R.drawable.ic_hydrops);
					} else if (tynameString.equals(mContext.getString(R.string.the_bad_weather))) {
						viewHodler.typenameText.setTextColor(mContext.getResources().getColor(R.color.my_app_color_medium));
						 viewHodler.ivType.setImageResource(R.drawable.ic_severe_weather);
					} else if (tynameString.equals(mContext.getString(R.string.the_traffic_police))) {
						viewHodler.typenameText.setTextColor(mContext.getResources().getColor(R.color.my_app_color_medium));
						viewHodler.ivType.setImageResource(R.drawable.ic_traffic_police);
					}
		          viewHodler.typenameText.setText(levleNameString);	
				}			  
			
			    // Nickname and user id both present shows the nickname. A user id without a
			    // nickname shows the current_user string, and no user id at all shows anonymous.
			    String nicNameString = bDetail.getNickname();//昵称
			    if (!TextUtils.isEmpty(nicNameString) && !TextUtils.isEmpty(bDetail.getUserid())) {
					viewHodler.nickText.setText(nicNameString);
				} else if (TextUtils.isEmpty(nicNameString) && !TextUtils.isEmpty(bDetail.getUserid())) {
					viewHodler.nickText.setText(mContext.getString(R.string.current_user));
				} else {
					viewHodler.nickText.setText(mContext.getString(R.string.anonymous));
				}
			  	// The age badge is hidden on posts without a user id. Otherwise sex 2 gets the mm
			  	// background and icon, and any other value gets gg. The years text gets the
			  	// common_after suffix, or after_80 is used when years is empty.
			  	if (TextUtils.isEmpty(bDetail.getUserid())) {
					viewHodler.ageTextView.setVisibility(View.GONE);
				} else {
					 Drawable drawable = null;
					   if (TextUtils.isEmpty(bDetail.getSex() + "")) {
						   viewHodler.ageTextView.setBackgroundResource(R.drawable.gg_bg);
						   drawable = mContext.getResources().getDrawable(R.drawable.ic_gg);
					  } else {
						  if (bDetail.getSex() == 2) {
							  drawable = mContext.getResources().getDrawable(R.drawable.ic_mm);
							  viewHodler.ageTextView.setBackgroundResource(R.drawable.mm_bg);
						} else {
							viewHodler.ageTextView.setBackgroundResource(R.drawable.gg_bg);
							drawable = mContext.getResources().getDrawable(R.drawable.ic_gg);
						}
					  }
					  if (drawable != null) {
							// setCompoundDrawables draws nothing useful for a drawable with no
							// bounds, so the bounds are set to the drawable's minimum size first.
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							viewHodler.ageTextView.setCompoundDrawables(drawable, null, null, null);
						}
					  if (!TextUtils.isEmpty(bDetail.getYears())) {
						viewHodler.ageTextView.setText(bDetail.getYears()+mContext.getString(R.string.common_after));
					} else {
						viewHodler.ageTextView.setText(mContext.getString(R.string.after_80));
					}
					viewHodler.ageTextView.setVisibility(View.VISIBLE);
					
				}
			  	if (bDetail.getContent() != null && !"".equals(bDetail.getContent())) {
			  		viewHodler.contentText.setText(bDetail.getContent());
			  		viewHodler.contentText.setVisibility(View.VISIBLE);
				} else {
					viewHodler.contentText.setVisibility(View.GONE);
				}			
			  	viewHodler.playlengthText.setText(bDetail.getVoicelength() + "s");//语音播放长度
			  	viewHodler.paiseText.setText(mContext.getString(R.string.zan) + "(" + bDetail.getUserfulcount() + ")");//点赞
			    final TextView textView = viewHodler.paiseText;
			    // A report this user already praised is shown disabled and dark grey, so its click
			    // listener does not fire. An open report is enabled and dark green.
			    if (bDetail.isZan()) {
			    	viewHodler.paiseText.setEnabled(false);
					viewHodler.paiseText.setFocusable(false);
					viewHodler.paiseText.setTextColor(mContext.getResources().getColor(R.color.my_app_color_darkgrey));
				} else {
					viewHodler.paiseText.setEnabled(true);
					viewHodler.paiseText.setFocusable(true);
					viewHodler.paiseText.setTextColor(mContext.getResources().getColor(R.color.my_app_color_darkgreen));
				}
			    viewHodler.paiseText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The count is captured for the success label, and userid goes out as null
						// when nobody is logged in. The label is disabled before the request to
						// block repeat taps; only onFailure enables it again.
						praiseCount = lists.get(position).getUserfulcount();
						String idString = lists.get(position).getId();
						String useridString = null;
						if (CommonConstant.loginUser == null) {
							useridString = null;
						} else {
							useridString = CommonConstant.loginUser.getUserid();
						}
						
						textView.setEnabled(false);
						submitPraise(idString, useridString, textView, position);
					}
				});
			     
			    
			     // Final copy of the holder so the click listener below can re-point the shared
			     // playback views at this row.
			     final ViewHodler hodler = viewHodler;
			     viewHodler.ivPlay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Runs when the tap is on a different clip from the last one: the old
							// clip is paused, the countdown cancelled, the old row's icon reset
							// and the list refreshed. Tapping the same row again skips this block,
							// so with isPlay false the later player() call pauses instead.
							if (!TextUtils.isEmpty(urlString) && !urlString.equals(lists.get(position).getVoiceurl()) && palytextView != null && !TextUtils.isEmpty(urlString)) {
								if (mediaPlayer != null) {
									// isPlay is reset here so that player(), called after the
									// download, sees the same state it would for a fresh start.
									if (!isPlay) {
										mediaPlayer.pause();
									}
									isPlay = true;
									muiHandler.removeCallbacks(updateThread);
								}
								if (animationDrawable != null && animationDrawable.isRunning()) {
									animationDrawable.stop();
								}
								imageView.setImageResource(R.drawable.play);
								notifyDataSetChanged();
							}
							// The shared views must point at this row before the download
							// finishes, because player() animates whatever imageView refers to at
							// that moment.
							palytextView = hodler.playlengthText;
							imageView = hodler.ivPlay;
							// The clip is downloaded on every tap, including a tap that only
							// pauses, and urlString is updated afterwards so the check above
							// compares against the previous tap.
							download(lists.get(position).getVoiceurl(), locVideoPathString, lists.get(position).getVoicelength(), position);
							urlString = lists.get(position).getVoiceurl();
						}
					});
			    
			     viewHodler.photoimageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Only posts with a user id react. The logged-in user's own id opens
							// UserInfoActivity; any other id, or no login at all, opens
							// OtherUserInfoActivity, with the id passed under
							// CommonConstant.IntentUserId.
							if (uesridString != null && !"".equals(uesridString)) { 
								if (CommonConstant.loginUser != null) { 
									if (CommonConstant.loginUser.getUserid().equals(uesridString)) { 
										Intent intent = new Intent(mContext, UserInfoActivity.class);
										intent.putExtra(CommonConstant.IntentUserId, uesridString);
										mContext.startActivity(intent); 
									} else {
										Intent intent = new Intent(mContext, OtherUserInfoActivity.class);
										intent.putExtra(CommonConstant.IntentUserId, uesridString);
										mContext.startActivity(intent);
									}
								} else { 
									Intent intent = new Intent(mContext, OtherUserInfoActivity.class);
									intent.putExtra(CommonConstant.IntentUserId, uesridString);
									mContext.startActivity(intent);
								}
							}
							
						}
					});
		  }	
		return convertView;
	}
	
	/**
	 * 下载语音文件
	 * 
	 * @param urlStr
	 * @param path
	 */
	private void download(final String urlStr, final String path, final int voicelength, final int position) {
		// downFile runs on the shared executor, off the main thread. A null or empty result posts
		// nothing, so a failed download gives the user no feedback; a success sends the length,
		// position and path to mHandler with code type1.
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				String locUrlString = httpDownloader.downFile(urlStr, path);
				if (locUrlString != null && !"".equals(locUrlString)) {
					Message msg = new Message();
					msg.arg1 = voicelength;
					msg.arg2 = position;
					msg.obj = locUrlString;
					msg.what = type1;
					mHandler.sendMessage(msg);
				}

			}
		});
	}
	
	/**
	 * The playing icon is set and its AnimationDrawable taken before the file check, so
	 * R.drawable.playing has to be an animation drawable. A missing file only shows a toast.
	 */
	private void player(String soundfile, final int voicelength) {
		File audioFile = new File(soundfile);
		imageView.setImageResource(R.drawable.playing);
		animationDrawable = (AnimationDrawable) imageView.getDrawable();
		if (audioFile.exists()) {
			// The full length is kept so that a pause, stopMediaPlay() or the end of the countdown
			// can put the label back to it.
			recordlengthTemp = voicelength;
			try {
				// Starting releases the old player and builds a new one, prepares it synchronously
				// and sets isPlay false. The countdown starts only for a positive length, with its
				// first tick after one second.
				if (isPlay) {
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					mediaPlayer = new MediaPlayer();
					animationDrawable.start();

					String audioPath = audioFile.getPath();
					if (mediaPlayer != null) {
						mediaPlayer.setDataSource(audioPath);
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mediaPlayer.prepare();
						mediaPlayer.start();
						isPlay = false;
					}
					if (voicelength > 0) {
						recordlength = voicelength;
						muiHandler.postDelayed(updateThread, 1000);
					}
				} else {
					// Pausing cancels the countdown, stops the animation and puts back the play
					// icon and full length, then sets isPlay so the next tap starts the clip
					// again.
					if (mediaPlayer != null) {
						mediaPlayer.pause();
						muiHandler.removeCallbacks(updateThread);
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}
						imageView.setImageResource(R.drawable.play);
						palytextView.setText(recordlengthTemp + "s");
						isPlay = true;
					}

				}
				if (mediaPlayer != null) {
					// When a clip finishes on its own, isPlay goes back to true so the next tap
					// starts playback instead of pausing; the icon and label are reset by the
					// countdown passing zero.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							isPlay = true;
						}
					});
				}
			} catch (Exception e) {
				// setDataSource or prepare failing lands here: the play icon comes back and a
				// toast names the file path.
				imageView.setImageResource(R.drawable.play);
				FTToast.showToastBottom(mContext, "语音文件播放不了:" + soundfile, Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		} else {
			FTToast.showToastBottom(mContext, "语音文件不存在", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Public so the host screen can end playback. It stops the player, cancels the countdown and
	 * animation, and restores the last row's icon and full-length label. An IllegalStateException
	 * from stop() is printed, and the resets after it in the try are skipped.
	 */
	public void stopMediaPlay() {
		try {
			if (mediaPlayer != null) { 
				mediaPlayer.stop();
				if(muiHandler!=null&&updateThread!=null){
					muiHandler.removeCallbacks(updateThread);
				}
				
				if (animationDrawable != null && animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				isPlay = true;
			}
			if (imageView != null) { 
				imageView.setImageResource(R.drawable.play);
			}
			
			if (palytextView != null) { 
				palytextView.setText(recordlengthTemp + "s");
			}
			notifyDataSetChanged();
		} catch (IllegalStateException e) { 
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交赞扬
	 * 
	 * @param reportid
	 * @param userid
	 * @param text
	 * @param position
	 */
	private void submitPraise(String reportid, String userid, final TextView text, final int position) {
		// The report id and user id are posted as form parameters, and the status field of the
		// JSON reply is read. Status 0 marks the item praised, raises its count and refreshes the
		// list; status 1 shows a failure toast; any other status does nothing. Example: a count of
		// 4 shows "(5)".
		RequestParams params = new RequestParams();
		params.put("reportid", reportid);
		params.put("userid", userid);
		asyncHttpClient.post(praisepath, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					int status = FTJsonUtil.jsonToObject(content, "status", Integer.class).intValue();
					if (status == 0) {
						FTToast.showToastBottom(mContext, mContext.getString(R.string.praise_success), Toast.LENGTH_SHORT);
						text.setText(mContext.getString(R.string.zan) + "(" + (praiseCount + 1) + ")");
						// The list may have changed or shrunk while the request was in flight, so
						// the item is updated only if the position still exists.
						if (lists.size() > position) {
							lists.get(position).setZan(true);
							lists.get(position).setUserfulcount((lists.get(position).getUserfulcount() + 1));
							if (lists.get(position).isZan()) {
								text.setTextColor(mContext.getResources().getColor(R.color.my_app_color_darkgrey));
							}
						}
						notifyDataSetChanged();
					} else if (status == 1) {
						FTToast.showToastBottom(mContext, mContext.getString(R.string.praise_failure), Toast.LENGTH_SHORT);
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// Only a network failure enables the label again; a status-1 reply leaves it
				// disabled until the row is next bound.
				text.setEnabled(true);
				FTToast.showToastBottom(mContext, mContext.getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
			 }
		});
	}
	
	/**
	 * Caches one row's child views so recycled rows can skip findViewById.
	 */
	static class ViewHodler {
		ImageView photoimageView;//用户头像
		TextView tmieText;//发布时间
		TextView distanceText;//发布距离
		TextView nickText;//昵称
		TextView ageTextView;//年龄
		ImageView ivType;//消息类型图标
		TextView typenameText;//类型名称
		TextView contentText;//发布内容
		ImageView ivImageView;//发布图片
		ImageView ivPlay;//发布语音
		TextView playlengthText;//语音播放时间
		TextView paiseText;//赞扬
		FrameLayout layout;//语音的FrameLayout
		LinearLayout pictrueItemLayout;
	}	
  
  	/**
  	 * Each run decrements the remaining seconds and reposts itself before sending the value, so
  	 * removeCallbacks in muiHandler can cancel the repost. For a 3-second clip, the messages carry
  	 * 2, 1, 0 and then -1, which ends the countdown.
  	 */
  	Runnable updateThread = new Runnable() {
		public void run() {
			recordlength -- ;
			muiHandler.postDelayed(this, 1000);
			muiHandler.obtainMessage(CHENGE_RECORD_PROGRASS, recordlength).sendToTarget();
		}
	};	
	
	
	/**
	 * msg.obj must be an Integer. A negative value cancels the countdown, stops the animation and
	 * shows the play icon and full length; any other value is written to the label as seconds.
	 */
	private Handler muiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int time = (Integer) msg.obj;
			switch (msg.what) {
			case CHENGE_RECORD_PROGRASS:
				if (time < 0) {
					muiHandler.removeCallbacks(updateThread);
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					imageView.setImageResource(R.drawable.play);
					palytextView.setText(recordlengthTemp + "s");
				} else {
					if (mediaPlayer != null) {
						try {
							mediaPlayer.getCurrentPosition();
						} catch (Exception e) {
							e.printStackTrace();
						}						
					}
					palytextView.setText(time + "s");
				}
				break;

			default:
				break;
			}
		}
	};
  
}
