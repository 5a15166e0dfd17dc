/*
 * Fills a list of ask-way posts, one row per item, showing the poster's head image, distance,
 * name, age label, text, up to two thumbnails, a voice box, a points tag and the reply count.
 * getView inflates or reuses a row, initView caches its child views in a ViewHolder, and initData
 * rewrites the row from the item at that position. Click listeners built at bind time carry item
 * data to the profile, big-image and detail screens. On the logged-in user's own posts, a delete
 * link opens a confirmation dialog whose confirm button sends a delete request and, on status 0,
 * posts a ReflushAskwayEvent.
 */
package com.velvitix.cheonghang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.AskWayDetailsActivity;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.AskWaysNearInfo;
import com.velvitix.cheonghang.event.ReflushAskwayEvent;
import com.velvitix.cheonghang.user.activitys.OtherUserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserBigPhotoActivity;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.time.TimeUtil;
import com.velvitix.widget.FTToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyAskWayNearAdapter extends BaseAdapter {
	
	/**
	 * Starts as an empty list and is replaced by reference in setNearList. getCount calls size()
	 * on it directly, so it must never be set to null.
	 */
	private List<AskWaysNearInfo> nearList;
	private Activity mContext;
	private LayoutInflater layoutInflater;
	/**
	 * 播放录音监听器
	 */
	private OnClickListener recodPlayListener = null;
	
	/**
	 * 带进度的提示框
	 */
	private CommonGressDialog gressDialog;
	/**
	 * cache
	 */
	private BitmapCacheWork imageFetcher;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * One LayoutParams instance, built once in the constructor, is shared by both thumbnails of
	 * every row and by the voice box.
	 */
	private LinearLayout.LayoutParams lp;
	
	/**
	 * Sizes the square thumbnail params from the screen. Width 480 or less gives 70 times the
	 * density, so 480 at density 1.5 gives 105 px. Wider screens give 82 times the density, so
	 * density 3 gives 246 px.
	 */
	public MyAskWayNearAdapter(Activity context,BitmapCacheWork imageFetcher){
		this.nearList = new ArrayList<AskWaysNearInfo>();
		this.asyncHttpClient = new AsyncHttpClient();
		
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.gressDialog = new CommonGressDialog(mContext);
		this.imageFetcher = imageFetcher;
		if (CommonConstant.screenWidth<=480) {
			lp = new LinearLayout.LayoutParams((int)(70*CommonConstant.screeDensity),(int) (70*CommonConstant.screeDensity));
		}else{
			lp = new LinearLayout.LayoutParams((int)(82*CommonConstant.screeDensity),(int) (82*CommonConstant.screeDensity));
		}
		// The right margin of 8 is in raw pixels, not scaled by density, unlike the width and
		// height.
		lp.setMargins(0, 0, 8, 0);
	}
	
	/**
	 * Stores the caller's list as is. notifyDataSetChanged then makes the list view query getCount
	 * again and rebind its visible rows.
	 */
	public void setNearList(List<AskWaysNearInfo> nearList){
		this.nearList = nearList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return nearList.size();
	}

	@Override
	public Object getItem(int position) {
		return nearList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list is replaced or
		// reordered.
		return position;
	}

	/**
	 * A null convertView means a new row: it is inflated with no parent, given a new holder and
	 * tagged with it. Otherwise the holder is taken back from the tag, so initView runs only once
	 * per inflated row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.fragment_askway_list_item, null);
			viewHolder = new ViewHolder();
			initView(viewHolder,convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Runs on every bind, including reused rows. Any field initData does not set in every
		// branch keeps whatever the previous item left in it.
		initData(viewHolder,position);
		return convertView;
	}
	
	/**
	 * Caches the child views of one inflated row so they are not looked up again on reuse. The
	 * holder is stored as the row's tag.
	 */
	class ViewHolder{
		ImageView iv_userHead1;
		TextView txt_sendDistance1;
		TextView txt_userName1;
		TextView txt_userAge1;
		TextView txt_askway_content;
		LinearLayout askway_imgLayout;
		ImageView iv_askway_img1;
		ImageView iv_askway_img2;
		
		RelativeLayout askway_recordLayout;
		ImageView iv_record_playBtn1;
		TextView txt_recod_time1;
		
		LinearLayout gv_askway_tag_LinearLayout;
		TextView txt_askway_replycount;
		ImageView txt_askway_commentIcon;//评论图标
		RelativeLayout askway_replycountLayout;
		LinearLayout fl_askway_item_Layout;
		LinearLayout askway_layout1;
		TextView txt_askway_sendTime1;
		LinearLayout askway_layout2;
		TextView txt_askway_sendTime2;
		TextView text_askway_del;
		LinearLayout askway_layout3;
		TextView askway_where;
	}
	
	private void initView(ViewHolder viewHolder,View convertView){
		viewHolder.iv_userHead1 = (ImageView) convertView.findViewById(R.id.iv_userHead1);
		viewHolder.txt_sendDistance1 = (TextView) convertView.findViewById(R.id.txt_sendDistance1);
		viewHolder.txt_userName1 = (TextView) convertView.findViewById(R.id.txt_userName1);
		viewHolder.txt_userAge1 = (TextView) convertView.findViewById(R.id.txt_userAge1);
		viewHolder.txt_askway_content = (TextView) convertView.findViewById(R.id.txt_askway_content);
		
		viewHolder.askway_imgLayout = (LinearLayout) convertView.findViewById(R.id.askway_imgLayout);
		viewHolder.iv_askway_img1 = (ImageView) convertView.findViewById(R.id.iv_askway_img1);
		viewHolder.iv_askway_img2 = (ImageView) convertView.findViewById(R.id.iv_askway_img2);
		
		// The shared square params are applied at inflate time, so the thumbnails always take the
		// size computed in the constructor.
		viewHolder.iv_askway_img1.setLayoutParams(lp);
		viewHolder.iv_askway_img2.setLayoutParams(lp);
		
		viewHolder.askway_recordLayout = (RelativeLayout) convertView.findViewById(R.id.askway_recordLayout);
		viewHolder.iv_record_playBtn1 = (ImageView) convertView.findViewById(R.id.iv_record_playBtn1);
		viewHolder.txt_recod_time1 = (TextView) convertView.findViewById(R.id.txt_recod_time1);
		
		viewHolder.gv_askway_tag_LinearLayout = (LinearLayout) convertView.findViewById(R.id.gv_askway_tag_LinearLayout);
		viewHolder.txt_askway_replycount = (TextView) convertView.findViewById(R.id.txt_askway_replycount);
		viewHolder.txt_askway_commentIcon = (ImageView) convertView.findViewById(R.id.txt_askway_commentIcon);
		viewHolder.askway_replycountLayout = (RelativeLayout) convertView.findViewById(R.id.askway_replycountLayout);
		viewHolder.fl_askway_item_Layout = (LinearLayout) convertView.findViewById(R.id.fl_askway_item_Layout);
		viewHolder.askway_layout1 = (LinearLayout) convertView.findViewById(R.id.askway_layout1);
		viewHolder.txt_askway_sendTime1 = (TextView) convertView.findViewById(R.id.txt_askway_sendTime1);
		
		viewHolder.askway_layout2 = (LinearLayout) convertView.findViewById(R.id.askway_layout2);
		viewHolder.txt_askway_sendTime2 = (TextView) convertView.findViewById(R.id.txt_askway_sendTime2);
		viewHolder.text_askway_del = (TextView) convertView.findViewById(R.id.text_askway_del);
		viewHolder.askway_layout3 = (LinearLayout) convertView.findViewById(R.id.askway_layout3);
		viewHolder.askway_where = (TextView) convertView.findViewById(R.id.askway_where);
	}

	/**
	 * Looks up the item at the position and fills every view. A null item leaves the reused row
	 * exactly as it was.
	 */
	private void initData(ViewHolder viewHolder,int position){
		if (nearList != null && nearList.size()>0) {
			AskWaysNearInfo asknearInfo = nearList.get(position);
			if (asknearInfo != null) {
				// The listener captures this item's userid at bind time, so a reused row never
				// opens the previous item's profile.
				viewHolder.iv_userHead1.setOnClickListener(new PersonDetailOnClickeListener(asknearInfo.getUserid()));
				if (!TextUtils.isEmpty(asknearInfo.getUserphotourl())) {
					ImageLoader.getInstance().displayImage(asknearInfo.getUserphotourl(), viewHolder.iv_userHead1,Utils.getoptions2());
				}else{
					// With no photo URL, a built-in head is used. A sex value of 2 picks photo_mm;
					// null or any other value keeps photo_gg.
					int personbgid = R.drawable.photo_gg;
					Logger.e("性别",asknearInfo.getSex());
					if (asknearInfo.getSex() != null) {
						if (asknearInfo.getSex() == 2) {
							personbgid = R.drawable.photo_mm;
						}else{
							personbgid = R.drawable.photo_gg;
						}
					}
					viewHolder.iv_userHead1.setImageResource(personbgid);
				}
				
				if (!TextUtils.isEmpty(asknearInfo.getCreatetime()+"")) {
					viewHolder.txt_askway_sendTime1.setText(TimeUtil.getTime(asknearInfo.getCreatetime()+""));
				}
				// Coordinates are read only from a two-element array, taking index 0 as longitude
				// and index 1 as latitude. For example {116.3, 39.9} becomes LatLng(39.9, 116.3),
				// measured against BMapConstant.crrLatitude/crrLongitude. If either value is 0, or
				// the array is missing, empty or another length, the distance is made INVISIBLE,
				// so it keeps its space in the layout.
				if (asknearInfo.getLoc() != null && asknearInfo.getLoc().length > 0) {
					double lons = 0;
					double lats = 0;
					if (asknearInfo.getLoc().length == 2) {
						lons = asknearInfo.getLoc()[0];
						lats = asknearInfo.getLoc()[1];
					}
					if (lons != 0 && lats!= 0) {
						String dis = FunctionUtil.getDistance(new LatLng(BMapConstant.crrLatitude,BMapConstant.crrLongitude), new LatLng(lats,lons));
						viewHolder.txt_sendDistance1.setText(dis+"");
						viewHolder.txt_sendDistance1.setVisibility(View.VISIBLE);
					}else{
						viewHolder.txt_sendDistance1.setVisibility(View.INVISIBLE);
					}
				}else{
					viewHolder.txt_sendDistance1.setVisibility(View.INVISIBLE);
				}
				
				// A null nickname shows a fixed default name instead.
				if (asknearInfo.getNickname() != null) {
					viewHolder.txt_userName1.setText(asknearInfo.getNickname()+"");
				}else{
					viewHolder.txt_userName1.setText("畅行用户");
				}
				// A non-empty years value becomes a space, the value and a suffix, so "90" shows
				// as " 90" followed by the suffix. An empty value falls back to the after_80
				// string resource.
				if (!TextUtils.isEmpty(asknearInfo.getYears())) {
					viewHolder.txt_userAge1.setText(" "+asknearInfo.getYears()+"后");
				}else{
					viewHolder.txt_userAge1.setText(mContext.getString(R.string.after_80));
				}
				// The icon and background start as the gg pair. A sex value of 2 switches both to
				// the mm pair; null or other values keep gg.
				Drawable gg = mContext.getResources().getDrawable(R.drawable.ic_gg);
				int bgid = R.drawable.gg_bg;
				if (asknearInfo.getSex() != null) {
					if (asknearInfo.getSex() == 2) {
						bgid = R.drawable.mm_bg;
						gg = mContext.getResources().getDrawable(R.drawable.ic_mm);
					} else {
						bgid = R.drawable.gg_bg;
						gg = mContext.getResources().getDrawable(R.drawable.ic_gg);
					}
				}
				viewHolder.txt_userAge1.setCompoundDrawablesWithIntrinsicBounds(gg, null,null, null);
				viewHolder.txt_userAge1.setBackgroundResource(bgid);
				
				if (asknearInfo.getContent() != null && !TextUtils.isEmpty(asknearInfo.getContent())) {
					viewHolder.txt_askway_content.setText(asknearInfo.getContent()+"");
					viewHolder.txt_askway_content.setVisibility(View.VISIBLE);
				}else{
					viewHolder.txt_askway_content.setVisibility(View.GONE);
				}
				
				// Thumbnail URLs come from picsmurl and full-size URLs from picbigurl, both split
				// on commas and used by the same index, so thumbnail i opens big image i. One
				// entry shows only img1 and two show both. Three or more hide both images while
				// the image layout stays visible.
				if (asknearInfo.getPicsmurl() != null && !TextUtils.isEmpty(asknearInfo.getPicsmurl())) {//图片
					List<String> imgStrs = FunctionUtil.splitString(asknearInfo.getPicsmurl(),",");
					List<String> imgBigStrs = FunctionUtil.splitString(asknearInfo.getPicbigurl(),",");
					if (imgStrs != null && imgStrs.size() > 0 && imgBigStrs != null && imgBigStrs.size() > 0) {
						viewHolder.askway_imgLayout.setVisibility(View.VISIBLE);
						if(imgStrs.size() == 1){
							viewHolder.iv_askway_img1.setOnClickListener(new LookBigImgOnClickeListener(imgBigStrs.get(0)));
							ImageLoader.getInstance().displayImage(imgStrs.get(0), viewHolder.iv_askway_img1,Utils.getoptions3());
							viewHolder.iv_askway_img1.setVisibility(View.VISIBLE);
							viewHolder.iv_askway_img2.setVisibility(View.GONE);
							
						}else if(imgStrs.size() == 2){
							viewHolder.iv_askway_img1.setOnClickListener(new LookBigImgOnClickeListener(imgBigStrs.get(0)));
							viewHolder.iv_askway_img2.setOnClickListener(new LookBigImgOnClickeListener(imgBigStrs.get(1)));
							ImageLoader.getInstance().displayImage(imgStrs.get(0), viewHolder.iv_askway_img1,Utils.getoptions3());
							ImageLoader.getInstance().displayImage(imgStrs.get(1), viewHolder.iv_askway_img2,Utils.getoptions3());
							viewHolder.iv_askway_img1.setVisibility(View.VISIBLE);
							viewHolder.iv_askway_img2.setVisibility(View.VISIBLE);
						}else{
							viewHolder.iv_askway_img1.setVisibility(View.GONE);
							viewHolder.iv_askway_img2.setVisibility(View.GONE);
						}
					}else{
						viewHolder.askway_imgLayout.setVisibility(View.GONE);
						viewHolder.iv_askway_img1.setVisibility(View.GONE);
						viewHolder.iv_askway_img2.setVisibility(View.GONE);
					}
					
				}else{
					viewHolder.askway_imgLayout.setVisibility(View.GONE);
					viewHolder.iv_askway_img1.setVisibility(View.GONE);
					viewHolder.iv_askway_img2.setVisibility(View.GONE);
				}
				
				// When a voice URL exists, the image row is forced visible even if there are no
				// pictures, together with the voice box.
				if (asknearInfo.getVoiceurl() != null && !TextUtils.isEmpty(asknearInfo.getVoiceurl())) {
					if (viewHolder.askway_imgLayout.getVisibility() != View.VISIBLE) {
						viewHolder.askway_imgLayout.setVisibility(View.VISIBLE);
					}
					
					viewHolder.askway_recordLayout.setVisibility(View.VISIBLE);
					
					// The item is stored as the voice box's tag, so the single shared
					// recodPlayListener can tell from the clicked view which post was tapped.
					viewHolder.askway_recordLayout.setTag(asknearInfo);
					viewHolder.askway_recordLayout.setLayoutParams(lp);//设置宽高
					// This reads the field at bind time. Rows bound before setRecodPlayListener is
					// called keep the old listener, which is null at first, until they are bound
					// again.
					viewHolder.askway_recordLayout.setOnClickListener(recodPlayListener);
					// A length of 12 shows "12s". Zero or a negative length hides the label.
					if (asknearInfo.getVoicelength() > 0) {
						viewHolder.txt_recod_time1.setText(asknearInfo.getVoicelength()+"s");
						viewHolder.txt_recod_time1.setVisibility(View.VISIBLE);
					}else{
						viewHolder.txt_recod_time1.setVisibility(View.GONE);
					}
					
				}else{
					viewHolder.askway_recordLayout.setVisibility(View.GONE);
				}
				
				
				if (!TextUtils.isEmpty(asknearInfo.getPosition())) {
					viewHolder.askway_where.setText(asknearInfo.getPosition());
				}
				
				// A non-null points value shows the tag layout, and setAskwayTag picks its
				// background by range.
				if (asknearInfo.getAskwaysintegral() != null) {// 积分图标
					viewHolder.gv_askway_tag_LinearLayout.setVisibility(View.VISIBLE);
					setAskwayTag(asknearInfo.getAskwaysintegral(),viewHolder.gv_askway_tag_LinearLayout);
				}else{
					viewHolder.gv_askway_tag_LinearLayout.setVisibility(View.GONE);
				}
				
				//是否为登录者自己的
				int itself = 0;
				if (asknearInfo.getUserid() != null && asknearInfo.getUserid().equals(CommonConstant.loginUser.getUserid())) {
					itself = 1;
				}
				// Type 2 is passed by the comment icon and the reply count. Type 1 is passed by
				// the whole-item click further down.
				viewHolder.txt_askway_commentIcon.setOnClickListener(new AskWayNearDetailOnClickeListener(asknearInfo,2,itself));
				
				if (asknearInfo.getReplycount() != null && asknearInfo.getReplycount() > 0) {// 评论数量
					viewHolder.txt_askway_replycount.setText(asknearInfo.getReplycount()+"");
					viewHolder.txt_askway_replycount.setVisibility(View.VISIBLE);
					viewHolder.txt_askway_replycount.setOnClickListener(new AskWayNearDetailOnClickeListener(asknearInfo,2,itself));
					
				}else{
					// A null or zero reply count is made INVISIBLE, not GONE, so the layout keeps
					// the same spacing.
					viewHolder.txt_askway_replycount.setVisibility(View.INVISIBLE);
				}
				
				// Own posts show askway_layout2 with the delete link and hide sendTime2. Other
				// users' posts hide both the layout and the link.
				if (asknearInfo.getUserid() != null && asknearInfo.getUserid().equals(CommonConstant.loginUser.getUserid())) {
					viewHolder.askway_layout2.setVisibility(View.VISIBLE);
					viewHolder.txt_askway_sendTime2.setVisibility(View.GONE);
					viewHolder.text_askway_del.setVisibility(View.VISIBLE);
				}else{
					viewHolder.askway_layout2.setVisibility(View.GONE);
					viewHolder.text_askway_del.setVisibility(View.GONE);
				}
				// The delete listener is attached on every row, even where the link is hidden. It
				// captures the post id used by the request.
				viewHolder.text_askway_del.setOnClickListener(new delMyAskWayOnClickListener(asknearInfo.getId()));
				viewHolder.text_askway_del.setTag(asknearInfo);
				
				viewHolder.askway_layout1.setVisibility(View.VISIBLE);
				
				// Tapping anywhere on the item opens the details with type 1 and the same itself
				// flag.
				viewHolder.fl_askway_item_Layout.setOnClickListener(new AskWayNearDetailOnClickeListener(asknearInfo,1,itself));
				
			}
		}
	}
	
	/**
	 * 播放录音
	 * @param recodPlayListener
	 */
	public void setRecodPlayListener(OnClickListener recodPlayListener){
		// Set this before rows are bound, since initData copies the current value onto each voice
		// box.
		this.recodPlayListener = recodPlayListener;
	}
	
	/**
	 * 设置积分图标
	 * @param askwayintegral
	 */
	private void setAskwayTag(int askwayintegral,View view){
		if (askwayintegral >= 0 && askwayintegral <50) {
			view.setBackgroundResource(R.drawable.baby);
		}else if (askwayintegral >= 50 && askwayintegral <400) {
			view.setBackgroundResource(R.drawable.doctor);
		}else if(askwayintegral >= 400){
			view.setBackgroundResource(R.drawable.youth);
		}
	}
	/**
	 * 是否删除询问
	 */
	@SuppressLint("NewApi")
	private void showDeleteDialog(final String spitEntityId){
		// show() comes before setContentView because AlertDialog builds its own content when first
		// shown, which would replace a view set earlier.
		if (mContext != null) {
			final AlertDialog delDialog = new AlertDialog.Builder(mContext,R.style.Theme_dialog).create();
			delDialog.show();
			View delDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_spit, null);
			delDialog.getWindow().setContentView(delDialogView);
			// Touches outside the dialog do not close it, so only the two buttons can dismiss it.
			delDialog.setCanceledOnTouchOutside(false);
			TextView txt_titel_Prompt = (TextView) delDialogView.findViewById(R.id.txt_titel_Prompt);
			Button btn_ensure = (Button) delDialogView.findViewById(R.id.btn_ensure);
			Button btn_cancel = (Button) delDialogView.findViewById(R.id.btn_cancel);
			
			txt_titel_Prompt.setText(mContext.getResources().getString(R.string.del_myaskway));
			btn_ensure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request is started first and the dialog is then closed. The progress
					// dialog comes from the request's onStart.
					DelEressay(spitEntityId);
					delDialog.dismiss();
				}
			});
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					delDialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Sends a GET with the post id and the logged-in user's id. The progress dialog is shown in
	 * onStart and hidden in onFinish. Status 0 shows a success toast and posts
	 * ReflushAskwayEvent(true) on the default EventBus. Status 1 shows a failure toast, and any
	 * other status shows nothing. nearList is not changed here; rows only change when setNearList
	 * is called again.
	 */
	private void DelEressay(String eressayId){
		RequestParams params = new RequestParams();
		params.put("id", eressayId+"");
		params.put("userid", CommonConstant.loginUser.getUserid());
		asyncHttpClient.get("http://api.example/cx/mobile/askways/deletemyaskways", params, new AsyncHttpResponseHandler(){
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
				Logger.e("-------查看详情 ---删除问路--------", content);
				try {
					int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
					if (status == 0) {
						FTToast.showToastBottom(mContext,"删除成功", Toast.LENGTH_SHORT);
						EventBus.getDefault().post(new ReflushAskwayEvent(true));
					}else if( status ==1){
						FTToast.showToastBottom(mContext,"删除失败", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					// A parse error, such as content that is not JSON, is only printed, and the
					// user sees no toast.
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
				// Only this two-argument failure callback shows the failure toast. The
				// one-argument overload just calls super.
				FTToast.showToastBottom(mContext,"删除失败", Toast.LENGTH_SHORT);
				super.onFailure(error, content);
			}
		});
	}
	
	//点击头像到用户详情界面
	class PersonDetailOnClickeListener implements OnClickListener{
		
		private String userid;
		/**
		 * Holds the userid captured when the row was bound.
		 */
		public PersonDetailOnClickeListener(String userid) {
			this.userid = userid;
		}
		@Override
		public void onClick(View v) {
		 	// An empty userid shows a toast. The user's own id opens UserInfoActivity. Any other
		 	// id, or no logged-in user, opens OtherUserInfoActivity. Every profile screen receives
		 	// the id under CommonConstant.IntentUserId.
		 	if (!TextUtils.isEmpty(userid)) {
		 		if (CommonConstant.loginUser != null) {
		 			if (CommonConstant.loginUser.getUserid().equals(userid)) {
						Intent intent = new Intent(mContext, UserInfoActivity.class);
						intent.putExtra(CommonConstant.IntentUserId, userid);
						mContext.startActivity(intent);
					}else{
						Intent intent = new Intent(mContext, OtherUserInfoActivity.class);
						intent.putExtra(CommonConstant.IntentUserId, userid);
						mContext.startActivity(intent);
					}
				}else{
					Intent intent = new Intent(mContext, OtherUserInfoActivity.class);
					intent.putExtra(CommonConstant.IntentUserId, userid);
					mContext.startActivity(intent);
				}
				
			}else{
				FTToast.showToastBottom(mContext, "此用户已不存在", Toast.LENGTH_SHORT);
			}
		}
	}
	
	//查看大图
	class LookBigImgOnClickeListener implements OnClickListener{
		private String bigimgUrl;
		/**
		 * Holds the full-size URL at the same index as the clicked thumbnail.
		 */
		public LookBigImgOnClickeListener(String imgUrl) {
			this.bigimgUrl = imgUrl;
		}
		@Override
		public void onClick(View v) {
			// An empty URL does nothing. Otherwise the URL is passed to UserBigPhotoActivity under
			// "photo_big_url".
			if (!TextUtils.isEmpty(bigimgUrl)) {
				Intent intent = new Intent(mContext, UserBigPhotoActivity.class);
				intent.putExtra("photo_big_url", bigimgUrl);
				mContext.startActivity(intent);
			}
		}
	}
	
	/**
	 * 删除我发表的问路
	 *
	 */
	class delMyAskWayOnClickListener implements OnClickListener{
		private String spitEntityId;
		/**
		 * Keeps only the post id. The confirmation dialog and the request both use it.
		 */
		public delMyAskWayOnClickListener(String spitEntityId) {
			this.spitEntityId = spitEntityId;
		}
		@Override
		public void onClick(View arg0) {
			showDeleteDialog(spitEntityId);
		}
	}
	
	//问路详情
	class AskWayNearDetailOnClickeListener implements OnClickListener{
		private AskWaysNearInfo asknearInfo;
		private int type;
		private int itself;
		/**
		 * type tells the details screen which control was tapped: 1 for the item, 2 for the
		 * comment icon or count. itself is 1 for the user's own post.
		 */
		public AskWayNearDetailOnClickeListener(AskWaysNearInfo asknearInfo,int type,int itself) {
			this.asknearInfo = asknearInfo;
			this.type = type;
			this.itself = itself;
		}
		@Override
		public void onClick(View v) {
			if (asknearInfo != null) {
				Intent intent = new Intent(mContext, AskWayDetailsActivity.class);
				// putExtra with the whole item compiles only because AskWaysNearInfo is
				// Serializable or Parcelable. The id is also sent on its own.
				intent.putExtra("askway", asknearInfo);
				intent.putExtra("askwayid", asknearInfo.getId());
				intent.putExtra("type", type);
				intent.putExtra("itself", itself);
				mContext.startActivity(intent);
			}
		}
	}

}
