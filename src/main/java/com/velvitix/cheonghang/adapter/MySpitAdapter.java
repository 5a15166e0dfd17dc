/*
 * Binds a list of SpitEntity posts to recycled list rows. Each row shows the avatar, send time,
 * distance, nickname, age, sex badge, text, an optional voice clip, up to two thumbnails, tag
 * icons, the reply count, and either a delete control or a report control. getView caches each
 * row's views in a ViewHolder and rebinds every field for the position it is given. It also
 * attaches listeners that open the details, profile or big-photo screens. A single TitlePopup is
 * shared by all rows: the report icon's listener records which row opened it, onItemClick acts on
 * that row's entity, and the dismiss listener restores that row's icon.
 */
package com.velvitix.cheonghang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.SpitDetailsActivity;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.SpitEntity;
import com.velvitix.cheonghang.user.activitys.OtherUserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserBigPhotoActivity;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.pop.TitlePopup;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.time.TimeUtil;
import com.velvitix.widget.FTToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MySpitAdapter
 * @Description: 我的吐槽Adapter
 */
public class MySpitAdapter extends BaseAdapter implements TitlePopup.OnItemOnClickListener {

	/**
	 * Kept as an Activity because every listener below calls startActivity on it directly.
	 */
	private Activity mContext;
	private List<SpitEntity> spitList = new ArrayList<SpitEntity>();
	private LayoutInflater layoutInflater;
	/**
	 * A single LayoutParams instance is shared by both thumbnails in every row and by the voice
	 * tile, so changing it resizes all of them at once.
	 */
	private LinearLayout.LayoutParams lp;
	private BitmapCacheWork imageFetcher; // 图片异步加载
	/**
	 * The three host listeners start as null, and getView attaches whatever value they hold at
	 * bind time, so they should be set before the list is first bound.
	 */
	private View.OnClickListener recodPlayListener = null; // 播放录音按钮
	private View.OnClickListener delSpitOnClickeListener = null; // 删除吐槽Button
	private View.OnClickListener reportSpitlOnClickeListener = null; // 举报吐槽

	private TitlePopup titlePopup;
	/**
	 * Written by the report-icon listener when a row's icon is tapped and read by onItemClick; it
	 * stays null until the first such tap.
	 */
	private SpitEntity intentEntity; // 回复吐槽使用的实体
	/**
	 * onItemClick calls this without a null check when popup item 2 is chosen, so the host must
	 * set it through setSpitReportOnclicklistener before the popup can be used.
	 */
	private SpitReportListener reportListener; // 举报他人吐槽

	public MySpitAdapter(Activity context, BitmapCacheWork imageFetcher) {
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(context);

		// 设置图片布局
		if (CommonConstant.screenWidth <= 480) {
			lp = new LinearLayout.LayoutParams(
					(int) (72 * CommonConstant.screeDensity),
					(int) (72 * CommonConstant.screeDensity)); // 等比例缩小图片
		} else {
			lp = new LinearLayout.LayoutParams(
					(int) (82 * CommonConstant.screeDensity),
					(int) (82 * CommonConstant.screeDensity)); // 等比例缩小图片
		}

		// The 8 px right margin is a raw pixel value and is not scaled by density, unlike the
		// width and height.
		lp.setMargins(0, 0, 8, 0);

		this.imageFetcher = imageFetcher;
		// 实例化标题栏弹窗
		titlePopup = new TitlePopup(mContext, Utils.dip2px(mContext, 145),
				Utils.dip2px(mContext, 32));

		titlePopup.setItemOnClickListener(this);
		titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
		// However the popup closes, the last tapped report icon goes back to its normal image.
		// oldreportIcon is null until the first tap, hence the check.
		titlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (oldreportIcon != null)
					oldreportIcon.setImageResource(R.drawable.ic_re_message);
			}
		});
	}

	/**
	 * 设置吐槽集合
	 */
	public void setSpitList(List<SpitEntity> spitList) {
		// Stores the caller's list reference and refreshes. The list must not be null, because
		// getCount calls size on it, and later changes made to it need another
		// notifyDataSetChanged to show.
		this.spitList = spitList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return spitList.size();
	}

	@Override
	public Object getItem(int position) {
		return spitList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are inflated without a parent only when there is nothing to recycle; otherwise the
		// cached holder from the view's tag is reused, which is why every field below is rebound
		// each time.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.fragment_spit_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_userHead = (ImageView) convertView
					.findViewById(R.id.iv_userHead);
			viewHolder.txt_spit_sendTime = (TextView) convertView
					.findViewById(R.id.txt_spit_sendTime);
			viewHolder.txt_spit_deleteBtn = (TextView) convertView
					.findViewById(R.id.txt_spit_deleteBtn);
			viewHolder.txt_sendDistance = (TextView) convertView
					.findViewById(R.id.txt_sendDistance);
			viewHolder.txt_userName = (TextView) convertView
					.findViewById(R.id.txt_userName);
			viewHolder.txt_userSexTagLayout = (RelativeLayout) convertView
					.findViewById(R.id.txt_userSexTagLayout);
			viewHolder.txt_userAge = (TextView) convertView
					.findViewById(R.id.txt_userAge);
			viewHolder.txt_userSexTag = (ImageView) convertView
					.findViewById(R.id.txt_userSexTag);
			viewHolder.txt_stip_content = (TextView) convertView
					.findViewById(R.id.txt_stip_content);
			viewHolder.stip_imgLayout = (LinearLayout) convertView
					.findViewById(R.id.stip_imgLayout);
			viewHolder.iv_stip_img1 = (ImageView) convertView
					.findViewById(R.id.iv_stip_img1);
			// Both thumbnails carry the same string tag, which is set again in the voice branch
			// before images load.
			viewHolder.iv_stip_img1.setTag("roundrect");
			viewHolder.iv_stip_img2 = (ImageView) convertView
					.findViewById(R.id.iv_stip_img2);
			viewHolder.iv_stip_img2.setTag("roundrect");
			// Applying the shared lp here gives both thumbnails the size chosen in the
			// constructor.
			viewHolder.iv_stip_img1.setLayoutParams(lp);
			viewHolder.iv_stip_img2.setLayoutParams(lp);
			viewHolder.stip_recordLayout = (FrameLayout) convertView
					.findViewById(R.id.stip_recordLayout);
			viewHolder.iv_record_playBtn = (ImageView) convertView
					.findViewById(R.id.iv_record_playBtn);
			viewHolder.txt_recod_time = (TextView) convertView
					.findViewById(R.id.txt_recod_time);
			viewHolder.gv_spit_tag_LinearLayout = (LinearLayout) convertView
					.findViewById(R.id.gv_spit_tag_LinearLayout);
			viewHolder.txt_spit_replycount = (TextView) convertView
					.findViewById(R.id.txt_spit_replycount);
			viewHolder.txt_spit_commentIcon = (ImageView) convertView
					.findViewById(R.id.txt_spit_commentIcon);
			viewHolder.txt_spit_reportIcon = (ImageView) convertView
					.findViewById(R.id.txt_spit_reportIcon);
			viewHolder.stip_replycountLayout = (RelativeLayout) convertView
					.findViewById(R.id.stip_replycountLayout);
			viewHolder.fl_spit_item_FrameLayout = (LinearLayout) convertView
					.findViewById(R.id.fl_spit_item_Layout);
			viewHolder.report_reply_popWindow_layout = (LinearLayout) convertView
					.findViewById(R.id.report_reply_popWindow_layout);
			viewHolder.report_popWindow_layout = (LinearLayout) convertView
					.findViewById(R.id.report_popWindow_layout);
			viewHolder.reply_popWindow_layout = (LinearLayout) convertView
					.findViewById(R.id.reply_popWindow_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (spitList != null && spitList.size() > 0) {
			if (spitList.get(position) != null) {

				// 头像取自Userphotourl, 没有时按性别显示默认头像
				if (!TextUtils.isEmpty(spitList.get(position).getUserphotourl())) {
					ImageLoader.getInstance().displayImage(
							spitList.get(position).getUserphotourl(),
							viewHolder.iv_userHead, Utils.getoptions2());
				} else {
					if (spitList.get(position).getSex() != 0) {
						if (spitList.get(position).getSex() == 1) {// 男
							viewHolder.iv_userHead
									.setImageResource(R.drawable.photo_gg);
						} else {// 女
							viewHolder.iv_userHead
									.setImageResource(R.drawable.photo_mm);
						}

					} else {
						viewHolder.iv_userHead
								.setImageResource(R.drawable.photo_gg);
					}
				}

				// A new listener is created on each bind so the tap opens the profile of the user
				// on this position, not the one the recycled row showed before.
				viewHolder.iv_userHead
						.setOnClickListener(new PersonDetailOnClickeListener(
								spitList.get(position).getUserid()));

				// 发送时间
				if (!TextUtils.isEmpty(spitList.get(position).getCreatetime())) {
					viewHolder.txt_spit_sendTime.setText(TimeUtil.getTime(spitList
							.get(position).getCreatetime() + ""));
				}

				// 发送人距离
				String dis = "0.0km";
				if (spitList.get(position).getLoc() != null
						&& spitList.get(position).getLoc().length > 0) {
					double lons = 0.0;
					double lats = 0.0;
					if (spitList.get(position).getLoc().length == 2) // 只有经度和纬度都有时才取值
					{
						lons = spitList.get(position).getLoc()[0];
						lats = spitList.get(position).getLoc()[1];
					}
					// Example: loc {116.4, 39.9} gives lons 116.4 and lats 39.9, and the distance
					// is measured from the stored current position to LatLng(39.9, 116.4). A
					// three-entry array or any zero coordinate falls through to "0.0km". Every
					// branch leaves the label visible.
					if (lons != 0.0 && lats != 0.0) {
						dis = FunctionUtil.getDistance(new LatLng(
								BMapConstant.crrLatitude,
								BMapConstant.crrLongitude), new LatLng(lats,
								lons));
						viewHolder.txt_sendDistance.setVisibility(View.VISIBLE);
						viewHolder.txt_sendDistance.setText(dis + "");
					} else {
						viewHolder.txt_sendDistance.setVisibility(View.VISIBLE);
						viewHolder.txt_sendDistance.setText(dis + "");
					}

				} else {
					viewHolder.txt_sendDistance.setVisibility(View.VISIBLE);
					viewHolder.txt_sendDistance.setText(dis + "");
				}

				// 发送人昵称
				if (!TextUtils.isEmpty(spitList.get(position).getNickname())) {
					viewHolder.txt_userName.setText(spitList.get(position)
							.getNickname() + "");
				} else {
					viewHolder.txt_userName
							.setText(mContext.getString(R.string.current_user));
				}

				// 发送人年纪
				if (!TextUtils.isEmpty(spitList.get(position).getYears())) {
					// Years are wrapped with a suffix, so "90" becomes " 90后 ". Empty years fall
					// back to a string resource.
					viewHolder.txt_userAge.setText(" "
							+ spitList.get(position).getYears() + "后 ");
				} else {
					viewHolder.txt_userAge.setText(mContext
							.getString(R.string.after_80));
				}
				// 根据sex：1为男,2为女,0为未知设置性别UI
				if (spitList.get(position).getSex() == 2) {
					viewHolder.txt_userSexTagLayout
							.setBackgroundResource(R.drawable.mm_bg);
					viewHolder.txt_userSexTag.setImageResource(R.drawable.ic_mm);
				} else {
					viewHolder.txt_userSexTagLayout
							.setBackgroundResource(R.drawable.gg_bg);
					viewHolder.txt_userSexTag.setImageResource(R.drawable.ic_gg);
				}

				if (!TextUtils.isEmpty(spitList.get(position).getContent())) {
					viewHolder.txt_stip_content.setText(spitList.get(position)
							.getContent()
							+ "");
					viewHolder.txt_stip_content.setVisibility(View.VISIBLE);
				} else {
					viewHolder.txt_stip_content.setVisibility(View.GONE);
				}

				// 语音录
				if (!TextUtils.isEmpty(spitList.get(position).getVoiceurl())) {
					// The voice tile takes the thumbnail size from lp, and the entity is set as
					// its tag so the host's play listener can read which post to play from the
					// clicked view.
					viewHolder.stip_recordLayout.setVisibility(View.VISIBLE);
					viewHolder.stip_recordLayout.setLayoutParams(lp);
					viewHolder.stip_recordLayout.setTag(spitList.get(position));
					viewHolder.stip_recordLayout
							.setOnClickListener(recodPlayListener);

					// A length of 12 shows "12s". A zero or negative length hides the label.
					if (spitList.get(position).getVoicelength() > 0) {
						viewHolder.txt_recod_time.setText(spitList.get(position)
								.getVoicelength() + "s");
						viewHolder.txt_recod_time.setVisibility(View.VISIBLE);
					} else {
						viewHolder.txt_recod_time.setVisibility(View.GONE);
					}

					viewHolder.iv_stip_img1.setTag("roundrect");
					viewHolder.iv_stip_img2.setTag("roundrect");

					if (!TextUtils
							.isEmpty(spitList.get(position).getPicsmurl())) {
						// Small and big image lists are split separately and matched by index, so
						// missing big entries are filled with null up to the small list's size.
						List<String> imgStrs = FunctionUtil.splitString(
								spitList.get(position).getPicsmurl(), ",");
						List<String> imgBigStrs = padBigUrls(FunctionUtil.splitString(
								spitList.get(position).getPicbigurl(), ","), imgStrs);
						// Thumbnails are shown only when both the small and big lists are
						// non-empty, so a post with small URLs but no big ones shows no pictures.
						if (imgStrs != null && imgStrs.size() > 0
								&& imgBigStrs != null && imgBigStrs.size() > 0) {
							viewHolder.stip_imgLayout
									.setVisibility(View.VISIBLE);
							// The number of small URLs picks the layout. With one, only the first
							// view is used. With two or three, only the first two are shown, and a
							// third URL is never displayed. With four or more, both views are
							// hidden.
							if (imgStrs.size() == 1) {
								viewHolder.iv_stip_img1
										.setOnClickListener(new LookBigImgOnClickeListener(
												imgBigStrs.get(0)));
								ImageLoader.getInstance().displayImage(
										imgStrs.get(0),
										viewHolder.iv_stip_img1,
										Utils.getoptions3());
								viewHolder.iv_stip_img1
										.setVisibility(View.VISIBLE);
								viewHolder.iv_stip_img2
										.setVisibility(View.GONE); // 只有一副图片不显示第二幅图片
							} else if (imgStrs.size() == 2) {
								viewHolder.iv_stip_img1
										.setOnClickListener(new LookBigImgOnClickeListener(
												imgBigStrs.get(0)));
								viewHolder.iv_stip_img2
										.setOnClickListener(new LookBigImgOnClickeListener(
												imgBigStrs.get(1)));
								ImageLoader.getInstance().displayImage(
										imgStrs.get(0),
										viewHolder.iv_stip_img1,
										Utils.getoptions3());
								ImageLoader.getInstance().displayImage(
										imgStrs.get(1),
										viewHolder.iv_stip_img2,
										Utils.getoptions3());
								viewHolder.iv_stip_img1
										.setVisibility(View.VISIBLE);
								viewHolder.iv_stip_img2
										.setVisibility(View.VISIBLE);
							} else if (imgStrs.size() == 3) {
								// In the three-image case a short big list has been padded, so
								// index 1 exists. For example, small "a,b,c" with big "A" gives
								// [A, null, null], and the second view gets a listener holding
								// null that does nothing on tap.
								viewHolder.iv_stip_img1
										.setOnClickListener(new LookBigImgOnClickeListener(
												imgBigStrs.get(0)));
								viewHolder.iv_stip_img2
										.setOnClickListener(new LookBigImgOnClickeListener(
												imgBigStrs.get(1)));
								ImageLoader.getInstance().displayImage(
										imgStrs.get(0),
										viewHolder.iv_stip_img1,
										Utils.getoptions3());
								ImageLoader.getInstance().displayImage(
										imgStrs.get(1),
										viewHolder.iv_stip_img2,
										Utils.getoptions3());
								viewHolder.iv_stip_img1
										.setVisibility(View.VISIBLE);
								viewHolder.iv_stip_img2
										.setVisibility(View.VISIBLE);
							} else {
								viewHolder.iv_stip_img1
										.setVisibility(View.GONE);
								viewHolder.iv_stip_img2
										.setVisibility(View.GONE);
							}
						} else {
							// In this voice branch the image container stays visible even when
							// there are no pictures, whereas the non-voice branch below hides it
							// in the same situations.
							viewHolder.iv_stip_img1.setVisibility(View.GONE);
							viewHolder.iv_stip_img2.setVisibility(View.GONE);
							viewHolder.stip_imgLayout.setVisibility(View.VISIBLE);
						}
					} else {
						viewHolder.iv_stip_img1.setVisibility(View.GONE);
						viewHolder.iv_stip_img2.setVisibility(View.GONE);
						viewHolder.stip_imgLayout.setVisibility(View.VISIBLE);
					}

				} else {
					// Without a voice URL the voice tile is hidden, and the picture logic repeats
					// the voice branch except that the container is hidden (GONE) when there are
					// no usable images.
					viewHolder.stip_recordLayout.setVisibility(View.GONE);

					if (!TextUtils
							.isEmpty(spitList.get(position).getPicsmurl())) {
						List<String> imgStrs = FunctionUtil.splitString(
								spitList.get(position).getPicsmurl(), ",");
						List<String> imgBigStrs = padBigUrls(FunctionUtil.splitString(
								spitList.get(position).getPicbigurl(), ","), imgStrs);
						if (imgStrs != null && imgStrs.size() > 0
								&& imgBigStrs != null && imgBigStrs.size() > 0) {
							viewHolder.stip_imgLayout
									.setVisibility(View.VISIBLE);
							if (imgStrs.size() == 1) {
								viewHolder.iv_stip_img1
										.setOnClickListener(new LookBigImgOnClickeListener(
												imgBigStrs.get(0)));
								ImageLoader.getInstance().displayImage(
										imgStrs.get(0),
										viewHolder.iv_stip_img1,
										Utils.getoptions3());
								viewHolder.iv_stip_img1
										.setVisibility(View.VISIBLE);
								viewHolder.iv_stip_img2
										.setVisibility(View.GONE); // 只有一副图片不显示第二幅图片
							} else if (imgStrs.size() == 2) {
								viewHolder.iv_stip_img1
										.setOnClickListener(new LookBigImgOnClickeListener(
												imgBigStrs.get(0)));
								viewHolder.iv_stip_img2
										.setOnClickListener(new LookBigImgOnClickeListener(
												imgBigStrs.get(1)));
								ImageLoader.getInstance().displayImage(
										imgStrs.get(0),
										viewHolder.iv_stip_img1,
										Utils.getoptions3());
								ImageLoader.getInstance().displayImage(
										imgStrs.get(1),
										viewHolder.iv_stip_img2,
										Utils.getoptions3());
								viewHolder.iv_stip_img1
										.setVisibility(View.VISIBLE);
								viewHolder.iv_stip_img2
										.setVisibility(View.VISIBLE);
							} else if (imgStrs.size() == 3) {
								viewHolder.iv_stip_img1
										.setOnClickListener(new LookBigImgOnClickeListener(
												imgBigStrs.get(0)));
								viewHolder.iv_stip_img2
										.setOnClickListener(new LookBigImgOnClickeListener(
												imgBigStrs.get(1)));
								ImageLoader.getInstance().displayImage(
										imgStrs.get(0),
										viewHolder.iv_stip_img1,
										Utils.getoptions3());
								ImageLoader.getInstance().displayImage(
										imgStrs.get(1),
										viewHolder.iv_stip_img2,
										Utils.getoptions3());
								viewHolder.iv_stip_img1
										.setVisibility(View.VISIBLE);
								viewHolder.iv_stip_img2
										.setVisibility(View.VISIBLE);
							} else {
								viewHolder.iv_stip_img1
										.setVisibility(View.GONE);
								viewHolder.iv_stip_img2
										.setVisibility(View.GONE);
							}
						} else {
							viewHolder.stip_imgLayout.setVisibility(View.GONE);
						}
					} else {
						viewHolder.stip_imgLayout.setVisibility(View.GONE);
					}
				}

				// 吐槽标签
				if (!TextUtils.isEmpty(spitList.get(position).getMarksurl())) {
					viewHolder.gv_spit_tag_LinearLayout.setVisibility(View.VISIBLE);
					setMarkidsImg(spitList.get(position).getMarksurl(), viewHolder.gv_spit_tag_LinearLayout);
				} else {
					viewHolder.gv_spit_tag_LinearLayout.setVisibility(View.GONE);
				}

				// The comment icon and the reply count both open the details screen in reply mode
				// (type 2). Tapping the row body opens it in plain detail mode (type 1).
				viewHolder.txt_spit_commentIcon
						.setOnClickListener(new SpitDetailOnClickeListener(
								spitList.get(position), 2,
								viewHolder.txt_spit_reportIcon,
								viewHolder.report_reply_popWindow_layout,
								position));
				// 回复数量
				if (spitList.get(position).getReplycount() > 0) {
					viewHolder.txt_spit_replycount.setText(spitList.get(
							position).getReplycount()
							+ "");
					viewHolder.txt_spit_replycount.setVisibility(View.VISIBLE);
					viewHolder.txt_spit_replycount
							.setOnClickListener(new SpitDetailOnClickeListener(
									spitList.get(position), 2,
									viewHolder.txt_spit_reportIcon,
									viewHolder.report_reply_popWindow_layout,
									position));
				} else {
					// INVISIBLE rather than GONE keeps the count's space, so the row layout does
					// not shift when there are no replies.
					viewHolder.txt_spit_replycount
							.setVisibility(View.INVISIBLE);
				}

				// The host's report listener receives the entity through the layout's tag. The
				// touch listener runs first on press and resets the icon image.
				viewHolder.report_popWindow_layout
						.setOnClickListener(reportSpitlOnClickeListener);
				viewHolder.report_popWindow_layout
						.setOnTouchListener(new Report_touchListener(
								viewHolder.txt_spit_reportIcon));
				viewHolder.report_popWindow_layout
						.setTag(spitList.get(position));

				viewHolder.reply_popWindow_layout
						.setOnClickListener(new SpitDetailOnClickeListener(
								spitList.get(position), 2,
								viewHolder.txt_spit_reportIcon,
								viewHolder.report_reply_popWindow_layout,
								position));
				viewHolder.reply_popWindow_layout.setTag(spitList.get(position));

				// The position is stored as a tag on the report icon, while its click listener
				// captures the position, the icon and the strip for the shared popup.
				viewHolder.txt_spit_reportIcon.setTag(position);
				viewHolder.txt_spit_reportIcon
						.setOnClickListener(new Report_reply_popWindow_layoutOnClickeListener(
								position, viewHolder.txt_spit_reportIcon,
								viewHolder.report_reply_popWindow_layout));
				// Only the logged-in user's own posts show the delete control, with the entity as
				// its tag for the host's listener. Other users' posts, or any post while logged
				// out, show the report icon instead. A logged-in user is expected to have a
				// non-null user id here.
				if (CommonConstant.loginUser != null) {
					if (CommonConstant.loginUser.getUserid().equals(
							spitList.get(position).getUserid())) { // 我自己就显示删除，不显示举报
						viewHolder.txt_spit_deleteBtn
								.setOnClickListener(delSpitOnClickeListener);
						viewHolder.txt_spit_deleteBtn.setTag(spitList
								.get(position));
						viewHolder.txt_spit_deleteBtn
								.setVisibility(View.VISIBLE);
						viewHolder.txt_spit_reportIcon.setVisibility(View.GONE);
					} else {
						viewHolder.txt_spit_deleteBtn.setVisibility(View.GONE);
						viewHolder.txt_spit_reportIcon
								.setVisibility(View.VISIBLE);
					}
				} else // 不显示删除,显示举报
				{
					viewHolder.txt_spit_deleteBtn.setVisibility(View.GONE);
					viewHolder.txt_spit_reportIcon.setVisibility(View.VISIBLE);
				}

				viewHolder.fl_spit_item_FrameLayout
						.setOnClickListener(new SpitDetailOnClickeListener(
								spitList.get(position), 1,
								viewHolder.txt_spit_reportIcon,
								viewHolder.report_reply_popWindow_layout,
								position));

				// 显示举报回复按钮
				if (spitList.get(position).getIsShow()) {
					viewHolder.report_reply_popWindow_layout
							.setVisibility(View.VISIBLE);
				} else {
					viewHolder.report_reply_popWindow_layout
							.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	/**
	 * These fields are shared by all rows and hold the last row whose report icon was tapped; an
	 * oldposition of -1 means no icon has been tapped yet.
	 */
	private LinearLayout oldlinearLayout;
	private int oldposition = -1;

	private ImageView oldreportIcon;

	class Report_reply_popWindow_layoutOnClickeListener implements
			View.OnClickListener {
		private int position;
		private ImageView reportIcon;
		private LinearLayout linearLayout;

		public Report_reply_popWindow_layoutOnClickeListener(int position,
				ImageView reportIcon, LinearLayout linearLayout) {
			this.position = position;
			this.reportIcon = reportIcon;
			this.linearLayout = linearLayout;
		}

		@Override
		public void onClick(View v) {
			// Tapping the same position toggles the popup and swaps the icon between its
			// highlighted and normal images.
			if (position == oldposition) { // 重复点同一个图标
				// A second tap on the same icon closes the open popup; a tap while it is closed
				// opens it again.
				if (titlePopup.isShowing()) {
					titlePopup.dismiss();
					reportIcon.setImageResource(R.drawable.ic_re_message);
				} else {
					titlePopup.show(v);
					reportIcon
							.setImageResource(R.drawable.ic_re_message_highlight);
				}
			} else {
				// When a different row is tapped after an earlier one, the popup is closed and the
				// previous icon reset. Because of that, the check below finds the popup closed and
				// opens it anchored to the new icon.
				if (oldlinearLayout != null && oldposition != -1) { // 点击的另外一个按钮,之前的按钮隐藏,这个按钮显示
					titlePopup.dismiss();
					oldreportIcon.setImageResource(R.drawable.ic_re_message);
				}

				if (titlePopup.isShowing()) {
					titlePopup.dismiss();
					reportIcon.setImageResource(R.drawable.ic_re_message);
				} else {
					titlePopup.show(v);
					reportIcon
							.setImageResource(R.drawable.ic_re_message_highlight);
				}
			}

			// The state is recorded after every tap so that onItemClick, the dismiss listener and
			// the next tap all refer to this row. The layout is stored, but it is only tested
			// against null above.
			intentEntity = spitList.get(position);
			oldlinearLayout = linearLayout;
			oldreportIcon = reportIcon;
			oldposition = position;
		}
	}

	// Fills a non-empty big image list with null entries up to the size of the small list.
	private List<String> padBigUrls(List<String> bigUrls, List<String> smallUrls) {
		if (bigUrls == null || bigUrls.isEmpty() || smallUrls == null
				|| bigUrls.size() >= smallUrls.size()) {
			return bigUrls;
		}
		// Copies before padding so the list returned by the split is left unchanged. For example,
		// big [A] with small [a, b, c] becomes [A, null, null]. Null, empty, or already long
		// enough lists are returned unchanged.
		List<String> padded = new ArrayList<String>(bigUrls);
		while (padded.size() < smallUrls.size()) {
			padded.add(null);
		}
		return padded;
	}

	// 动态给LinearLayout添加吐槽图片标签
	private void setMarkidsImg(String marksurl, LinearLayout view) {
		// Existing children are cleared only when at least one URL was parsed. getView hides the
		// container when the tag string is empty.
		List<String> urlStrs = FunctionUtil.splitString(marksurl, ",");
		if (urlStrs != null && urlStrs.size() > 0) {
			view.removeAllViews(); // 先清空所有视图
			for (int i = 0; i < urlStrs.size(); i++) {
				ImageView imageView = new ImageView(mContext);
				ImageLoader.getInstance().displayImage(
						FunctionUtil.checkStringPath(urlStrs.get(i)),
						imageView);
				// Each tag icon is 25 dp square, for example 75 px at density 3. If the density
				// has not been recorded (still 0), a fixed 40 by 40 px is used instead.
				if (CommonConstant.screeDensity != 0) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(int) (25 * CommonConstant.screeDensity),
							(int) (25 * CommonConstant.screeDensity));
					imageView.setLayoutParams(params);
				} else {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							40, 40);
					imageView.setLayoutParams(params);
				}
				view.addView(imageView);
			}
		}

	}

	// 试听播放
	public void setRecodPlayListener(View.OnClickListener recodPlayListener) {
		// Attached to each voice tile at bind time; the clicked view's tag holds the SpitEntity to
		// play.
		this.recodPlayListener = recodPlayListener;
	}

	// 删除吐槽
	public void setDelSpitOnClickeListener(
			View.OnClickListener delSpitOnClickeListener) {
		// Attached only to the delete control of the logged-in user's own posts; the clicked
		// view's tag holds the SpitEntity.
		this.delSpitOnClickeListener = delSpitOnClickeListener;
	}

	// 举报吐槽
	public void setReportSpitlOnClickeListener(
			View.OnClickListener reportSpitlOnClickeListener) {
		// Attached to each row's report layout; the clicked view's tag holds the SpitEntity.
		this.reportSpitlOnClickeListener = reportSpitlOnClickeListener;
	}

	/**
	 * Receives the entity of the row whose report icon was last tapped, when the second popup item
	 * is chosen.
	 */
	public interface SpitReportListener {
		public void report(SpitEntity spitEntity);
	}

	// 举报他人的吐槽
	public void setSpitReportOnclicklistener(SpitReportListener reportListener1) {
		this.reportListener = reportListener1;
	}

	/**
	 * Caches the row's child views so getView looks each one up only once per inflated row; it is
	 * stored as the row view's tag.
	 */
	class ViewHolder {
		ImageView iv_userHead;
		TextView txt_spit_sendTime;
		TextView txt_spit_deleteBtn;
		TextView txt_sendDistance;
		TextView txt_userName;
		RelativeLayout txt_userSexTagLayout;
		TextView txt_userAge;
		ImageView txt_userSexTag;
		TextView txt_stip_content;
		LinearLayout stip_imgLayout;
		ImageView iv_stip_img1;
		ImageView iv_stip_img2;
		FrameLayout stip_recordLayout;
		ImageView iv_record_playBtn;
		TextView txt_recod_time;
		LinearLayout gv_spit_tag_LinearLayout;
		TextView txt_spit_replycount;
		ImageView txt_spit_commentIcon;
		ImageView txt_spit_reportIcon;
		RelativeLayout stip_replycountLayout;
		LinearLayout fl_spit_item_FrameLayout;
		LinearLayout report_reply_popWindow_layout;
		LinearLayout report_popWindow_layout;
		LinearLayout reply_popWindow_layout;
	}

	/**
	 * @ClassName: PersonDetailOnClickeListener
	 * @Description: 头像监听器
	 */
	class PersonDetailOnClickeListener implements View.OnClickListener {
		private String userid;

		public PersonDetailOnClickeListener(String userid) {
			this.userid = userid;
		}

		@Override
		public void onClick(View v) {
			// An empty user id shows a short toast instead of navigating. The logged-in user's own
			// id opens UserInfoActivity. Any other id, or any id while logged out, opens
			// OtherUserInfoActivity.
			if (!TextUtils.isEmpty(userid)) {
				if (CommonConstant.loginUser != null) {
					if (CommonConstant.loginUser.getUserid().equals(userid)) { // 进入自己的信息界面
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
				} else { // 未登录
					Intent intent = new Intent(mContext,
							OtherUserInfoActivity.class);
					intent.putExtra(CommonConstant.IntentUserId, userid);
					mContext.startActivity(intent);
				}

			} else {
				FTToast.showToastBottom(mContext, "此用户已不存在", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * @ClassName: SpitDetailOnClickeListener
	 * @Description: 跳转到吐槽详情监听器
	 */
	class SpitDetailOnClickeListener implements View.OnClickListener {

		private SpitEntity spitEntity;
		/**
		 * Only the value 1 is tested; any other value, including the 2 passed by getView, takes
		 * the reply branch.
		 */
		private int type; // 1:进入详情, 2:进入详情回复
		private ImageView reportIcon;
		private LinearLayout report_reply_popWindow_layout;
		private int position;

		public SpitDetailOnClickeListener(SpitEntity spitEntity, int type,
				ImageView reportIcon,
				LinearLayout report_reply_popWindow_layout, int position) {
			this.spitEntity = spitEntity;
			this.type = type;
			this.reportIcon = reportIcon;
			this.report_reply_popWindow_layout = report_reply_popWindow_layout;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Before navigating, the strip flag on the list item is cleared and the strip and icon
			// are reset at once, so the visible row matches the data without waiting for a rebind.
			// This uses the position captured at bind time.
			spitList.get(position).setIsShow(false);
			report_reply_popWindow_layout.setVisibility(View.GONE);// 隐藏举报回复layout
			reportIcon.setImageResource(R.drawable.ic_re_message);
			if (spitEntity != null) {
				// Both branches build the same intent, carrying the entity and the type value, so
				// the type extra is the only thing the details screen can use to tell them apart.
				if (type == 1) {
					Intent intent = new Intent(mContext,
							SpitDetailsActivity.class);
					intent.putExtra("spitEntity", spitEntity);
					intent.putExtra("type", type);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							SpitDetailsActivity.class);
					intent.putExtra("spitEntity", spitEntity);
					intent.putExtra("type", type);
					mContext.startActivity(intent);
				}
			}
		}
	}

	/**
	 * @ClassName: LookBigImgOnClickeListener
	 * @Description: 获得图片点击响应,浏览大图
	 */
	class LookBigImgOnClickeListener implements View.OnClickListener {
		private String bigimgUrl;

		public LookBigImgOnClickeListener(String imgUrl) {
			this.bigimgUrl = imgUrl;
		}

		@Override
		public void onClick(View v) {
			// Padded null entries and empty URLs are ignored, so a thumbnail without a big version
			// does nothing when tapped.
			if (!TextUtils.isEmpty(bigimgUrl)) {
				Intent intent = new Intent(mContext, UserBigPhotoActivity.class);
				intent.putExtra("photo_big_url", bigimgUrl);
				mContext.startActivity(intent);
			}

		}
	}

	// 弹窗中的回复或举报被点击
	@Override
	public void onItemClick(int position) {
		// Popup item 1 opens the details screen in reply mode for the recorded entity, item 2
		// passes that entity to the report listener, and any other value is ignored. intentEntity
		// is set only by a report-icon tap.
		if (position == 1) { // 进入吐槽回复界面
			Intent intent = new Intent(mContext, SpitDetailsActivity.class);
			intent.putExtra("spitEntity", intentEntity);
			intent.putExtra("type", 2);
			mContext.startActivity(intent);
		} else if (position == 2) { // 举报
			reportListener.report(intentEntity);
		}

	}

	class Report_touchListener implements View.OnTouchListener {
		private ImageView reportIcon;

		public Report_touchListener(ImageView reportIcon) {
			this.reportIcon = reportIcon;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			// On press the icon returns to its normal image. Returning false leaves the event
			// unconsumed, so the layout's click listener still fires.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				reportIcon.setImageResource(R.drawable.ic_re_message);
			}

			return false;
		}

	}

}
