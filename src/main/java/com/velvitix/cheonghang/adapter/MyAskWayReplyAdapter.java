/*
 * Binds a list of AskWaysNearInfo posts to ListView rows. Each row shows the avatar, nickname,
 * age, send time, distance from the current map position, text, first thumbnail, voice length and
 * reply count. getView inflates a row only when none is recycled and caches its child views in a
 * ViewHolder kept as the row's tag. initData then rebinds that holder on every call. Click
 * listeners on the row open other screens: the avatar opens the own or another user's profile, the
 * comment icon and reply count open the details screen with type 2, the whole item opens it with
 * type 1, and the thumbnail opens a big photo view.
 */
package com.velvitix.cheonghang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.velvitix.cheonghang.user.activitys.OtherUserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserBigPhotoActivity;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.time.TimeUtil;
import com.velvitix.widget.FTToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyAskWayReplyAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount returns 0 before setNearList runs; setNearList replaces it with the
	 * caller's list, which must not be null because getCount and getItem call it directly.
	 */
	private List<AskWaysNearInfo> nearList = new ArrayList<AskWaysNearInfo>();

	private LayoutInflater layoutInflater;

	/**
	 * Used both to build the inflater and to start every activity opened from the row listeners.
	 */
	private Activity mContext;

	private BitmapCacheWork imageFetcher;

	/**
	 * One listener shared by every row's voice layout; rows bound before setRecodPlayListener is
	 * called keep whatever value the field had at bind time.
	 */
	private View.OnClickListener recodPlayListener = null;

	private View.OnClickListener delSpitOnClickeListener = null;
	public MyAskWayReplyAdapter(Activity context, BitmapCacheWork imageFetcher) {
		this.mContext = context;
		layoutInflater = LayoutInflater.from(context);
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once; later edits to that
	 * same list need the caller to call notifyDataSetChanged again.
	 */
	public void setNearList(List<AskWaysNearInfo> nearList) {
		this.nearList = nearList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return nearList.size();
	}

	@Override
	public  Object getItem(int position) {
		return nearList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id names a different post once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			// Inflating with a null parent means the root layout parameters of the item XML are
			// not applied.
			convertView = layoutInflater.inflate(R.layout.fragment_askway_list_item, null);
			// 现在创建的目的是为了节约每次都去findviewbyid的
			viewHolder = new ViewHolder();
			initView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Runs for fresh and recycled rows alike, so a view that initData leaves untouched for
		// this post keeps what the previous post put there.
		initData(viewHolder, position);
		return convertView;
	}

	/**
	 * Called once per inflated row; each lookup here saves a findViewById on every later rebind of
	 * that row.
	 */
	private void initView(ViewHolder viewHolder, View convertView) {
		viewHolder.iv_userHead1 = (ImageView) convertView.findViewById(R.id.iv_userHead1);
		viewHolder.iv_userHead1.setTag("round");

		viewHolder.txt_sendDistance1 = (TextView) convertView.findViewById(R.id.txt_sendDistance1);
		viewHolder.txt_userName1 = (TextView) convertView.findViewById(R.id.txt_userName1);

		viewHolder.txt_userAge1 = (TextView) convertView.findViewById(R.id.txt_userAge1);

		viewHolder.txt_askway_content = (TextView) convertView.findViewById(R.id.txt_askway_content);

		viewHolder.askway_imgLayout = (LinearLayout) convertView.findViewById(R.id.askway_imgLayout);
		viewHolder.iv_askway_img1 = (ImageView) convertView.findViewById(R.id.iv_askway_img1);

		viewHolder.askway_recordLayout = (RelativeLayout) convertView.findViewById(R.id.askway_recordLayout);
		viewHolder.iv_record_playBtn1 = (ImageView) convertView.findViewById(R.id.iv_record_playBtn1);
		viewHolder.txt_recod_time1 = (TextView) convertView.findViewById(R.id.txt_recod_time1);

		viewHolder.gv_askway_tag_LinearLayout = (LinearLayout) convertView
				.findViewById(R.id.gv_askway_tag_LinearLayout);

		viewHolder.txt_askway_replycount = (TextView) convertView.findViewById(R.id.txt_askway_replycount);
		viewHolder.txt_askway_commentIcon = (ImageView) convertView.findViewById(R.id.txt_askway_commentIcon);
		viewHolder.askway_replycountLayout = (RelativeLayout) convertView.findViewById(R.id.askway_replycountLayout);

		viewHolder.fl_askway_item_Layout = (LinearLayout) convertView.findViewById(R.id.fl_askway_item_Layout);

		viewHolder.askway_layout1 = (LinearLayout) convertView.findViewById(R.id.askway_layout1);
		viewHolder.txt_askway_sendTime1 = (TextView) convertView.findViewById(R.id.txt_askway_sendTime1);
		viewHolder.txt_askway_commentIcon1 = (ImageView) convertView.findViewById(R.id.txt_askway_commentIcon1);

		viewHolder.askway_layout2 = (LinearLayout) convertView.findViewById(R.id.askway_layout2);
		viewHolder.text_askway_del = (TextView) convertView.findViewById(R.id.text_askway_del);

		viewHolder.askway_layout3 = (LinearLayout) convertView.findViewById(R.id.askway_layout3);

	}

	private void initData(ViewHolder viewHolder, int position) {
		// An empty list binds nothing, leaving the row as inflated or as last bound.
		if (nearList != null && nearList.size() > 0) {
			final AskWaysNearInfo asknearInfo = nearList.get(position);
			if (asknearInfo != null) {
				// With an empty avatar URL the image view is left as it is.
				if (!TextUtils.isEmpty(asknearInfo.getUserphotourl())) {
					ImageLoader.getInstance().displayImage(asknearInfo.getUserphotourl(), viewHolder.iv_userHead1,
							Utils.getoptions2());
				}
				// A new listener replaces the one a recycled row carried, so the click always
				// targets this post's user id.
				viewHolder.iv_userHead1.setOnClickListener(new PersonDetailOnClickeListener(asknearInfo.getUserid()));
				// Appending "" turns the creation time into text, which is the form
				// TimeUtil.getTime takes.
				if (!TextUtils.isEmpty(asknearInfo.getCreatetime() + "")) {
					viewHolder.txt_askway_sendTime1.setText(TimeUtil.getTime(asknearInfo.getCreatetime() + ""));
				}
				// loc is read as [longitude, latitude]; only an array of exactly two entries is
				// used, so any other length leaves both at 0 and hides the distance.
				if (asknearInfo.getLoc() != null && asknearInfo.getLoc().length > 0) {
					double lons = 0;
					double lats = 0;
					if (asknearInfo.getLoc().length == 2) {
						lons = asknearInfo.getLoc()[0];
						lats = asknearInfo.getLoc()[1];
					}
					// A zero in either coordinate counts as no position; for loc {116.4, 39.9} the
					// point becomes LatLng(39.9, 116.4), latitude first.
					if (lons != 0 && lats != 0) {
						// Distance is measured from the position held in BMapConstant.crrLatitude
						// and crrLongitude.
						String dis = FunctionUtil.getDistance(
								new LatLng(BMapConstant.crrLatitude, BMapConstant.crrLongitude),
								new LatLng(lats, lons));
						viewHolder.txt_sendDistance1.setText(dis + "");
						viewHolder.txt_sendDistance1.setVisibility(View.VISIBLE);
					} else {
						// INVISIBLE rather than GONE keeps the distance slot's space, so the row
						// layout does not shift.
						viewHolder.txt_sendDistance1.setVisibility(View.INVISIBLE);
					}
				} else {
					viewHolder.txt_sendDistance1.setVisibility(View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(asknearInfo.getNickname())) {
					viewHolder.txt_userName1.setText(asknearInfo.getNickname() + "");
				} else {
					// Writing blank text clears a nickname left by a recycled row.
					viewHolder.txt_userName1.setText("  ");
				}
				// The age is padded with a space on each side.
				if (!TextUtils.isEmpty(asknearInfo.getYears())) {
					viewHolder.txt_userAge1.setText(" " + asknearInfo.getYears() + " ");
				}
				if (!TextUtils.isEmpty(asknearInfo.getContent())) {
					viewHolder.txt_askway_content.setText(asknearInfo.getContent() + "");
					viewHolder.txt_askway_content.setVisibility(View.VISIBLE);
				} else {
					viewHolder.txt_askway_content.setVisibility(View.GONE);
				}

				// Small and big URLs are comma lists split separately and paired by index; for
				// "a.jpg,b.jpg" only a.jpg and the first big URL are used, and an empty list on
				// either side hides the image block.
				if (!TextUtils.isEmpty(asknearInfo.getPicsmurl())) {
					List<String> imgStrs = FunctionUtil.splitString(asknearInfo.getPicsmurl(), ",");
					List<String> imgBigStrs = FunctionUtil.splitString(asknearInfo.getPicbigurl(), ",");
					if (imgStrs != null && imgStrs.size() > 0 && imgBigStrs != null && imgBigStrs.size() > 0) {
						viewHolder.askway_imgLayout.setVisibility(View.VISIBLE);
						// Only one image view exists; with two or more, the first image is
						// bound to it.
						if (imgStrs.size() >= 1) {
							viewHolder.iv_askway_img1.setOnClickListener(new LookBigImgOnClickeListener(imgBigStrs
									.get(0)));
							ImageLoader.getInstance().displayImage(imgStrs.get(0), viewHolder.iv_askway_img1,
									Utils.getoptions3());
							viewHolder.iv_askway_img1.setVisibility(View.VISIBLE);

						}
					} else {
						viewHolder.askway_imgLayout.setVisibility(View.GONE);
					}
				} else {
					viewHolder.askway_imgLayout.setVisibility(View.GONE);
				}

				// The voice layout carries the whole post as its tag, so the shared play listener
				// can tell which post was tapped.
				if (!TextUtils.isEmpty(asknearInfo.getVoiceurl())) {
					viewHolder.askway_recordLayout.setVisibility(View.VISIBLE);
					viewHolder.askway_recordLayout.setTag(asknearInfo);
					viewHolder.askway_recordLayout.setOnClickListener(recodPlayListener);
					// Length is in seconds, e.g. 12 shows "12s"; zero or less hides the label.
					if (asknearInfo.getVoicelength() > 0) {
						viewHolder.txt_recod_time1.setText(asknearInfo.getVoicelength() + "s");
						viewHolder.txt_recod_time1.setVisibility(View.VISIBLE);
					} else {
						viewHolder.txt_recod_time1.setVisibility(View.GONE);
					}
				} else {
					viewHolder.askway_recordLayout.setVisibility(View.GONE);
				}

				// The number passed here goes to AskWayDetailsActivity as the "type" extra; the
				// whole-item listener below passes 1 instead.
				viewHolder.txt_askway_commentIcon.setOnClickListener(new AskWayNearDetailOnClickeListener(asknearInfo,
						2));
				// A zero count hides the label but keeps its space.
				if (asknearInfo.getReplycount() > 0) {
					viewHolder.txt_askway_replycount.setText(asknearInfo.getReplycount() + "");
					viewHolder.txt_askway_replycount.setVisibility(View.VISIBLE);
					viewHolder.txt_askway_replycount.setOnClickListener(new AskWayNearDetailOnClickeListener(
							asknearInfo, 2));
				} else {
					viewHolder.txt_askway_replycount.setVisibility(View.INVISIBLE);
				}

					// Every row shows layout1 and hides the second comment icon; layout2, layout3
					// and the delete text are not changed here.
					viewHolder.askway_layout1.setVisibility(View.VISIBLE);
					viewHolder.txt_askway_commentIcon1.setVisibility(View.GONE);
					viewHolder.fl_askway_item_Layout.setOnClickListener(new AskWayNearDetailOnClickeListener(
							asknearInfo, 1));

			}

		}
	}

	/**
	 * Must be called before rows are bound, since each row reads this field only when initData
	 * runs.
	 */
	public void setRecodPlayListener(View.OnClickListener recodPlayListener) {
		this.recodPlayListener = recodPlayListener;
	}

	public void setDelSpitOnClickeListener(View.OnClickListener delSpitOnClickeListener) {
		this.delSpitOnClickeListener = delSpitOnClickeListener;
	}

	/**
	 * One holder per inflated row, stored in the row's tag and read back in getView.
	 */
	class ViewHolder {

		public ImageView iv_userHead1;// 头像
		public TextView txt_userName1 = null;// 姓名
		public TextView txt_userAge1 = null;// 年龄
		public ImageView txt_askway_commentIcon1;// 评论的icon
		public TextView txt_askway_sendTime1 = null;// 发表时间
		public TextView txt_sendDistance1 = null;// 距离

		public TextView txt_askway_content = null;// 内容
		public LinearLayout askway_imgLayout;// 图片容器
		public ImageView iv_askway_img1;// 图片1
		public TextView txt_askway_sendTime2 = null;// 发表时间

		public RelativeLayout askway_recordLayout;// 语音容器
		public ImageView iv_record_playBtn1;// 语音播放按钮
		public TextView txt_recod_time1 = null;// 语音时长

		public LinearLayout gv_askway_tag_LinearLayout;// 标签

		public TextView txt_askway_replycount = null;// 回复数
		public ImageView txt_askway_commentIcon = null;// 点评按钮
		public RelativeLayout askway_replycountLayout;// 回复数的布局

		
		public LinearLayout fl_askway_item_Layout;// 问路详情布局

		public LinearLayout askway_layout1;
		public LinearLayout askway_layout2;
		public LinearLayout askway_layout3;

		public TextView text_askway_del;// 删除问路

	}

	/**
	 * 头像点击事件
	 */
	class PersonDetailOnClickeListener implements View.OnClickListener {
		private String userid;

		public PersonDetailOnClickeListener(String userid) {
			this.userid = userid;
		}

		@Override
		public void onClick(View v) {
			// An empty id shows a toast instead. A logged-in user whose id equals the clicked id
			// goes to UserInfoActivity, and every other case, including no login, goes to
			// OtherUserInfoActivity. Both receive the id under CommonConstant.IntentUserId.
			if (!TextUtils.isEmpty(userid)) {
				if (CommonConstant.loginUser != null) {
					// equals is called on the logged-in user's id, so that id must be non-null
					// here.
					if (CommonConstant.loginUser.getUserid().equals(userid)) {
						Intent intent = new Intent(mContext, UserInfoActivity.class);
						intent.putExtra(CommonConstant.IntentUserId, userid);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, OtherUserInfoActivity.class);
						intent.putExtra(CommonConstant.IntentUserId, userid);
						mContext.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(mContext, OtherUserInfoActivity.class);
					intent.putExtra(CommonConstant.IntentUserId, userid);
					mContext.startActivity(intent);
				}
			} else {
				FTToast.showToastBottom(mContext, "此用户已不存在", Toast.LENGTH_SHORT);
			}

		}
	}

	/**
	 * 问路详情
	 */
	class AskWayNearDetailOnClickeListener implements View.OnClickListener {
		private AskWaysNearInfo asknearInfo;
		private int type;

		/**
		 * type is passed through to the details screen untouched.
		 */
		public AskWayNearDetailOnClickeListener(AskWaysNearInfo asknearInfo, int type) {
			this.asknearInfo = asknearInfo;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			if (asknearInfo != null) {
				Intent intent = new Intent(mContext, AskWayDetailsActivity.class);
				// The whole record goes in the intent under "askway", which requires
				// AskWaysNearInfo to be Serializable or Parcelable.
				intent.putExtra("askway", asknearInfo);
				intent.putExtra("type", type);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 看大图
	 */
	class LookBigImgOnClickeListener implements View.OnClickListener {
		private String bigimgUrl;

		public LookBigImgOnClickeListener(String imgUrl) {
			this.bigimgUrl = imgUrl;
		}

		@Override
		public void onClick(View v) {
			// An empty URL makes the tap do nothing; otherwise the URL goes to
			// UserBigPhotoActivity under "photo_big_url".
			if (!TextUtils.isEmpty(bigimgUrl)) {
				Intent intent = new Intent(mContext, UserBigPhotoActivity.class);
				intent.putExtra("photo_big_url", bigimgUrl);
				mContext.startActivity(intent);
			}
		}
	}
}
