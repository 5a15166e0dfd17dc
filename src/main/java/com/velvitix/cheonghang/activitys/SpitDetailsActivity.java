/*
 * Shows one post and its replies, and lets the user reply, delete their own post or report a post
 * or reply. onAfterOnCreate wires listeners, adds the post as a list header and fetches details
 * and the first reply page when an id is known. Replies are paged by beginPosition and number;
 * flag records whether a pull-down (1) or footer load (2) started a request so onFinish closes the
 * matching indicator. Login state comes from CommonConstant.loginUser. Voice playback uses at most
 * one MediaPlayer, released on pause, on completion or on a StopPlayer event.
 */
package com.velvitix.cheonghang.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.velvitix.annotation.InjectView;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.adapter.SpitCommentAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.constants.ServerUrlsConstant;
import com.velvitix.cheonghang.entity.SpitComment;
import com.velvitix.cheonghang.entity.SpitEntity;
import com.velvitix.cheonghang.event.ReflushSpitEvent;
import com.velvitix.cheonghang.event.StopPlayer;
import com.velvitix.cheonghang.faces.SmileyPicker;
import com.velvitix.cheonghang.faces.SmileyPickerUtility;
import com.velvitix.cheonghang.faces.TextUtil;
import com.velvitix.cheonghang.user.activitys.UserBigPhotoActivity;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.LoginTipDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.time.TimeUtil;
import com.velvitix.widget.FTToast;
import com.velvitix.widget.pullview.FTPullToRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 吐槽详情：吐槽内容、回复列表、回复（type 2进入时直接弹出输入法）、删除自己的/举报别人的吐槽。
 * 只给了spitEntityID时从服务器取详情
 */
public class SpitDetailsActivity extends BaseActivity implements View.OnClickListener,
		FTPullToRefreshView.OnHeaderRefreshListener, FTPullToRefreshView.OnFooterLoadListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * These fields are never assigned in this class; onAfterOnCreate uses them directly, so they
	 * must already be bound from the annotation ids when it runs.
	 */
	@InjectView(id = R.id.mPullRefreshView)
	FTPullToRefreshView mPullRefreshView;
	@InjectView(id = R.id.mListView)
	ListView mListView;
	@InjectView(id = R.id.iv_spitTitel_toBack)
	View iv_spitTitel_toBack;
	@InjectView(id = R.id.txt_spitTitel_name)
	TextView txt_spitTitel_name;
	@InjectView(id = R.id.ib_spitTitel_flter)
	View ib_spitTitel_flter;
	@InjectView(id = R.id.edit_spit_input_content)
	EditText edit_spit_input_content;
	@InjectView(id = R.id.im_spit_Expression)
	View im_spit_Expression;
	@InjectView(id = R.id.im_spit_sendMsg)
	View im_spit_sendMsg;
	@InjectView(id = R.id.smiley_picker)
	SmileyPicker smiley;

	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	private SpitCommentAdapter spitCommentAdapter;
	private List<SpitComment> spitComments = new ArrayList<SpitComment>();
	private SpitEntity spitEntity;
	private String spitEntityId;
	/**
	 * beginPosition is the offset of the next reply page and grows by each page's size; number is
	 * the page size; flag is 0 when idle, 1 for a header refresh and 2 for a footer load.
	 */
	private int beginPosition = 0, number = 10, flag = 0;
	private String keyString = "";// 回复某条评论时的前缀"回复 昵称 : "
	/**
	 * Reason picked in the report dialog; cleared whenever a dialog opens and after a report
	 * request succeeds at the HTTP level.
	 */
	private String reportContent = "";
	private LoginTipDialog tipDialog;
	/**
	 * List header that shows the post itself; inflated once and filled, or refilled, by initHead.
	 */
	private View headView;
	/**
	 * Set only when the post has a voice URL, so stopPlay checks it for null.
	 */
	private ImageView iv_record_playBtn;
	/**
	 * Non-null only while a clip is preparing or playing; playVoice uses this to toggle between
	 * start and stop.
	 */
	private MediaPlayer player;

	@Override
	protected void onPreOnCreate(Bundle savedInstanceState) {
		super.onPreOnCreate(savedInstanceState);
		// The layout name is set in the pre-create hook, before onAfterOnCreate uses the view
		// fields.
		setLayouName("activity_spit_details");
	}

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		Intent intent = getIntent();
		spitEntity = (SpitEntity) intent.getSerializableExtra("spitEntity");
		// A full entity passed in wins; otherwise only the "spitEntityID" extra is known, and the
		// header stays empty until getEressayDetail returns.
		spitEntityId = spitEntity != null ? spitEntity.getId() : intent.getStringExtra("spitEntityID");
		int type = intent.getIntExtra("type", 0);

		txt_spitTitel_name.setText("吐槽详情");
		ib_spitTitel_flter.setVisibility(View.INVISIBLE);
		iv_spitTitel_toBack.setOnClickListener(this);
		im_spit_Expression.setOnClickListener(this);
		im_spit_sendMsg.setOnClickListener(this);
		edit_spit_input_content.setOnClickListener(this);
		// The emoji picker inserts into the input box and is placed within rl_input_layout.
		smiley.setEditText(this, (ViewGroup) findViewById(R.id.rl_input_layout), edit_spit_input_content,
				SmileyPicker.Default_Motions);
		mPullRefreshView.setOnHeaderRefreshListener(this);
		mPullRefreshView.setOnFooterLoadListener(this);

		headView = LayoutInflater.from(this).inflate(R.layout.activity_spit_details_listview_headview, null);
		// The header is not selectable (false), and it shifts list positions by one, which
		// onItemLongClick subtracts.
		mListView.addHeaderView(headView, null, false);
		spitCommentAdapter = new SpitCommentAdapter(this, MyApplication.getInstance().getBitmapCacheWork());
		mListView.setAdapter(spitCommentAdapter);
		mListView.setOnItemLongClickListener(this);
		// Registers for StopPlayer events so playback can be halted from outside; unregistered in
		// onDestroy.
		EventBus.getDefault().register(this, StopPlayer.class);
		tipDialog = new LoginTipDialog(this);

		// Passed data is shown at once; a successful detail request below redraws the header.
		if (spitEntity != null) {
			initHead();
		}
		// Both requests run even when an entity was passed, so the reply count and list are
		// fetched from the server.
		if (!TextUtils.isEmpty(spitEntityId)) {
			getEressayDetail();
			getEressayComment();
		}
		// type 2 opens with the keyboard up on the reply box; any other value keeps it hidden.
		if (type == 2) {
			edit_spit_input_content.requestFocus();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}

	/** 用吐槽内容填充列表头 */
	private void initHead() {
		// Reads spitEntity without a null check; callers call this only after setting it or
		// checking that it is non-null.
		final SpitEntity spit = spitEntity;
		ImageView head = (ImageView) headView.findViewById(R.id.iv_userHead);
		head.setTag("round");
		if (!TextUtils.isEmpty(spit.getUserphotourl())) {
			ImageLoader.getInstance().displayImage(spit.getUserphotourl(), head, Utils.getoptions2());
		} else {
			// Without a photo, sex 2 gets photo_mm and any other value gets photo_gg; the same
			// rule picks the sex tag background and icon below.
			head.setImageResource(spit.getSex() == 2 ? R.drawable.photo_mm : R.drawable.photo_gg);
		}
		((TextView) headView.findViewById(R.id.txt_userName)).setText(TextUtils.isEmpty(spit.getNickname())
				? getString(R.string.current_user) : spit.getNickname());
		((TextView) headView.findViewById(R.id.txt_userAge)).setText(TextUtils.isEmpty(spit.getYears())
				? getString(R.string.after_80) : " " + spit.getYears() + "后 ");
		headView.findViewById(R.id.txt_userSexTagLayout).setBackgroundResource(spit.getSex() == 2 ? R.drawable.mm_bg : R.drawable.gg_bg);
		((ImageView) headView.findViewById(R.id.txt_userSexTag)).setImageResource(spit.getSex() == 2 ? R.drawable.ic_mm : R.drawable.ic_gg);
		TextView distance = (TextView) headView.findViewById(R.id.txt_sendDistance);
		double[] loc = spit.getLoc();
		// loc[1] is passed as latitude and loc[0] as longitude; a zero in either counts as no
		// location and hides the distance.
		if (loc != null && loc.length == 2 && loc[0] != 0 && loc[1] != 0) {
			distance.setText(FunctionUtil.getDistance(new LatLng(BMapConstant.crrLatitude, BMapConstant.crrLongitude),
					new LatLng(loc[1], loc[0])));
			distance.setVisibility(View.VISIBLE);
		} else {
			distance.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(spit.getCreatetime())) {
			((TextView) headView.findViewById(R.id.txt_spit_sendTime)).setText(TimeUtil.getTime(spit.getCreatetime()));
		}
		TextView content = (TextView) headView.findViewById(R.id.txt_stip_content);
		content.setText(TextUtil.formatContent(spit.getContent(), this));
		content.setVisibility(TextUtils.isEmpty(spit.getContent()) ? View.GONE : View.VISIBLE);

		// 图片最多显示两张，点开看大图
		List<String> smalls = FunctionUtil.splitString(spit.getPicsmurl(), ",");
		List<String> bigs = FunctionUtil.splitString(spit.getPicbigurl(), ",");
		// At most two images are shown, e.g. picsmurl "a,b,c" shows a and b and drops c.
		int[] imgIds = { R.id.iv_stip_img1, R.id.iv_stip_img2 };
		boolean hasImg = false;
		for (int i = 0; i < imgIds.length; i++) {
			ImageView img = (ImageView) headView.findViewById(imgIds[i]);
			if (!TextUtils.isEmpty(spit.getPicsmurl()) && smalls != null && i < smalls.size()) {
				img.setTag("roundrect");
				ImageLoader.getInstance().displayImage(smalls.get(i), img, Utils.getoptions3());
				// Tapping falls back to the small URL when no big URL exists at this index, e.g.
				// two small URLs and one big URL make the second image open its small URL.
				final String big = bigs != null && i < bigs.size() ? bigs.get(i) : smalls.get(i);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SpitDetailsActivity.this, UserBigPhotoActivity.class);
						intent.putExtra("photo_big_url", big);
						startActivity(intent);
					}
				});
				img.setVisibility(View.VISIBLE);
				hasImg = true;
			} else {
				img.setVisibility(View.GONE);
			}
		}
		// The image row is hidden unless at least one image was shown.
		headView.findViewById(R.id.stip_imgLayout).setVisibility(hasImg ? View.VISIBLE : View.GONE);

		View recordLayout = headView.findViewById(R.id.stip_recordLayout);
		if (!TextUtils.isEmpty(spit.getVoiceurl())) {
			recordLayout.setVisibility(View.VISIBLE);
			((TextView) headView.findViewById(R.id.txt_recod_time)).setText(spit.getVoicelength() + "s");
			iv_record_playBtn = (ImageView) headView.findViewById(R.id.iv_record_playBtn);
			iv_record_playBtn.setOnClickListener(this);
		} else {
			recordLayout.setVisibility(View.GONE);
		}

		LinearLayout tags = (LinearLayout) headView.findViewById(R.id.gv_spit_tag_LinearLayout);
		// Cleared first because initHead runs again when details arrive, which would otherwise add
		// the tag icons twice.
		tags.removeAllViews();
		List<String> marks = FunctionUtil.splitString(spit.getMarksurl(), ",");
		if (!TextUtils.isEmpty(spit.getMarksurl()) && marks != null) {
			// Tag icons are 28dp squares converted to pixels.
			int size = Utils.dip2px(this, 28);
			for (String url : marks) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				ImageLoader.getInstance().displayImage(FunctionUtil.checkStringPath(url), imageView);
				tags.addView(imageView);
			}
		}
		showReplyCount();

		// 自己的吐槽可以删除，别人的可以举报
		boolean isMe = CommonConstant.loginUser != null && CommonConstant.loginUser.getUserid().equals(spit.getUserid());
		View delete = headView.findViewById(R.id.txt_spit_deleteBtn);
		View report = headView.findViewById(R.id.txt_spit_reportIcon);
		delete.setVisibility(isMe ? View.VISIBLE : View.GONE);
		// Report shows only for a logged-in user viewing someone else's post.
		report.setVisibility(isMe || CommonConstant.loginUser == null ? View.GONE : View.VISIBLE);
		delete.setOnClickListener(this);
		report.setOnClickListener(this);
		headView.findViewById(R.id.txt_spit_commentIcon).setOnClickListener(this);
	}

	private void showReplyCount() {
		TextView count = (TextView) headView.findViewById(R.id.txt_spit_replycount);
		// A zero count is made INVISIBLE, so it keeps its space in the layout.
		count.setText(String.valueOf(spitEntity.getReplycount()));
		count.setVisibility(spitEntity.getReplycount() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_spitTitel_toBack:
			FunctionUtil.setInput(this, edit_spit_input_content, true);
			finish();
			break;
		case R.id.edit_spit_input_content:
			// Stores the caret position in the shared CommonConstant.inputIndex before the picker
			// is closed.
			CommonConstant.inputIndex = edit_spit_input_content.getSelectionStart();
			if (smiley.isShown()) {
				smiley.hide(this);
			}
			break;
		case R.id.im_spit_Expression:
			// Toggles the picker: if it is open, close it and bring the keyboard back; otherwise
			// store the caret and open it, telling it whether the keyboard is showing.
			if (smiley.isShown()) {
				smiley.hide(this);
				SmileyPickerUtility.showKeyBoard(edit_spit_input_content);
			} else {
				CommonConstant.inputIndex = edit_spit_input_content.getSelectionStart();
				smiley.show(this, SmileyPickerUtility.isKeyBoardShow(this));
			}
			break;
		case R.id.txt_spit_commentIcon:
			// Drops any reply prefix, so the next message is a plain reply to the post.
			keyString = "";
			edit_spit_input_content.setText("");
			SmileyPickerUtility.showKeyBoard(edit_spit_input_content);
			break;
		case R.id.im_spit_sendMsg:
			sendReply();
			break;
		case R.id.iv_record_playBtn:
			playVoice();
			break;
		case R.id.txt_spit_deleteBtn:
			showDeleteDialog();
			break;
		case R.id.txt_spit_reportIcon:
			// reportType 1 reports the post itself.
			showReportDialog(spitEntity.getId(), 1);
			break;
		}
	}

	/** 删除提示 */
	private void showDeleteDialog() {
		// The custom layout is set on the dialog window after show() and replaces the default
		// dialog content.
		final AlertDialog delDialog = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
		delDialog.show();
		View delDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_spit, null);
		delDialog.getWindow().setContentView(delDialogView);
		delDialog.setCanceledOnTouchOutside(false);
		((TextView) delDialogView.findViewById(R.id.txt_titel_Prompt)).setText(R.string.del_spit);
		delDialogView.findViewById(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the delete request, then dismisses; the result toast and closing the
				// screen come from the callback.
				delEressay();
				delDialog.dismiss();
			}
		});
		delDialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delDialog.dismiss();
			}
		});
	}

	/**
	 * 举报提示：单选一种理由，"其他"取输入的内容
	 * @param reportType 1举报吐槽，2举报回复
	 */
	private void showReportDialog(final String id, final int reportType) {
		final Dialog reportDialog = new Dialog(this, R.style.Theme_dialog);
		reportDialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_report_spit, null);
		reportDialog.getWindow().setContentView(view);
		reportDialog.setCanceledOnTouchOutside(false);
		// reasons matches boxIds and txtIds by index; the empty last entry belongs to the "other"
		// box, whose text is read from the input field at submit.
		final String[] reasons = { "文题不符", "言论不雅", "色情", "反动", "" };
		int[] boxIds = { R.id.cb_no_inconsistent, R.id.cb_indecent_speech, R.id.cb_pornographic, R.id.cb_reactionary, R.id.cb_other };
		int[] txtIds = { R.id.txt_no_inconsistent, R.id.txt_indecent_speech, R.id.txt_pornographic, R.id.txt_reactionary, R.id.txt_other };
		final CheckBox[] boxes = new CheckBox[boxIds.length];
		final TextView[] txts = new TextView[boxIds.length];
		final EditText edit_other_input = (EditText) view.findViewById(R.id.edit_other_input);
		CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking also fires this listener; it is ignored so only a new selection
				// drives the update.
				if (!isChecked) {
					return;
				}
				// Makes the boxes behave like radio buttons: the tapped box stays checked and
				// every other box is unchecked and recoloured. Unchecking the previous box
				// re-enters this listener, which returns at once.
				for (int i = 0; i < boxes.length; i++) {
					boolean selected = boxes[i] == buttonView;
					if (selected) {
						reportContent = reasons[i];
					}
					boxes[i].setChecked(selected);
					boxes[i].setButtonDrawable(selected ? R.drawable.check_box_on_press : R.drawable.check_box);
					txts[i].setTextColor(getResources().getColor(selected ? R.color.tab_select_color : R.color.tab_noselect_color));
				}
				// Only the "other" box makes the text field focusable; choosing any other reason
				// clears the field.
				boolean other = buttonView == boxes[boxes.length - 1];
				if (!other) {
					edit_other_input.setText("");
				}
				edit_other_input.setFocusableInTouchMode(other);
				edit_other_input.setFocusable(other);
				FunctionUtil.setInput(SpitDetailsActivity.this, edit_other_input, !other);
			}
		};
		// Cleared each time a dialog opens so an earlier choice is not reused.
		reportContent = "";
		for (int i = 0; i < boxIds.length; i++) {
			boxes[i] = (CheckBox) view.findViewById(boxIds[i]);
			txts[i] = (TextView) view.findViewById(txtIds[i]);
			boxes[i].setOnCheckedChangeListener(checkedListener);
		}
		view.findViewById(R.id.btn_Submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With "other" checked, the typed text replaces the empty reason; blank text still
				// fails the check below.
				if (boxes[boxes.length - 1].isChecked()) {
					reportContent = edit_other_input.getText().toString().trim();
				}
				if (TextUtils.isEmpty(reportContent)) {
					FTToast.showToastBottom(SpitDetailsActivity.this, "请选择举报类型与内容", Toast.LENGTH_SHORT);
				} else {
					reportEressay(id, reportContent, reportType);
					reportDialog.dismiss();
				}
			}
		});
	}

	/** 长按回复：回复这个人，或举报这条回复（自己的回复不能举报） */
	private void showItemSelectDialog(final SpitComment comment) {
		final AlertDialog itemDialog = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
		itemDialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_item_select, null);
		itemDialog.getWindow().setContentView(view);
		TextView txt_item_Report = (TextView) view.findViewById(R.id.txt_item_Report);
		// On the user's own reply the report entry is dimmed and disabled.
		if (CommonConstant.loginUser != null && CommonConstant.loginUser.getUserid().equals(comment.getUserid())) {
			txt_item_Report.setTextColor(0x773C4A61);
			txt_item_Report.setEnabled(false);
		}
		view.findViewById(R.id.txt_item_Reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nick = TextUtils.isEmpty(comment.getNickname()) ? getString(R.string.current_user) : comment.getNickname();
				// With nickname "A" the box holds "回复 A : " and the caret goes after it; sendReply
				// treats text equal to this prefix as empty.
				keyString = "回复 " + nick + " : ";
				edit_spit_input_content.setText(keyString);
				edit_spit_input_content.setSelection(keyString.length());
				CommonConstant.inputIndex = keyString.length();
				SmileyPickerUtility.showKeyBoard(edit_spit_input_content);
				itemDialog.dismiss();
			}
		});
		txt_item_Report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemDialog.dismiss();
				// A logged-out user gets the login prompt instead of the report dialog.
				if (CommonConstant.loginUser == null) {
					tipDialog.showDialog();
				} else {
					showReportDialog(comment.getId(), 2);
				}
			}
		});
	}

	private void sendReply() {
		// Replying needs a logged-in user; otherwise the login prompt opens and nothing is sent.
		if (CommonConstant.loginUser == null) {
			tipDialog.showDialog();
			return;
		}
		String content = edit_spit_input_content.getText().toString().trim();
		// Text that is only the reply prefix counts as empty, e.g. "回复 A :" after trim equals
		// keyString.trim().
		if (TextUtils.isEmpty(content) || content.equals(keyString.trim())) {
			FTToast.showToastBottom(this, "内容不能为空", Toast.LENGTH_SHORT);
		} else if (content.length() > 100) {
			FTToast.showToastBottom(this, "最多输入100个字符", Toast.LENGTH_SHORT);
		} else if (spitEntity != null) {
			replyEressay(content);
		}
		// The picker is closed and setInput is called whether or not a request was sent.
		if (smiley.isShown()) {
			smiley.hide(this);
		}
		FunctionUtil.setInput(this, edit_spit_input_content, true);
	}

	/** 长按一条回复：回复或举报 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include the header row, so position 1 maps to reply 0, and the header gives
		// -1, which is rejected.
		int index = position - mListView.getHeaderViewsCount();
		if (index < 0 || index >= spitComments.size()) {
			return false;
		}
		showItemSelectDialog(spitComments.get(index));
		return true;
	}

	/** 接口：吐槽详情 */
	private void getEressayDetail() {
		RequestParams params = new RequestParams();
		params.put("essayid", spitEntityId);
		asyncHttpClient.get(ServerUrlsConstant.GET_ERESSAY_DETAIL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Logger.e("-----吐槽详情------", content);
				SpitEntity data = null;
				int status = -1;
				try {
					// A parse failure leaves status at -1, which leads to the generic failure
					// toast.
					status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
					data = FTJsonUtil.jsonToObject(content, "data", SpitEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Status 0 with data replaces the entity and redraws the header; status 2 means
				// the post was deleted.
				if (status == 0 && data != null) {
					spitEntity = data;
					initHead();
				} else if (status == 2) {
					FTToast.showToastBottom(SpitDetailsActivity.this, "此条吐槽信息已被删除", Toast.LENGTH_SHORT);
				} else {
					FTToast.showToastBottom(SpitDetailsActivity.this, "获取吐槽详情失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				FTToast.showToastBottom(SpitDetailsActivity.this, "获取吐槽详情失败", Toast.LENGTH_SHORT);
			}
		});
	}

	/** 接口：吐槽的回复列表，beginPosition起取number条 */
	private void getEressayComment() {
		RequestParams params = new RequestParams();
		params.put("beginPosition", String.valueOf(beginPosition));
		params.put("number", String.valueOf(number));
		params.put("essayid", spitEntityId);
		asyncHttpClient.get(ServerUrlsConstant.GET_ERESSAY_COMMENT, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				int status = -1;
				List<SpitComment> datas = null;
				try {
					status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
					datas = FTJsonUtil.jsonToList(content, "data", new TypeToken<List<SpitComment>>() {}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (status == 0 && datas != null) {
					// An offset of 0 means a first page, so old replies are dropped before adding;
					// later pages are appended.
					if (beginPosition == 0) {
						spitComments.clear();
					}
					spitComments.addAll(datas);
					// The next page starts after what is loaded, e.g. offset 10, then 20, with
					// full pages of 10.
					beginPosition += datas.size();
					spitCommentAdapter.setSpitComments(spitComments);
					// Only a footer load that returns an empty page reports that there are no more
					// replies.
					if (flag == 2 && datas.isEmpty()) {
						FTToast.showToastBottom(SpitDetailsActivity.this, "没有更多回复", Toast.LENGTH_SHORT);
					}
				} else {
					FTToast.showToastBottom(SpitDetailsActivity.this, "获取吐槽回复失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				FTToast.showToastBottom(SpitDetailsActivity.this, getString(R.string.network_anomaly), Toast.LENGTH_SHORT);
			}

			@Override
			public void onFinish() {
				// Closes the pull indicator that started this request, then resets flag so a later
				// load started from code closes none.
				if (flag == 1) {
					mPullRefreshView.onHeaderRefreshFinish();
				} else if (flag == 2) {
					mPullRefreshView.onFooterLoadFinish();
				}
				flag = 0;
			}
		});
	}

	/** 接口：回复吐槽 */
	private void replyEressay(String replycontent) {
		RequestParams params = new RequestParams();
		params.put("essayid", spitEntity.getId());
		params.put("userid", CommonConstant.loginUser.getUserid());
		params.put("essayauthorid", spitEntity.getUserid());
		params.put("replycontent", replycontent);
		asyncHttpClient.get(ServerUrlsConstant.REPLY_ERESSAY, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				int status = -1;
				try {
					status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (status == 0) {
					FTToast.showToastBottom(SpitDetailsActivity.this, "回复成功", Toast.LENGTH_SHORT);
					edit_spit_input_content.setText("");
					keyString = "";
					// After a successful reply it reloads the first page of replies and the
					// details, for the new count, and posts ReflushSpitEvent(true).
					beginPosition = 0;
					getEressayComment();
					getEressayDetail();
					EventBus.getDefault().post(new ReflushSpitEvent(true));
				} else if (status == 2) {
					FTToast.showToastBottom(SpitDetailsActivity.this, "回复的吐槽已删除", Toast.LENGTH_SHORT);
				} else {
					FTToast.showToastBottom(SpitDetailsActivity.this, "回复失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				FTToast.showToastBottom(SpitDetailsActivity.this, "回复失败", Toast.LENGTH_SHORT);
			}
		});
	}

	/** 接口：删除自己的吐槽 */
	private void delEressay() {
		RequestParams params = new RequestParams();
		params.put("essayid", spitEntity.getId());
		asyncHttpClient.get(ServerUrlsConstant.DEL_ERESSAY, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				int status = -1;
				try {
					status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On success it posts ReflushSpitEvent(true) and closes this screen, because the
				// post is gone.
				if (status == 0) {
					FTToast.showToastBottom(SpitDetailsActivity.this, "删除成功", Toast.LENGTH_SHORT);
					EventBus.getDefault().post(new ReflushSpitEvent(true));
					finish();
				} else {
					FTToast.showToastBottom(SpitDetailsActivity.this, "删除失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				FTToast.showToastBottom(SpitDetailsActivity.this, "删除失败", Toast.LENGTH_SHORT);
			}
		});
	}

	/** 接口：举报吐槽（reportType 1）或回复（2） */
	private void reportEressay(String id, String reason, int reportType) {
		RequestParams params = new RequestParams();
		params.put("informid", id);
		params.put("informreason", reason);
		params.put("informerid", CommonConstant.loginUser.getUserid());
		params.put("informtype", String.valueOf(reportType));
		asyncHttpClient.get(ServerUrlsConstant.INFO_ERESSAY, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				int status = -1;
				try {
					status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 0 means success, 2 means the post was deleted, and anything else, including a
				// parse failure, gives the failure message.
				FTToast.showToastBottom(SpitDetailsActivity.this,
						status == 0 ? "举报成功" : status == 2 ? "此条吐槽信息已被删除" : "举报失败", Toast.LENGTH_SHORT);
				reportContent = "";
			}

			@Override
			public void onFailure(Throwable error) {
				FTToast.showToastBottom(SpitDetailsActivity.this, "举报失败", Toast.LENGTH_SHORT);
			}
		});
	}

	/** 播放/停止吐槽语音 */
	private void playVoice() {
		// A tap while a player exists stops playback instead of starting another.
		if (player != null) {
			stopPlay();
			return;
		}
		player = new MediaPlayer();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(FunctionUtil.checkStringPath(spitEntity.getVoiceurl()));
			// Playback starts only when asynchronous preparation has finished.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releases the player at the end so the next tap starts fresh.
					stopPlay();
				}
			});
			player.prepareAsync();
			// The icon switches as soon as preparation starts, before any sound plays.
			iv_record_playBtn.setImageResource(R.drawable.playing);
		} catch (Exception e) {
			FTToast.showToastBottom(this, "语音文件播放不了", Toast.LENGTH_SHORT);
			// Releases the partly configured player and restores the play icon.
			stopPlay();
		}
	}

	private void stopPlay() {
		if (player != null) {
			player.release();
			// Nulling the field lets playVoice create a new player on the next tap.
			player = null;
		}
		if (iv_record_playBtn != null) {
			iv_record_playBtn.setImageResource(R.drawable.play);
		}
	}

	/**
	 * Receives StopPlayer events for the registration made in onAfterOnCreate.
	 */
	public void onEventMainThread(StopPlayer event) {
		stopPlay();
	}

	@Override
	public void onHeaderRefresh(FTPullToRefreshView view) {
		// A refresh resets the offset so the first page replaces the list.
		beginPosition = 0;
		flag = 1;
		getEressayComment();
	}

	@Override
	public void onFooterLoad(FTPullToRefreshView view) {
		// A footer load keeps the offset and fetches the next page.
		flag = 2;
		getEressayComment();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open picker; only the next back press goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && smiley.isShown()) {
			smiley.hide(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops voice playback when the screen leaves the foreground.
		stopPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
