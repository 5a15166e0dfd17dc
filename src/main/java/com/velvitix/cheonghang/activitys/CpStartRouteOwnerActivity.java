/*
 * Shows an in-progress carpool trip and lets the current user end it: the driver ends the trip,
 * and a passenger gets off. The stored cpType preference picks the role. Value 0 takes the driver
 * path and value 1 the passenger path; any other value gets neither branch. Each refresh, whether
 * at creation or on a PushToCpRoutePeople event, sends a GET request and refills users, user and
 * the static CommonConstant fields. It then calls initData, which redraws the screen from that
 * state. On success, ending the trip clears the shared trip state, sets cpType back to 0 and
 * closes the activity, as does a PushMessageReflushEnd event.
 */
package com.velvitix.cheonghang.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.adapter.CPUserAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.CpUser;
import com.velvitix.cheonghang.event.PushMessageReflushEnd;
import com.velvitix.cheonghang.event.PushToCpRoutePeople;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.cheonghang.widget.common.LoginTipDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.widget.FTToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that handles its own back and end-trip button clicks, and receives trip events through
 * EventBus between onCreate and onDestroy.
 */
public class CpStartRouteOwnerActivity extends BaseActivity implements View.OnClickListener {
	private TextView common_title,txt_carpool_carTitel,txt_carpool_Code,txt_carpool_userCount,
	txt_carpool_begin_notice;
	private LinearLayout common_back;
	private Button btn_carpool_cpcar_end;
	private Activity mContext;
	private GridView gridView;
	private CPUserAdapter userAdapter;
	/**
	 * Riders shown in the grid. After a successful in-trip refresh, the car owner is appended as
	 * the last entry, so the rider count is size minus one.
	 */
	private List<CpUser> users = new ArrayList<CpUser>();
	/**
	 * Car owner of the trip, taken from the "user" extra or from the "carowner" field of a status
	 * response.
	 */
	private CpUser user;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Progress dialog shown only while an end-trip or get-off request is running.
	 */
	private CommonGressDialog gressDialog;
	private ImageView common_title_next;
	private LoginTipDialog tipDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carpool_startroute_owner);
		mContext = this;
		gressDialog = new CommonGressDialog(this);
		asyncHttpClient = new AsyncHttpClient();
		initView();
		userAdapter = new CPUserAdapter(mContext, 1);		
		gridView.setAdapter(userAdapter);
		// A fully transparent selector hides the grid's touch highlight.
		gridView.setSelector(new ColorDrawable(0x00000000));
		tipDialog = new LoginTipDialog(this);
		// Registration must come before any refresh so that push events arriving during the first
		// request still reach this activity.
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		if(intent != null){
			user =  intent.getParcelableExtra("user");
			// Null when the extra is absent, which replaces the empty list the field started with.
			users = intent.getParcelableArrayListExtra("users");
			if(CommonConstant.loginUser != null){
				// When the key is missing this call already returns 0, so the default of 1 in the
				// else-if below never decides the branch.
				if(MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 0) == 0){
					if(FunctionUtil.CheckNetWork(mContext)){
						GetCarOwnercode(CommonConstant.loginUser.getUserid());
					}
				}else if(1 == MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 1)){
					CheckPassengerStatus(CommonConstant.loginUser.getUserid());
				}
			}else{
				// finish() does not return from onCreate, so initData below still runs if extras
				// were passed.
				tipDialog.showDialog();
				finish();
			}
		}
		
		// Draws the screen once from the intent extras; the network response redraws it again
		// through initData.
		if(users != null||user != null){
			initData();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Static flag kept true only between onResume and onStop (and cleared again in onDestroy),
		// so other code can test whether this screen is in front.
		CommonConstant.isOwnerVisible = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		CommonConstant.isOwnerVisible = false;
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		CommonConstant.isOwnerVisible = false;
		super.onDestroy();
	}
	
	private void initView(){
		common_title=(TextView)findViewById(R.id.common_title);
		common_title.setText("开始旅程");
		common_back = (LinearLayout) findViewById(R.id.common_back);
		common_back.setOnClickListener(this);
		common_title_next = (ImageView) findViewById(R.id.common_title_next);
		common_title_next.setVisibility(View.GONE);
		
		txt_carpool_carTitel =(TextView) findViewById(R.id.txt_carpool_carTitel);
		gridView = (GridView) findViewById(R.id.gv_carpool_userHead);
		txt_carpool_Code = (TextView) findViewById(R.id.txt_carpool_Code);
		txt_carpool_userCount = (TextView) findViewById(R.id.txt_carpool_userCount);
		txt_carpool_begin_notice = (TextView) findViewById(R.id.txt_carpool_begin_notice);
		btn_carpool_cpcar_end = (Button) findViewById(R.id.btn_carpool_cpcar_end);
		btn_carpool_cpcar_end.setOnClickListener(this);
		// Stays unclickable until initData finds at least one entry in users.
		btn_carpool_cpcar_end.setClickable(false);
	}
	
	public void onEventMainThread(PushMessageReflushEnd event) {
		Logger.d("velvitix", "PushMessageReflushEnd event");
		// Applies the same trip reset as a successful end-trip request, here driven by a push
		// event, then closes the screen.
		CommonConstant.cpCode="";
		MyApplication.getInstance().getPreference().setInt(CommonConstant.cpType, 0);
		CommonConstant.isStartDriver = false;
		FTToast.showToastBottom(this, "车主结束了旅程", Toast.LENGTH_SHORT);
		EventBus.getDefault().unregister(this);
		finish();
	}
	/**
	 * Re-runs the role-based refresh from onCreate whenever the rider list changes remotely; no
	 * network check is made on the passenger path.
	 */
	public void onEventMainThread(PushToCpRoutePeople event) {
		Logger.d("velvitix", "PushToCpRoutePeople event");
		//刷新车主以及拼车人信息	
		if(CommonConstant.loginUser != null){
			if(MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 0) == 0){
				if(FunctionUtil.CheckNetWork(mContext)){
					GetCarOwnercode(CommonConstant.loginUser.getUserid());
				}
			}else if(1 == MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 1)){
				CheckPassengerStatus(CommonConstant.loginUser.getUserid());
			}
		}
	}
	

	/**
	 * Fills the title, trip code, rider count, grid and button from users, user and the static
	 * state; safe to call repeatedly after each refresh.
	 */
	private void initData(){
		if(CommonConstant.loginUser != null){
			if(MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 0) == 0){
				txt_carpool_carTitel.setText("我的顺风车");
			}else if(1 == MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 1)){
				if(user != null){
					if(!TextUtils.isEmpty(user.getNickname())){
						txt_carpool_carTitel.setText(user.getNickname()+"的顺风车");
					}else{
						txt_carpool_carTitel.setText("畅行用户的顺风车");
					}
				}else if(users != null && users.size()>0){ 
					if(!TextUtils.isEmpty(users.get(users.size()-1).getNickname())){
						txt_carpool_carTitel.setText(users.get(users.size()-1).getNickname()+"的顺风车");
					}else{
						txt_carpool_carTitel.setText("畅行用户的顺风车");
					}
				}
			}
			
		}
		// An empty code leaves the previously shown text in place.
		if(!TextUtils.isEmpty(CommonConstant.cpCode)){
			txt_carpool_Code.setText(CommonConstant.cpCode);
		}
		if(users != null && users.size()>0){
			userAdapter.setUsers(users);
			userAdapter.notifyDataSetChanged();
			// Minus one excludes the appended owner, e.g. 3 passengers plus the owner give size 4
			// and show " 3人".
			txt_carpool_userCount.setText(" "+(users.size()-1)+"人");
			btn_carpool_cpcar_end.setClickable(true);
		}else{
			userAdapter.notifyDataSetChanged();
			txt_carpool_userCount.setText(" 0人");
			btn_carpool_cpcar_end.setClickable(false);
		}
				
		
		
		// The role decides the button label and whether the start notice is shown; INVISIBLE keeps
		// its space in the layout.
		if(MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 0) == 0){
			btn_carpool_cpcar_end.setText("结束旅程");
			txt_carpool_begin_notice.setVisibility(View.VISIBLE);
		}else if(1 == MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 1)){
			btn_carpool_cpcar_end.setText("下车");
			txt_carpool_begin_notice.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		      // The login check runs here because the dialog's confirm handler reads loginUser
		      // without checking it.
		      case R.id.btn_carpool_cpcar_end:
			 if(CommonConstant.loginUser != null){
				  showDeleteDialog();
			 }else{
				 tipDialog.showDialog();
				 finish();
			 }
		    	  break;
		      case R.id.common_back:
		    	   finish();
		    	  break;
		}
	}
	/**
	 * Builds a confirm dialog whose text depends on role and rider count; confirming sends the
	 * driver or passenger leave request and closes the dialog.
	 */
	@SuppressLint("NewApi")
	private void showDeleteDialog() {
		if(mContext != null){
			final AlertDialog mDialog = new AlertDialog.Builder(mContext,R.style.Theme_dialog).create();
			// The custom layout is put on the dialog window after show(), replacing the default
			// dialog content.
			mDialog.show();
			View  delDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_spit,null);
			mDialog.getWindow().setContentView(delDialogView);
			mDialog.setCanceledOnTouchOutside(false);
			
			TextView txt_titel_Prompt =  (TextView) delDialogView.findViewById(R.id.txt_titel_Prompt);
			if(MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 0) == 0){
				// With the owner counted in users, two or more entries means at least one
				// passenger is still aboard, e.g. owner plus one rider gives size 2 and shows
				// end_car.
				if(users.size() >= 2){
					txt_titel_Prompt.setText(mContext.getResources().getString(R.string.end_car));
				}else{
					txt_titel_Prompt.setText(mContext.getResources().getString(R.string.end_car2));
				}
			}else if(1 == MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 1)){
				txt_titel_Prompt.setText(mContext.getResources().getString(R.string.down_car));
			}
			Button btn_ensure = (Button) delDialogView.findViewById(R.id.btn_ensure);
			Button btn_cancel = (Button) delDialogView.findViewById(R.id.btn_cancel);
			btn_ensure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 0) == 0){
						CarownergetOff(CommonConstant.loginUser.getUserid());
					}else if(1 == MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 1)){
						PassengergetOff(CommonConstant.loginUser.getUserid());
					}
					mDialog.dismiss();
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}
	}
	
	/**
	 *  车主生成拼车编码
	 * @param userId 	车主的id
	 */
	private void GetCarOwnercode(final String userId){
		// Asks the server for the driver's current trip. The reply sets the trip code, the rider
		// list and the owner, then redraws through initData; only the status-1 reply and network
		// failure show a toast.
		RequestParams params = new RequestParams();
		params.put("userid", userId+"");
		asyncHttpClient.get("http://carpool.example/cx/mobile/carsharing/getcarownercode", params,
				new AsyncHttpResponseHandler() {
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
						Logger.d("velvitix", "车主生成车辆编码  + content " + content);
						try {
							// Unboxing a missing status throws a NullPointerException, which the
							// catch below absorbs, so a malformed reply leaves the screen
							// unchanged.
							int status = (Integer) FTJsonUtil.jsonToList(content,"status",new TypeToken<Integer>() {}.getType());
							if(status == 0){//返回成功码
								//获取当前旅程状态，更新本地状态
								if(users == null){
									users = new ArrayList<>();
								}
								// The list is emptied before parsing, so a finished trip
								// (travelstatus 2) or an empty data array leaves no stale riders.
								users.clear();
								int travelstatus = (Integer) FTJsonUtil.jsonToList(content,"travelstatus",new TypeToken<Integer>() {}.getType());
								if(travelstatus ==1 ){ //返回旅程状态 1  旅程中
									 CommonConstant.cpCode = (String) FTJsonUtil.jsonToList(content,"code",new TypeToken<String>() {}.getType());
									List<CpUser> datas = (List<CpUser>) FTJsonUtil.jsonToList(content,"data",new TypeToken<List<CpUser>>() {}.getType());
									// A non-empty data array replaces the list object itself, so
									// the owner added next goes into that new list. With an empty
									// array the owner alone gives size 1, shows " 0人" and still
									// enables the button.
									if(datas != null && datas.size()>0){
										users = datas;
									}
									CpUser cpUser = (CpUser) FTJsonUtil.jsonToList(content,"carowner",new TypeToken<CpUser>() {}.getType());
									if(cpUser != null){
										user = cpUser;
										users.add(cpUser);
									}
									CommonConstant.isStartDriver = true;
									
								}else if(travelstatus == 2){  // 2  旅程结束
									CommonConstant.isStartDriver = false; 
									CommonConstant.cpCode = (String) FTJsonUtil.jsonToList(content,"code",new TypeToken<String>() {}.getType());
									CpUser cpUser = (CpUser) FTJsonUtil.jsonToList(content,"carowner",new TypeToken<CpUser>() {}.getType());
									if(cpUser != null){
										user = cpUser;
									}
								}
								// Runs for every travelstatus value under status 0, including
								// values other than 1 and 2.
								initData();
							}else if(status == 1){
								//返回失败码
								FTToast.showToastBottom(CpStartRouteOwnerActivity.this, "车主生成车辆编码失败", Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							// Parse errors only print a stack trace; no toast is shown.
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						FTToast.showToastBottom(CpStartRouteOwnerActivity.this, "车主生成车辆编码失败", Toast.LENGTH_SHORT);
					}
				});
	} 
	
	/**
	 * 查询乘客状态
	 * @param userId 	乘客id
	 */
	private void CheckPassengerStatus(final String userId){
		// Passenger counterpart of GetCarOwnercode, with the same status and list handling. Here a
		// finished trip changes only isStartDriver, leaving the code and owner as they were.
		RequestParams params = new RequestParams();
		params.put("userid", userId+"");
		asyncHttpClient.get("http://carpool.example/cx/mobile/carsharing/checkpassengerstatus", params,
				new AsyncHttpResponseHandler() {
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
						Logger.d("velvitix", "查看乘客状态  + content " + content);
						super.onSuccess(content);
						try {
							int status = (Integer) FTJsonUtil.jsonToList(content,"status",new TypeToken<Integer>() {}.getType());
							if(status == 0){//返回成功码
								//获取乘客当前状态，更新本地状态
								if(users == null){
									users = new ArrayList<>();
								}
								// Cleared before parsing, as in the driver refresh, so the rider
								// count is recomputed from this reply alone.
								users.clear();
								int travelstatus = (Integer) FTJsonUtil.jsonToList(content,"travelstatus",new TypeToken<Integer>() {}.getType());
								if(travelstatus ==1 ){ //返回旅程状态 1  旅程中
									 CommonConstant.cpCode = (String) FTJsonUtil.jsonToList(content,"code",new TypeToken<String>() {}.getType());
									List<CpUser> datas = (List<CpUser>) FTJsonUtil.jsonToList(content,"data",new TypeToken<List<CpUser>>() {}.getType());
									if(datas != null && datas.size()>0){
										users = datas;
									}
									CpUser cpUser = (CpUser) FTJsonUtil.jsonToList(content,"carowner",new TypeToken<CpUser>() {}.getType());
									if(cpUser != null){
										user = cpUser;
										users.add(user);
									}
									CommonConstant.isStartDriver = true;
								}else if(travelstatus == 2){  // 2  旅程结束
									CommonConstant.isStartDriver = false;
								}
								initData();
							}else if(status == 1){//返回失败码
								FTToast.showToastBottom(CpStartRouteOwnerActivity.this, "查看乘客状态失败", Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						FTToast.showToastBottom(CpStartRouteOwnerActivity.this, "查看乘客状态失败", Toast.LENGTH_SHORT);
					}
				});
	}
	
	/**
	 *  车主结束拼车旅程
	 * @param carownerid 车主id
	 * */
	private void CarownergetOff(String carownerid){
		// Tells the server the driver ended the trip. On status 0 it resets the shared trip state
		// and closes the screen; otherwise it stays open with an error toast.
		RequestParams params = new RequestParams();
		params.put("carownerid", carownerid+"");
		asyncHttpClient.get("http://carpool.example/cx/mobile/carsharing/carownergetoff", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// The progress dialog spans the request, from onStart to onFinish,
						// covering both success and failure.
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
							int status = (Integer) FTJsonUtil.jsonToList(content,"status",new TypeToken<Integer>() {}.getType());
							// Same reset as the push-driven end: empty code, cpType 0 and
							// isStartDriver false, so the next refresh takes the driver path with
							// no active trip.
							if(status == 0){//返回成功码
								CommonConstant.cpCode="";
								MyApplication.getInstance().getPreference().setInt(CommonConstant.cpType, 0);
								CommonConstant.isStartDriver = false;
								finish();
								FTToast.showToastBottom(CpStartRouteOwnerActivity.this, "成功结束旅程", Toast.LENGTH_SHORT);
							}else if(status == 1){
								//返回失败码
								FTToast.showToastBottom(CpStartRouteOwnerActivity.this, "结束旅程失败", Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						FTToast.showToastBottom(CpStartRouteOwnerActivity.this, "结束旅程失败", Toast.LENGTH_SHORT);
					}
				});
	}
	
	
	/**
	 *  乘客下车
	 * @param passengerid 乘客id
	 * */
	private void PassengergetOff(String passengerid){
		// Passenger version of CarownergetOff, sending passengerid instead and giving the same
		// reset and close on status 0.
		RequestParams params = new RequestParams();
		params.put("passengerid", passengerid+"");
		asyncHttpClient.get("http://carpool.example/cx/mobile/carsharing/passengergetoff", params,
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
						try {
							int status = (Integer) FTJsonUtil.jsonToList(content,"status",new TypeToken<Integer>() {}.getType());
							// cpType goes back to 0 here as well, so a later visit to this screen
							// runs the driver refresh unless the preference is set to 1 again.
							if(status == 0){//返回成功码
								CommonConstant.cpCode="";
								MyApplication.getInstance().getPreference().setInt(CommonConstant.cpType, 0);
								CommonConstant.isStartDriver = false;
								finish();
								FTToast.showToastBottom(CpStartRouteOwnerActivity.this, "成功下车", Toast.LENGTH_SHORT);
							}else if(status == 1){
								//返回失败码
								FTToast.showToastBottom(CpStartRouteOwnerActivity.this, "下车失败", Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						FTToast.showToastBottom(CpStartRouteOwnerActivity.this, "下车失败", Toast.LENGTH_SHORT);
					}
				});
	}
	
	
}
