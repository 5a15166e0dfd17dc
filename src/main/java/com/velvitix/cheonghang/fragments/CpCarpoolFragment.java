/*
 * Carpool entry screen with two image buttons: one opens the driver route screen, the other opens
 * either the driver route screen with known riders or the passenger route screen. Both buttons
 * need a logged-in user; otherwise a login prompt dialog is shown. When the view is built for a
 * logged-in user whose stored carpool type is 1 and the network is up, it asks the server for the
 * passenger's status. A successful reply with travelstatus 1 fills the users list and the global
 * trip code, and the passenger button later hands that list on.
 */
package com.velvitix.cheonghang.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.CpStartRouteGuestActivity;
import com.velvitix.cheonghang.activitys.CpStartRouteOwnerActivity;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.CpUser;
import com.velvitix.cheonghang.util.FunctionUtil;
import com.velvitix.cheonghang.widget.common.LoginTipDialog;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 车友拼车模块
 */
public class CpCarpoolFragment extends Fragment implements View.OnClickListener {
	/** 司机按钮 */
	private ImageView iv_male_owners_bg;
	/** 乘客按钮 */
	private ImageView iv_male_guest_bg;

	/**弹窗 */
	private LoginTipDialog tipDialog;
	/**
	 * Created in onCreateView, before CheckPassengerStatus uses it.
	 */
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Riders loaded by CheckPassengerStatus, with passengers first and the car owner last; it
	 * starts empty so the passenger button can test its size before any reply arrives.
	 */
	private List<CpUser> users = new ArrayList<CpUser>();
	/**
	 * Factory that stores the index in the arguments bundle, which getShownIndex reads back.
	 */
	public static CpCarpoolFragment newInstance(int index) {
		CpCarpoolFragment f = new CpCarpoolFragment();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);

		return f;
	}

	public int getShownIndex() {
		// Reads the arguments bundle, so the fragment must have been given one, as newInstance
		// does; a missing "index" key yields 0.
		return getArguments().getInt("index", 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built here because the dialog needs the host activity, which is available from this
		// callback on.
		tipDialog = new LoginTipDialog(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		asyncHttpClient= new AsyncHttpClient();
		// Inflated without a parent, so the root's layout parameters from XML are not applied.
		View view = inflater.inflate(R.layout.fragment_cpcarpool, null);
		initView(view);
		//当用户登录之后并且是拼车用户判断是否已经上车
		if(CommonConstant.loginUser!=null && FunctionUtil.CheckNetWork(getActivity())) {
			// The carpool type preference defaults to 0 when unset, and only type 1 starts the
			// status check; its reply arrives asynchronously, after the view has been returned.
			int type = MyApplication.getInstance().getPreference().getInt(CommonConstant.cpType, 0);
			if(1==type) {
			CheckPassengerStatus(CommonConstant.loginUser.getUserid());
			}
		}
		return view;
	}

	/**为view组件赋值
	 * @param view
	 */
	private void initView(View view) {
		iv_male_owners_bg=(ImageView) view.findViewById(R.id.iv_male_owners_bg);
		iv_male_guest_bg=(ImageView) view.findViewById(R.id.iv_male_guest_bg);
		iv_male_owners_bg.setOnClickListener(this);
		iv_male_guest_bg.setOnClickListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**司机*/
		case R.id.iv_male_owners_bg:
			if (CommonConstant.loginUser != null) {
				// The driver and passenger buttons use different network checks; when offline,
				// this branch shows its own toast.
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {
					// 跳到拼车司机的路线界面
					Intent intent = new Intent(getActivity(), CpStartRouteOwnerActivity.class);
					startActivity(intent);
				} else
					FTToast.showToastBottom(getActivity(), "网络异常，请设置网络",Toast.LENGTH_SHORT);
			} else
				tipDialog.showDialog();
			break;
		/**乘客*/
		case R.id.iv_male_guest_bg:
			if (CommonConstant.loginUser != null) {
				if (FunctionUtil.CheckNetWork(getActivity())) {
					// When the global driver flag is set, the passenger button opens the driver
					// route screen instead, attaching the loaded riders only if there is at least
					// one.
					if (CommonConstant.isStartDriver) {
						Intent intent = new Intent(getActivity(), CpStartRouteOwnerActivity.class);
						if (users != null&&users.size()>0) {
							intent.putParcelableArrayListExtra("users", (ArrayList) users);
						}						
						startActivity(intent);
					} else
						// 跳到拼车乘客需要乘坐的路线界面
						startActivity(new Intent(getActivity(), CpStartRouteGuestActivity.class));
				}
			} else
				tipDialog.showDialog();
			break;
		default:
			break;
		}
	}

	/**查询乘客状态
	 * @param userid
	 */
	private void CheckPassengerStatus(String userid) {
		// Does nothing when offline, even though the caller has already checked the network once.
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			RequestParams params = new RequestParams();
			params.put("userid", userid+"");
			asyncHttpClient.get("http://carpool.example/cx/mobile/carsharing/checkpassengerstatus", params, new AsyncHttpResponseHandler() {
				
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
					try {	
				
						// Status 0 means the lookup succeeded and 1 that it failed; any other
						// value is ignored. Any exception while reading the reply is caught below,
						// leaving users and the trip code as far as they had been updated.
						int status=FTJsonUtil.jsonToList(content, "status",new TypeToken<Integer>() {}.getType());
						if(status==0) {
							int travelstatus=FTJsonUtil.jsonToList(content, "travelstatus",new TypeToken<Integer>() {}.getType());
							// Only travelstatus 1 changes anything; the trip code goes into the
							// global CommonConstant.cpCode.
							if(travelstatus==1) {
								CommonConstant.cpCode=FTJsonUtil.jsonToList(content, "code",new TypeToken<String>() {}.getType());
								List<CpUser> datas=FTJsonUtil.jsonToList(content, "data",new TypeToken<List<CpUser>>() {}.getType());
								// An empty or absent data list keeps the previous users rather
								// than clearing them.
								if(datas!=null&&datas.size()>0) {
									users =datas;
								}
								// The car owner is appended after the passengers; for example, two
								// passengers in data give a three-item list with the owner at
								// index 2. With empty data, the owner is added to the earlier
								// list.
								CpUser cpUser=FTJsonUtil.jsonToList(content, "carowner",new TypeToken<CpUser>() {}.getType());
								if(cpUser!=null) {
									if(users==null) {
										users=new ArrayList<CpUser>();
									}
									users.add(cpUser);
								}
							}
						}
						else if(status==1){
							FTToast.showToastBottom(getActivity(), "查看乘客状态失败",Toast.LENGTH_SHORT);
						}					
					} catch (Exception e) {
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
					// Shown on HTTP failure, only while the fragment is still attached.
					if (getActivity() != null) {
						FTToast.showToastBottom(getActivity(), "查看乘客状态失败",Toast.LENGTH_SHORT);
					}
					super.onFailure(error, content);
				}
			});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start to the statistics service; it is paired with StatService.onPause
		// in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();
	}
}
