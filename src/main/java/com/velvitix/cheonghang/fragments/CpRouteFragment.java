/*
 * Shows the logged-in user's own published routes in a pull-to-refresh list, loaded page by page
 * from an HTTP endpoint. onCreateView looks up the views. onActivityCreated then wires the refresh
 * listeners and the adapter and starts the first request. The first load, pull-down and the
 * RefreshCpRoute event all call getAllData with beginPosition as the offset, while pull-up keeps
 * the current offset and appends. Each response switches between the rows, an empty-state footer
 * text and a no-network header, and flag tells the callbacks which spinner to stop.
 */
package com.velvitix.cheonghang.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.velvitix.cheonghang.adapter.CpRouteAdapter;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.MyRoute;
import com.velvitix.cheonghang.event.ReflushCpNearEvent;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own header and footer listener, and receives the adapter's callback when the
 * user's routes have been deleted.
 */
public class CpRouteFragment extends Fragment implements FTPullToRefreshView.OnHeaderRefreshListener,
		FTPullToRefreshView.OnFooterLoadListener, CpRouteAdapter.DeleteAllRoouteFreshView {

	private FragmentActivity mActivity;
	/**
	 * Rows gathered across pages: a response for offset 0 replaces them, any later page appends,
	 * and the whole list is then handed to the adapter.
	 */
	private List<MyRoute> routeList = new ArrayList<MyRoute>();
	private CpRouteAdapter cprouteAdapter;

	private LayoutInflater layoutInflater;
	/**
	 * Empty-state text added as a non-selectable footer; it is the only footer and nonetView the
	 * only header this fragment adds, so the header and footer counts checked below refer to these
	 * two views.
	 */
	private TextView footerView;
	private LinearLayout nonetView;

	private FTPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private CommonGressDialog gressDialog;

	private AsyncHttpClient asyncHttpClient; // 网络请求
	/**
	 * Offset sent with the next request; it grows by the size of each non-empty page and goes back
	 * to 0 on a full refresh, so it is never negative.
	 */
	private int beginPosition = 0;
	private int number = 15;
	/**
	 * Copy of beginPosition taken before a pull-up load, so the response can tell whether the
	 * offset moved; set to -1 after a failure so that comparison cannot match.
	 */
	private int endinPosition = 0;
	/**
	 * 0 for the first load, 1 for a full refresh, 2 for a pull-up load; it picks which spinner to
	 * finish and keeps its value after the request ends.
	 */
	private int flag = 0;
	/**
	 * Counts responses that left the offset unchanged; the no-more-data toast appears only when
	 * this count is exactly 1 during a pull-up load.
	 */
	private int showMsgFlag = 0;

	/**
	 * The index is kept in the arguments bundle, which survives re-creation of the fragment;
	 * getShownIndex reads it back and falls back to 0.
	 */
	public static CpRouteFragment newInstance(int index) {
		CpRouteFragment f = new CpRouteFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	public int getShownIndex() {
		return getArguments().getInt("index", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cproute, null);
		// mActivity must be set before initView, which uses it for the dip-to-pixel padding.
		mActivity = getActivity();
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		layoutInflater = LayoutInflater.from(mActivity);
		mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
			WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		gressDialog = new CommonGressDialog(mActivity);
		asyncHttpClient = new AsyncHttpClient();
		
		// 设置进度条的样式
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
			getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
			getResources().getDrawable(R.drawable.progress_circular));
		// The adapter and the HTTP client must exist before getAllData runs, because the response
		// handler calls setList on the adapter.
		cprouteAdapter = new CpRouteAdapter(mActivity);
		cprouteAdapter.setDeleteAllNoteFreshView(this);
		mListView.setAdapter(cprouteAdapter);
		getAllData();
		// Subscribes the method named RefreshCpRoute to ReflushCpNearEvent after the first request
		// has started; onDestroy removes it.
		EventBus.getDefault().register(this, "RefreshCpRoute", ReflushCpNearEvent.class);
	}

	private void initView(View view) {
		mAbPullToRefreshView = (FTPullToRefreshView) view.findViewById(R.id.cproute_PullRefreshView);
		mListView = (ListView) view.findViewById(R.id.cproute_ListView);

		nonetView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_failed_load_hint, null);
		nonetView.setGravity(Gravity.CENTER);
		footerView = new TextView(getActivity());
		footerView.setText("你还没有发布过任何路线！");
		footerView.setPadding(Utils.dip2px(mActivity, 50), Utils.dip2px(mActivity, 176), Utils.dip2px(mActivity, 50), 0);
		footerView.setGravity(Gravity.CENTER);
		footerView.setVisibility(View.VISIBLE);
		// The first placeholder depends on connectivity at creation time: the empty-state footer
		// when online, the no-network header otherwise. Later responses swap them.
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			mListView.addFooterView(footerView, null, false);
		} else {
			mListView.addHeaderView(nonetView, null, false);
		}
	}

	/**
	 * Reached through the named EventBus registration; restarts from offset 0 just as pull-down
	 * does.
	 */
	public void RefreshCpRoute(ReflushCpNearEvent event) {
		flag = 1;
		beginPosition = 0;
		getAllData();
	}

	@Override
	public void onHeaderRefresh(FTPullToRefreshView view) {
		beginPosition = 0;
		flag = 1;
		getAllData();
	}

	@Override
	public void onFooterLoad(FTPullToRefreshView view) {
		// Keeps the offset from before the request so that onSuccess can detect a page that added
		// nothing.
		endinPosition = beginPosition;
		flag = 2;
		getAllData();
	}

	@Override
	public void routeRefresh() {// 删除路线刷新
		if (mListView != null && mListView.getFooterViewsCount() <= 0) {
			mListView.addFooterView(footerView, null, false);
		} else {
			footerView.setVisibility(View.VISIBLE);
		}
	}

	/** 
	 * 网络请求-----获取我的路线列表数据 
	 */
	public void getAllData() {
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			RequestParams params = new RequestParams();
			// With no logged-in user, the userid parameter is sent as an empty string.
			String useridString = "";
			if (CommonConstant.loginUser != null) {
				useridString = CommonConstant.loginUser.getUserid();
			} 
			params.put("userid",useridString);
			params.put("beginPosition", beginPosition + "");
			params.put("number", number + "");
			asyncHttpClient.get(mActivity, "http://api.carshare.example/cx/mobile/carsharing/findcarsharingbyuser", params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					if (flag == 1) {
						mAbPullToRefreshView.onHeaderRefreshFinish();
					} else if (flag == 2) {
						mAbPullToRefreshView.onFooterLoadFinish();
					}
					super.onFinish();
				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					List<MyRoute> datas;
					Logger.e("----我的路线-----", content);
					try {
						int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
						// Status 0 carries data and status 1 is handled as a load failure; any
						// other status skips both branches and goes straight to the
						// unchanged-offset check.
						if (status == 0) {
							Type type = new TypeToken<List<MyRoute>>() {}.getType();
							datas = FTJsonUtil.jsonToList(content, "data", type);
							if (datas != null && datas.size() > 0) {
								// A response for offset 0 replaces the rows, so a refresh does not
								// duplicate them.
								if (beginPosition == 0) {
									if (!routeList.isEmpty()){
										routeList.clear();
									}
									routeList.addAll(datas);
								} else {
									routeList.addAll(datas);
								}

								if (beginPosition == 0) {
									mListView.removeFooterView(footerView);
									mListView.removeHeaderView(nonetView);
								}

								// Both branches add the page length. For example, a first page of
								// 15 rows moves 0 to 15, a 7-row page moves it to 22, and an empty
								// page leaves 22, which matches endinPosition and leads to the
								// no-more-data branch.
								if (datas.size() == number) {
									beginPosition += number;
								} else {
									beginPosition += datas.size();
								}
							} else {
								// An empty first page clears old rows and leaves only the
								// empty-state footer, dropping the no-network header if it is
								// present.
								if (beginPosition == 0) {
									routeList.clear();

									if (mListView.getFooterViewsCount() > 0) {
										mListView.removeFooterView(footerView);
									}
									if (mListView.getHeaderViewsCount() > 0) {
										mListView.removeHeaderView(nonetView);
									}
									if (mListView.getFooterViewsCount() <= 0) {
										footerView.setVisibility(View.VISIBLE);
										mListView.addFooterView(footerView, null, false);
									}
								}
							}

							// The adapter gets the list after every status-0 response, including
							// an empty one, so cleared rows disappear from the screen.
							cprouteAdapter.setList(routeList);
						} else if (status == 1) {
							if (beginPosition == 0) {
								if (mListView.getHeaderViewsCount() > 0) {
									mListView.removeHeaderView(nonetView);
								}
								if (mListView.getFooterViewsCount() <= 0) {
									mListView.addFooterView(footerView, null, false);
								} else {
									footerView.setVisibility(View.VISIBLE);
								}
							}
							// -1 never equals the offset, so the unchanged-offset block below is
							// skipped after this failure.
							endinPosition = -1;
							FTToast.showToastBottom(mActivity, "我的路线数据加载失败", Toast.LENGTH_SHORT);
						}
						// The offset is unchanged here, as when a first load (both 0) brings no
						// rows or a pull-up returns an empty page.
						if (endinPosition == beginPosition) {
							showMsgFlag++;
							if (beginPosition == 0) {
								if (mListView.getHeaderViewsCount() > 0) {
									mListView.removeHeaderView(nonetView);
								}
								if (mListView.getFooterViewsCount() <= 0) {
									mListView.addFooterView(footerView, null, false);
								} else {
									footerView.setVisibility(View.VISIBLE);
								}
							}
							if (flag == 2 && showMsgFlag == 1) {
								FTToast.showToastBottom(mActivity, "没有更多我的线路数据", Toast.LENGTH_SHORT);
							}
						}
					} catch (Exception e) {
						if (beginPosition == 0) {
							if (mListView.getHeaderViewsCount() > 0) {
								mListView.removeHeaderView(nonetView);
							}
							if (mListView.getFooterViewsCount() <= 0) {
								mListView.addFooterView(footerView, null, false);
							} else {
								footerView.setVisibility(View.VISIBLE);
							}
						} 
						endinPosition = -1;
						e.printStackTrace();
					} finally {
						if (flag == 1) {
							mAbPullToRefreshView.onHeaderRefreshFinish();
						} else if (flag == 2) {
							mAbPullToRefreshView.onFooterLoadFinish();
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Network or HTTP failure: on the first page it falls back to the empty-state
					// footer, and on later pages the loaded rows stay.
					if (beginPosition == 0) {
						if (mListView.getHeaderViewsCount() > 0) {
							mListView.removeHeaderView(nonetView);
						}
						if (mListView.getFooterViewsCount() <= 0) {
							mListView.addFooterView(footerView, null, false);
						} else {
							footerView.setVisibility(View.VISIBLE);
						}
					} 
					endinPosition = -1;
					if (flag == 1) {
						mAbPullToRefreshView.onHeaderRefreshFinish();
					} else if (flag == 2) {
						mAbPullToRefreshView.onFooterLoadFinish();
					}
					super.onFailure(error, content);
				}

			});
		} else {
			// Offline: stop the spinner for this call; if no rows were ever loaded, replace the
			// empty-state footer with the no-network header, otherwise keep the rows on screen.
			if (flag == 1) {
				mAbPullToRefreshView.onHeaderRefreshFinish();
			} else if (flag == 2) {
				mAbPullToRefreshView.onFooterLoadFinish();
			}
			if (routeList != null) {
				if (routeList.isEmpty()) {
					if (mListView.getFooterViewsCount() > 0) {
						footerView.setVisibility(View.INVISIBLE);
						mListView.removeFooterView(footerView);
					}
					if (mListView.getHeaderViewsCount() <= 0){
						mListView.addHeaderView(nonetView, null, false);
					}
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// StatService page tracking is paired between onResume and onPause.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
}
