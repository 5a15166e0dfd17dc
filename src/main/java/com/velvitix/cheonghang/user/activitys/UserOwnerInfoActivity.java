/*
 * Shows a car owner's profile (avatar, name, plate, seats, type, model, colour) and plate and
 * driving-licence verification state, loaded from the carownerinfo endpoint. onCreate reads the
 * optional "fromuserid" extra into uid and decides from it whether the viewer is the owner, which
 * controls the edit and verification entry points. initUserOwnerInfo fetches the data, stores it
 * in carinfo and fills the views; onClick forwards carinfo to the auth and edit screens. A
 * UserUpdateRefreshEvent repeats the fetch, so edits made elsewhere show up while this screen
 * stays open.
 */
package com.velvitix.cheonghang.user.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.BaseActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.CarInfo;
import com.velvitix.cheonghang.event.UserUpdateRefreshEvent;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserOwnerInfoActivity extends BaseActivity implements View.OnClickListener {

	

	RelativeLayout linear_back;
	TextView textView1;
	ImageView img_photo;
	TextView txt_realname;//车主名称
	TextView txt_platenumber;//车牌号
	TextView txt_seatnumber;//载客数
	TextView txt_cartype;//车辆类型
	TextView txt_carmodel;//车辆型号
	TextView txt_carcolor;//车辆颜色
	ImageView img_lic_auth;
	TextView txt_edit_car;
	
	/**
	 * Kept for toasts shown from inside the HTTP callbacks, where this refers to the handler.
	 */
	private Activity mContext;
	/**
	 * Empty or absent means the logged-in user is viewing their own car; otherwise it is compared
	 * with the login user's id.
	 */
	private String uid;
	private AsyncHttpClient asyncHttpClient;
	private CommonGressDialog gressDialog;	
	private MyApplication application;
	/**
	 * Null until the first successful load; onClick then starts the auth and edit screens without
	 * the "carinfo" extra.
	 */
	private CarInfo carinfo;
	
	LinearLayout auth_layout;
	TextView auth_textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initview has to run before the visibility choices below, because they act on the views
		// it finds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_ownerinfo);
		initview();
		mContext = this;
		application  = MyApplication.getInstance();
		gressDialog = new CommonGressDialog(this);
		gressDialog.setText(getString(R.string.common_loading));
		asyncHttpClient = new AsyncHttpClient();
		if(getIntent()!=null){
		uid = getIntent().getStringExtra("fromuserid");
		Logger.e("userid", uid);
		}
		// Three cases: a uid equal to the login user's id and no uid both enable editing and the
		// licence icon; a different uid hides the auth block and editing.
		if(!TextUtils.isEmpty(uid)){//指定了用户
		if(CommonConstant.loginUser!=null&&uid.equals(CommonConstant.loginUser.getUserid())){
			txt_edit_car.setVisibility(View.VISIBLE);
			img_lic_auth.setOnClickListener(this);
		}else{//乘客得的车主信息
			auth_layout.setClickable(false);
			auth_layout.setVisibility(View.GONE);
			img_lic_auth.setClickable(false);
			txt_edit_car.setVisibility(View.GONE);
		}}else{
			//未指定用户（本人）
			img_lic_auth.setOnClickListener(this);
			txt_edit_car.setVisibility(View.VISIBLE);
		}
		bindClick();
		// Registered so that onEventMainThread reloads on UserUpdateRefreshEvent; onDestroy
		// unregisters it.
		registerSubscriber(this);
		// Runs last, so the response handlers find the dialog, client and views already set up.
		initUserOwnerInfo();

	}
	private void initview(){
		linear_back = (RelativeLayout)findViewById(R.id.linear_back);
		auth_layout = (LinearLayout)findViewById(R.id.auth_layout);
		auth_layout.setOnClickListener(this);
		textView1 = (TextView)findViewById(R.id.textView1);
		textView1.setText(getResources().getString(R.string.uoi_title));
		img_photo = (ImageView)findViewById(R.id.img_photo);//车主头像
		txt_realname = (TextView)findViewById(R.id.txt_realname);//车主名称
		txt_platenumber = (TextView)findViewById(R.id.txt_platenumber);//车牌号
		txt_seatnumber = (TextView)findViewById(R.id.txt_seatnumber);//载客数
		txt_cartype = (TextView)findViewById(R.id.txt_cartype);//车辆类型
		txt_carmodel = (TextView)findViewById(R.id.txt_carmodel);//车辆型号
		txt_carcolor = (TextView)findViewById(R.id.txt_carcolor);//车辆颜色
		txt_edit_car = (TextView)findViewById(R.id.txt_edit_car);//编辑车辆信息
		
		auth_textView = (TextView)findViewById(R.id.auth_textview);
		// Bottom margin by screen height: below 800 it is a flat 3 px, at exactly 800 it is 5 dp,
		// above 800 it is 10 dp; for example a height of 1280 with density 2.0 gives 20 px.
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) auth_textView.getLayoutParams();
		if(CommonConstant.screenHeight < 800){
			params.bottomMargin = 3;
		}else if(CommonConstant.screenHeight == 800){
			params.bottomMargin = (int)(5 * CommonConstant.screeDensity);
		}else{
			params.bottomMargin = (int)(10 * CommonConstant.screeDensity);
		}
		
		img_lic_auth = (ImageView)findViewById(R.id.img_lic_auth);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics start here and close in onPause.
		StatService.onResume(this);
	}
	 @Override
	protected void onPause() {
		 super.onPause();
		 StatService.onPause(this);
	}
	private void bindClick() {
		linear_back.setOnClickListener(this);
		txt_edit_car.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		case R.id.auth_layout:
			// Both the auth and edit screens need the network and carinfo when it exists; without
			// a network only a toast appears.
			if(netVisible()){
				if(carinfo!=null){
					Intent it = new Intent(this,UserOwnerAuthActivity.class);
					it.putExtra("carinfo", carinfo);
					startActivity(it);
				}else{
					Intent it = new Intent(this,UserOwnerAuthActivity.class);
					startActivity(it);
				}
			}
			break;
		case R.id.img_lic_auth:
			// Opens without a network check, unlike the two entries around it.
			startActivity(new Intent(this,DrivingLicenceAuthActivity.class));
			break;
		case R.id.txt_edit_car:
			if(netVisible()){
				if(carinfo!=null){
					Intent intent = new Intent(this,UserEditCarActivity.class);
					intent.putExtra("carinfo", carinfo);
					startActivity(intent);
				}else{
					Intent intent = new Intent(this,UserEditCarActivity.class);
					startActivity(intent);
				}
				
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * 网络验证
	 */
	private boolean netVisible() {
		boolean flag = false;
		if (NetWorkUtil.isNetworkAvailable(this)) {
			flag = true;
		} else {
			FTToast.showToastBottom(
					mContext,
					getResources().getString(
							R.string.no_network), Toast.LENGTH_SHORT);
		}
		return flag;
	}
	private void initUserOwnerInfo(){
		if (NetWorkUtil.isNetworkAvailable(this)) {
		RequestParams params = new RequestParams();
		// An empty uid falls back to the login user's id, which assumes someone is logged in.
		if(!TextUtils.isEmpty(uid)){
		params.put("userid", uid);}else{
			params.put("userid", CommonConstant.loginUser.getUserid());
		}
		asyncHttpClient.get("http://api.example/cx/mobile/user/carownerinfo", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// The loading dialog covers the whole request and is dismissed in
						// onFinish.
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
						Logger.e("----获取车主信息----", content)	;
						try {
							// status 0 fills the views, 1 shows a failure toast, and any other
							// value is ignored.
							int status = FTJsonUtil.jsonToList(content,"status" ,new TypeToken<Integer>(){}.getType());
							if(status==0){
								carinfo = FTJsonUtil.jsonToObject(content, "data", CarInfo.class);
								if (carinfo!= null) {
									// 头像
									if (!TextUtils.isEmpty(carinfo
											.getUserphotourl())) {
										ImageLoader.getInstance().displayImage(
												carinfo.getUserphotourl(),
												img_photo, Utils.getoptions2());
									} else {
										// With no photo URL the avatar falls back by sex: 2 picks
										// photo_mm, while null or any other value keeps photo_gg.
										int personbgid = R.drawable.photo_gg;
										if (carinfo.getSex()!=null) {
											if (carinfo.getSex() == 2) {
												personbgid = R.drawable.photo_mm;
											} else {
												personbgid = R.drawable.photo_gg;
											}
										}
										img_photo.setImageResource(personbgid);
									}
									//车牌认证
									if(carinfo.getFlag()!=-1){
										// Owner viewing by explicit id: flags 0, 1 and 3 show the
										// auth entry, while 2 hides it and shows the verified icon
										// and text.
										if(!TextUtils.isEmpty(uid)&&CommonConstant.loginUser!=null&&uid.equals(CommonConstant.loginUser.getUserid())){
										if(carinfo.getFlag()==0||carinfo.getFlag()==1||carinfo.getFlag()==3){
											img_lic_auth.setVisibility(View.GONE);
											auth_layout.setVisibility(View.VISIBLE);
											auth_textView.setVisibility(View.VISIBLE);
											auth_layout.setFocusable(true);
										}else if(carinfo.getFlag()==2){
											auth_layout.setVisibility(View.GONE);
											img_lic_auth.setVisibility(View.VISIBLE);
											auth_textView.setText("已认证");
											auth_textView.setTextSize(16);
											img_lic_auth.setBackgroundResource(R.drawable.license_plate_perss);
										}}else if(!TextUtils.isEmpty(uid)){
											if(carinfo.getFlag()==0||carinfo.getFlag()==1||carinfo.getFlag()==3){
												img_lic_auth.setVisibility(View.GONE);
												auth_layout.setVisibility(View.GONE);
												auth_textView.setVisibility(View.VISIBLE);
												auth_textView.setText("未认证");
												auth_textView.setTextSize(16);
												
											}else if(carinfo.getFlag()==2){
												auth_layout.setVisibility(View.GONE);
												img_lic_auth.setVisibility(View.VISIBLE);
												auth_textView.setText("已认证");
												auth_textView.setTextSize(16);
												img_lic_auth.setBackgroundResource(R.drawable.license_plate_perss);
											}}
										else{
											if(carinfo.getFlag()==0||carinfo.getFlag()==1||carinfo.getFlag()==3){
												img_lic_auth.setVisibility(View.GONE);
												auth_layout.setVisibility(View.VISIBLE);
												auth_layout.setClickable(true);
												auth_textView.setVisibility(View.VISIBLE);
											}else if(carinfo.getFlag()==2){
												auth_layout.setVisibility(View.GONE);
												img_lic_auth.setVisibility(View.VISIBLE);
												auth_textView.setText("已认证");
												auth_textView.setTextSize(16);
												img_lic_auth.setBackgroundResource(R.drawable.license_plate_perss);
											}
										}
									}
									//行驶证认证
									if(carinfo.getDrivinglicense()!=-1){
									if(carinfo.getDrivinglicense()==0||carinfo.getDrivinglicense()==1||carinfo.getDrivinglicense()==3){
										
									}else if(carinfo.getDrivinglicense()==2){
										img_lic_auth.setVisibility(View.VISIBLE);
										auth_layout.setVisibility(View.GONE);
										img_lic_auth.setBackgroundResource(R.drawable.license_plate_perss);
										}
									}
									
									// Each field is written only when present, so missing values
									// keep the layout's placeholder text and colour.
									if(!TextUtils.isEmpty(carinfo.getRealname())){
										txt_realname.setText(carinfo.getRealname());
									}
									if(!TextUtils.isEmpty(carinfo.getCarno())){
										txt_platenumber.setText(carinfo.getCarno());
										txt_platenumber.setTextColor(getResources().getColor(R.color.tab_noselect_color));
									}
									// -1 means no seat count; any other value is shown as plain
									// text.
									if(carinfo.getCarryno()!=-1){
										txt_seatnumber.setText(carinfo.getCarryno()+"");
										txt_seatnumber.setTextColor(getResources().getColor(R.color.tab_noselect_color));
									}
									if(!TextUtils.isEmpty(carinfo.getCarmodel())){
										txt_carmodel.setText(carinfo.getCarmodel());
										txt_carmodel.setTextColor(getResources().getColor(R.color.tab_noselect_color));
									}
									if(!TextUtils.isEmpty(carinfo.getCartype())){
										txt_cartype.setText(carinfo.getCartype());
										txt_cartype.setTextColor(getResources().getColor(R.color.tab_noselect_color));
									}
									if(!TextUtils.isEmpty(carinfo.getColor())){
										txt_carcolor.setText(carinfo.getColor());
										txt_carcolor.setTextColor(getResources().getColor(R.color.tab_noselect_color));
									}
								}
							}else if(status==1){
								FTToast.showToastBottom(mContext, "获取车主信息失败!", Toast.LENGTH_SHORT);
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
		}else{
			// Offline: no request is sent and carinfo keeps its last loaded value.
			FTToast.showToastBottom(this,"网络异常,请设置网络",Toast.LENGTH_SHORT);
		}
	}

	public void onEventMainThread(UserUpdateRefreshEvent event){
		// Reloads the full profile; the loading dialog shows again for each event.
		initUserOwnerInfo();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterSubscriber(this);
	}
}
