/*
 * Shows one ask-way post with a header (author avatar, age badge, distance, text, up to two
 * thumbnails, a voice clip, a points tag and a reply count) above a paged list of replies, and
 * lets the user reply, delete their own post, report the post or a reply, and play the voice clip.
 * The post arrives from the intent either as a full object or as an id; initData fills the header
 * from askwayinfo, and getEressayDetail later replaces askwayinfo from the server. Replies are
 * fetched page by page by getEressayComment into askwayComments, driven by the shared fields
 * beginPosition, number, endinPosition and flag, which callers must set before each call. EventBus
 * events tie it to other screens: a ReflushAskwayEvent re-fetches the detail, and a StopPlayer
 * event halts playback. Voice playback shares player, isPlay, recordlength and timeRunnable with
 * mUIHandler, which counts the remaining seconds down on the label.
 */
package com.velvitix.cheonghang.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.velvitix.annotation.InjectView;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.adapter.AskwayCommentAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.AskWayReplys;
import com.velvitix.cheonghang.entity.AskWaysNearInfo;
import com.velvitix.cheonghang.event.ReflushAskwayEvent;
import com.velvitix.cheonghang.event.StopPlayer;
import com.velvitix.cheonghang.faces.SmileyPicker;
import com.velvitix.cheonghang.faces.SmileyPickerUtility;
import com.velvitix.cheonghang.net.HttpDownloader;
import com.velvitix.cheonghang.user.activitys.OtherUserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserBigPhotoActivity;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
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
import com.velvitix.util.time.TimeUtil;
import com.velvitix.widget.FTToast;
import com.velvitix.widget.pullview.FTPullToRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 问路详情
 */
public class AskWayDetailsActivity extends BaseActivity implements
		FTPullToRefreshView.OnHeaderRefreshListener, FTPullToRefreshView.OnFooterLoadListener,
		AdapterView.OnItemLongClickListener, View.OnTouchListener {
	private Context mContext;
	@InjectView(id = R.id.mPullRefreshView1)
	FTPullToRefreshView mAbPullToRefreshView;
	@InjectView(id = R.id.mListView1)
	ListView mListView;
    /**
     * Square size shared by both thumbnails and the voice layout; built in onAfterOnCreate before
     * initListHeadView applies it. On a 720-pixel-wide screen with density 2.0 each side is 82*2 =
     * 164 px; at width 480 or less with density 1.5 it is 66*1.5 = 99 px.
     */
    private LinearLayout.LayoutParams lp;
	private AsyncHttpClient asyncHttpClient;
	private AskwayCommentAdapter askwayCommentAdapter;
	ImageView askway_userHead,   askway_record_playBtn,txt_askways_reportIcon;
	TextView  txt_askways_content;
	private AnimationDrawable animationDrawable;
	TextView askway_userName, askway_userAge, askway_sendDistance,
			txt_askways_sendtime;
	TextView txt_askways_del;
	LinearLayout  gv_askways_tag_LinearLayout, askways_imgLayout;
	TextView askwaydetails_where;

	FrameLayout askways_recordLayout;
	ImageView txt_askways_commentIcon;
	TextView txt_askways_replycount;
	TextView askway_recod_time;

	// 问路图片
	ImageView askway_stip_img1,askway_stip_img2;

	private View headView;
	private LayoutInflater mLayoutInflater;
	private CommonGressDialog gressDialog;
	/**
	 * Released and replaced by a fresh MediaPlayer every time playRecordedVoice starts a clip, so
	 * each start plays from the beginning.
	 */
	private MediaPlayer player = new MediaPlayer();

	private BitmapCacheWork imageFetcher;
	/**
	 * True means the next successful detail response rebuilds the whole header through initData;
	 * the ReflushAskwayEvent handler sets it false so that one response only updates the reply
	 * count through flushData, after which it flips back to true.
	 */
	private boolean numflushFlag = true;
	/**
	 * Intent extra "type": 1 keeps the soft keyboard hidden on entry, 2 focuses the reply box and
	 * shows the keyboard, and any other value leaves the default.
	 */
	private int type = 0;
	/**
	 * Intent extra "itself": 0 shows the report icon and hides delete, 1 does the reverse;
	 * initData may hide the report icon again when the logged-in user wrote the post.
	 */
	private int itself = 0;
	private static final int CHENGE_RECORD_PROGRASS = 1;
	/**
	 * Offset of the next reply page sent to the server. It advances by the number of replies
	 * received, and is reset to 0 by a pull-down refresh or a successful reply so the next page
	 * replaces the list.
	 */
	private int beginPosition = 0;
	/**
	 * Page size; a full page of 10 moves beginPosition forward by 10.
	 */
	private int number = 10;
	/**
	 * Copy of beginPosition taken when a footer load starts. If it still equals beginPosition
	 * after the response, nothing new arrived; failures set it to -1 so that check cannot match.
	 */
	private int endinPosition = 0;
	/**
	 * Which load is running: 1 is a header refresh or the reload after a reply, 2 is a footer
	 * load-more, and the initial 0 means neither pull animation needs finishing.
	 */
	private int flag = 0;
	/**
	 * All replies fetched so far in server order; the same list is handed to the adapter after
	 * every page.
	 */
	private List<AskWayReplys> askwayComments = new ArrayList<AskWayReplys>();
	private AskWaysNearInfo askwayinfo;
	/**
	 * Footer shown instead of footerView when there was no network at creation.
	 */
	private LinearLayout nonetView;
	/**
	 * Empty centred text view used as a placeholder footer while no replies are listed; removed
	 * once the first page arrives.
	 */
	private TextView footerView;
	private String askwayid;
	private int replycount = 0;
	RelativeLayout stip_replycountLayout;
	/**
	 * Reply picked by the last long press; the reply and report actions in showItemSelectDialog
	 * read it.
	 */
	private AskWayReplys selectAskwayComment;

	// 标题栏
	@InjectView(click = "onClickListener", id = R.id.iv_spitTitel_toBack)
	ImageView iv_spitTitel_toBack;
	@InjectView(id = R.id.txt_spitTitel_name)
	TextView txt_spitTitel_name;
	@InjectView(id = R.id.ib_spitTitel_flter)
	ImageView ib_spitTitel_flter;
	// 编辑框
	@InjectView(id = R.id.edit_ask_input_content)
  	EditText edit_spit_input_content;
	@InjectView(click = "onClickListener", id = R.id.im_askway_Expression)
    ImageView im_spit_Expression;
	@InjectView(click = "onClickListener", id = R.id.im_askway_sendMsg)
	ImageView im_spit_sendMsg;
	
	@InjectView(id = R.id.smiley_askway)
    private SmileyPicker smiley;
	@InjectView(id = R.id.askway_input_layout2)
    private LinearLayout container;

	
	
	/**
	 * Shared click handler, bound to the title-bar back button, the emoji and send buttons through
	 * their InjectView click attribute, and to the delete text in the header.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.im_askway_sendMsg:// 发送回复
				// Trimmed input is checked in order: empty, equal to the reply prefix alone, then
				// longer than 100 characters. With keyString "回复 nick : " the box holding only
				// that prefix trims to "回复 nick :" and is rejected as empty. A reply is sent only
				// when the post is loaded.
				String content=edit_spit_input_content.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					if(content.equals(keyString.trim())){
						FTToast.showToastBottom(AskWayDetailsActivity.this, "内容不能为空", Toast.LENGTH_SHORT);
					}else{
						if (content.length()<= 100) {
							if(askwayinfo != null){
								replyEressay(askwayinfo.getId(), askwayinfo.getUserid(),content);
							}
						}else{
							FTToast.showToastBottom(AskWayDetailsActivity.this, "最多输入100个字符", Toast.LENGTH_SHORT);
						}
					}
				  }else{
					  FTToast.showToastBottom(AskWayDetailsActivity.this, "内容不能为空", Toast.LENGTH_SHORT);
				   }
				    //隐藏表情
				    if (smiley.isShown()) {
				        hideSmileyPicker(false);
				    }
				    FunctionUtil.setInput(mContext, edit_spit_input_content, true);
				break;
			case R.id.iv_spitTitel_toBack:
				AskWayDetailsActivity.this.finish();
				FunctionUtil.setInput(mContext, edit_spit_input_content, true);
				break;
			case R.id.txt_askways_del:// 删除
				if(askwayinfo != null){
					// Kept in the shared field also written by the report icon handler.
					spitEntityId = askwayinfo.getId();
					showDeleteDialog(spitEntityId);
				}
				break;
			case R.id.im_askway_Expression://表情 
				// Toggles the emoji panel: closing it brings the keyboard back, and opening it
				// animates only when the keyboard is up at that moment.
				if (smiley.isShown()) {
					hideSmileyPicker(true);
		         } else {
		            showSmileyPicker(SmileyPickerUtility.isKeyBoardShow(AskWayDetailsActivity.this));
		          }
				break;
			}
		}
	};


	
	@Override
	protected void onPreOnCreate(Bundle savedInstanceState) {
		super.onPreOnCreate(savedInstanceState);
		setLayouName("activity_askwaydetails");
		mContext = this;
		asyncHttpClient = new AsyncHttpClient();
		gressDialog = new CommonGressDialog(this);
		mLayoutInflater = LayoutInflater.from(mContext);
		
	}

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		imageFetcher = MyApplication.getInstance().getBitmapCacheWork();
		
		// Both event types are removed again in onDestroy.
		EventBus.getDefault().register(this, StopPlayer.class);
		EventBus.getDefault().register(this, ReflushAskwayEvent.class);
		
		Intent intent=getIntent();
		// Callers pass either the whole post under "askway" or only its id under "askwayid"; the
		// object wins when both are present.
		askwayinfo = (AskWaysNearInfo) intent.getSerializableExtra("askway");
		askwayid = intent.getStringExtra("askwayid");
		type = intent.getIntExtra("type", 0);
		itself = intent.getIntExtra("itself", 0);
		//初始化录音布局
      	 if(CommonConstant.screenWidth <= 480){
    	   lp = new LinearLayout.LayoutParams((int)(66*CommonConstant.screeDensity), (int)(66*CommonConstant.screeDensity));
       }else{
    	   lp = new LinearLayout.LayoutParams((int)(82*CommonConstant.screeDensity), (int)(82*CommonConstant.screeDensity));
       }
      	 // Eight pixels of right margin separate the two thumbnails.
      	 lp.setMargins(0, 0, 8, 0);
		initView();
		initListHeadView();
		askwayCommentAdapter = new AskwayCommentAdapter(this,imageFetcher);

		// With a network both the detail and the first reply page are requested. The placeholder
		// footer is added only when no footer exists yet, and the adapter is set again after
		// adding it.
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			mListView.addHeaderView(headView, null, false);
			mListView.setAdapter(askwayCommentAdapter);
			mListView.setOnItemLongClickListener(this);
			if (askwayinfo != null) {
				getEressayDetail(askwayinfo.getId());
				getEressayComment(askwayinfo.getId());
			} else if (!TextUtils.isEmpty(askwayid)) {
				getEressayDetail(askwayid);
				getEressayComment(askwayid);
			}
			if (mListView.getFooterViewsCount() <= 0) {
				mListView.addFooterView(footerView, null, false);
				mListView.setAdapter(askwayCommentAdapter);
			}
		} else {
			// Offline, no request is made; the failure hint becomes the footer and the header is
			// still filled from the intent object, if one was given.
			mListView.removeFooterView(footerView);
			mListView.addFooterView(nonetView, null, false);
			mListView.setAdapter(askwayCommentAdapter);
		}
		// Fills the header at once from the intent object, if any; the detail response arriving
		// later may run initData again with server data.
		initData();
		if(type == 1){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);   
		}else if(type == 2){
			edit_spit_input_content.requestFocus();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);   
		}
		if(itself == 0){
			txt_askways_del.setVisibility(View.GONE);
			txt_askways_reportIcon.setVisibility(View.VISIBLE);
			}else if(itself == 1){
			txt_askways_del.setVisibility(View.VISIBLE);
			txt_askways_reportIcon.setVisibility(View.GONE);
			}
		
		// The touch listener records the caret and closes the emoji panel whenever the box is
		// pressed.
		edit_spit_input_content.setOnTouchListener(this);
		edit_spit_input_content.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
	            // Only warns once the text reaches 100 characters; the send handler does the
	            // actual length check.
	            String content=edit_spit_input_content.getText().toString();
	              if(content.length()>=100){
	            	 FTToast.showToastBottom(AskWayDetailsActivity.this, "最多输入100个字符", Toast.LENGTH_SHORT);
	             }
		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
		            int after) {
		    }

		    @Override
		    public void afterTextChanged(Editable s) {
		        //关键字还存在时
		    	if (!TextUtils.isEmpty(keyString)) {
		    		keylength = keyString.length();
		    		if (!TextUtils.isEmpty(s)) {
				        // 输入内容比关键字短时清空
				        if (keylength > s.toString().length()) {
				        	keyString = "";
				        	keylength = 0;
				        	edit_spit_input_content.setText("");
						} else {
							// 去掉关键字
							if (edit_spit_input_content.getSelectionStart() == keylength - 2) {
								try {
									keyString = "";
									edit_spit_input_content.setText(s.toString().substring(
											keylength - 1));
									keylength = 0;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

		        // Stores the caret position and whether the last edit came from the emoji panel
		        // (2) or the keyboard (1) in shared static fields.
		        int start = edit_spit_input_content.getSelectionStart(); 
		        edit_spit_input_content.getSelectionEnd(); 
		        if(smiley.isShown()){
		          // 如果是表情输入时
                    CommonConstant.inputType = 2;
		        }
		        else
		        {    //如果是键盘输入时
                    CommonConstant.inputType = 1;
                    CommonConstant.inputIndex = start;
		        }
		    }
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		// Stops the voice clip and resets its controls whenever the screen leaves the foreground.
		super.onPause();
		stopPlay();
		StatService.onPause(this);
	}

	/**
	 * Builds the two footer variants and binds the emoji panel to the reply box inside the root
	 * layout.
	 */
	private void initView() {
		txt_spitTitel_name.setText("问路详情");
		ib_spitTitel_flter.setVisibility(View.INVISIBLE);
		nonetView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.common_failed_load_hint, null);
		nonetView.setGravity(Gravity.CENTER);
		footerView = new TextView(mContext);
		footerView.setGravity(Gravity.CENTER);
		
		smiley.setEditText(this, (RelativeLayout)findViewById(R.id.root_askway_layout),edit_spit_input_content, SmileyPicker.Default_Motions);
       // Each tap on the reply box stores the caret start in the shared input index.
       edit_spit_input_content.setOnClickListener(new View.OnClickListener(){
         @Override
          public void onClick(View v) {
           int start = edit_spit_input_content.getSelectionStart(); 
           edit_spit_input_content.getSelectionEnd();
            CommonConstant.inputIndex = start;
         }
        });
	}

	/**
	 * Header views are looked up inside the inflated headView, not the activity layout, because
	 * the header becomes a list row; lp must already be set since both thumbnails take it here.
	 */
	private void initListHeadView() {
		headView = mLayoutInflater.inflate(R.layout.activity_askwaydetails_listview_head, null);
		// 轮廓头像
		askway_userHead = (ImageView) headView.findViewById(R.id.askway_userHead);
		askway_sendDistance = (TextView) headView.findViewById(R.id.askway_sendDistance);// 距离
		askway_userName = (TextView) headView.findViewById(R.id.askway_userName);
		askway_userAge = (TextView) headView.findViewById(R.id.askway_userAge);
		txt_askways_content = (TextView) headView.findViewById(R.id.txt_askways_content);
		// 两张问路图片
		askways_imgLayout = (LinearLayout) headView.findViewById(R.id.askways_imgLayout);
		askway_stip_img1 = (ImageView) headView.findViewById(R.id.askway_stip_img1);
		askway_stip_img2 = (ImageView) headView.findViewById(R.id.askway_stip_img2);
		  askway_stip_img1.setTag("roundrect");
		  askway_stip_img2.setTag("roundrect");
		  askway_stip_img1.setLayoutParams(lp);
		  askway_stip_img2.setLayoutParams(lp);
		       // 录音布局
		      askways_recordLayout = (FrameLayout) headView.findViewById(R.id.askways_recordLayout);
		      askway_record_playBtn = (ImageView) headView.findViewById(R.id.askway_record_playBtn);//播放
		      askway_record_playBtn.setOnClickListener(audioBtnOnClickListener);
		      askway_recod_time = (TextView) headView.findViewById(R.id.askway_recod_time);
		      
		      //屏幕适配
		      if(CommonConstant.screenWidth <= 480){
		    	  FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) askway_recod_time.getLayoutParams();
		    	  params.topMargin = (int)(50*CommonConstant.screeDensity);
		    	  askway_recod_time.setLayoutParams(params);
		      }
		      
		  stip_replycountLayout = (RelativeLayout) headView.findViewById(R.id.stip_replycountLayout);
		txt_askways_sendtime = (TextView) headView.findViewById(R.id.txt_askways_sendtime);
		txt_askways_del = (TextView) headView.findViewById(R.id.txt_askways_del);
		
		txt_askways_reportIcon = (ImageView) headView.findViewById(R.id.txt_askways_reportIcon);
		txt_askways_commentIcon = (ImageView) headView.findViewById(R.id.txt_askways_commentIcon);
		txt_askways_replycount = (TextView) headView.findViewById(R.id.txt_askways_replycount);
		gv_askways_tag_LinearLayout = (LinearLayout) headView.findViewById(R.id.gv_askways_tag_LinearLayout);
		askwaydetails_where = (TextView) headView.findViewById(R.id.askwaydetails_where);
		 txt_askways_del.setOnClickListener(onClickListener);
	}

	/**
	 * Fills every header view from askwayinfo and does nothing when it is null. It runs once at
	 * creation and again after each detail response while numflushFlag is true.
	 */
	private void initData() {

		askway_stip_img1.setTag("roundrect");
		askway_stip_img2.setTag("roundrect");

		if (askwayinfo != null) {
			askway_userHead.setTag("round");
			askway_userHead.setOnClickListener(new PersonDetailOnClickeListener(
					askwayinfo.getUserid()));
			if (!TextUtils.isEmpty(askwayinfo.getUserphotourl())) {
				ImageLoader.getInstance().displayImage(askwayinfo.getUserphotourl(), askway_userHead, Utils.getoptions2());
			} else {
				// Default avatar when there is no photo URL: sex 2 selects the female drawable,
				// and any other value or null selects the male one.
				int personbgid = R.drawable.photo_gg;
				if (askwayinfo.getSex() != null) {
					if (askwayinfo.getSex() == 2) {// 女
						personbgid = R.drawable.photo_mm;
					} else {
						personbgid = R.drawable.photo_gg;
					}
				}
				askway_userHead.setImageResource(personbgid);
			}

			if (!TextUtils.isEmpty(askwayinfo.getCreatetime().toString())) {
				txt_askways_sendtime.setText(TimeUtil.getTime("" + askwayinfo.getCreatetime()));
			}
			
			// The location array is read as [longitude, latitude]. Any length other than 2, or
			// either coordinate equal to zero, hides the distance; otherwise the distance is
			// measured from the current position held in BMapConstant.
			if (askwayinfo.getLoc() != null && askwayinfo.getLoc().length > 0) {
				double lons = 0;
				double lats = 0;

				if (askwayinfo.getLoc().length == 2) {
					lons = askwayinfo.getLoc()[0];
					lats = askwayinfo.getLoc()[1];
				}
				
				if ((lons == 0) || (lats == 0)) {
					askway_sendDistance.setVisibility(View.INVISIBLE);
				} else {

				      String dis = FunctionUtil.getDistance(new LatLng(BMapConstant.crrLatitude, BMapConstant.crrLongitude), new LatLng(lats, lons));
					askway_sendDistance.setText(new StringBuilder(String
							.valueOf(dis)).toString());
					askway_sendDistance.setVisibility(View.VISIBLE);
				}

			} else {
				askway_sendDistance.setVisibility(View.INVISIBLE);// 距离
				
			}
			
			if (!TextUtils.isEmpty(askwayinfo.getNickname())) {
				askway_userName.setText(new StringBuilder(String
						.valueOf(askwayinfo.getNickname())).toString());
			} else {
				askway_userName.setText(mContext.getResources().getString(R.string.current_user));
			}
			// Birth-decade label: years "90" is shown as " 90后"; a missing value falls back to a
			// string resource.
			if (!TextUtils.isEmpty(askwayinfo.getYears())) {
				askway_userAge.setText(" " + askwayinfo.getYears() + "后");
				} else {
				askway_userAge.setText(mContext.getString(R.string.after_80));
				}
			
			// Age badge icon and background follow the same sex rule as the avatar: 2 gives the
			// female pair, anything else the male pair.
			Drawable gg = mContext.getResources().getDrawable(R.drawable.ic_gg);
			int bgid = R.drawable.gg_bg;
			if (askwayinfo.getSex() != null) {
				if (askwayinfo.getSex() == 2) {// 女
					bgid = R.drawable.mm_bg;
					gg = mContext.getResources().getDrawable(R.drawable.ic_mm);
				} else {
					bgid = R.drawable.gg_bg;
					gg = mContext.getResources().getDrawable(R.drawable.ic_gg);
				}
			}
			askway_userAge.setCompoundDrawablesWithIntrinsicBounds(gg, null, null, null);//左上右下
			askway_userAge.setBackgroundResource(bgid);
				
			if (!TextUtils.isEmpty(askwayinfo.getContent())) {
				txt_askways_content.setText(new StringBuilder(String
						.valueOf(askwayinfo.getContent())).toString());
				txt_askways_content.setVisibility(View.VISIBLE);
			} else {
				txt_askways_content.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(askwayinfo.getPosition())) {
				askwaydetails_where.setText(askwayinfo.getPosition());
			}

			// With a voice clip the voice layout takes the shared square size and the image row
			// stays visible even when no picture URLs are given; the duration label is shown only
			// for a positive length, e.g. 12 becomes "12s".
			if (!TextUtils.isEmpty(askwayinfo.getVoiceurl())) {
				askways_recordLayout.setVisibility(View.VISIBLE);
				askways_recordLayout.setLayoutParams(lp);
				if (askwayinfo.getVoicelength() > 0) {
					askway_recod_time.setText(askwayinfo.getVoicelength() + "s");
					askway_recod_time.setVisibility(View.VISIBLE);
				} else {
					askway_recod_time.setVisibility(View.GONE);
				}
				// 加载图片
				if (!TextUtils.isEmpty(askwayinfo.getPicsmurl())) {
					// Small and large URL lists are split on commas and matched by index: one URL
					// fills the first thumbnail, two or three fill both with the first two, and
					// more than three hide both. Each thumbnail opens its large image on tap.
					List<String> imgStrs = FunctionUtil.splitString(askwayinfo.getPicsmurl(), ",");
					List<String> imgBigStrs = FunctionUtil.splitString(askwayinfo.getPicbigurl(), ",");
					if (imgStrs != null && imgStrs.size() > 0 && imgBigStrs != null && imgBigStrs.size() > 0) {
						askways_imgLayout.setVisibility(View.VISIBLE);
						if (imgStrs.size() == 1) {
							askway_stip_img1.setOnClickListener(new LookBigImgOnClickeListener(imgBigStrs.get(0)));
							ImageLoader.getInstance().displayImage(imgStrs.get(0), askway_stip_img1, Utils.getoptions3());
							askway_stip_img1.setVisibility(View.VISIBLE);
							askway_stip_img2.setVisibility(View.GONE);
						} else if (imgStrs.size() == 2) {
							askway_stip_img1.setOnClickListener(new LookBigImgOnClickeListener(imgBigStrs.get(0)));
							askway_stip_img2.setOnClickListener(new LookBigImgOnClickeListener(imgBigStrs.get(1)));
							ImageLoader.getInstance().displayImage(imgStrs.get(0),askway_stip_img1, Utils.getoptions3());
							ImageLoader.getInstance().displayImage(imgStrs.get(1),askway_stip_img2, Utils.getoptions3());
							askway_stip_img1.setVisibility(View.VISIBLE);
							askway_stip_img2.setVisibility(View.VISIBLE);
						} else if (imgStrs.size() == 3) {
							askway_stip_img1.setOnClickListener(new LookBigImgOnClickeListener(imgBigStrs.get(0)));
							askway_stip_img2.setOnClickListener(new LookBigImgOnClickeListener(imgBigStrs.get(1)));
							ImageLoader.getInstance().displayImage(imgStrs.get(0), askway_stip_img1, Utils.getoptions3());
							ImageLoader.getInstance().displayImage(imgStrs.get(1), askway_stip_img2, Utils.getoptions3());
							askway_stip_img1.setVisibility(View.VISIBLE);
							askway_stip_img2.setVisibility(View.VISIBLE);
						} else {
							askway_stip_img1.setVisibility(View.GONE);
							askway_stip_img2.setVisibility(View.GONE);
						}
					} else {
						askway_stip_img1.setVisibility(View.GONE);
						askway_stip_img2.setVisibility(View.GONE);
						askways_imgLayout.setVisibility(View.VISIBLE);
					}
				} else {
					askways_imgLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// Without a voice clip the image row is hidden when there are no pictures or
				// either URL list is empty.
				askways_recordLayout.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(askwayinfo.getPicsmurl())) {
					List<String> imgStrs = FunctionUtil.splitString(
							askwayinfo.getPicsmurl(), ",");
					List<String> imgBigStrs = FunctionUtil.splitString(
							askwayinfo.getPicbigurl(), ",");

					if (imgStrs != null && imgStrs.size() > 0
							&& imgBigStrs != null && imgBigStrs.size() > 0) {

						askways_imgLayout.setVisibility(View.VISIBLE);
						if (imgStrs.size() == 1) {
							askway_stip_img1.setOnClickListener(new LookBigImgOnClickeListener(
											imgBigStrs.get(0)));

							ImageLoader.getInstance().displayImage(
									imgStrs.get(0), askway_stip_img1,
									Utils.getoptions3());
							askway_stip_img1.setVisibility(View.VISIBLE);
							askway_stip_img2.setVisibility(View.GONE);
						} else if (imgStrs.size() == 2) {
							askway_stip_img1.setOnClickListener(new LookBigImgOnClickeListener(
											imgBigStrs.get(0)));
							askway_stip_img2.setOnClickListener(new LookBigImgOnClickeListener(
											imgBigStrs.get(1)));
							ImageLoader.getInstance().displayImage(
									imgStrs.get(0), askway_stip_img1,
									Utils.getoptions3());
							ImageLoader.getInstance().displayImage(
									imgStrs.get(1), askway_stip_img2,
									Utils.getoptions3());

							askway_stip_img1.setVisibility(View.VISIBLE);
							askway_stip_img2.setVisibility(View.VISIBLE);
						} else if (imgStrs.size() == 3) {
							askway_stip_img1.setOnClickListener(new LookBigImgOnClickeListener(
											imgBigStrs.get(0)));
							askway_stip_img2.setOnClickListener(new LookBigImgOnClickeListener(
											imgBigStrs.get(1)));
							ImageLoader.getInstance().displayImage(
									imgStrs.get(0), askway_stip_img1,
									Utils.getoptions3());
							ImageLoader.getInstance().displayImage(
									imgStrs.get(1), askway_stip_img2,
									Utils.getoptions3());

							askway_stip_img1.setVisibility(View.VISIBLE);
							askway_stip_img2.setVisibility(View.VISIBLE);
						} else {
							askway_stip_img1.setVisibility(View.GONE);
							askway_stip_img2.setVisibility(View.GONE);
						}
					} else {
						askways_imgLayout.setVisibility(View.GONE);
						}
					
				} else {
					askways_imgLayout.setVisibility(View.GONE);
				}
			}
			 // 积分等级
			if(askwayinfo.getAskwaysintegral() != null){
				gv_askways_tag_LinearLayout.setVisibility(View.VISIBLE);
				setAskwayTag(askwayinfo.getAskwaysintegral(),gv_askways_tag_LinearLayout);
			}else{
				gv_askways_tag_LinearLayout.setVisibility(View.GONE);
			}
			
			// replycount keeps the count last shown; a zero or missing count leaves the label
			// invisible rather than showing 0.
			if(askwayinfo.getReplycount() != null && askwayinfo.getReplycount() > 0){
				replycount = askwayinfo.getReplycount();
				txt_askways_replycount.setText(new StringBuilder(String
						.valueOf(replycount)).toString());
				txt_askways_replycount.setVisibility(View.VISIBLE);
			}else{
				txt_askways_replycount.setVisibility(View.INVISIBLE);
			}
			
			// 自己的问路不允许举报
            txt_askways_reportIcon.setOnClickListener(delSpitOnClickeListener);
            txt_askways_reportIcon.setBackgroundResource(R.drawable.askway_details_report_selector);
			if(CommonConstant.loginUser != null){
				if(CommonConstant.loginUser.getUserid().equals(askwayinfo.getUserid())){
					txt_askways_reportIcon.setVisibility(View.GONE);
				}else{
					txt_askways_commentIcon.setPadding(0, 0,  Utils.dip2px(mContext,45),0);
					txt_askways_reportIcon.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Updates only the reply count from askwayinfo; used after an event-triggered re-fetch so the
	 * rest of the header is not rebuilt.
	 */
	private void flushData(){
		if (askwayinfo != null) {
			if(askwayinfo.getReplycount() != null && askwayinfo.getReplycount() > 0){
				replycount = askwayinfo.getReplycount();
				txt_askways_replycount.setText(new StringBuilder(String
						.valueOf(replycount)).toString());
				txt_askways_replycount.setVisibility(View.VISIBLE);
			}else{
				txt_askways_replycount.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Does nothing when the panel is already hidden; true also reopens the keyboard on the reply
	 * box.
	 */
	public void hideSmileyPicker(boolean showKeyBoard){
        if (smiley.isShown()) {
            if (showKeyBoard) {

                smiley.hide(this);
                SmileyPickerUtility.showKeyBoard(edit_spit_input_content);

            } else {

                smiley.hide(this);
            }
        }
	}
	   private void showSmileyPicker(boolean showAnimation) {
		    smiley.show(this, showAnimation);
	    }
	   /**
	    * Pins the input container to a fixed pixel height by zeroing its layout weight;
	    * unlockContainerHeightDelayed hands sizing back by restoring weight 1.
	    */
	   private void lockContainerHeight(int height) {
	        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)container.getLayoutParams();
	        lp.height = height;
	        lp.weight = 0;
	    }
	    public void unlockContainerHeightDelayed() {
	        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)container.getLayoutParams();
	        lp.weight = 1;
	    }
	/**
	 * 设置积分等级
	 * @param askwaysintegral
	 * @param view
	 */
	private void setAskwayTag(int askwaysintegral, View view) {
		// Points ranges: 0-49 uses the baby drawable, 50-399 doctor, 400 and up youth; e.g. 120
		// gets doctor. A negative value leaves the background as it was.
		if (askwaysintegral >= 0 && askwaysintegral < 50) {
			view.setBackgroundResource(R.drawable.baby);
		} else if (askwaysintegral >= 50 && askwaysintegral < 400) {
			view.setBackgroundResource(R.drawable.doctor);
		} else if (askwaysintegral >= 400) {
			view.setBackgroundResource(R.drawable.youth);
		}
	}

	/*****************************************************************************
	 * 接口：获取问路详情
	 ****************************************************************************/
	private void getEressayDetail(String askwayId) {
		// Without a network this silently does nothing.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();

			params.put("id", askwayId);
			asyncHttpClient.get("http://api.example/cx/mobile/askways/getaskwaysdetail",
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
						public void onSuccess(String content) {
							super.onSuccess(content);
							Logger.e("-----问路详情------", content);
							// Status stays -1 when the field cannot be parsed, so neither branch
							// runs and no message is shown.
							int status = -1;
							try {
								status = FTJsonUtil.jsonToList(content,
										"status", new TypeToken<Integer>() {
										}.getType());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (status == 0) {

								AskWaysNearInfo datas = null;

								try {
									datas = FTJsonUtil.jsonToList(content,"data",new TypeToken<AskWaysNearInfo>() {}.getType());
								} catch (Exception e) {
									e.printStackTrace();
								}

								// A status-0 response without parsable data changes nothing.
								if (datas != null) {
									askwayinfo = datas;
									if (numflushFlag) {
										initData();
									} else {
										numflushFlag = true;
										flushData();
									}
								} 

							} else if (status == 1) {
								
								FTToast.showToastBottom(
										AskWayDetailsActivity.this,
										"获取问路详情失败", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							FTToast.showToastBottom(AskWayDetailsActivity.this,
									"获取问路详情失败", Toast.LENGTH_SHORT);
						}
					});
		}
	}

	/*****************************************************************************
	 * 接口：获取问路留言
	 ****************************************************************************/
	private void getEressayComment(String askwayId) {
			RequestParams params = new RequestParams();

			params.put("beginPosition", new StringBuilder(String
					.valueOf(beginPosition)).toString());
			params.put("number",
					new StringBuilder(String.valueOf(number)).toString());
			params.put("askwaysid", askwayId);

			asyncHttpClient.get("http://api.example/cx/mobile/askways/getaskwaysreply", params,
					new AsyncHttpResponseHandler() {
						// 开始执行前

						@Override
						public void onStart() {
							super.onStart();
						}

						// 执行完毕后

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							Logger.e("-----问路信息回复-------", content);
							int status = -1;
							try {
								status = FTJsonUtil.jsonToList(content,
										"status", new TypeToken<Integer>() {
										}.getType());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (status == 0) {

								List<AskWayReplys> datas = null;

								try {
									datas = FTJsonUtil.jsonToList(content,
											"data",
											new TypeToken<List<AskWayReplys>>() {
											}.getType());
								} catch (Exception e) {
									e.printStackTrace();
								}

								// A status-0 page with no replies adds nothing and leaves
								// beginPosition unchanged, which the end check below relies on.
								if (datas != null && datas.size() > 0) {
									// The page at offset 0 replaces the list, as after a refresh
									// or a new reply; later pages are appended.
									if (beginPosition == 0) {
										if (!askwayComments.isEmpty()) {
											askwayComments.clear();
										}
										askwayComments.addAll(datas);
									} else {
										askwayComments.addAll(datas);
									}

									if (beginPosition == 0) {
										// Both placeholder footers go once real replies are
										// listed.
										mListView.removeFooterView(footerView);
										mListView.removeFooterView(nonetView);
									}
									if (datas.size() == number) {
										beginPosition = beginPosition + number;
									} else {
										beginPosition = beginPosition
												+ datas.size();
									}
									askwayCommentAdapter
											.setAskwayComments(askwayComments);
								}

							} else if (status == 1) {
								// On a status-1 answer for the first page the placeholder footer
								// is shown when no footer exists.
								if (beginPosition == 0
										&& mListView.getFooterViewsCount() <= 0) {
									mListView.addFooterView(footerView, null,
											false);
									mListView
											.setAdapter(askwayCommentAdapter);
								}
								endinPosition = -1;
								FTToast.showToastBottom(
										AskWayDetailsActivity.this, "获取问路回复数据失败",
										Toast.LENGTH_SHORT);

							}

							// A footer load copies beginPosition into endinPosition; if the
							// response did not move beginPosition, nothing new arrived and a
							// load-more gets the "no more replies" toast. On the initial load both
							// are 0, so an empty first page adds the placeholder footer.
							if (endinPosition == beginPosition) {
								if (beginPosition == 0
										&& mListView.getFooterViewsCount() <= 0) {
									mListView.addFooterView(footerView, null,
											false);
									mListView
											.setAdapter(askwayCommentAdapter);
								}
								if (flag == 2) {
									FTToast.showToastBottom(
											AskWayDetailsActivity.this,
											"没有更多回复", Toast.LENGTH_SHORT);
								}
							}

							// Ends whichever pull animation started this load; the initial load
							// (flag 0) has none to end.
							if (flag == 1) {
								mAbPullToRefreshView.onHeaderRefreshFinish();
							} else if (flag == 2) {
								mAbPullToRefreshView.onFooterLoadFinish();
							}
						}

						// 请求失败

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							if (beginPosition == 0
									&& mListView.getFooterViewsCount() <= 0) {
								mListView.addFooterView(footerView, null,
										false);
								mListView
										.setAdapter(askwayCommentAdapter);
							}
							endinPosition = -1;
							if (flag == 1) {
								mAbPullToRefreshView.onHeaderRefreshFinish();
							} else if (flag == 2) {
								mAbPullToRefreshView.onFooterLoadFinish();
							}
							if(NetWorkUtil.isNetworkAvailable(mContext)){
								FTToast.showToastBottom(
										AskWayDetailsActivity.this,
										"获取问路回复数据失败", Toast.LENGTH_SHORT);
							}else {
								FTToast.showToastBottom(AskWayDetailsActivity.this, mContext.getResources().getString(R.string.no_network),
										Toast.LENGTH_SHORT);
							}
						}
					});
	}

	/*****************************************************************************
	 * 接口：删除
	 ****************************************************************************/
	private void delEressay(String eressayId) {
			RequestParams params = new RequestParams();

			params.put("id", new StringBuilder(String.valueOf(eressayId))
					.toString());
			params.put("userid", CommonConstant.loginUser.getUserid());

			asyncHttpClient
					.get("http://api.example/cx/mobile/askways/deletemyaskways", params,
							new AsyncHttpResponseHandler() {
								// 开始执行前

								@Override
								public void onStart() {
									super.onStart();
									gressDialog.showDialog();
								}

								// 执行完毕后

								@Override
								public void onFinish() {
									super.onFinish();
									gressDialog.dissmissDialog();
								}

								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									Logger.e("-------查看详情 ---删除问路--------",
											content);
									int status = -1;
									try {
										status = FTJsonUtil.jsonToObject(
												content, "status",
												Integer.class);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (status == 0) {
										FTToast.showToastBottom(
												AskWayDetailsActivity.this,
												"删除成功", Toast.LENGTH_SHORT);

										// 通知ListView刷新
										EventBus.getDefault().post(
												new ReflushAskwayEvent(true));
										AskWayDetailsActivity.this.finish();

									} else if (status == 1) {
										FTToast.showToastBottom(
												AskWayDetailsActivity.this,
												"删除失败", Toast.LENGTH_SHORT);

									}
								}

								@Override
								public void onFailure(Throwable error) {
									super.onFailure(error);
									FTToast.showToastBottom(
											AskWayDetailsActivity.this, "删除失败",
											Toast.LENGTH_SHORT);
								}
							});
	}

	/*****************************************************************************
	 * 接口：回复问路
	 ****************************************************************************/
	private void replyEressay(String askwayId,String userId,String replycontent) {
			if (CommonConstant.loginUser == null) {
				return;
			}
			RequestParams params = new RequestParams();
			
			try {
				params.put("askwaysid", new StringBuilder(String.valueOf(askwayId))
						.toString());
				params.put("userid", CommonConstant.loginUser.getUserid());
				params.put("askwaysauthorid", userId);
				// Escaping % and + before decoding makes decode return the text unchanged: "50% +
				// x" becomes "50%25 %2B x" and decodes back to "50% + x", instead of throwing on a
				// stray % or turning + into a space.
				params.put("replycontent", URLDecoder.decode(replycontent.replaceAll("%", "%25").replaceAll("\\+", "%2B"), "utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			asyncHttpClient
					.get("http://api.example/cx/mobile/askways/addaskwaysreply", params,
							new AsyncHttpResponseHandler() {
								// 开始执行前

								@Override
								public void onStart() {
									super.onStart();
									gressDialog.showDialog();
								}

								// 执行完毕后

								@Override
								public void onFinish() {
									super.onFinish();
									gressDialog.dissmissDialog();
								}

								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									Logger.e("-------回复问路--------",
											content);
									int status = -1;
									try {
										status = FTJsonUtil.jsonToObject(
												content, "status",
												Integer.class);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Success reloads the first reply page with flag 1, so the
									// list is replaced and the header animation finishes; the
									// input box and prefix are cleared first.
									if (status == 0) {
										beginPosition = 0;
										flag = 1;
										edit_spit_input_content.setText("");
										keyString = "";
										keylength = 0;
										getEressayComment(askwayId);
										
										// 通知ListView刷新
										EventBus.getDefault().post(
												new ReflushAskwayEvent(true));
										FTToast.showToastBottom(
												AskWayDetailsActivity.this,
												"回复成功", Toast.LENGTH_SHORT);
										
										//刷新回复数
										txt_askways_replycount.setText(new StringBuilder(String
												.valueOf(replycount + 1)).toString());

									} else if (status == 1) {
										FTToast.showToastBottom(
												AskWayDetailsActivity.this,
												"回复失败", Toast.LENGTH_SHORT);
									} else if (status == 2) {
										FTToast.showToastBottom(
												AskWayDetailsActivity.this,
												"回复的问路已删除", Toast.LENGTH_SHORT);
									}
								}

								@Override
								public void onFailure(Throwable error) {
									super.onFailure(error);
									FTToast.showToastBottom(
											AskWayDetailsActivity.this, "回复失败",
											Toast.LENGTH_SHORT);
								}
							});
	}

	/**
	 * 设置多张标签图片
	 * 
	 * @param marksurl
	 * @param view
	 */
	private void setMarkidsImg(String marksurl,LinearLayout view) {
		List<String> urlStrs = FunctionUtil.splitString(marksurl,",");
		view.removeAllViews();
		if (urlStrs != null && urlStrs.size() > 0) {
			for (int i = 0; i < urlStrs.size(); i++) {
				ImageView imageView = new ImageView(mContext);
				imageFetcher.loadFormCache(urlStrs.get(i), imageView);
				if(CommonConstant.screeDensity != 0){
					LinearLayout.LayoutParams laP3 = new LinearLayout.LayoutParams((int)(28 * CommonConstant.screeDensity),(int)(28 * CommonConstant.screeDensity));
					imageView.setLayoutParams(laP3);
				}else{
					LinearLayout.LayoutParams laP3 = new LinearLayout.LayoutParams(40,40);
					imageView.setLayoutParams(laP3);
				}
				view.addView(imageView);
			}
		}
	}

	/**
	 * Toggles the clip, with isPlay telling which way. A true value starts a fresh player, plays
	 * the file and starts the one-second countdown; false pauses, stops the countdown and restores
	 * the full-length label. The playing animation is started on entry and stopped again on the
	 * pause path. A missing file only shows a toast.
	 */
	private void playRecordedVoice(String soundfile,int voicelength) {
		askway_record_playBtn.setImageResource(R.drawable.playing);
		animationDrawable = (AnimationDrawable) askway_record_playBtn.getDrawable();
		animationDrawable.start();
	   File audioFile = new File(soundfile);
		if (audioFile.exists()) {
			recordlengthTemp = voicelength;
			try {
				if (isPlay) {
					// 实例化播放器对象
					if (player != null) {
						player.release();
						player = null;
					}
					player = new MediaPlayer();
					String audioPath = audioFile.getPath();
					if (player != null) {
						// 指定播放源
						player.setDataSource(audioPath);
						// 设置播放声音流的类型
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						// 准备播放
						player.prepare();
						player.start();
						isPlay = false;
					}
					
					// recordlength starts at the full length and timeRunnable lowers it by one
					// each second.
					if(voicelength > 0){
						recordlength = voicelength;
						mUIHandler.postDelayed(timeRunnable, 1000);
					}
				} else {
					// 正在播放时暂停
					if (player != null) {
						player.pause();
						mUIHandler.removeCallbacks(timeRunnable);
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}
						if (askway_record_playBtn != null) {
							askway_record_playBtn.setImageResource(R.drawable.play);
						}
						if(askway_recod_time != null){
							askway_recod_time.setText(new StringBuilder(String
									.valueOf(recordlengthTemp)).append("s").toString());
						}
						isPlay = true;
					}
				}
				// When a clip ends on its own only isPlay is reset, so the next tap starts it
				// again.
				if (player != null) {
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							isPlay = true;
							}
						});
					}
				} catch (Exception e) {
					askway_record_playBtn.setImageResource(R.drawable.play);
					FTToast.showToastBottom(AskWayDetailsActivity.this, "语音文件播放不了:"+ soundfile, Toast.LENGTH_SHORT);
					e.printStackTrace();
					}
				} else {
					FTToast.showToastBottom(AskWayDetailsActivity.this, "语音文件不存在", Toast.LENGTH_SHORT);
					}
	}
	/**
	 * Acts only while the player is playing: it stops it, cancels the countdown and animation, and
	 * restores the icon and full-length label. Errors thrown by the player are printed and
	 * ignored.
	 */
	private void stopPlay(){
		try {
			if(player != null && player.isPlaying()){
				player.stop();
				if(mUIHandler != null && timeRunnable != null){
					mUIHandler.removeCallbacks(timeRunnable);
				}
				if(animationDrawable != null && animationDrawable.isRunning()){
					animationDrawable.stop();
				}
				if(askway_record_playBtn != null){
					askway_record_playBtn.setImageResource(R.drawable.play);
				}
				if(askway_recod_time != null){
					askway_recod_time.setText(new StringBuilder(String
							.valueOf(recordlengthTemp)).append("s").toString());
				}
				isPlay = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			}
	}
	
	/**********************************************************************************************
	 * 刷新加载更多
	 **********************************************************************************************/
	@Override
	public void onHeaderRefresh(FTPullToRefreshView view) {
		if (askwayinfo != null) {
			beginPosition = 0;
			flag = 1;
			getEressayComment(askwayinfo.getId());
			}
	}

	@Override
	public void onFooterLoad(FTPullToRefreshView view) {
		if (askwayinfo != null) {
			endinPosition = beginPosition;
			flag = 2;
			getEressayComment(askwayinfo.getId());
			}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		if (askwayComments.isEmpty() || askwayComments.size() <= 0) {
			return false;
		}
		
		// 列表前面是头部
		AskWayReplys comment = askwayComments.get(position - mListView.getHeaderViewsCount());
		if (comment != null) {
			selectAskwayComment = comment;
			boolean isMe = false;
			// Without a logged-in user isMe stays false, so the report option stays enabled.
			if (CommonConstant.loginUser != null) {
				if (CommonConstant.loginUser.getUserid().equals(comment.getUserid())) {
					isMe = true;
				} else {
					isMe = false;
					}
				}
			showItemSelectDialog(isMe);
		}
		return false;
	}
	
	/**
	 * 删除提示
	 * @param spitEntityId 问路ID
	 */
	@SuppressLint("NewApi")
	private void showDeleteDialog(final String spitEntityId) {
		if(mContext != null){
			final android.app.AlertDialog delDialog = new android.app.AlertDialog.Builder(mContext, R.style.Theme_dialog).create();
			delDialog.show();
			View delDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_spit, null);
			delDialog.getWindow().setContentView(delDialogView);
			delDialog.setCanceledOnTouchOutside(false);
			
			TextView txt_titel_Prompt = (TextView) delDialogView.findViewById(R.id.txt_titel_Prompt);
			Button btn_ensure = (Button) delDialogView.findViewById(R.id.btn_ensure);
			final Button btn_cancel = (Button) delDialogView.findViewById(R.id.btn_cancel);
			
			txt_titel_Prompt.setText(mContext.getResources().getString(R.string.del_myaskway));
			//确认
			btn_ensure.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View view) {
					delEressay(spitEntityId);
					delDialog.dismiss();
				}
			}); 
			
			//取消
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delDialog.dismiss();
				}
			});
		}
	}
		
	/**
	 * Id of the post last chosen for delete or report.
	 */
	private String spitEntityId = "";
	/**
	 * Despite its name this opens the report dialog for the post itself, with report type 1.
	 */
	private View.OnClickListener delSpitOnClickeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(askwayinfo != null){
					spitEntityId = askwayinfo.getId();
					showReportDialog(spitEntityId,1);
				}
	
			}
		};
		
		// 举报
		CheckBox cb_no_inconsistent;// 文题不符
		/**
		 * These views are rebound to the newest report dialog on each showReportDialog call;
		 * CheckBoxChangedSetBG reads whichever set is current.
		 */
		TextView txt_no_inconsistent;
		CheckBox cb_indecent_speech;// 不文明言论
		TextView txt_indecent_speech;
		CheckBox cb_pornographic;// 色情
		TextView txt_pornographic;
		CheckBox cb_reactionary;// 反动
		TextView txt_reactionary;
		CheckBox cb_other;// 其他
		TextView txt_other;
		EditText edit_other_input;
		
		/**
		 * Reason text sent with a report: set by the preset checkboxes, read from the input when
		 * "other" is checked, and cleared after every report response.
		 */
		String reportContent = "";

		/**
		 * 举报提示
		 * @param spitEntityId 被举报的ID
		 * @param reportTypeId 1问路举报，2问路回复举报
		 *           
		 */
		@SuppressLint("NewApi")
		private void showReportDialog(final String spitEntityId,final int reportTypeId) {
			final Dialog delDialog = new Dialog(mContext, R.style.Theme_dialog);
			delDialog.show();
			View reportDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_report_spit, null);
			delDialog.getWindow().setContentView(reportDialogView);
			delDialog.setCanceledOnTouchOutside(false);
			
            cb_no_inconsistent = (CheckBox) reportDialogView.findViewById(R.id.cb_no_inconsistent);
            txt_no_inconsistent = (TextView) reportDialogView.findViewById(R.id.txt_no_inconsistent);
            cb_indecent_speech = (CheckBox) reportDialogView.findViewById(R.id.cb_indecent_speech);
            txt_indecent_speech = (TextView) reportDialogView.findViewById(R.id.txt_indecent_speech);
            cb_pornographic = (CheckBox) reportDialogView.findViewById(R.id.cb_pornographic);
            txt_pornographic = (TextView) reportDialogView.findViewById(R.id.txt_pornographic);
            cb_reactionary  = (CheckBox) reportDialogView.findViewById(R.id.cb_reactionary);
            txt_reactionary = (TextView) reportDialogView.findViewById(R.id.txt_reactionary);
            cb_other = (CheckBox) reportDialogView.findViewById(R.id.cb_other);
            txt_other = (TextView) reportDialogView.findViewById(R.id.txt_other);
            edit_other_input = (EditText) reportDialogView.findViewById(R.id.edit_other_input);
            final Button btn_Submit  = (Button) reportDialogView.findViewById(R.id.btn_Submit);
            
            
            //举报
            btn_Submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With "other" checked the typed text replaces any preset reason; otherwise
					// the reason set by the checkbox listener is used.
					if (cb_other.isChecked()) {
						reportContent = edit_other_input.getText().toString().trim();
					}

					if ((!TextUtils.isEmpty(reportContent))) {
						reportEressay(spitEntityId, reportContent,reportTypeId);
					} else {
						FTToast.showToastBottom(AskWayDetailsActivity.this,"请选择举报类型与内容", Toast.LENGTH_SHORT);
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
		 * Makes the five checkboxes behave as a single choice. Only checked events are handled;
		 * the setChecked(false) calls it makes fire unchecked events that fall through, and
		 * setChecked(true) on the box already checked fires nothing. A preset reason clears and
		 * unfocuses the "other" input, while "other" makes it focusable and opens input on it.
		 */
		class CheckBoxChangedSetBG implements CompoundButton.OnCheckedChangeListener{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					if (buttonView == cb_no_inconsistent) {
						FunctionUtil.setInput(mContext, edit_other_input, true);
						reportContent = "文题不符";
						edit_other_input.setText("");
						edit_other_input.setFocusable(false);
						
						cb_no_inconsistent.setChecked(true);
						cb_no_inconsistent.setButtonDrawable(R.drawable.check_box_on_press);
						txt_no_inconsistent.setTextColor(mContext.getResources().getColor(R.color.tab_select_color));
						cb_indecent_speech.setChecked(false);
						cb_indecent_speech.setButtonDrawable(R.drawable.check_box);
						txt_indecent_speech.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						cb_pornographic.setChecked(false);
						cb_pornographic.setButtonDrawable(R.drawable.check_box);
						txt_pornographic.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						cb_reactionary.setChecked(false);
						cb_reactionary.setButtonDrawable(R.drawable.check_box);
						txt_reactionary.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						cb_other.setChecked(false);
						cb_other.setButtonDrawable(R.drawable.check_box);
						txt_other.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						
					} else if (buttonView == cb_indecent_speech) {
						FunctionUtil.setInput(mContext, edit_other_input,true);
						reportContent = "言论不雅";
						edit_other_input.setText("");
						edit_other_input.setFocusable(false);
						cb_no_inconsistent.setChecked(false);
						cb_no_inconsistent.setButtonDrawable(R.drawable.check_box);
						txt_no_inconsistent.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						cb_indecent_speech.setChecked(true);
						cb_indecent_speech.setButtonDrawable(R.drawable.check_box_on_press);
						txt_indecent_speech.setTextColor(mContext.getResources().getColor(R.color.tab_select_color));
						cb_pornographic.setChecked(false);
						cb_pornographic.setButtonDrawable(R.drawable.check_box);
						txt_pornographic.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						cb_reactionary.setChecked(false);
						cb_reactionary.setButtonDrawable(R.drawable.check_box);
						txt_reactionary.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						cb_other.setChecked(false);
						cb_other.setButtonDrawable(R.drawable.check_box);
						txt_other.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
					} else if (buttonView == cb_pornographic) {
						FunctionUtil.setInput(mContext, edit_other_input,true);
						reportContent = "色情";
						edit_other_input.setText("");
						edit_other_input.setFocusable(false);
						cb_no_inconsistent.setChecked(false);
						cb_no_inconsistent.setButtonDrawable(R.drawable.check_box);
						txt_no_inconsistent.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						cb_indecent_speech.setChecked(false);
						cb_indecent_speech.setButtonDrawable(R.drawable.check_box);
						txt_indecent_speech.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						cb_pornographic.setChecked(true);
						cb_pornographic.setButtonDrawable(R.drawable.check_box_on_press);
						txt_pornographic.setTextColor(mContext.getResources().getColor(R.color.tab_select_color));
						cb_reactionary.setChecked(false);
						cb_reactionary.setButtonDrawable(R.drawable.check_box);
						txt_reactionary.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						cb_other.setChecked(false);
						cb_other.setButtonDrawable(R.drawable.check_box);
						txt_other.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
					} else if (buttonView == cb_reactionary) {
						FunctionUtil.setInput(mContext, edit_other_input,true);
						reportContent = "反动";
						edit_other_input.setText("");
						edit_other_input.setFocusable(false);
						cb_no_inconsistent.setChecked(false);
						cb_no_inconsistent.setButtonDrawable(R.drawable.check_box);
						txt_no_inconsistent.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						cb_indecent_speech.setChecked(false);
						cb_indecent_speech.setButtonDrawable(R.drawable.check_box);
						txt_indecent_speech.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						cb_pornographic.setChecked(false);
						cb_pornographic.setButtonDrawable(R.drawable.check_box);
						txt_pornographic.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						cb_reactionary.setChecked(true);
						cb_reactionary.setButtonDrawable(R.drawable.check_box_on_press);
						txt_reactionary.setTextColor(mContext.getResources().getColor(R.color.tab_select_color));
						cb_other.setChecked(false);
						cb_other.setButtonDrawable(R.drawable.check_box);
						txt_other.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
					} else if (buttonView == cb_other) {
						edit_other_input.setFocusableInTouchMode(true);
						edit_other_input.setFocusable(true);
						edit_other_input.setClickable(true);
						FunctionUtil.setInput(mContext, edit_other_input,false);
						cb_no_inconsistent.setChecked(false);
						cb_no_inconsistent.setButtonDrawable(R.drawable.check_box);
						txt_no_inconsistent.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						cb_indecent_speech.setChecked(false);
						cb_indecent_speech.setButtonDrawable(R.drawable.check_box);
						txt_indecent_speech.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						cb_pornographic.setChecked(false);
						cb_pornographic.setButtonDrawable(R.drawable.check_box);
						txt_pornographic.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						cb_reactionary.setChecked(false);
						cb_reactionary.setButtonDrawable(R.drawable.check_box);
						txt_reactionary.setTextColor(mContext.getResources().getColor(R.color.tab_noselect_color));
						cb_other.setChecked(true);
						cb_other.setButtonDrawable(R.drawable.check_box_on_press);
						txt_other.setTextColor(mContext.getResources().getColor(R.color.tab_select_color));
					}
				}
			}
			
		}
		
		/*****************************************************************************
		 * 接口    举报问路
		 ****************************************************************************/
		private void reportEressay(String id, String content, int reportType) {
				if (CommonConstant.loginUser == null) {
					return;
				}
				RequestParams params = new RequestParams();

				params.put("informid", new StringBuilder(String.valueOf(id)).toString());
				params.put("informreason", content);
				params.put("informerid", new StringBuilder(String.valueOf(CommonConstant.loginUser.getUserid())).toString());
				params.put("informtype", new StringBuilder(String.valueOf(reportType)).toString());

				asyncHttpClient.get("http://api.example/cx/mobile/askways/informaskways", params,
						new AsyncHttpResponseHandler() {
							// 请求前
							
							@Override
							public void onStart() {
								gressDialog.showDialog();
								super.onStart();
							}

							// 请求完成
							
							@Override
							public void onFinish() {
								gressDialog.dissmissDialog();
								super.onFinish();
							}

							// 请求成功
							
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								Logger.e("-----举报问路-----",content);
								int status = -1;
								try {
									status = FTJsonUtil.jsonToList(content, "status",new TypeToken<Integer>() {}.getType());
								} catch (Exception e) {
									e.printStackTrace();
									}
								if (status == 0) {
									FTToast.showToastBottom(AskWayDetailsActivity.this, "举报成功",Toast.LENGTH_SHORT);
	
								} else if (status == 1) {
									FTToast.showToastBottom(AskWayDetailsActivity.this, "举报失败",Toast.LENGTH_SHORT);
								} else if (status == 2) {
									FTToast.showToastBottom(AskWayDetailsActivity.this, "举报的问路已删除",Toast.LENGTH_SHORT);
								}
								reportContent = "";
							}

							// 请求失败
							
							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
								FTToast.showToastBottom(AskWayDetailsActivity.this, "举报失败",Toast.LENGTH_SHORT);
								reportContent = "";
							}
						});
		}
		
		// 长按选择
		@SuppressLint("NewApi")
		private void showItemSelectDialog(boolean isMe) {
		if(mContext != null){
			final android.app.AlertDialog itemDialog = new android.app.AlertDialog.Builder(mContext, R.style.Theme_dialog).create();
			itemDialog.show();
			View delDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_item_select, null);
			itemDialog.getWindow().setContentView(delDialogView);
			itemDialog.setCanceledOnTouchOutside(false);
			
			TextView txt_item_Reply = (TextView) delDialogView.findViewById(R.id.txt_item_Reply);
			TextView txt_item_Report = (TextView) delDialogView.findViewById(R.id.txt_item_Report);
			
			if(isMe){
				txt_item_Report.setTextColor(0x773C4A61);
				txt_item_Report.setEnabled(false);
				}
			
			//回复
			txt_item_Reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					// Clears the box, then fills it with the prefix "回复 nick : " and puts the
					// caret at its end. The prefix is kept in keyString so the text watcher and
					// send handler can tell it apart from the user's own words. A missing nickname
					// uses the default user string.
					String content=edit_spit_input_content.getText().toString().trim();
					String nickString = selectAskwayComment.getNickname();
					
					if(!TextUtils.isEmpty(content)){
						edit_spit_input_content.setText("");
	                 }
					if(TextUtils.isEmpty(nickString)){
						nickString = mContext.getString(R.string.current_user);
				    }
					content = edit_spit_input_content.getText().toString().trim();
					
					keyString =  "回复"+" "+nickString+" : "+content;
					edit_spit_input_content.setText(keyString);
					Editable editable=edit_spit_input_content.getText();  
					edit_spit_input_content.setSelection(editable.length());  
					CommonConstant.inputIndex =editable.length();
					FunctionUtil.setInput(mContext, edit_spit_input_content, false);
					itemDialog.dismiss();
					}
			});
			//举报
			txt_item_Report.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				// Reports the long-pressed reply by its own id, with type 2.
				showReportDialog(selectAskwayComment.getId(), 2);
				itemDialog.dismiss();
			}
			}); 
		}
	}
		
		@SuppressLint("HandlerLeak")
		private Handler mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CHENGE_RECORD_PROGRASS:
					int time = (Integer) msg.obj;
					if (time < 0) {
						mUIHandler.removeCallbacks(timeRunnable);
						askway_recod_time.setText(new StringBuilder(String.valueOf(recordlengthTemp)).append("s").toString());
						if(animationDrawable.isRunning()){
							animationDrawable.stop();
						}
						askway_record_playBtn.setImageResource(R.drawable.play);
					} else {
						askway_recod_time.setText(new StringBuilder(String.valueOf(time)).append("s").toString());
					}
					break;

				default:
					break;
				}
			}
		};
    /**
     * recordlength is the live countdown value and recordlengthTemp the full length used to
     * restore the label.
     */
    private int recordlength=0;
    private int recordlengthTemp=0;
    /**
     * A URL containing "/mnt" is treated as a local file and played directly; anything else is
     * downloaded on each tap and played when the download ends. A length of zero or less only
     * shows the "too short" toast.
     */
    private View.OnClickListener audioBtnOnClickListener=new View.OnClickListener() {
            @Override
        public void onClick(View v) {
        	if(askwayinfo != null){
        		  String recodUrl = askwayinfo.getVoiceurl().toString();
        		  int voicelength = askwayinfo.getVoicelength();
        		  Logger.d("getVoiceurl()----=", recodUrl);
        		  Logger.d("getVoicelength()----=", voicelength);
        		  if (recodUrl!= null) {
        		            if(recodUrl.indexOf("/mnt")!= -1) {
        		                if(voicelength > 0){
        		                	 playRecordedVoice(recodUrl, voicelength);
        		                }else{
        		                	  FTToast.showToastBottom(AskWayDetailsActivity.this, "录音时间太短", Toast.LENGTH_SHORT);
        		                }
        		              } else {
 	                 new DownloadFileTask(recodUrl,voicelength).execute();
        		             }
        		  }
        	}
        }
       };
    
   
        /**
         * 下载语音文件，下载完成后播放
         */
        public class DownloadFileTask extends
        		AsyncTask<String, Integer, String> {
              		String recordUrl;
                      int voicelength=0;

        	public DownloadFileTask(String recordUrl,int voicelength) {
        		this.voicelength=voicelength;
					this.recordUrl = recordUrl;
				}

        	/**
        	 * 在后台执行下载
        	 */
        	@Override
        	protected String doInBackground(String... params) {
				HttpDownloader down = new HttpDownloader();
				String msg = down.downFile(recordUrl, 
						CacheDirectory.getMusicDir(mContext));
				return msg;
        	}

        	/**
        	 * 根据下载结果更新UI
        	 * @param result 下载返回值，"0"表示SD卡不可用
        	 */
			@Override
			protected void onPostExecute(String result) {
				// Null or empty means the download failed, and that is only logged. "0" means
				// storage is unavailable; any other value is the saved file's path and is played.
				if (result == null || result.equals("")) {
					Logger.d("test=====语音文件下载失败=====", result);
				} else {
					if ("0".equals(result)) {
						FTToast.showToastBottom(AskWayDetailsActivity.this,
								"SD卡不可用", Toast.LENGTH_SHORT);
					} else {
						Logger.d("test=====下载语音文件返回结果=====", result);
						Logger.d("时间==", voicelength);
						if(voicelength > 0){
							playRecordedVoice(result,voicelength);
						}else{
							FTToast.showToastBottom(AskWayDetailsActivity.this, "录音时间太短", Toast.LENGTH_SHORT);
							}
					}

				}
			}
		}
	/**
	 * True when the next playRecordedVoice call should start playback rather than pause.
	 */
	private boolean isPlay=true;
	/**
	 * Lowers the count and reposts itself every second before sending the new value to mUIHandler;
	 * it stops only when the handler sees a value below zero or playback is paused or stopped.
	 */
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			recordlength--;
			mUIHandler.postDelayed(this, 1000);
			mUIHandler.obtainMessage(CHENGE_RECORD_PROGRASS, recordlength).sendToTarget();
		}
	};

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Opens the user's own profile when the id matches the logged-in user, and the other-user
	 * profile otherwise or when nobody is logged in; an empty id shows the "user no longer exists"
	 * toast.
	 */
	class PersonDetailOnClickeListener implements View.OnClickListener {
		private String userid;

		public PersonDetailOnClickeListener(String userid) {
			super();
			this.userid = userid;
		}

		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(userid)) {
				if (CommonConstant.loginUser != null) {
					if (CommonConstant.loginUser.getUserid().equals(userid)) {
						Intent intent = new Intent(mContext,
								UserInfoActivity.class);
						intent.putExtra(CommonConstant.IntentUserId, userid);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								OtherUserInfoActivity.class);
						intent.putExtra(CommonConstant.IntentUserId, userid);
						mContext.startActivity(intent);
						}
				} else {
					Intent intent = new Intent(mContext,
							OtherUserInfoActivity.class);
					intent.putExtra(CommonConstant.IntentUserId, userid);
					mContext.startActivity(intent);
				}
			} else {
						FTToast.showToastBottom(AskWayDetailsActivity.this,
								"此用户已不存在", Toast.LENGTH_SHORT);
			}

		}
	}
	
	/**
	 * Opens the large image viewer with the URL given at construction; an empty URL does nothing.
	 */
	class LookBigImgOnClickeListener implements View.OnClickListener {
		private String bigimgUrl;

		public LookBigImgOnClickeListener(String imgUrl) {
			super();
			this.bigimgUrl = imgUrl;
		}

		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(bigimgUrl)) {
				Intent intent = new Intent(mContext,UserBigPhotoActivity.class);
				intent.putExtra("photo_big_url", bigimgUrl);
				mContext.startActivity(intent);
					}
		}
	}
	
	/**
	 * Only events carrying the string "stop_player" stop playback.
	 */
	public  void onEventMainThread(StopPlayer event) {
		if (event != null) {
			if ("stop_player".equals(event.getString()))
				stopPlay();
		}
	}

	
/**
 * Re-fetches the detail with numflushFlag false, so the response only updates the reply count.
 * This activity posts the event itself after a successful reply or delete.
 */
public void onEventMainThread(ReflushAskwayEvent event) {
	if (event != null) {
		numflushFlag = false;
		if (askwayinfo != null) {
			getEressayDetail(askwayinfo.getId());
		} else if (!TextUtils.isEmpty(askwayid)) {
			getEressayDetail(askwayid);
		}
	}
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean flg = true;
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    	stopPlay();
        if(smiley.isShown()){
            hideSmileyPicker(false);
         }else{
    	 finish();
         }
    } else {
        flg = super.onKeyDown(keyCode, event);
    }
    return flg;
}

@Override
public boolean onTouch(View view, MotionEvent motionEvent) {
   if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
	   int start = edit_spit_input_content.getSelectionStart(); 
	   edit_spit_input_content.getSelectionEnd();
	   CommonConstant.inputIndex = start;
	    hideSmileyPicker(false);

   }
   return false;
}
/**
 * 已有关键字
 */
private String keyString="";
private int keylength;



}
