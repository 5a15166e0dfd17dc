/*
 * Shows the signed-in user's profile (nickname, mobile number and avatar) and routes taps to
 * account screens, opening a login prompt instead when no user is signed in. It reads the static
 * CommonConstant.loginUser each time, so what it shows is only as current as that field. It
 * registers with EventBus in onCreate and unregisters in onDestroy. A LoginrRefreshEvent redraws
 * the profile, and a PushToMyNoteShowRed event toggles the red badge on the notes entry. On
 * activity creation it reads the local unread-message count and, if it is nonzero, lights the home
 * tab badge and posts the badge event, which this fragment then receives itself.
 */
package com.velvitix.cheonghang.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.event.LoginrRefreshEvent;
import com.velvitix.cheonghang.event.PushToMyNoteShowRed;
import com.velvitix.cheonghang.user.activitys.UserInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserLocationActivity;
import com.velvitix.cheonghang.user.activitys.UserNoteActivity;
import com.velvitix.cheonghang.user.activitys.UserOwnerInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserPassInfoActivity;
import com.velvitix.cheonghang.user.activitys.UserPointActivity;
import com.velvitix.cheonghang.user.activitys.UserSettingActivity;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.LoginTipDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonFragment extends BaseFragment implements View.OnClickListener{
	private static final String tag="BaseFragment";

    private ImageView img_photo;
    
    private TextView txt_nickname;
    private TextView txt_username;
    /**
     * Red unread badge on the notes row; PushToMyNoteShowRed shows or hides it, and tapping the
     * row hides it.
     */
    private ImageView iv_redToast;//我的界面揪记是否有新消息提示消息
    
    private LinearLayout linear_note;
    private RelativeLayout linear_point;
    private LinearLayout linear_owner_info;
    private LinearLayout linear_location; 
    private LinearLayout linear_passenger_info;
    private LinearLayout linear_setting;
    
    MyApplication application;
    private String userphotourl;
    private LinearLayout linear_username;
    
    private LoginTipDialog tipDialog;
    
	/**
	 * Captured in onCreate and used only to build the settings intent.
	 */
	private FragmentActivity mActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.e(tag, "个人中心-------onCreate");
		mActivity=getActivity();
		application = MyApplication.getInstance();
		
		// Registering this early means the badge event posted in onActivityCreated reaches this
		// fragment's own handler.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Logger.e(tag, "个人中心-------onCreateView");
		View view= inflater.inflate(R.layout.fragment_person, null);
		initView(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	Logger.e(tag, "个人中心-------onActivityCreated");
    	super.onActivityCreated(savedInstanceState);
    	
    	//实例化提示登陆对话框
    	tipDialog = new LoginTipDialog(getActivity());
    	
    	//用户信息初始化显示
    	isLogin();
    	
    	if(CommonConstant.loginUser != null){
    	    // Counts unread type 1 messages stored under this user's mobile number; tapping the
    	    // notes row clears the same key.
    	    int redMsgCount = DatabaseHelper.getRedMsgDataCount(1, CommonConstant.loginUser.getMobile());
    	    if (redMsgCount > 0) {
    	        if (CommonConstant.homeTabRefresh != null) {
                    // Tab index 3 of the home tab bar gets the badge; the notes click hides that
                    // same index.
                    CommonConstant.homeTabRefresh.show(3);
                }
    	        // Rather than setting iv_redToast directly, the event is posted to the bus, and
    	        // this fragment's own handler then makes the badge visible.
    	        EventBus.getDefault().post(new PushToMyNoteShowRed(true));
            } 
    	}
    }
	
	@Override
	public void onResume() {
	    super.onResume();
	    StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
	
	
	/**
	 * 用户信息显示初始化
	 */
	private void isLogin(){
		//若用户存在，更新用户名等用户信息
    	if(CommonConstant.loginUser != null){
			linear_username.setVisibility(View.VISIBLE);
			txt_nickname.setText(CommonConstant.loginUser.getNickname());
			txt_username.setText(CommonConstant.loginUser.getMobile());
			
			//获取服务器的用户图片
			userphotourl = CommonConstant.loginUser.getUserphotourl();
			//判断获取的图片存不存在
			if(userphotourl != null){
				
				//获取图片
				ImageLoader.getInstance().displayImage(userphotourl, img_photo, Utils.getoptions2());
			} else {
				
				//判断性别
				int photobg = R.drawable.photo_gg;
				if( CommonConstant.loginUser.getSex() == 2){
					photobg = R.drawable.photo_mm;
				}
				img_photo.setImageResource(photobg);
			}
		} else{
			img_photo.setImageResource(R.drawable.photo_gg);
            txt_nickname.setText("未登录");
            // INVISIBLE rather than GONE keeps the username row's space in the layout when no user
            // is signed in.
            linear_username.setVisibility(View.INVISIBLE);
		}
	}
	
	//实例化控件
	private void initView(View view){
		img_photo = (ImageView) view.findViewById(R.id.img_photo);	
		iv_redToast = (ImageView) view.findViewById(R.id.iv_redToast);
		txt_nickname = (TextView) view.findViewById(R.id.txt_nickname);
		txt_username = (TextView) view.findViewById(R.id.txt_username);
		linear_note = (LinearLayout) view.findViewById(R.id.linear_note);
		linear_point = (RelativeLayout) view.findViewById(R.id.linear_point);
		linear_owner_info = (LinearLayout) view.findViewById(R.id.linear_owner_info);
		linear_location = (LinearLayout) view.findViewById(R.id.linear_location);
		linear_passenger_info = (LinearLayout) view.findViewById(R.id.linear_passenger_info);
		linear_setting = (LinearLayout) view.findViewById(R.id.linear_setting);
		linear_username = (LinearLayout) view.findViewById(R.id.linear_username);
		
		
		//添加监听事件
		img_photo.setOnClickListener(this);
		linear_note.setOnClickListener(this);
		linear_point.setOnClickListener(this);
		linear_owner_info.setOnClickListener(this);
		linear_location.setOnClickListener(this);
		linear_passenger_info.setOnClickListener(this);
		linear_setting.setOnClickListener(this);
	}


	/**
	 * 事件处理
	 */
	@Override
	public void onClick(View v) {
		// One intent is reused by the login-gated cases; the settings case builds its own and
		// needs no login.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_photo://用户个人信息
		    if(CommonConstant.loginUser != null){
		        intent.setClass(getActivity(), UserInfoActivity.class);
		        // The user id is passed as an extra under the CommonConstant.IntentUserId key.
		        intent.putExtra(CommonConstant.IntentUserId, CommonConstant.loginUser.getUserid());
		        Logger.d("velvitix", "　loginUser　:　"+CommonConstant.loginUser.toString());
		        startActivity(intent);
		    }else{
		        tipDialog.showDialog();
		    }
			break;
		case R.id.linear_note://揪记
		    if (CommonConstant.loginUser != null) {
		        
		        // The row badge, the tab badge and the stored unread messages are all cleared
		        // before UserNoteActivity opens, so the count read in onActivityCreated no longer
		        // includes them.
		        iv_redToast.setVisibility(View.GONE);
		        if (CommonConstant.homeTabRefresh != null) {
                    CommonConstant.homeTabRefresh.hidden(3);
                }
		        
		        //清空本地消息列表
		        if (CommonConstant.loginUser != null) {
		            DatabaseHelper.deleteRedMsgData(1, CommonConstant.loginUser.getMobile());
                }
		        
		        intent.setClass(getActivity(), UserNoteActivity.class);
		        startActivity(intent);
		    } else {
		        //没登录去登录的提示
		        tipDialog.showDialog();
		    }
			break;
		case R.id.linear_point://我的积分
		    if (CommonConstant.loginUser != null) {
		        intent.setClass(getActivity(), UserPointActivity.class);
		        startActivity(intent);
		    } else {
		        //没登录去登录的提示
		        tipDialog.showDialog();
		    }
			break;
		case R.id.linear_owner_info://车主信息
		    if (CommonConstant.loginUser != null) {
		        intent.setClass(getActivity(), UserOwnerInfoActivity.class);
		        startActivity(intent);
		    } else {
		        //没登录去登录的提示
		        tipDialog.showDialog();
		    }
			break;
		case R.id.linear_location://常用地址
		    if (CommonConstant.loginUser != null) {
		        intent.setClass(getActivity(), UserLocationActivity.class);
		        startActivity(intent);
		    } else {
		        //没登录去登录的提示
		        tipDialog.showDialog();
		    }
			break;
		case R.id.linear_passenger_info://乘客信息
		    if (CommonConstant.loginUser != null) {
		        intent.setClass(getActivity(), UserPassInfoActivity.class);
		        startActivity(intent);
		    } else {
		        //没登录去登录的提示
		        tipDialog.showDialog();
		    }
			break;
		case R.id.linear_setting://设置
			Intent intent1 = new Intent(mActivity,  UserSettingActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 事件分发
	 * @param event
	 */
	public void onEventMainThread(LoginrRefreshEvent event) {
	    // Re-runs isLogin so a login or logout updates the header without recreating the fragment.
	    isLogin();
    }
	
	/**
	 * 事件分发,我的界面揪记是否显示提示消息
	 * @param event
	 */
	public void onEventMainThread(PushToMyNoteShowRed event) {
	    // A null event is ignored; otherwise isShow() chooses between VISIBLE and GONE.
	    if (event != null) {
            if (event.isShow()) {
                iv_redToast.setVisibility(View.VISIBLE);
            } else {
                iv_redToast.setVisibility(View.GONE);
            }
        }
    }
		

    
  //生命周期方法
	@Override
	public void onAttach(Activity activity) {
		Logger.e(tag, "个人中心-------onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		Logger.e(tag, "个人中心-------onDestroyView");
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		Logger.e(tag, "个人中心-------onDetach");
		super.onDetach();
	}
	
	@Override
	public void onStart() {
		Logger.e(tag, "个人中心-------onStart");
		super.onStart();
	}
	
	@Override
	public void onStop() {
		Logger.e(tag, "个人中心-------onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Logger.e(tag, "个人中心-------onDestroy");
		// Pairs with the register call in onCreate, so events stop reaching this fragment once it
		// is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
