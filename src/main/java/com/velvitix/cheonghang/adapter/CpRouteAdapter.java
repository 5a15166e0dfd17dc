/*
 * Binds a list of MyRoute records to list rows and lets the user switch a route's flag or delete
 * the route through HTTP GET requests. getView reuses rows through ViewHolder, and initData picks
 * the label, background, date text and switch icon from the sharing type and the flag. A tap on
 * the switch sends the inverted flag through isShow; when the server returns status 0, the Handler
 * posts a ReflushCpNearEvent on the EventBus. A long press opens a confirm dialog whose button
 * calls deleteCpNote, which removes the matching row and calls the DeleteAllRoouteFreshView
 * callback once the list is empty. Both requests share one progress dialog and one
 * AsyncHttpClient.
 */
package com.velvitix.cheonghang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.MyRoute;
import com.velvitix.cheonghang.event.ReflushCpNearEvent;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.widget.FTToast;

import java.util.ArrayList;
import java.util.List;

public class CpRouteAdapter extends BaseAdapter {
	
	private Activity mContext;
	private List<MyRoute> list;
	
	private int imageid = 0;
	private CommonGressDialog gressDialog;
	private AsyncHttpClient asyncHttpClient;
	
	private LayoutInflater layoutInflater;
	/**
	 * Set through setDeleteAllNoteFreshView; deleteCpNote calls it without a null check whenever a
	 * delete leaves the list empty, so it must be set before that can happen.
	 */
	private DeleteAllRoouteFreshView allNoteFreshView;
	//刷新UI
	private Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0 is handled; isShow sends it after a status of 0, and the event always
			// carries true.
			if(msg.what == 0){
			    EventBus.getDefault().post(new ReflushCpNearEvent(true));
			}
			
		}
	};

	
	/**
	 * Starts with an empty list so getCount works before setList is called; the Activity is also
	 * the context for the progress dialog and the delete dialog.
	 */
	public CpRouteAdapter(Activity context) {
		this.list =new ArrayList<MyRoute>();
		mContext = context;
		gressDialog = new CommonGressDialog(mContext);
		asyncHttpClient = new AsyncHttpClient();
		layoutInflater = LayoutInflater.from(context);
	}

	
	/**
	 * Keeps the caller's list rather than a copy, so deleteCpNote removes entries from that same
	 * list; a null list would make getCount throw.
	 */
	public void setList(List<MyRoute> list){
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
		// The row id is just the position, so ids shift when a row is deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView==null){
			convertView = layoutInflater.inflate(R.layout.fragment_cproute_list_item, null);
			viewHolder = new ViewHolder();
			initView(viewHolder,convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		if(list!=null){
			initData(viewHolder,position);
			
		}
		return convertView;
	}
	
	/**
	 * Type 1 shows date and time, types 2 and 3 only the time; any other type leaves the label
	 * empty, the background resource 0 and the date text as the reused row left it.
	 */
	private void initData(ViewHolder viewHolder, int position) {
		
		MyRoute myRoute = list.get(position);
		if(myRoute!=null){
			viewHolder.beginloc.setText(myRoute.getDepartposition());
			viewHolder.endloc.setText(myRoute.getDestinationposition());
			
			String stype="";
			int bgimg =0;
			int sharetype = myRoute.getSharingtype();
			Resources source = mContext.getResources();
			switch(sharetype){
			//任意门
			case 1:
				 stype = source.getString(R.string.cprote_one);
				 bgimg  = R.drawable.every_time;
				 viewHolder.date.setText(myRoute.getDepartdate().toString()+"  "+myRoute.getDeparttime().toString());
				break;
			//现在走
			case 2:
				 stype = source.getString(R.string.cprote_now);
				 bgimg = R.drawable.work;
				viewHolder.date.setText(myRoute.getDeparttime().toString());
				break;
				//下班拼车
			case 3:
				 stype = source.getString(R.string.cprote_down);
				 bgimg  = R.drawable.commuting;
				viewHolder.date.setText(myRoute.getDeparttime().toString());
				break;
			}
			
			// INVISIBLE rather than GONE keeps the switch's space, so type 1 rows line up with the
			// others.
			if(sharetype == 1){
				viewHolder.open.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.open.setVisibility(View.VISIBLE);
			}
			viewHolder.nowflag.setText(stype);;
			viewHolder.nowflag.setBackgroundResource(bgimg);
			// Flag 1 gives the open icon and normal colour; flag 0 gives the shut icon, and for
			// type 1 also the expired mark and expired colour. Example: type 2 with flag 0 shows
			// the switch with the shut icon, no expired mark and normal colour. Any other flag
			// leaves the icon from the reused row.
			int flag = myRoute.getFlag();
			if(flag == 1){
				viewHolder.open.setImageResource(R.drawable.open_button);
				imageid = R.drawable.open_button;
				viewHolder.outtime.setVisibility(View.GONE);
				viewHolder.date.setTextColor(source.getColor(R.color.cproute_text_normal));
			}else if(flag == 0) {
				
				if(sharetype == 1){
					viewHolder.outtime.setVisibility(View.VISIBLE);
					viewHolder.date.setText(myRoute.getDepartdate()+"  "+myRoute.getDeparttime());
					viewHolder.date.setTextColor(source.getColor(R.color.cproute_text_outtime));
				}else{
					viewHolder.outtime.setVisibility(View.GONE);
					viewHolder.date.setTextColor(source.getColor(R.color.cproute_text_normal));
				}
				viewHolder.open.setImageResource(R.drawable.shut_button);
				imageid = R.drawable.shut_button;
			}
			
			// New listeners are attached on each bind, so a reused row acts on its current
			// position and route id.
			viewHolder.open.setTag(position);
			viewHolder.open.setOnClickListener(new openListener(viewHolder.open, position));
			// The delete listener holds the route id rather than the position, so the id the
			// confirm dialog sends is the id of the route that was long-pressed.
			viewHolder.route_layout.setOnLongClickListener(new DeleteRoute(myRoute.getId()));
		}
	}



	private void initView(ViewHolder viewHolder, View convertView) {
		if(viewHolder!=null){
			viewHolder.open = (ImageView) convertView.findViewById(R.id.cproute_img);
			viewHolder.date = (TextView) convertView.findViewById(R.id.cproute_date_content);
			viewHolder.beginloc = (TextView) convertView.findViewById(R.id.cproute_location_content);
			viewHolder.endloc = (TextView) convertView.findViewById(R.id.cproute_ending_content);
			//任意门   现在走   下班拼车
			viewHolder.nowflag = (TextView) convertView.findViewById(R.id.cproute_rimg);
			viewHolder.outtime = (ImageView) convertView.findViewById(R.id.cproute_outtime);
			//长按菜单删除
			viewHolder.route_layout = (RelativeLayout) convertView.findViewById(R.id.cproute_layout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
	}
	
	//开关
	class openListener implements View.OnClickListener{
        private ImageView open;
		private int position;
		
		public openListener(ImageView open,int position){
			this.open = open;
			this.position = position;
		}
		public openListener(){
			
		}
		@Override
		public void onClick(View view) {
			// The current flag is read from the list at click time, not from the icon: 0 becomes
			// 1, 1 becomes 0, and any other value sends no request.
			if(view.getId() == R.id.cproute_img){
				
				String id = list.get(position).getId();
				int flag = list.get(position).getFlag();
				Logger.e("---当前开关状态----", flag);
				int setFlag = -1;
				if(flag==0){
					setFlag = 1;
				}else if(flag ==1){
					setFlag = 0;
				}
				// The icon swap follows the row's flag. The icon changes at once, before the
				// server answers, and it is not reverted if the server fails.
				if(flag==1){
				    open.setImageResource(R.drawable.shut_button);
					imageid = R.drawable.shut_button;
					isShow(id,setFlag);
				}else if(flag==0){
					open.setImageResource(R.drawable.open_button);
					imageid = R.drawable.open_button;
					isShow(id,setFlag);
				}
			}	
		}	
	}
	
	//是否显示此条拼车信息
	private void isShow(String id,int flag){
		
		// The flag is sent as text, so 1 goes out as "1".
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("flag", flag+"");
		Logger.e("-----id----",id);
		Logger.e("----要设置的状态------",flag);
		
		// The progress dialog spans the request: shown in onStart and closed in onFinish.
		asyncHttpClient.get(mContext, "http://service.example/cx/mobile/carsharing/setcarsharinginfo", params, new AsyncHttpResponseHandler() {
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
				Logger.e("-----设置拼车消息flag------",content);
				try {
					// Reads the integer "status" field of the JSON reply; 0 means success and
					// triggers the refresh message, any other value shows a failure toast. A parse
					// error is only printed, with no toast.
					int status = FTJsonUtil.jsonToObject(content, "status", Integer.class).intValue();
					if(status==0){
						FTToast.showToastBottom(mContext, "设置拼车消息flag成功", Toast.LENGTH_SHORT);
						handle.sendEmptyMessage(0);
					}else{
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
				// Only this two-argument failure callback shows a toast.
				super.onFailure(error, content);
				FTToast.showToastBottom(mContext, "访问服务器失败", Toast.LENGTH_SHORT);
			}
		});
	}
	
	
	/**
	 * 删除拼车路线
	 */
	
	class DeleteRoute implements View.OnLongClickListener{
		private String id;
		public DeleteRoute(String id){
			this.id = id;
		}

		@Override
		public boolean onLongClick(View v) {
			deleteRoute(id);
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
		
	}
	
	
	private void deleteRoute(String id){
		showDialog(id);
	}
	
	/**
	 * The Builder constructor that takes a theme needs API 11, hence the suppression.
	 */
	@SuppressLint("NewApi")
	private void showDialog(final String id){
		 if(mContext!=null){
	         final AlertDialog loginDialog = new AlertDialog.Builder(mContext,R.style.Theme_dialog).create();
	         // The custom view and size are set after show(), on the window that show() has set
	         // up.
	         loginDialog.show();
	         
	         View delDialogView=LayoutInflater.from(mContext).inflate(R.layout.dialog_elert_delete, null);
	         loginDialog.getWindow().setContentView(delDialogView);
	         loginDialog.setCanceledOnTouchOutside(true);
	         WindowManager.LayoutParams params = loginDialog.getWindow().getAttributes();
	         params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
	         // The dialog takes 80% of the stored screen width, e.g. 1080 px gives 864 px.
	         params.width = (int) (CommonConstant.screenWidth * 0.8);
	         
	         loginDialog.getWindow().setAttributes(params);
	         TextView deleTextView = (TextView) delDialogView.findViewById(R.id.dialog_elert_delete_textview);
	         deleTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request is sent before the dialog closes; closing it does not cancel the
					// request.
					deleteCpNote(id);
					loginDialog.dismiss();
				}

			});
	         
		 }
	}
	
	
	private void deleteCpNote(final String id){
		RequestParams params = new RequestParams();
		params.put("id", id);
		asyncHttpClient.get("http://service.example/cx/mobile/carsharing/deletecarsharing", params, new AsyncHttpResponseHandler() {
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
					// On status 0 only the first entry with an equal id is removed; if that leaves
					// the list empty, the callback is run so the owner can redraw its empty state.
					// Status 1 shows a failure toast, and other values show nothing.
					int status = FTJsonUtil.jsonToObject(content, "status", Integer.class).intValue();
					if(status==0){
						if(list!=null&&!list.isEmpty()){
							for (int i = 0; i < list.size(); i++) {
								if(list.get(i).getId().equals(id)){
									list.remove(i);
									notifyDataSetChanged();
									break ;
								}
							}
						}
						FTToast.showToastBottom(mContext, "删除路线成功!", Toast.LENGTH_SHORT);
						if(list != null && list.isEmpty()){
							allNoteFreshView.routeRefresh();
						}
					}else if(status ==1){
						
						FTToast.showToastBottom(mContext, "删除路线失败!", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// No toast is shown here when a delete request fails.
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
		
	}
	
	
	class ViewHolder{
		//第一条日期，第二条出发地点 
		TextView date,beginloc,endloc,nowflag;   
		//开关,过期标记
		ImageView open,outtime;
		RelativeLayout route_layout;
	}
	

	/**
	 * Called by deleteCpNote when a successful delete leaves the list empty.
	 */
	public interface DeleteAllRoouteFreshView{
		public void routeRefresh();
	}
	
	public void setDeleteAllNoteFreshView(DeleteAllRoouteFreshView allNoteFreshView){
		this.allNoteFreshView = allNoteFreshView;
	}
	
}
