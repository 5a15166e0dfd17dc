/*
 * Shows a user's carpool records as list rows and lets the user mark or delete each record on the
 * server. getView reuses row views through a ViewHolder, and initData fills each row: it picks the
 * other party by comparing the logged-in user with the record's owner and passenger, and it
 * attaches fresh openListener instances bound to that row. Mark taps call setFlag; delete taps
 * open a confirm dialog whose confirm button calls delRecord. Both requests share one HTTP client
 * and one progress dialog, and on status 0 they post a ReflushCpRecordEvent so subscribers can
 * reload the list.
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
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.SendCpNoteActivity;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.CpRecords;
import com.velvitix.cheonghang.event.ReflushCpRecordEvent;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.util.time.TimeUtil;
import com.velvitix.widget.FTToast;

import java.util.ArrayList;
import java.util.List;

public class CpRecordAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;
	private Activity mContext;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Starts empty so getCount returns 0 before setList is called.
	 */
	private List<CpRecords> list = new ArrayList<CpRecords>();
	
	/**
	 * Shared by setFlag and delRecord: it is shown in onStart and dismissed in onFinish of each
	 * request.
	 */
	private CommonGressDialog gressDialog;
	
	private int imageid = 0;
	
	public CpRecordAdapter(Activity context) {
		this.mContext = context;
		gressDialog = new CommonGressDialog(mContext);
		asyncHttpClient = new AsyncHttpClient();
		layoutInflater = LayoutInflater.from(context);
	}
	
	public List<CpRecords> getList() {
		return list;
	}
	
	/**
	 * Keeps the caller's list object itself, so later changes the caller makes to it show up on
	 * the next refresh.
	 */
	public void setList(List<CpRecords> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids follow row order rather than record identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// Inflates and looks up child views only for a new row; a recycled row brings its
		// ViewHolder back through its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.listview_item_cprecord, null);
			viewHolder = new ViewHolder();
			initView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (list != null) {
			initData(viewHolder, position);
		}
		
		return convertView;
	}

	/**
	 * 填充数据
	 * @param viewHolder
	 * @param position
	 */
	private void initData(ViewHolder viewHolder, int position) {
				
		CpRecords cprecord = list.get(position);
		if (cprecord != null) {
			
			// The position is stored on the delete button and read back when its listener is built
			// below.
			viewHolder.cprecord_itemdelete.setTag(position);
			
			//标记
			if ((list.get(position).getMarkstype() != 0)) {
				
				// Mark types 1, 2 and 3 map to the sun/now, moon/down and smile/one badges, the
				// same pairs that the mark clicks in openListener apply. Type 0 shows the plain
				// click drawable with no text.
				int flag = list.get(position).getMarkstype();
				switch (flag) {
				case 1:
					viewHolder.recordclick.setBackgroundResource(R.drawable.sun);
					viewHolder.recordclick.setText(mContext.getResources().getString(R.string.cprote_now));
					viewHolder.record_switch.setVisibility(View.VISIBLE);
					break;
				case 2:
					viewHolder.recordclick.setBackgroundResource(R.drawable.moon);
					viewHolder.recordclick.setText(mContext.getResources().getString(R.string.cprote_down));
					viewHolder.record_switch.setVisibility(View.VISIBLE);
					break;
				case 3:
					viewHolder.recordclick.setBackgroundResource(R.drawable.smile);
					viewHolder.recordclick.setText(mContext.getResources().getString(R.string.cprote_one));
					viewHolder.record_switch.setVisibility(View.VISIBLE);
					break;
				}
			} 
			else {
				viewHolder.recordclick.setBackgroundResource(R.drawable.click);
				viewHolder.recordclick.setText("");
			}
			
			String date_show = "";
			// A creation time of 0 leaves the date text as it is; otherwise the number is turned
			// into a string and formatted by TimeUtil.
			if (list.get(position).getCreatetime() != 0) {
				date_show = TimeUtil.getTime("" + list.get(position).getCreatetime());
				viewHolder.cprecord_itemdate.setText(date_show);
			}
			
			String receiveid = "";
			Resources source = mContext.getResources();
			
			//谁是车主                 判断userid+ownerid
			if (CommonConstant.loginUser.getUserid().equals(list.get(position).getCarownerid())) {
				receiveid = list.get(position).getPassengerid();
				String passengerName = "";
				if (!TextUtils.isEmpty(list.get(position).getPassengernickname())) {
					passengerName = list.get(position).getPassengernickname();
				}else {
					passengerName = source.getString(R.string.current_user);
				}
				viewHolder.cprecord_itemtext1.setText(source.getString(R.string.cprecord_mtitle1));
				viewHolder.cprecord_itemkey.setText(passengerName);
				viewHolder.cprecord_itemtext2.setText(source.getString(R.string.cprecord_mtitle2));
			} else if (CommonConstant.loginUser.getUserid().equals(list.get(position).getPassengerid())) {
				receiveid = list.get(position).getCarownerid();
				String carownerName = "";
				if (!TextUtils.isEmpty(list.get(position).getCarownernickname())) {
					carownerName = list.get(position).getCarownernickname();
				}else {
					carownerName = source.getString(R.string.current_user);
				}
				
				viewHolder.cprecord_itemtext1.setText(source.getString(R.string.cprecord_title1));
				viewHolder.cprecord_itemkey.setText(carownerName);
				viewHolder.cprecord_itemtext2.setText(source.getString(R.string.cprecord_title2));
			}
			
			int travelstatus = list.get(position).getTravelstatus();
			// A travel status of 1 hides the delete button with INVISIBLE, so it still takes up
			// its space in the layout.
			if (travelstatus == 1) {
				viewHolder.cprecord_itemdelete.setVisibility(View.INVISIBLE);
			}else {
				viewHolder.cprecord_itemdelete.setVisibility(View.VISIBLE);
			}
			
			// Listeners are created again on every bind, so each one holds this row's position and
			// views and not those of a row the view was used for before.
			viewHolder.cprecord_itempaper.setOnClickListener(new openListener(receiveid));
			viewHolder.recordclick.setOnClickListener(new openListener(viewHolder.recordclick,viewHolder.record_out));
			
			viewHolder.recordwork.setOnClickListener(new openListener(viewHolder.recordclick,viewHolder.record_out,viewHolder.record_switch,position));
			viewHolder.recorddown.setOnClickListener(new openListener(viewHolder.recordclick,viewHolder.record_out,viewHolder.record_switch,position));
			viewHolder.recordone.setOnClickListener(new openListener(viewHolder.recordclick,viewHolder.record_out,viewHolder.record_switch,position));
			
			viewHolder.cprecord_itemdelete.setOnClickListener(new openListener((Integer)viewHolder.cprecord_itemdelete.getTag()));
			
		}
		
	}
	
	/**
	 * A single click handler for all row controls, dispatched by the clicked view's id. Each
	 * constructor fills only the fields its case reads: the String one for the message button, the
	 * int one for delete, the two-view one for the badge toggle, and the four-argument one for the
	 * three mark choices.
	 */
	class openListener implements View.OnClickListener {
		
		private TextView textview;
		private RelativeLayout relativelayout;
		private ImageView imageview;
		private int position;
		private String receiveid;
		
		public openListener(TextView textview,RelativeLayout relativelayout) {
			this.relativelayout = relativelayout;
			this.textview = textview;
		}
		
		public openListener(String userid) {
			this.receiveid = userid;
		}
		
		public openListener(TextView textview) {
		}
		
		public openListener(TextView textview,RelativeLayout relativelayout,ImageView imageview,int position) {
			this.textview = textview;
			this.relativelayout = relativelayout;
			this.imageview = imageview;
			this.position = position;
		}
		
		public openListener(int position) {
			this.position = position;
		}
		
		public openListener() {
		}
		
		@Override
		public void onClick(View v) {
			int what = v.getId();
			switch (what) {
			// Toggles the mark choice panel: a visible panel becomes GONE, and any other state
			// becomes VISIBLE.
			case R.id.recordclick:
				if (relativelayout.getVisibility() == View.VISIBLE) {
					relativelayout.setVisibility(View.GONE);
				}else {
					relativelayout.setVisibility(View.VISIBLE);
				}
				
				break;
				
			case R.id.record_switch:
				if (relativelayout.getVisibility() == View.VISIBLE) {
					relativelayout.setVisibility(View.GONE);
				}else {
					relativelayout.setVisibility(View.VISIBLE);
				}
				break;
				
			// Deleting asks for confirmation first. Cancel goes on the left button and confirm on
			// the right; the stored position is handed through to delRecord.
			case R.id.cprecord_itemdelete:
				Resources source = mContext.getResources();
				String showMsg = source.getString(R.string.cprecord_showmsg);
				String confrim = source.getString(R.string.cprecord_confrim);
				String cancel = source.getString(R.string.cprecord_cancel);
				showDialog(showMsg,cancel,confrim,position);
				break;
				
			//跳转发送留言
			case R.id.cprecord_itempaper:
				// receiveid is the other party chosen in initData and is sent as the "touserid"
				// extra.
				Intent intent = new Intent(mContext,SendCpNoteActivity.class);
				intent.putExtra("touserid", receiveid);
				mContext.startActivity(intent);
				break;
				
			case R.id.recordwork:
				// The badge changes at once, before the server replies, then setFlag sends type 1,
				// the panel closes and the switch icon is shown. The two cases below follow the
				// same steps with types 2 and 3.
				textview.setBackgroundResource(R.drawable.sun);
				textview.setText(mContext.getResources().getString(R.string.cprote_now));
				setFlag(list.get(position).getId(), 1);
				relativelayout.setVisibility(View.GONE);
				imageview.setVisibility(View.VISIBLE);
				break;
				
			case R.id.recorddown:
				textview.setBackgroundResource(R.drawable.moon);
				textview.setText(mContext.getResources().getString(R.string.cprote_down));
				setFlag(list.get(position).getId(), 2);
				relativelayout.setVisibility(View.GONE);
				imageview.setVisibility(View.VISIBLE);
				break;
				
			case R.id.recordone:
				textview.setBackgroundResource(R.drawable.smile);
				textview.setText(mContext.getResources().getString(R.string.cprote_one));
				setFlag(list.get(position).getId(), 3);
				relativelayout.setVisibility(View.GONE);
				imageview.setVisibility(View.VISIBLE);
				break;
				
			default:
				break;
			}
			
		}
		
	}
	
	/**
	 * 初始化控件
	 * @param viewHolder
	 * @param convertView
	 */
	private void initView(ViewHolder viewHolder, View convertView) {
		
		// Looks up every child view once per inflated row, so binding never calls findViewById
		// again.
		if (viewHolder != null) {
			
			viewHolder.record_left = (RelativeLayout) convertView.findViewById(R.id.record_left);
			//标记状态
			viewHolder.recordclick = (TextView) convertView.findViewById(R.id.recordclick);
			viewHolder.record_switch = (ImageView) convertView.findViewById(R.id.record_switch);
			//状态选择
			viewHolder.record_out = (RelativeLayout) convertView.findViewById(R.id.record_out);
			viewHolder.recordwork = (TextView) convertView.findViewById(R.id.recordwork);
			viewHolder.recorddown = (TextView) convertView.findViewById(R.id.recorddown);
			viewHolder.recordone = (TextView) convertView.findViewById(R.id.recordone);
			
			viewHolder.cprecord_itemtext1 = (TextView) convertView.findViewById(R.id.cprecord_itemtext1);
			//联系人名字
			viewHolder.cprecord_itemkey = (TextView) convertView.findViewById(R.id.cprecord_itemkey);
			viewHolder.cprecord_itemtext2 = (TextView) convertView.findViewById(R.id.cprecord_itemtext2);
			viewHolder.cprecord_itemdate = (TextView) convertView.findViewById(R.id.cprecord_itemdate);
			viewHolder.cprecord_itemdelete = (TextView) convertView.findViewById(R.id.cprecord_itemdelete);
			viewHolder.cprecord_itempaper = (TextView) convertView.findViewById(R.id.cprecord_itempaper);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	}
	
	
	/**
	 * Holds the looked-up child views of one row layout; it is stored as that row view's tag.
	 */
	class ViewHolder{
		
		TextView cprecord_itemdate;
		TextView cprecord_itemdelete;
		TextView cprecord_itemkey;
		TextView cprecord_itempaper;
		TextView cprecord_itemtext1;
		TextView cprecord_itemtext2;
		
		//标记状态
		TextView recordclick;
		ImageView record_switch;
		
		//状态选择
		RelativeLayout record_left;
		RelativeLayout record_out;
		TextView recordwork;
		TextView recorddown;
		TextView recordone;
	}
	
	
	/**
	 * Sends the chosen mark type for a record together with the logged-in user id. When no network
	 * is available, nothing is sent and nothing is shown.
	 */
	private void setFlag(String id,int makrtype){
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("id", id);
			params.put("userid", CommonConstant.loginUser.getUserid());
			// The mark type goes out as text; for example 2 becomes "2".
			params.put("markstype", makrtype+"");
			asyncHttpClient.get(mContext, "http://carshare.example/cx/mobile/carsharing/setcarsharemarkstype", params, new AsyncHttpResponseHandler() {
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
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					Logger.e("-----设置拼车记录标签------", content);
					try {
						// Reads the integer "status" from the response JSON. Only 0 counts as
						// success; a reply that cannot be parsed ends in the catch block with no
						// toast.
						int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
						if (status == 0) {
							FTToast.showToastBottom(mContext, "设置拼车消息flag成功", Toast.LENGTH_SHORT);
							// The local list and badge are not changed here; refreshing is left to
							// whoever handles the event.
							EventBus.getDefault().post(new ReflushCpRecordEvent(true));
						}else {
							FTToast.showToastBottom(mContext, "设置拼车消息flag失败", Toast.LENGTH_SHORT);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// This override shows the timeout toast for failures that come with response
					// content; the overload without content only calls the base handler.
					FTToast.showToastBottom(mContext, "网络连接超时...", Toast.LENGTH_SHORT);
				}
			});
		}
		
		
	}
	

	/**
	 * 删除拼车记录
	 * @param position
	 */
	private void delRecord(int position){
		// The record id is read from the list at confirm time, using the position captured when
		// the row was bound. Nothing is sent when the network is down.
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("id", list.get(position).getId());
			params.put("userid", CommonConstant.loginUser.getUserid());
			
			asyncHttpClient.get(mContext, "http://carshare.example/cx/mobile/carsharing/deletecarsharerecords", params, new AsyncHttpResponseHandler() {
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
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					Logger.e("-----删除拼车记录------", content);
					try {
						int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
						
						if (status == 0) {
							// The row stays in this adapter's list until a subscriber reloads the
							// data in response to the event.
							EventBus.getDefault().post(new ReflushCpRecordEvent(true));
							FTToast.showToastBottom(mContext, "删除拼车记录成功", Toast.LENGTH_SHORT);
						}else {
							FTToast.showToastBottom(mContext, "删除拼车记录失败", Toast.LENGTH_SHORT);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
				}
			});
		}
		
	}
	
	@SuppressLint("NewApi")
	private void showDialog(String showmsg,String leftmsg,String rightmsg ,final int position){
		// Returns early with no dialog when there is no activity.
		if (mContext == null) {
			return;
		}
		final AlertDialog loginDialog = new AlertDialog.Builder(mContext,R.style.Theme_dialog).create();
		// show() comes before setContentView, so the custom layout replaces the dialog's default
		// content instead of being overwritten when the dialog first appears.
		loginDialog.show();
		
		View delDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_elert_login, null);
		
		Window window = loginDialog.getWindow();
		window.setContentView(delDialogView);
		
		// Tapping outside does not close the dialog; only its two buttons do.
		loginDialog.setCanceledOnTouchOutside(false);
	    
	    TextView show_message = (TextView)loginDialog.findViewById(R.id.show_message);
	    // A null or empty text keeps the text that the layout defines.
	    if (showmsg != null && !TextUtils.isEmpty(showmsg)) {
	    	show_message.setText(showmsg);
		}
	    
	    TextView dl_lg_fgpass = (TextView)loginDialog.findViewById(R.id.dl_lg_fgpass);
	    if (leftmsg != null && !TextUtils.isEmpty(leftmsg)) {
	    	dl_lg_fgpass.setText(leftmsg);
		}
	    
	    TextView dl_lg_login = (TextView)loginDialog.findViewById(R.id.dl_lg_login);
	    // The right button gets the filled background and white text, so it stands out as the
	    // confirm action.
	    dl_lg_login.setBackgroundResource(R.drawable.btn_bg_click_shape);
	    dl_lg_login.setTextColor(mContext.getResources().getColor(R.color.white));
	    if (rightmsg != null && !TextUtils.isEmpty(rightmsg)) {
	    	dl_lg_login.setText(rightmsg);
		}
	    
	    dl_lg_fgpass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
			}
		});
	    
	    dl_lg_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request runs asynchronously, so the dialog closes right away while
				// its progress dialog takes over.
				delRecord(position);
				loginDialog.dismiss();
			}
		});
	}

}
