/*
 * Shows carpool notes in a list: each row has the author's avatar, name, content, time and reply
 * count, and the logged-in user's own notes get a green bubble with the name "我". Rows reuse a
 * ViewHolder kept in the view tag. initData stores each row's CPNote in the background layout's
 * tag, and myListener reads it back on click to open the detail screen (type 1 to view, type 2 to
 * reply) or to ask for a delete. Confirming the dialog calls deleteCpNote. It sends the note id
 * and the current user id, and on status 0 it removes the note locally; when the list becomes
 * empty it calls DeleteAllNoteFreshView, hides tab unread marks and posts a
 * PushToFoundFragmentEvent.
 */
package com.velvitix.cheonghang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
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

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.CpNoteDetailActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.CPNote;
import com.velvitix.cheonghang.event.PushToFoundFragmentEvent;
import com.velvitix.cheonghang.faces.TextUtil;
import com.velvitix.cheonghang.user.activitys.OtherUserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.time.TimeUtil;
import com.velvitix.widget.FTToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CPNoteAdapter extends BaseAdapter {

	private Activity activity;// 上下文对象
	private LayoutInflater layoutInflater;// 布局服务
	private MyApplication application;// 全局应用类实例
	private List<CPNote> cpnote_list;// 拼车网列表
	/**
	 * Holds the note most recently bound by initData. Click handlers don't read it; they use the
	 * background tag or look up the list by position.
	 */
	private CPNote cpnote;// 拼车小纸条实体
	private CommonGressDialog gressDialog;// 进度条
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Called as soon as a successful delete leaves the list empty. It is invoked without a null
	 * check, so it must be set through setDeleteAllNoteFreshView first.
	 */
	private DeleteAllNoteFreshView allNoteFreshView;
	// 外界刷新的回调接口

	public CPNoteAdapter(Activity activity) {
		this.activity = activity;
		layoutInflater = LayoutInflater.from(activity);
		application = MyApplication.getInstance();
		gressDialog = new CommonGressDialog(activity);
		asyncHttpClient = new AsyncHttpClient();
	}

	public List<CPNote> getCpnote_list() {
		return cpnote_list;
	}

	/**
	 * Keeps the caller's list reference itself. A successful delete removes from this same list,
	 * so the caller's list shrinks too.
	 */
	public void setCpnote_list(List<CPNote> cpnote_list) {
		this.cpnote_list = cpnote_list;
		notifyDataSetChanged();// 刷新
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a position in that case.
		return cpnote_list != null ? cpnote_list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cpnote_list != null ? cpnote_list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position. After a delete, later rows shift down and take the ids of
		// the rows before them.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// Only inflates when the ListView offers no recycled row; otherwise the holder stored in
		// the tag saves repeating the findViewById lookups.
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.list_item_note, null);
			viewHolder = new ViewHolder();

			// 初始化控件
			initView(viewHolder, convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Runs for new and recycled rows alike, so text, background, tag and listeners are all
		// reset to the note at this position.
		initData(viewHolder, position);

		return convertView;

	}

	// 初始化组件的方法
	private void initView(ViewHolder viewHolder, View convertView) {
		viewHolder.relative_note = (RelativeLayout) convertView
				.findViewById(R.id.relative_note);
		viewHolder.Layout_note_bg = (LinearLayout) convertView
				.findViewById(R.id.Layout_note_bg);
		viewHolder.img_note_photo = (ImageView) convertView
				.findViewById(R.id.img_note_photo);
		viewHolder.txt_note_photo = (TextView) convertView
				.findViewById(R.id.txt_note_photo);
		viewHolder.note_content = (TextView) convertView
				.findViewById(R.id.note_content);
		viewHolder.note_time = (TextView) convertView
				.findViewById(R.id.note_time);
		viewHolder.txt_note_delete = (TextView) convertView
				.findViewById(R.id.txt_note_delete);
		viewHolder.txt_reply_num = (TextView) convertView
				.findViewById(R.id.txt_reply_num);
		viewHolder.img_note_reply = (ImageView) convertView
				.findViewById(R.id.img_note_reply);

	}

	/**
	 * Caches the row's child views; one instance lives in each row's tag for the row's whole
	 * lifetime.
	 */
	class ViewHolder {
		RelativeLayout relative_note;// 总布局
		LinearLayout Layout_note_bg;// 背景布局
		ImageView img_note_photo;// 头像
		TextView txt_note_photo;// 用户昵称
		TextView note_content;// 小纸条内容
		TextView note_time;// 时间
		TextView txt_note_delete;// 删除
		TextView txt_reply_num;// 回复
		ImageView img_note_reply;// 回复图标

	}

	// 初始化组件数据的方法
	private void initData(ViewHolder viewHolder, final int position) {

		if (cpnote_list != null) {
			cpnote = cpnote_list.get(position);
			if (cpnote != null) {
				// The listener reads the note from this tag at click time. Because a recycled row
				// is retagged on every bind, a click always acts on the note the row currently
				// shows.
				viewHolder.Layout_note_bg.setTag(cpnote);
				// With nobody logged in, every note is drawn as someone else's: white bubble and
				// the author's nickname, or the current_user string if the nickname is empty.
				if (CommonConstant.loginUser != null && cpnote.getFromuserid().equals(
						CommonConstant.loginUser.getUserid())) {

					viewHolder.Layout_note_bg
							.setBackgroundResource(R.drawable.dialog_box_green);
					viewHolder.txt_note_photo.setText("我");
				} else {

					viewHolder.Layout_note_bg
							.setBackgroundResource(R.drawable.dialog_box_whtie);
					if (!TextUtils.isEmpty(cpnote.getFromusernickname())) {
						viewHolder.txt_note_photo.setText(cpnote
								.getFromusernickname());
					} else {
						viewHolder.txt_note_photo.setText(activity
								.getString(R.string.current_user));
					}
				}

				viewHolder.img_note_photo.setTag("round");

				if (!TextUtils.isEmpty(cpnote.getFromuserphotourl())) {

					ImageLoader.getInstance().displayImage(
							cpnote.getFromuserphotourl(),
							viewHolder.img_note_photo, Utils.getoptions2());
				} else {
					// Fallback when the note has no photo URL: photo_gg by default, and poto_mm
					// only when a user is logged in and the author's sex is 2.
					int personbgid = R.drawable.photo_gg;

					if (CommonConstant.loginUser != null) {
						if (cpnote.getFromusersex() == 2) {
							personbgid = R.drawable.poto_mm;
						}
					}

					viewHolder.img_note_photo
							.setImageResource(personbgid);
				}

				viewHolder.note_content.setText(TextUtil.formatContent(cpnote.getContent(), activity));
				viewHolder.note_time.setText(TimeUtil.getTime(cpnote
						.getCreatetime()));

				// Appending "" turns the int into text. setText(int) would treat the count as a
				// string resource id, so a count of 3 would look up resource 3 instead of showing
				// "3".
				viewHolder.txt_reply_num.setText(cpnote.getReplycount() + "");

				// 图片的点击事件
				viewHolder.img_note_photo
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Looks the note up in the list by the captured position at click
								// time. The user's own avatar opens UserInfoActivity; any other
								// author, or any author when logged out, opens
								// OtherUserInfoActivity.
								if (CommonConstant.loginUser != null) {
									if (CommonConstant.loginUser.getUserid()
											.equals(cpnote_list.get(position)
													.getFromuserid())) {
										Intent intent = new Intent(activity,
												UserInfoActivity.class);
										intent.putExtra(
												CommonConstant.IntentUserId,
												cpnote_list.get(position)
														.getFromuserid());
										activity.startActivity(intent);
									} else {
										Intent intent = new Intent(activity,
												OtherUserInfoActivity.class);
										intent.putExtra(
												CommonConstant.IntentUserId,
												cpnote_list.get(position)
														.getFromuserid());
										activity.startActivity(intent);
									}
								} else {
									Intent intent = new Intent(activity,
											OtherUserInfoActivity.class);
									intent.putExtra(CommonConstant.IntentUserId,
											cpnote_list.get(position)
													.getFromuserid());
									activity.startActivity(intent);
								}

							}
						});

				// One listener is made per bind and shared by four views. It keeps only the
				// background layout, whose tag supplies the note.
				myListener mylistener = new myListener(
						viewHolder.relative_note, viewHolder.Layout_note_bg,
						position);

				// 为控件设置监听器
				viewHolder.relative_note.setOnClickListener(mylistener);
				viewHolder.Layout_note_bg.setOnClickListener(mylistener);
				viewHolder.img_note_reply.setOnClickListener(mylistener);
				viewHolder.txt_note_delete.setOnClickListener(mylistener);

			}
		}
	}

	/**
	 * 内部类，对所有相同的事件监听进行一次性处理
	 * 
	 */
	class myListener implements View.OnClickListener {
		private LinearLayout Layout_note_bg;

		public myListener(RelativeLayout relative_note,
				LinearLayout Layout_note_bg, int position) {

			this.Layout_note_bg = Layout_note_bg;

		}

		@Override
		public void onClick(View view) {

			// Dispatches on the clicked view's id. The whole row and the bubble both open the
			// detail screen with type 1, the reply icon opens it with type 2, and delete asks for
			// confirmation first.
			int what = view.getId();

			switch (what) {
			case R.id.relative_note:
				if (Layout_note_bg.getTag() != null) {
					CPNote temp = (CPNote) Layout_note_bg.getTag();
					Intent intent1 = new Intent(activity,
							CpNoteDetailActivity.class);
					intent1.putExtra("type", 1);
					intent1.putExtra("test", temp);
					activity.startActivity(intent1);
				}
				break;
			case R.id.Layout_note_bg:
				if (Layout_note_bg.getTag() != null) {
					CPNote temp = (CPNote) Layout_note_bg.getTag();
					Intent intent1 = new Intent(activity,
							CpNoteDetailActivity.class);
					intent1.putExtra("type", 1);
					intent1.putExtra("test", temp);
					activity.startActivity(intent1);
				}

				break;
			case R.id.txt_note_delete:
				if (Layout_note_bg.getTag() != null) {
					CPNote temp = (CPNote) Layout_note_bg.getTag();
					// The note id is turned into text because the request and the match in
					// deleteCpNote both work on the string form.
					String cid = temp.getId().toString();
					Resources source = activity.getResources();
					String showMsg = source.getString(R.string.cpnote_showmsg);
					String confrim = source
							.getString(R.string.normal_confrim);
					String cancel = source.getString(R.string.normal_cancel);
					// The confirm and cancel labels go to showDialog; only the confirm button goes
					// on to deleteCpNote with this id.
					showDialog(showMsg, confrim, cancel, cid);
				}
				break;
			case R.id.img_note_reply:
				CPNote temp = (CPNote) Layout_note_bg.getTag();
				Intent intent2 = new Intent(activity,
						CpNoteDetailActivity.class);
				intent2.putExtra("type", 2);
				intent2.putExtra("test", temp);
				activity.startActivity(intent2);
				break;
			}
		}
	}

	// 删除拼车小纸条
	private void deleteCpNote(final String id, String userid) {

		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("userid", userid);
		asyncHttpClient.get("http://api.carpool.example/cx/mobile/carsharing/deletecarpooltopic", params,
				new AsyncHttpResponseHandler() {
					// The progress dialog opens when the request starts. It closes in onFinish,
					// which runs after success and after failure alike.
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
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);

						try {
							// Reads the "status" field from the JSON reply. 0 removes the note and
							// shows a success toast, 1 shows a failure toast, and any other value
							// shows nothing.
							int status = (Integer) FTJsonUtil.jsonToList(
									content, "status",
									new TypeToken<Integer>() {
									}.getType());

							if (status == 0) {
								if (cpnote_list != null
										&& !cpnote_list.isEmpty()) { // 从数据集合中删除对应的小纸条数据实体类
									// Removes only the first note whose id matches, then stops.
									// Breaking right away also avoids walking an index that
									// shifted after remove(i).
									for (int i = 0; i < cpnote_list.size(); i++) {
										if (cpnote_list.get(i).getId()
												.equals(id)) {
											cpnote_list.remove(i);
											notifyDataSetChanged();// 通知刷新列表
											break;
										}
									}
								}

								FTToast.showToastBottom(activity, "删除小纸条成功!", Toast.LENGTH_SHORT);

								// The list is only empty here if this delete removed its last
								// note. For example, a one-note list drops to size 0, and the
								// outer screen is told to refresh.
								if (cpnote_list != null && cpnote_list.isEmpty()) {
									allNoteFreshView.noteRefresh();
								}

								// 刷新列表
								if (cpnote_list != null && cpnote_list.isEmpty()) {
									if (CommonConstant.subCPTabRefresh != null) {
										// 主动隐藏未读
										CommonConstant.subCPTabRefresh
												.hidden(1);
									}
									if (CommonConstant.homeTabRefresh != null) {
										CommonConstant.homeTabRefresh
												.hidden(2);
									}
									EventBus.getDefault()
											.post(new PushToFoundFragmentEvent(
													7));
								}
							} else if (status == 1) {
								FTToast.showToastBottom(activity, "删除小纸条失败!", Toast.LENGTH_SHORT);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

					}
				});
	}

	/**
	 * Builds a custom confirmation dialog. It is shown before setContentView because an
	 * AlertDialog installs its own content on first show, which would replace a layout set
	 * earlier.
	 */
	@SuppressLint("NewApi")
	private void showDialog(String showmsg, String leftmsg, String rightmsg,
			String id) {

		if (activity != null) {
			final AlertDialog loginDialog = new AlertDialog.Builder(activity,
					R.style.Theme_dialog).create();
			loginDialog.show();
			View delDialogView = LayoutInflater.from(activity).inflate(
					R.layout.dialog_elert_login, null);
			loginDialog.getWindow().setContentView(delDialogView);
			// Touching outside doesn't close the dialog, so it can only be left through one of its
			// two buttons.
			loginDialog.setCanceledOnTouchOutside(false);
			TextView show_message = (TextView) loginDialog
					.findViewById(R.id.show_message);
			if (showmsg != null && !TextUtils.isEmpty(showmsg)) {
				show_message.setText(showmsg);
			}

			TextView dl_lg_fgpass = (TextView) loginDialog
					.findViewById(R.id.dl_lg_fgpass);
			if (leftmsg != null && !TextUtils.isEmpty(leftmsg)) {
				dl_lg_fgpass.setText(rightmsg);
			}

			final TextView dl_lg_login = (TextView) loginDialog
					.findViewById(R.id.dl_lg_login);
			dl_lg_login.setBackgroundResource(R.drawable.btn_bg_click_shape);
			dl_lg_login.setTextColor(activity.getResources().getColor(
					R.color.white));// 字体白色

			if (rightmsg != null && !TextUtils.isEmpty(rightmsg)) {
				dl_lg_login.setText(leftmsg);
			}

			// dl_lg_fgpass only closes the dialog and sends nothing.
			dl_lg_fgpass.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loginDialog.dismiss();
				}
			});

			// Sends the delete with the logged-in user's id and closes the dialog at once; the
			// result arrives later through the response handler above.
			dl_lg_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					deleteCpNote(id, CommonConstant.loginUser.getUserid());
					loginDialog.dismiss();

				}
			});
		}
	}

	//用于在处理小纸条的时候刷新Tab切换页
	public interface DeleteAllNoteFreshView {
		public void noteRefresh();
	}
	
	public void setDeleteAllNoteFreshView(DeleteAllNoteFreshView allNoteFreshView){
		this.allNoteFreshView=allNoteFreshView;
	}
}
