/*
 * Hosts two child tab pages (a shared feed and the user's own posts) in a sliding tab view, plus a
 * title button whose job depends on the selected tab. On tab 0 the button toggles a filter popup
 * with a tag grid, a location row and a two-way sex toggle. When that popup is dismissed, the
 * choices are published as a SpitFilterReflushEvent. On tab 1 the button opens the message screen,
 * or a login prompt when nobody is logged in. Tags are read from the local database, or fetched
 * from the server and stored when that table is empty. onCreateView builds the views and adapter;
 * onActivityCreated then creates the HTTP client, dialog and EventBus registration, which
 * onDestroy undoes.
 */
package com.velvitix.cheonghang.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.MessageActivity;
import com.velvitix.cheonghang.activitys.SendActivity;
import com.velvitix.cheonghang.adapter.SpitTagSendAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.entity.SpitTags;
import com.velvitix.cheonghang.event.PushMsgToSpitEvent;
import com.velvitix.cheonghang.event.ReflushSpitBtnEvent;
import com.velvitix.cheonghang.event.SpitFilterReflushEvent;
import com.velvitix.cheonghang.user.activitys.UserLocationUpdateActivity;
import com.velvitix.cheonghang.widget.common.LoginTipDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;
import com.velvitix.widget.tab.FTSlidingTabRedPointView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         吐槽分享+我的吐槽
 * 
 */
@SuppressLint("InflateParams")
public class SpitFragment extends BaseFragment  implements android.view.View.OnClickListener ,OnItemClickListener{
	
	 
	private static final String tag = BaseFragment.class.getSimpleName();
	private FTSlidingTabRedPointView mAbSlidingTabView;
	private FrameLayout ib_close_spitFrameLayout;
	private ImageView ib_flter_spit;
	private TextView ib_close_spitBtn;
    private BitmapCacheWork bitmapCacheWork;
	/**
	 * Captured in onCreateView and used for the adapter, intents and toasts, so it is only valid
	 * after the view has been created.
	 */
	private FragmentActivity mActivity;
	//过滤
	GridView tag_gridview;
	TextView txt_my_location;
	//位置
	LinearLayout my_locationLinearLayout;
	//男
	FrameLayout male_spitFrameLayout;
	//女
	FrameLayout  female_spitFrameLayout;
	
	private AsyncHttpClient asyncHttpClient;

	/**
	 * Comma-joined ids of the selected tags, rebuilt from scratch on every popup dismiss; it stays
	 * empty when no tag is selected.
	 */
	private String markids="";
//0:不选
//1：男
//2：女
	private int sex=0;
	 /**
	  * Scratch buffer used only by the dismiss listener to assemble markids.
	  */
	 private StringBuffer  markidsBF=null;
	
	private SpitTagSendAdapter spitTagSendAdapter;
	private List<SpitTags> spitTags=new ArrayList<SpitTags>();
	/**
	 * Index of the selected tab, kept current by the page listener; it decides what the title
	 * button does and whether a push event lights the red point.
	 */
	private int indexPage=0;
	
	/**
	 * The inflater and bitmap cache must be set before initView, because initView inflates the
	 * filter layout and builds the adapter with them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
           mActivity=getActivity();
           layoutInflater=LayoutInflater.from(mActivity);
		 View view = inflater.inflate(R.layout.fragment_spit, null);
		 bitmapCacheWork=MyApplication.getInstance().getBitmapCacheWork();
		 initView(view);
		return view;
	}
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The client is created here, before getEssayMarks can be reached further down this
		// method.
		asyncHttpClient=new AsyncHttpClient();
		 tipDialog=new LoginTipDialog( getActivity());
		// Registration lets the onEventMainThread handlers below receive events; it is paired with
		// the unregister in onDestroy.
		EventBus.getDefault().register(this);
		 mAbSlidingTabView.setFragmentManager(getChildFragmentManager());
		 // A limit of 2 keeps both tab pages alive when switching, so neither is rebuilt.
		 mAbSlidingTabView.getViewPager().setOffscreenPageLimit(2);
		  SpitShareFragment  page1= new  SpitShareFragment();
		  MySpitFragment page2= new MySpitFragment();
		  List<android.support.v4.app.Fragment> mFragments= new ArrayList<android.support.v4.app.Fragment>() ;
		  mFragments.add(page1);
		  mFragments.add(page2);
		  List<String> tabTexts =new ArrayList<String>();
		  tabTexts.add("吐槽分享");
		  tabTexts.add("我的吐槽");
		  mAbSlidingTabView.setTabTextColor(getResources().getColor(R.color.tab_noselect_color));
		  mAbSlidingTabView.setTabSelectColor(getResources().getColor(R.color.tab_select_color));
		  mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		  mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		  // Vertical padding scales with density: at 2.0 it is 20 px, at 3.0 it is 30 px;
		  // horizontal padding stays at 20 px.
		  mAbSlidingTabView.setTabTextPadding(20, (int)(10*CommonConstant.screeDensity), 20, (int)(10*CommonConstant.screeDensity));
		  mAbSlidingTabView.setTabNavPadding(50, 0, 50, 0);
		  //切换监听
		  mAbSlidingTabView.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				   //停止播放语音
			        EventBus.getDefault().post(MyApplication.getInstance().getStopPlayer());
				// Recorded before the icon swap, because onClick and the push handler read
				// indexPage to choose their behaviour.
				indexPage=index;
				if(index==1){
					// Opening the "my posts" tab clears the red point shown on that tab.
					mAbSlidingTabView.setRedPointDisable(1);
					ib_flter_spit.setImageResource(R.drawable.ic_history_message);
				}else {
					ib_flter_spit.setImageResource(R.drawable.flter_background_select2);
				}
				// The title button's word, beside it in the layout: filter on tab 0, messages on tab 1
				((TextView) ((ViewGroup) ib_flter_spit.getParent()).getChildAt(1)).setText(index == 1 ? "消息" : "筛选");
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		  // The database cache wins whenever it has rows; the server is asked only when the table
		  // is empty and the network is up, so the tags are not loaded when offline.
		  if(DatabaseHelper.getSpitTagDataCount()>0){
				spitTags=DatabaseHelper.getSpitTagDatas();
				if(spitTags!=null&&spitTags.size()>0){
					spitTagSendAdapter.setListDataSource(spitTags);
				}
			}else{
				 if(NetWorkUtil.isNetworkAvailable(getActivity())){
					 getEssayMarks();
				 }
				
			}
		  
		  ///消息小红点
		  if(CommonConstant.loginUser!=null){
			  // Counts stored message rows for the logged-in user's mobile number, with 1 as the
			  // first argument; any count above zero lights the red point on tab 1.
			  int  spitCount=DatabaseHelper.getSpitMsgDataCount(1, CommonConstant.loginUser.getMobile());
			     if(spitCount > 0 && mAbSlidingTabView!=null){
			    	 mAbSlidingTabView.setRedPointEnable(1);
	             }
		  }
		
	}
	
	public void onResume() {
		super.onResume();
	
	   // Baidu stat page tracking; onResume here and onPause below must stay paired.
	   StatService.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		
		 StatService.onPause(this);
	}
	
	   @Override
	    public void setUserVisibleHint(boolean isVisibleToUser) {
	        super.setUserVisibleHint(isVisibleToUser);
	       
	    }
	private void initView(View view) {
		mAbSlidingTabView=(FTSlidingTabRedPointView) view.findViewById(R.id.spit_SlidingTabView);
		ib_flter_spit=(ImageView) view.findViewById(R.id.ib_spitTitel_flter);
		ib_flter_spit.setOnClickListener(this);
		ib_close_spitFrameLayout=(FrameLayout) view.findViewById(R.id.ib_close_spitFrameLayout);
		ib_close_spitBtn=(TextView) view.findViewById(R.id.ib_close_spitBtn);
		ib_close_spitFrameLayout.setOnClickListener(this);
		// The filter layout is inflated once here and reused by every popup shown later.
		filterView=layoutInflater.inflate(R.layout.spit_window_bidfilter, null);
		initWindowFlterLayout();
		spitTagSendAdapter=new SpitTagSendAdapter(mActivity, bitmapCacheWork);
		// tag_gridview is found by initWindowFlterLayout on the line above, so that call must come
		// first or this line has no grid.
		tag_gridview.setAdapter(spitTagSendAdapter);
		tag_gridview.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ib_spitTitel_flter:
			// The network check gates both tab branches; offline, the button only shows a toast.
			if(NetWorkUtil.isNetworkAvailable(getActivity())){
			if(indexPage==0){
				createFilterPopuwindow(v);
				
			}else if (indexPage==1) {
				// This fragment's own PushMsgToSpitEvent handler also receives this event, but
				// since indexPage is 1 here it does not relight the red point.
				PushMsgToSpitEvent event=new PushMsgToSpitEvent("", 0);
				event.setIsVisble(1);
				EventBus.getDefault().post(event);
				//跳转最新消息提示
				if(CommonConstant.loginUser!=null){
					Intent spitMessageInten=new Intent(mActivity,MessageActivity.class);
					spitMessageInten.putExtra("where", 1);
					spitMessageInten.putExtra("type", 1);
					spitMessageInten.putExtra("datatype", 2);
					startActivity(spitMessageInten);
				}else{
					//登录
					CommonConstant.loginFlag=2;
					tipDialog.showDialog();
				}
			}
			}else{
				FTToast.showToastBottom(mActivity, getResources().getString(R.string.network_anomaly), Toast.LENGTH_LONG);
			}
				break;
	    case R.id.ib_close_spitFrameLayout:
	    	//发送吐槽
			if(CommonConstant.loginUser!=null){
				Intent sendIn=new Intent();
				sendIn.setClass(getActivity(), SendActivity.class);
				startActivity(sendIn);
			}else{
				//登录
				CommonConstant.loginFlag=2;
				tipDialog.showDialog();
			}
	    
		break;
		case R.id.ll_my_locationLinearLayout:
			// Reached from the location row inside the filter popup, whose click listener is set
			// to this fragment in createFilterPopuwindow.
			Intent updateLoactionIntent=new Intent(mActivity,UserLocationUpdateActivity.class);
			updateLoactionIntent.putExtra("type", "SpitFragment");
			startActivity(updateLoactionIntent);
		
			break;
		default:
			break;
		}
	}
     
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
	
   //关闭发送框，切换过滤按钮
	  public  void onEventMainThread(ReflushSpitBtnEvent event){
		  // The send button is reset on every event, but the city text is only updated while the
		  // filter popup is on screen.
		  ib_close_spitFrameLayout.setBackgroundResource(R.drawable.my_send_spit_select);
		  ib_close_spitBtn.setText("我要吐槽");
		  if(filterPopupWindow != null && filterPopupWindow.isShowing()){
			  txt_my_location.setText(event.getCity()+"");
		  }
			  
	  }
	  //小红点显示
	  public void onEventMainThread(PushMsgToSpitEvent event){
		   // If tab 0 is showing, the red point is lit on tab 1. A top-tab flag of 2 then clears
		   // it; it runs second, so it wins when both apply.
		   if(event!=null&&mAbSlidingTabView!=null){
			   if(indexPage==0){
				   mAbSlidingTabView.setRedPointEnable(1);
			   }
			   if(event.getTopTabVisble()==2){
				   mAbSlidingTabView.setRedPointDisable(1);
			   }
		   }
	  }
	  
	  	/**
		 * 弹出过滤框
		 */
		// popuwindow 组建
		PopupWindow filterPopupWindow = null;
		/**
		 * Built by initView and shared by the lazily created popup.
		 */
		View filterView;
		private LayoutInflater layoutInflater;
		/**
		 * Created in onActivityCreated, so the click paths that show it rely on that having run.
		 */
		private LoginTipDialog tipDialog;
		
		 void initWindowFlterLayout() {
			// All views are found inside filterView rather than the fragment layout, because they
			// live in the popup.
			tag_gridview = (GridView) filterView.findViewById(R.id.gv_spit_tag_gridview);
			my_locationLinearLayout=(LinearLayout) filterView.findViewById(R.id.ll_my_locationLinearLayout);
			txt_my_location = (TextView) filterView.findViewById(R.id.txt_my_location);
			
			//女
			female_spitFrameLayout=(FrameLayout) filterView.findViewById(R.id.female_spitFrameLayout);
			// Both listeners write the one shared sex field, so choosing one option always resets
			// the other.
			female_spitFrameLayout.setOnClickListener(new  MImageButonListener(female_spitFrameLayout));
			//男
			male_spitFrameLayout=(FrameLayout) filterView.findViewById(R.id.male_spitFrameLayout);
			male_spitFrameLayout.setOnClickListener(new MImageButonListener(male_spitFrameLayout));

		}
		
		 void createFilterPopuwindow(View v) {
			// The popup is created on first use and then reused, keeping any tag selection in the
			// adapter between openings.
			if (filterPopupWindow == null) {
				filterPopupWindow=new PopupWindow(filterView, LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
				//View setOutsideTouchable
				filterPopupWindow.setOutsideTouchable(true);
				// setAnimationStyle
				filterPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);	
				filterPopupWindow.update();
				filterPopupWindow.setTouchable(true);
				filterPopupWindow.setFocusable(true);
				// A non-null background lets touches outside the window and the back key dismiss
				// it.
				filterPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
				
			}
			// The same button toggles the popup: a second tap dismisses it, which fires the
			// dismiss listener and publishes the filter.
			if (!filterPopupWindow.isShowing()) {
				  int[] location = new int[2];  
		            v.getLocationOnScreen(location);  
			      // x follows the anchor's screen x, while y is fixed at 62 dp, for example 186 px
			      // at density 3.0.
			      filterPopupWindow.showAtLocation(v,Gravity.NO_GRAVITY, location[0],(int)(62*CommonConstant.screeDensity) );
			} else {
				filterPopupWindow.dismiss();// 消失
			}
			//当前城市
			txt_my_location.setText(BMapConstant.crrCity+"");
			my_locationLinearLayout.setOnClickListener(this);
			// The listener is reassigned on every call, replacing the previous one; the first call
			// shows the window before any dismiss can happen.
			filterPopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					//执行筛选标签
					List<SpitTags> selTags= spitTagSendAdapter.getSelectTags();
					// Example: selected ids 3 and 7 give "3,7,", and the trailing comma is removed
					// to give "3,7"; with no selection the buffer stays empty and markids stays
					// "".
					markidsBF=new StringBuffer();
					markids="";
					if(selTags!=null&&selTags.size()>0){
						for(int i=0;i<selTags.size();i++){
					    markidsBF.append(selTags.get(i).getId()+",");		
						}
					
					}
					if(!TextUtils.isEmpty(markidsBF)){
						markidsBF.replace(markidsBF.toString().length()-1, markidsBF.toString().length(), "");
					   markids=markidsBF.toString();
					}
					//发送EventBus进行刷新
					EventBus.getDefault().post(new SpitFilterReflushEvent(txt_my_location.getText().toString().trim(), markids, sex));
					
				}
			 });
		}
		
		  //自定义类。
		  @SuppressLint("NewApi")
		class MImageButonListener implements View.OnClickListener {
		  	/**
		  	 * The frame this listener was attached to; onClick compares it by identity with the
		  	 * two sex frames.
		  	 */
		  	View imageView;
		  	public MImageButonListener(View miButon) {
		         this.imageView = miButon;
		   	}
		  	@Override
		  	public void onClick(View v) {
		  		// Tapping the selected option clears it to 0; tapping the other selects it.
		  		// Example: with sex 1, a female tap sets sex to 2 and swaps the selected
		  		// background.
		  		if(imageView==male_spitFrameLayout){
		  			//点击
		  			if(sex==1){
		  				sex=0;
		  				male_spitFrameLayout.setBackgroundResource(R.drawable.male_head_bg_default);
		  				female_spitFrameLayout.setBackgroundResource(R.drawable.female_head_bg_default);
		  			}else{
		  				sex=1;
		  				male_spitFrameLayout.setBackgroundResource(R.drawable.male_head_bg_selected);
		  				female_spitFrameLayout.setBackgroundResource(R.drawable.female_head_bg_default);
		  			}
		  		}else if (imageView==female_spitFrameLayout) {
		  			if(sex==2){
		  				sex=0;
		  				male_spitFrameLayout.setBackgroundResource(R.drawable.male_head_bg_default);
		  				female_spitFrameLayout.setBackgroundResource(R.drawable.female_head_bg_default);
		  			}else{
						sex=2;
						male_spitFrameLayout.setBackgroundResource(R.drawable.male_head_bg_default);
		  				female_spitFrameLayout.setBackgroundResource(R.drawable.female_head_bg_selected);
		  			}
				 }
		    
		    }
		 };
		 
		 //======================================================
		  /**
			 * 获取所有标签
			 */
			private void getEssayMarks() {
				
				// Fetches the full tag list; it is called only when the local tag table is empty.
				asyncHttpClient.get(
						"http://app.example/cx/mobile/essay/getessaymarks",
						new AsyncHttpResponseHandler() {
							public void onStart() {
								super.onStart();
							};

							public void onFinish() {
								
								super.onFinish();
							};

							public void onSuccess(String content) {
								
								super.onSuccess(content);
								
								// A status of 0 loads the tags, 1 shows a failure toast, and any
								// other value does nothing.
								int status = (Integer) FTJsonUtil.jsonToList(content,
										"status", new TypeToken<Integer>() {
										}.getType());
								if (status == 0) {
									List<SpitTags> datas = (List) FTJsonUtil.jsonToList(
											content, "data",
											new TypeToken<List<SpitTags>>() {
											}.getType());
									if (datas != null) {
										if (datas.size() > 0) {
											// The fetched list replaces the adapter's data. Each
											// non-null tag is then stored, so later launches take
											// the database branch in onActivityCreated.
											spitTags = datas;
											spitTagSendAdapter
													.setListDataSource(spitTags);
											// 插入数据
									     	 for (int i = 0; i < datas.size(); i++) {
									     		if(datas.get(i)!=null){	
													DatabaseHelper.insertSpitTagData(datas.get(i));
												}
											}
									  
										}
									}
								} else if (status == 1) {
									FTToast.showToastBottom(mActivity,
											"获取吐槽标签失败", Toast.LENGTH_SHORT);
								}
							}

							public void onSuccess(int statusCode, String content) {
								
								super.onSuccess(statusCode, content);
							};

							// Only the two-argument failure callback below shows a toast; this one
							// just defers to the parent handler.
							public void onFailure(Throwable error) {
								super.onFailure(error);
							}

							public void onFailure(Throwable error, String content) {
								
								FTToast.showToastBottom(mActivity, "获取吐槽标签失败",
										Toast.LENGTH_SHORT);
								super.onFailure(error, content);
							};

						});

			}
			  @Override
			public void onDestroy() {
				  // Matches the register call in onActivityCreated, so no events are delivered to
				  // this fragment after it is destroyed.
				  EventBus.getDefault().unregister(this);
				super.onDestroy();
			  }
}
