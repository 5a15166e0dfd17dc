/*
 * Shows a paged list of notes fetched over HTTP, with pull-down to reload from offset 0 and
 * pull-up to load the next page. beginPosition is the server offset and grows by the number of
 * rows received. endinPosition snapshots it before a load-more so parseServerData can tell when
 * nothing new arrived. flag records which gesture started the request so the matching refresh
 * indicator gets finished. An empty or failed first page shows footerView; no network shows
 * nonetView as a header. Push and login events reset to offset 0 and refetch. onCreateView must
 * run before onActivityCreated, which relies on activity and cpnote_listview being set.
 */
package com.velvitix.cheonghang.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.adapter.CPNoteAdapter;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.entity.CPNote;
import com.velvitix.cheonghang.event.LoginrRefreshEvent;
import com.velvitix.cheonghang.event.PushToCpNoteShowRed;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;
import com.velvitix.widget.pullview.FTPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小纸条
 */
public class CpNoteFragment extends Fragment implements FTPullToRefreshView.OnHeaderRefreshListener, 
						FTPullToRefreshView.OnFooterLoadListener, CPNoteAdapter.DeleteAllNoteFreshView{
	private CommonGressDialog gressDialog;
	private Activity activity;
	/**
	 * Offset sent to the server; a value of 0 means the response replaces the list rather than
	 * extending it.
	 */
	private int beginPosition = 0;
	/**
	 * Page size requested per call.
	 */
	private int number = 10;
	private ListView cpnote_listview;
	private AsyncHttpClient asyncHttpClient ;
	private ArrayList<CPNote> cpnote_list;
	private CPNoteAdapter cpNoteAdapter;
	private FTPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Set equal to beginPosition when a load-more starts, and to -1 on any failure so the "no more
	 * notes" check cannot match.
	 */
	private int endinPosition = 0;
	/**
	 * Empty-list hint, added as a non-selectable footer.
	 */
	private TextView footerView = null;
	private int flag = 0;//flag = 0表示启动，flag = 1表示下拉刷新，flag = 2表示上拉刷新
	/**
	 * No-network hint, added as a non-selectable header.
	 */
	private LinearLayout nonetView;
	
	public static CpNoteFragment newInstance(int index) {
		CpNoteFragment f = new CpNoteFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}
	public int getShownIndex() {
		return getArguments().getInt("index", 0);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gressDialog = new CommonGressDialog(getActivity());
		asyncHttpClient = new AsyncHttpClient();
		cpnote_list = new ArrayList<CPNote>();
		// The adapter keeps a reference to cpnote_list, so later edits to the list show up after
		// notifyDataSetChanged.
		cpNoteAdapter = new CPNoteAdapter(activity);
		cpNoteAdapter.setCpnote_list(cpnote_list);
		cpNoteAdapter.setDeleteAllNoteFreshView(this);
		cpnote_listview.setAdapter(cpNoteAdapter);
		// The first load runs with flag 0, so no refresh indicator is finished.
		getCpNote();
		//接收推送消息小红点显示的回调
		EventBus.getDefault().register(this, PushToCpNoteShowRed.class);
		//登陆刷新数据
		EventBus.getDefault().register(this, LoginrRefreshEvent.class);
		if(CommonConstant.loginUser != null){
			// Counts stored red-dot records of type 2 for the logged-in user's mobile; any record
			// shows the badge on tab index 1.
			int count = DatabaseHelper.getRedMsgDataCount(2, CommonConstant.loginUser.getMobile());
			if(count > 0){
				if(CommonConstant.subCPTabRefresh != null){
					CommonConstant.subCPTabRefresh.show(1);
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cpnote, null);
		activity = getActivity();
		cpnote_listview = (ListView) view.findViewById(R.id.cpnote_listview);
		mAbPullToRefreshView = (FTPullToRefreshView) view.findViewById(R.id.cpnote_mPullRefreshView);
		// Applies to the hosting activity's whole window, not only this fragment.
		activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		nonetView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.common_failed_load_hint,null);
		nonetView.setGravity(Gravity.CENTER);
		// 取的数据没有获取的提示
		footerView = new TextView(getActivity());
		footerView.setText("你还没有收到任何小纸条！");
		footerView.setPadding(Utils.dip2px(activity, 50), Utils.dip2px(activity,
				176), Utils.dip2px(activity, 50), 0);
		footerView.setGravity(Gravity.CENTER);
		footerView.setVisibility(View.VISIBLE);
		// The initial hint depends on connectivity when the view is created; the footer stays
		// until a non-empty first page removes it.
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			cpnote_listview.addFooterView(footerView, null, false);
		}else{
			cpnote_listview.addHeaderView(nonetView, null, false);
		}
		return view;
	}
	
	private void getCpNote(){
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			RequestParams params = new RequestParams();
			// Without a logged-in user the request goes out with an empty userid.
			String useridString = "";
			if(CommonConstant.loginUser != null){
				useridString = CommonConstant.loginUser.getUserid();
			}
			params.put("userid",useridString);
			params.put("beginPosition",beginPosition+ "");
			params.put("number", number+"");
			asyncHttpClient.get("http://service.example/cx/mobile/carsharing/noticetopiclist", params, new AsyncHttpResponseHandler(){
	
				@Override
				public void onStart() {
					super.onStart();
				}
	
				@Override
				public void onFinish() {
					// Stops whichever indicator flag says is spinning.
					if(flag == 1){
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}else if(flag == 2){
						mAbPullToRefreshView.onFooterLoadFinish();
					}
					super.onFinish();
				}
	
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(content);
					Logger.e("velvitix", "content == " + content);
					parseServerData(content);
				}
	
				@Override
				public void onFailure(Throwable error, String content) {
					// On a first-page failure, the no-network header is swapped for the empty-list
					// footer.
					if(beginPosition == 0){
						if(cpnote_listview.getHeaderViewsCount() > 0){
							cpnote_listview.removeHeaderView(nonetView);
						}
						if(cpnote_listview.getFooterViewsCount() <= 0){
							cpnote_listview.addFooterView(footerView, null, false);
						}else{
							footerView.setVisibility(View.VISIBLE);
						}
					}
					endinPosition = - 1;
					if(flag == 1){
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}else if(flag == 2){
						mAbPullToRefreshView.onFooterLoadFinish();
					}
					super.onFailure(error, content);
				}
			});
			
		}else{
			// Offline: the spinner is stopped, and if no rows are loaded the footer is replaced by
			// the no-network header.
			if(flag == 1){
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}else if(flag == 2){
				mAbPullToRefreshView.onFooterLoadFinish();
			}
			if(cpnote_list != null && cpnote_list.isEmpty()){
				if(cpnote_listview.getFooterViewsCount() > 0){
					footerView.setVisibility(View.INVISIBLE);
					cpnote_listview.removeFooterView(footerView);
				}
				if(cpnote_listview.getHeaderViewsCount() <= 0){
					cpnote_listview.addHeaderView(nonetView, null, false);
				}
			}
		}
	}
	
	/**
	 * 解析数据详细
	 * @param data
	 */
	private synchronized void parseServerData(String data) {
		try {
			// Both status and data are read from the same response body; any parse error falls
			// into the catch below.
			int status = FTJsonUtil.jsonToList(data,
					"status", new TypeToken<Integer>() {
					}.getType());
			if (status == 0) {
				List<CPNote> datas = FTJsonUtil.jsonToList(data,
						"data",
						new TypeToken<List<CPNote>>() {
						}.getType());
				if (datas != null && datas.size() > 0) {
					// A first page replaces the old rows; later pages are appended.
					if(beginPosition == 0){
						if(!cpnote_list.isEmpty()){
							cpnote_list.clear();
						}
						cpnote_list.addAll(datas);
					}else{
						cpnote_list.addAll(datas);
					}
					// Once the first page has rows, both hints are removed.
					if(beginPosition == 0){
						cpnote_listview.removeHeaderView(nonetView);
						cpnote_listview.removeFooterView(footerView);
					}
					// With number 10: a first page of 10 rows gives 10, a next page of 4 gives 14,
					// and an empty page keeps 14.
					if(datas.size() == number){
						beginPosition += number;
					}else{
						beginPosition += datas.size();
					}
				} else {
					// An empty first page clears the list and shows only the empty-list footer.
					if(beginPosition == 0){
						cpnote_list.clear();
						if(cpnote_listview.getFooterViewsCount() > 0){
							cpnote_listview.removeFooterView(footerView);
						}
						if(cpnote_listview.getHeaderViewsCount() > 0){
							cpnote_listview.removeHeaderView(nonetView);
						}
						// 什么都没有取到的界面提示
						if(cpnote_listview.getFooterViewsCount() <= 0){
							footerView.setVisibility(View.VISIBLE);
							cpnote_listview.addFooterView(footerView, null, false);
						}
					}
				}
				cpNoteAdapter.setCpnote_list(cpnote_list);
				cpNoteAdapter.notifyDataSetChanged();
			} else if (status == 1) {
				// Status 1 gets the same first-page hint handling as an HTTP failure, plus a
				// toast.
				if(beginPosition == 0){
					if(cpnote_listview.getHeaderViewsCount() > 0){
						cpnote_listview.removeHeaderView(nonetView);
					}
					if(cpnote_listview.getFooterViewsCount() <= 0){
						cpnote_listview.addFooterView(footerView, null, false);
					}else{
						footerView.setVisibility(View.VISIBLE);
					}
				}
				endinPosition = - 1;
				FTToast.showToastBottom(activity, "小纸条列表数据加载失败", Toast.LENGTH_SHORT);
			} 
			// True after a load-more that added nothing (e.g. both still 14), or when both are 0
			// after an empty first page.
			if(endinPosition == beginPosition){
				if(beginPosition == 0){
					if(cpnote_listview.getHeaderViewsCount() > 0){
						cpnote_listview.removeHeaderView(nonetView);
					}
					if(cpnote_listview.getFooterViewsCount() <= 0){
						cpnote_listview.addFooterView(footerView, null, false);
					}else{
						footerView.setVisibility(View.VISIBLE);
					}
				}
				if(flag == 2){
					FTToast.showToastBottom(getActivity(), "没有更多小纸条", Toast.LENGTH_SHORT);
				}
			}
		} catch (Exception e) {
			// Parse errors are handled like a failed request.
			if(beginPosition == 0){
				if(cpnote_listview.getHeaderViewsCount() > 0){
					cpnote_listview.removeHeaderView(nonetView);
				}
				if(cpnote_listview.getFooterViewsCount() <= 0){
					cpnote_listview.addFooterView(footerView, null, false);
				}else{
					footerView.setVisibility(View.VISIBLE);
				}
			}
			endinPosition = - 1;
			e.printStackTrace();
		}finally{
			// The indicator is stopped whatever the outcome.
			if(flag == 1){
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}else if(flag == 2){
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}
	}
	
	/**
	 * 接收推送消息小红点显示的回调
	 * @param event
	 */
	public void onEventMainThread(PushToCpNoteShowRed event){
		// A push reloads from offset 0 as if the user had pulled down.
		beginPosition = 0;
		flag = 1;
		getCpNote();
	}
	
	/**
	 * 接收推登陆成功之后刷新数据
	 * event事件回调
	 */
	public void onEventMainThread(LoginrRefreshEvent event){
		beginPosition = 0;
		flag = 1;
		getCpNote();
	}
	
	/**
	 * 响应删除数据的回调
	 */
	@Override
	public void noteRefresh() {
		// Called by the adapter after all notes are deleted, so the empty-list hint reappears.
		if(cpnote_listview != null && cpnote_listview.getFooterViewsCount() <= 0){
			cpnote_listview.addFooterView(footerView, null, false);
		}else{
			footerView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onHeaderRefresh(FTPullToRefreshView view) {
		// Pull-down always restarts from offset 0.
		beginPosition = 0;
		flag = 1;
		getCpNote();
	}
	@Override
	public void onFooterLoad(FTPullToRefreshView view) {
		// Snapshots the offset so parseServerData can detect that a load-more returned nothing.
		endinPosition = beginPosition;
		flag = 2;
		getCpNote();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this); //统计启动次数
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		if(CommonConstant.loginUser != null){
			// Removes this user's type-2 red-dot records, so the badge check in onActivityCreated
			// finds none next time.
			DatabaseHelper.deleteRedMsgData(2, CommonConstant.loginUser.getMobile());
		}
		// Unregisters both event types registered in onActivityCreated.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
