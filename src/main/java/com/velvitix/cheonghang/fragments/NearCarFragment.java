/*
 * Shows a pull-to-refresh list of nearby car-sharing offers, fetched page by page from a server
 * using the current map coordinates. A header pull or a ReflushCpNearEvent resets position to 0
 * and replaces the list; a footer pull requests from the current position and appends. flag
 * records which gesture started a request so the callbacks stop the matching spinner, and position
 * and endinPosition are shared with the callbacks to tell when a footer load added nothing. Two
 * placeholders, a no-data footer and a no-network header, are swapped on the ListView according to
 * connectivity and results.
 */
package com.velvitix.cheonghang.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.adapter.CpNearAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.entity.CpDetails;
import com.velvitix.cheonghang.event.ReflushCpNearEvent;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.bitmap.BitmapCacheWork;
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

public class NearCarFragment extends Fragment implements FTPullToRefreshView.OnHeaderRefreshListener, FTPullToRefreshView.OnFooterLoadListener {

	private int position = 0; 	// 当前的开始位置
	/**
	 * Holds position as it was when a footer load began; if position still equals it after the
	 * response, nothing was appended and the "no more" handling runs. Errors and status 1 set it
	 * to -1 so that check cannot match.
	 */
	private int endinPosition = 0;
	private int num = 15;			// 每次请求的数量
	/**
	 * Stays 0 for the first load from onActivityCreated, so that response stops neither spinner.
	 */
	private int flag = 0; //标志 1为顶部刷新 2为底部加载更多
	private List<CpDetails> lists = new ArrayList<CpDetails>();
	private BitmapCacheWork imageFetcher; 
	private ListView listView; 
	private CommonGressDialog gressDialog;
	private AsyncHttpClient asyncHttpClient;
	private CpNearAdapter cadapter;
	private TextView nodataview;
	private LinearLayout nonetView;
	private FTPullToRefreshView refresh;
	private int showMsgFlag = 0;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// listView is already set here because onCreateView runs before onActivityCreated, so the
		// adapter can be attached at once.
		imageFetcher = MyApplication.getInstance().getBitmapCacheWork();
		gressDialog = new CommonGressDialog(getActivity());
		asyncHttpClient = new AsyncHttpClient();
		cadapter = new CpNearAdapter(getActivity(), imageFetcher, 1);
		listView.setAdapter(cadapter);
		// Events of type ReflushCpNearEvent are delivered to ReFulshNearCar by that method name,
		// so renaming the method breaks delivery. The registration is undone in onDestroyView.
		EventBus.getDefault().register(this, "ReFulshNearCar", ReflushCpNearEvent.class);
		// The first page starts at 0 and asks for num rows.
		getServerDate(position+"", num+"");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cpnear_carandpassger, null);
		listView = (ListView) view.findViewById(R.id.cpnear_listview);
		//刷新
		refresh = (FTPullToRefreshView) view.findViewById(R.id.cpnear_mPullRefreshView);
		refresh.setOnHeaderRefreshListener(this);//注册下拉刷新监听器
		refresh.setOnFooterLoadListener(this);
		//设置下拉刷新时进度条的样式
		refresh.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		refresh.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		nonetView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.common_failed_load_hint, null);
		nonetView.setGravity(android.view.Gravity.CENTER);
		nodataview = new TextView(getActivity());
		nodataview.setText("附近还没有车主发布拼车，快去发一条寻找你的拼车伙伴吧！");
		nodataview.setPadding(Utils.dip2px(getActivity(), 50), Utils.dip2px(getActivity(),176), Utils.dip2px(getActivity(), 50), 0);
		nodataview.setGravity(android.view.Gravity.CENTER);
		nodataview.setVisibility(View.INVISIBLE);
		
		// Connectivity at creation picks which placeholder is attached: the no-data footer is
		// added invisible and only shown after an empty or failed result, while the no-network
		// header shows at once.
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			listView.addFooterView(nodataview, null, false);
		}else{
			listView.addHeaderView(nonetView, null, false);
		}
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			Logger.d("velvitix", "NearCarFragment 可见 ");
		}
	}
	
	/**
	 * Does the same as a header pull: reloads from 0 and replaces the current rows.
	 */
	public void ReFulshNearCar(ReflushCpNearEvent event){
		flag = 1;
		position = 0;
		getServerDate(position+"", num+"");
	};
	
	@Override
	public void onFooterLoad(FTPullToRefreshView view) {
		// 底部加载
		flag = 2;
		// Snapshot of the paging offset, compared with position after the response to detect an
		// empty page.
		endinPosition = position;
		getServerDate(position+"", num+"");
	}

	@Override
	public void onHeaderRefresh(FTPullToRefreshView view) {
		// 顶部刷新
		// 重新获取数据 更新ListView 刷新UI.
		flag = 1;
		position = 0;
		getServerDate(position+"", num+"");
	}
	
	/**
	 * Offsets travel as strings because they go straight into the request parameters; the
	 * callbacks read the fields, not these arguments.
	 */
	private void getServerDate(String beginPosition, String number){
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			RequestParams params = new RequestParams();
			// 1.经度 2.纬度 3.拼车类型 4.起始位置 5.个数 
			params.put("longitude", BMapConstant.crrLongitude+"");
			params.put("latitude", BMapConstant.crrLatitude+"");
			params.put("sharertype", "1");
			params.put("beginPosition", beginPosition);
			params.put("number", number);
			String url = "http://api.example/cx/mobile/carsharing/getcarsharinginfo";
			Logger.d("velvitix", url+"?longitude="+BMapConstant.crrLongitude+"&latitude="
					+BMapConstant.crrLatitude+"&sharertype="+1+"&beginPosition="+1+"&number="+100);
			asyncHttpClient.get(url, params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					// Stops whichever spinner the current flag started; onSuccess and onFailure
					// stop it too.
					if(flag == 1){
						refresh.onHeaderRefreshFinish();
					}else if(flag == 2){
						refresh.onFooterLoadFinish();
					}
					
					super.onFinish();
				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						// Status 0 carries a data array; status 1 is treated as no data. Any other
						// status only reaches the endinPosition check below.
						int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
						Logger.d("velvitix", "NearCarFragment content == "+content);
						if(status == 0){
							List<CpDetails> crrLists = (List) FTJsonUtil.jsonToList(content, "data",
									new TypeToken<List<CpDetails>>() {
									}.getType());
							// An empty page at offset 0 means nothing is nearby: rows are cleared,
							// both placeholders are removed, and the no-data footer is added back
							// visible.
							if(crrLists == null || crrLists.isEmpty()){
								if(position == 0){
									lists.clear();
									
									if(listView.getFooterViewsCount() > 0){
										listView.removeFooterView(nodataview);
									}
									if(listView.getHeaderViewsCount() > 0){
										listView.removeHeaderView(nonetView);
									}
									if(listView.getFooterViewsCount()  <= 0){
										// 当List无数据 显示提示框.
										nodataview.setVisibility(View.VISIBLE);
										listView.addFooterView(nodataview, null, false);
									}
								}
							}else{
								// 顶部刷新时先清空旧数据
								if(position == 0){
									if(!lists.isEmpty()){
										lists.clear();
									}
									lists.addAll(crrLists);
								}else{
									lists.addAll(crrLists);
								}
								// 当为顶部刷新时 清空nodata 和 noNet
								if(position == 0){
									listView.removeHeaderView(nonetView);
									listView.removeFooterView(nodataview);
								}
								// 更新下次请求的起始位置
								if(crrLists.size() == num){
									position = position + num;
								}else{
									position = position + crrLists.size();
								}
								
								// The adapter is handed the same list instance each time and then
								// told to redraw.
								cadapter.setListDataSource(lists);
								cadapter.notifyDataSetChanged();
							}
						}else if (status == 1) {
							// At offset 0 a status-1 reply shows the no-data footer, adding it if
							// absent, else making it visible.
							if(position == 0){
								if(listView.getHeaderViewsCount() > 0){
									listView.removeHeaderView(nonetView);
								}
								if(listView.getFooterViewsCount()  <= 0){
									// 当List无数据 显示提示框.
									listView.addFooterView(nodataview, null, false);
								}else{
									nodataview.setVisibility(View.VISIBLE);
								}
							}
							endinPosition = -1;
						} 
						// Example: a footer load at position 30 sets endinPosition to 30; an empty
						// page leaves position at 30, so the toast shows, whereas 5 rows move
						// position to 35 and skip it.
						if(endinPosition == position){
							if(position == 0){
								if(listView.getHeaderViewsCount() > 0){
									listView.removeHeaderView(nonetView);
								}
								if(listView.getFooterViewsCount()  <= 0){
									// 当List无数据 显示提示框.
									listView.addFooterView(nodataview, null, false);
								}else{
									nodataview.setVisibility(View.VISIBLE);
								}
							}
							// The toast only follows a footer pull, never a header refresh or the
							// first load.
							if(flag == 2){
								FTToast.showToastBottom(getActivity(), "没有更多车主信息！", Toast.LENGTH_SHORT);
							}
						}
					} catch (Exception e) {
						// A parse failure is handled like status 1: the no-data footer at offset
						// 0, and the "no more" check disabled.
						if(position == 0){
							if(listView.getHeaderViewsCount() > 0){
								listView.removeHeaderView(nonetView);
							}
							if(listView.getFooterViewsCount()  <= 0){
								// 当List无数据 显示提示框.
								listView.addFooterView(nodataview, null, false);
							}else{
								nodataview.setVisibility(View.VISIBLE);
							}
						}
						endinPosition = -1;
						e.printStackTrace();
					}finally{
						// Runs whether or not parsing failed, so the spinner never stays spinning
						// after a success.
						if(flag == 1){
							refresh.onHeaderRefreshFinish();
						}else if(flag == 2){
							refresh.onFooterLoadFinish();
						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					// A network failure gets the same placeholder handling as a parse error and
					// also stops the active spinner.
					if(position == 0){
						if(listView.getHeaderViewsCount() > 0){
							listView.removeHeaderView(nonetView);
						}
						if(listView.getFooterViewsCount()  <= 0){
							// 当List无数据 显示提示框.
							listView.addFooterView(nodataview, null, false);
						}else{
							nodataview.setVisibility(View.VISIBLE);
						}
					}
					endinPosition = -1;
					if(flag == 1){
						refresh.onHeaderRefreshFinish();
					}else if(flag == 2){
						refresh.onFooterLoadFinish();
					}
					super.onFailure(error);
				}
			});
		}else{
			// Offline, no request is sent, but the spinner must still be stopped here because no
			// callback will fire.
			if(flag == 1){
				refresh.onHeaderRefreshFinish();
			}else if(flag == 2){
				refresh.onFooterLoadFinish();
			}
			// Only with no rows loaded is the no-data footer swapped for the no-network header;
			// loaded rows stay on screen.
			if(lists!= null && lists.isEmpty()){
				if(listView.getFooterViewsCount() > 0){
					nodataview.setVisibility(View.INVISIBLE);
					listView.removeFooterView(nodataview);
				}
				if(listView.getHeaderViewsCount() <= 0){
					listView.addHeaderView(nonetView, null, false);
				}
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// StatService from Baidu Mobile Stats receives paired resume and pause calls to measure
		// time spent on this page.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onDestroyView() {
		// Unregistering together with the view stops refresh events from reaching a fragment whose
		// list view is gone.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		// lists is nulled here, which is why the offline branch checks it for null.
		if(lists != null){
			lists.clear();
			lists = null;
		}
		super.onDestroy();
	}

}
