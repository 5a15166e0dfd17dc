/*
 * Shows a paged list of the logged-in user's carpool records, loaded from a web service. A first
 * load, a pull on the header, a ReflushCpRecordEvent from the event bus and a pull on the footer
 * all call getAllData, which reads the shared fields beginPosition, endinPosition and flag. The
 * response handler appends rows to records, moves beginPosition forward and hands the list to the
 * adapter. It also swaps an offline hint header and an empty-records footer in and out of the
 * ListView. Loads only run while CommonConstant.loginUser is non-null.
 */
package com.velvitix.cheonghang.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.adapter.CpRecordAdapter;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.CpRecords;
import com.velvitix.cheonghang.event.ReflushCpRecordEvent;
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
import com.velvitix.widget.pullview.FTPullToRefreshView.OnFooterLoadListener;
import com.velvitix.widget.pullview.FTPullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼车历史详情
 */
public class CpRecordFragment extends Fragment implements OnHeaderRefreshListener, OnFooterLoadListener {
	/**
	 * Set in onCreateView and then used as the context for the inflater, HTTP client, dialog,
	 * adapter and toasts.
	 */
	private FragmentActivity mActivity;
	/**
	 * Holds every page loaded so far; a non-empty page at offset 0 replaces its contents instead
	 * of appending.
	 */
	private List<CpRecords> records = new ArrayList<CpRecords>();
	private CpRecordAdapter cprecordAdapter;
	private AsyncHttpClient asyncHttpClient;
	private CommonGressDialog gressDialog;

	private LayoutInflater layoutInflater;
	private FTPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	/**
	 * Offset sent with the next request, moved forward by the number of rows each non-empty page
	 * returns.
	 */
	private int beginPosition = 0;
	/**
	 * Page size sent as the "number" parameter, compared with the row count to detect a full page.
	 */
	private int number = 15;
	/**
	 * Copy of beginPosition taken at a footer load; if beginPosition still equals it after the
	 * response, no rows were added. Errors set it to -1 so that check cannot match.
	 */
	private int endinPosition = 0;
	/**
	 * Which load is running: 0 for the first load, 1 for a header refresh or event, 2 for a footer
	 * load; it picks which finish call stops the pull view.
	 */
	private int flag = 0;
	private LinearLayout nonetView;
	private TextView footerView;
	private int enterFlag = 0;

	/**
	 * Stores the index in the arguments bundle, which getShownIndex reads back, returning 0 if
	 * absent.
	 */
	public static CpRecordFragment newInstance(int index) {
		CpRecordFragment f = new CpRecordFragment();

		// Supply index input as an argument.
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
		// Runs after onCreateView, so the pull view and list found in initView already exist when
		// listeners and the adapter are attached here.
		super.onActivityCreated(savedInstanceState);
		layoutInflater = LayoutInflater.from(mActivity);
		asyncHttpClient = new AsyncHttpClient();
		gressDialog = new CommonGressDialog(mActivity);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		cprecordAdapter = new CpRecordAdapter(mActivity);
		mListView.setAdapter(cprecordAdapter);
		if (CommonConstant.loginUser != null) {
			getAllData();
		}
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this, ReflushCpRecordEvent.class);
	}

	/**
	 * Counts responses in which no new rows arrived; the "no more" toast appears only when it has
	 * just reached 1.
	 */
	private int showMsgFlag = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cprecord, null);
		mActivity = getActivity();
		initView(view);
		return view;
	}

	/**
	 * Builds both hint views but attaches only one, chosen by the network state when the view is
	 * created.
	 */
	private void initView(View view) {
		mAbPullToRefreshView = (FTPullToRefreshView) view.findViewById(R.id.cprecord_PullRefreshView);
		mListView = (ListView) view.findViewById(R.id.cprecord_ListView);
		nonetView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_failed_load_hint, null);
		nonetView.setGravity(Gravity.CENTER);
		footerView = new TextView(getActivity());
		footerView.setText("你还没有任何拼车记录!");
		footerView.setPadding(Utils.dip2px(mActivity, 50), Utils.dip2px(mActivity, 176), Utils.dip2px(mActivity, 50), 0);
		footerView.setGravity(Gravity.CENTER);
		footerView.setVisibility(View.VISIBLE);

		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			mListView.addFooterView(footerView, null, false);
		} else {
			mListView.addHeaderView(nonetView, null, false);
		}
	}

	/**
	 * Called through the event bus; resets paging like a header refresh, so the first page
	 * replaces the list.
	 */
	public void onEventMainThread(ReflushCpRecordEvent event) {
		beginPosition = 0;
		flag = 1;
		if (CommonConstant.loginUser != null) {
			getAllData();
		}
	}

	@Override
	public void onHeaderRefresh(FTPullToRefreshView view) {
		beginPosition = 0;
		flag = 1;
		if (CommonConstant.loginUser != null) {
			getAllData();
		}
	}

	@Override
	public void onFooterLoad(FTPullToRefreshView view) {
		// Example: after one full page beginPosition is 15, so endinPosition becomes 15; an empty
		// next page leaves both at 15.
		endinPosition = beginPosition;
		flag = 2;
		if (CommonConstant.loginUser != null) {
			getAllData();
		}
	}

	/**
	 * Without a network no request is made: the pull view is stopped and, if nothing has been
	 * loaded, the offline header replaces the footer.
	 */
	public void getAllData() {
		if (NetWorkUtil.isNetworkAvailable(mActivity)) {
			RequestParams params = new RequestParams();
			params.put("userid", CommonConstant.loginUser.getUserid());
			params.put("beginPosition", beginPosition + "");
			params.put("number", number + "");
			asyncHttpClient.get(mActivity, "http://carsharing.example/cx/mobile/carsharing/getcarsharerecords", params, new AsyncHttpResponseHandler() {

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
					Logger.e("----拼车记录列表-----", content);
					try {
						int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
						if (status == 0) {
							List<CpRecords> datas = FTJsonUtil.jsonToList(content, "data", new TypeToken<List<CpRecords>>() {
							}.getType());

							if (datas != null && datas.size() > 0) {
								// An offset of 0 means the first page, so earlier rows are dropped
								// before the new ones are added.
								if (beginPosition == 0) {
									if (!records.isEmpty()) {
										records.clear();
									}
									records.addAll(datas);
								} else {
									records.addAll(datas);
								}
								if (beginPosition == 0) {
									mListView.removeFooterView(footerView);
									mListView.removeHeaderView(nonetView);
								}
								// Both branches add the returned row count: a full page of 15
								// moves 0 to 15, and a short page of 7 moves 15 to 22.
								if (datas.size() == number) {
									beginPosition += number;
								} else {
									beginPosition += datas.size();
								}
							} else if (beginPosition == 0) {
								// Runs only for an empty first page: the list is cleared and only
								// the empty-records footer is left.
								records.clear();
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
							cprecordAdapter.setList(records);

						} else if (status == 1) {
							// Status 1 is treated as a failed load: on the first page the footer
							// is shown, and -1 blocks the end-of-data check below.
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
							FTToast.showToastBottom(mActivity, "拼车记录数据加载失败", Toast.LENGTH_SHORT);
						}
						// Also true for the first load when the first page is empty, since both
						// values are then 0.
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
							// Only footer loads toast, so a refresh that returns nothing stays
							// silent.
							if (flag == 2 && showMsgFlag == 1) {
								FTToast.showToastBottom(mActivity, "没有更多拼车记录数据", Toast.LENGTH_SHORT);
							}
						}
					} catch (Exception e) {
						// Parse errors get the same fallback as status 1: footer on the first
						// page, and no end-of-data handling.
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
						// Stops whichever pull animation started this load; flag 0 needs no finish
						// call.
						if (flag == 1) {
							mAbPullToRefreshView.onHeaderRefreshFinish();
						} else if (flag == 2) {
							mAbPullToRefreshView.onFooterLoadFinish();
						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					// A network failure gets the same fallback as a failed parse and also stops
					// the pull animation.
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
					super.onFailure(error);
				}
			});
		} else {
			if (flag == 1) {
				mAbPullToRefreshView.onHeaderRefreshFinish();
			} else if (flag == 2) {
				mAbPullToRefreshView.onFooterLoadFinish();
			}
			// The offline hint replaces the footer only when nothing has been loaded; rows already
			// shown are kept.
			if (records != null && records.isEmpty()) {
				if (mListView.getFooterViewsCount() > 0) {
					footerView.setVisibility(View.INVISIBLE);
					mListView.removeFooterView(footerView);
				}
				if (mListView.getHeaderViewsCount() <= 0) {
					mListView.addHeaderView(nonetView, null, false);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause below so the statistics service can track when this page is visible.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		// 反注册
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
