/*
 * Shows a paged list of report entries for one category, passed in through the intent, with
 * pull-down refresh and pull-up loading. onCreate reads the category extras, picks either a
 * no-data footer or a no-network header, and requests the first page. The two pull listeners set
 * flag and position and then call getServerData again. getServerData sends category, offset and
 * page size to the report-list endpoint. On the response it either replaces or extends the shared
 * lists and advances position, or swaps the hint views, and then ends whichever pull animation
 * flag names. Media playback in the adapter is stopped on pause, on back, on destroy and on a
 * StopPlayer event.
 */
package com.velvitix.cheonghang.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.annotation.Inject;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.adapter.BidDetailListAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.entity.BidListDetail;
import com.velvitix.cheonghang.event.StopPlayer;
import com.velvitix.cheonghang.util.Utils;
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

/**
 * 爆料列表
 */
public class BidDetailListActivity extends BaseActivity implements
		FTPullToRefreshView.OnHeaderRefreshListener,
		FTPullToRefreshView.OnFooterLoadListener, View.OnClickListener {

	/**
	 * Intent extra keys read in onCreate: ID carries the category id string, VALUE an int category
	 * value, and NAME the display name used in the empty-list hint text.
	 */
	public static final String ID = "id";
	public static final String VALUE = "value";
	public static final String NAME = "name";
	/**
	 * Endpoint queried by getServerData with the GET parameters categoryid, categoryvalue,
	 * beginPosition and number.
	 */
	static final String PAHT = "http://api.example/cx/mobile/report/getreportlist";

	private BidDetailListAdapter adapter;

	private TextView nodataview;

	@Inject
	private AsyncHttpClient asyncHttpClient;

	private ListView listView;

	private LinearLayout nonetView;

	private LinearLayout backLayout;

	private FTPullToRefreshView pullToRefreshView;

	/**
	 * Accumulates every page received so far. The same list object is handed to the adapter,
	 * replaced wholesale on a first-page response and appended to on later pages.
	 */
	private List<BidListDetail> lists = new ArrayList<BidListDetail>();

	private int endinPosition = 0;

	private BitmapCacheWork imageFetcher;

	/**
	 * Offset of the next page to request, equal to the number of items loaded since the last
	 * first-page load; 0 means the next non-empty response replaces lists instead of extending it.
	 */
	private int position;

	/**
	 * Page size sent as number; a response of exactly this size advances position by the full
	 * page.
	 */
	private int num = 15;

	private int typeValue;

	private String typeID;

	/**
	 * Which gesture started the current request: 0 for the initial load in onCreate, 1 for
	 * pull-down refresh, 2 for pull-up load. It selects which pull animation to end and whether an
	 * empty page shows a toast.
	 */
	private int flag = 0;

	private String typeName;

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
	}

	@Override
	protected void onAfterSetContentView() {
		super.onAfterSetContentView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before initLayoutView, whose findViewById calls would otherwise
		// find nothing.
		setContentView(R.layout.activity_biddetaillist);
		imageFetcher = MyApplication.getInstance().getBitmapCacheWork();
		// Matched by unregister in onDestroy; posted StopPlayer events arrive in
		// onEventMainThread.
		EventBus.getDefault().register(this, StopPlayer.class);
		initLayoutView();

		typeValue = getIntent().getIntExtra(VALUE, 0);
		typeID = (String) getIntent().getStringExtra(ID);
		typeName = getIntent().getStringExtra(NAME);
		adapter = new BidDetailListAdapter(this, imageFetcher);
		adapter.setTypename(typeName);
		nodataview.setText("没有更多" + typeName + "的爆料详细！");
		// 判断网络
		if (NetWorkUtil.isNetworkAvailable(BidDetailListActivity.this)) {
			// The footer starts INVISIBLE from initLayoutView, so it shows nothing until a request
			// finds no data, while the offline header shows the failed-load layout at once.
			listView.addFooterView(nodataview, null, false);
		} else {
			listView.addHeaderView(nonetView, null, false);
		}
		// Header and footer are added before setAdapter because older ListView versions reject
		// addHeaderView once an adapter is set.
		listView.setAdapter(adapter);
		// 请求查询信息列表服务器端数据
		getServerData(typeID, typeValue + "", position + "", num + "");
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	void initLayoutView() {
		// 下拉布局
		pullToRefreshView = (FTPullToRefreshView) findViewById(R.id.mPullRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterLoadListener(this);
		pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		pullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		listView = (ListView) findViewById(R.id.mListView);
		// Inflated with a null parent so it can be attached later as a list header.
		nonetView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.common_failed_load_hint, null);
		nonetView.setGravity(Gravity.CENTER);
		nodataview = new TextView(this);
		// Padding given in dp and converted to px pushes the hint text down into the middle of an
		// otherwise empty list.
		nodataview
				.setPadding(Utils.dip2px(this, 50), Utils.dip2px(this, 176),
						Utils.dip2px(this, 50), 0);
		nodataview.setGravity(Gravity.CENTER);
		nodataview.setVisibility(View.INVISIBLE);

		backLayout = (LinearLayout) findViewById(R.id.common_back);
		backLayout.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.common_title);
		titleView.setText(getString(R.string.bid_deatil));

	}

	/**
	 * 用于查询服务器端信息列表数据
	 * @param categoryid
	 * @param categoryvalue
	 * @param beginPosition
	 * @param number
	 */
	private void getServerData(String categoryid, String categoryvalue,
			String beginPosition, String number) {
		// Checked on every request, so a connection lost after onCreate is handled by the else
		// branch below.
		if (NetWorkUtil.isNetworkAvailable(BidDetailListActivity.this)) {
			RequestParams params = new RequestParams();
			params.put("categoryid", categoryid);
			params.put("categoryvalue", categoryvalue);
			params.put("beginPosition", beginPosition);
			params.put("number", number);
			Logger.d("applog", "categoryid == " + categoryid);
			Logger.d("applog", "categoryvalue == " + categoryvalue);
			asyncHttpClient.get(PAHT, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						int status = FTJsonUtil.jsonToObject(content, "status",
								Integer.class);
						Logger.d("applog", "biddetaillist content == "
								+ content);
						if (status == 0) {
							List<BidListDetail> crrLists = FTJsonUtil
									.jsonToList(content, "data",
											new TypeToken<List<BidListDetail>>() {
											}.getType());
							if (crrLists != null && !crrLists.isEmpty()) {
								// position is 0 both on the first load and after a pull-down
								// refresh, so old items are dropped only once new ones arrive; a
								// failed refresh keeps what was shown.
								if (position == 0) {
									if (lists != null && !lists.isEmpty()) {
										lists.clear();
									}
									lists.addAll(crrLists);
								} else {
									lists.addAll(crrLists);
								}
								// Once any item is shown, both hint views are removed so they
								// never sit around real data.
								if (position == 0) {
									listView.removeHeaderView(nonetView);
									listView.removeFooterView(nodataview);
								}
								// Example: from position 0, a full page of 15 moves position to
								// 15; a following page of 7 moves it to 22, the beginPosition of
								// the next pull-up request.
								if (crrLists.size() == num) {
									position += num;
								} else {
									// 返回数量不足一页时只累加实际数量
									position += crrLists.size();
								}

								// The same list is passed again after in-place changes, and
								// notifyDataSetChanged makes the ListView redraw.
								adapter.setListDataSource(lists);
								adapter.notifyDataSetChanged();
							} else if (NetWorkUtil
									.isNetworkAvailable(BidDetailListActivity.this)
									&& flag == 2) {

								// An empty page during pull-up loading only shows a toast; the
								// items already shown stay.
								FTToast.showToastBottom(
										BidDetailListActivity.this,
										getString(R.string.no_more_data),
										Toast.LENGTH_SHORT);

							} else if (NetWorkUtil
									.isNetworkAvailable(BidDetailListActivity.this)
									&& flag != 2 && position == 0) {

								// An empty first page, from the initial load or a refresh, clears
								// old items and leaves the no-data footer as the only extra view,
								// made visible.
								lists.clear();
								if (listView.getFooterViewsCount() > 0) {

									listView.removeFooterView(nodataview);
								}
								if (listView.getHeaderViewsCount() > 0) {

									listView.removeHeaderView(nonetView);
								}
								if (listView.getFooterViewsCount() <= 0) {

									listView.addFooterView(nodataview, null,
											false);
								}
								nodataview.setVisibility(View.VISIBLE);
							}
						} else if (status == 1) {
							if (position == 0) {
								if (listView.getHeaderViewsCount() > 0) {

									listView.removeHeaderView(nonetView);
								}
								if (listView.getFooterViewsCount() <= 0) {

									listView.addFooterView(nodataview, null,
											false);

								} else {

									nodataview.setVisibility(View.VISIBLE);
								}
							}
							endinPosition = -1;
						}

					} catch (Exception e) {
						e.printStackTrace();
						// A parse error falls back to the same no-data footer as status 1, but
						// only when the first page was being loaded.
						if (position == 0) {
							if (listView.getHeaderViewsCount() > 0) {

								listView.removeHeaderView(nonetView);
							}
							if (listView.getFooterViewsCount() <= 0) {

								listView.addFooterView(nodataview, null, false);

							} else {

								nodataview.setVisibility(View.VISIBLE);
							}
						}
					} finally {

						// Placed in finally so the pull animation stops on every path, including
						// exceptions; flag 0 has no animation to stop.
						if (flag == 1) {

							pullToRefreshView.onHeaderRefreshFinish();
						} else if (flag == 2) {

							pullToRefreshView.onFooterLoadFinish();
						}

					}

				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					// A failed request on the first page shows the no-data footer, not the
					// no-network header.
					if (position == 0) {
						if (listView.getHeaderViewsCount() > 0) {

							listView.removeHeaderView(nonetView);
						}
						if (listView.getFooterViewsCount() <= 0) {

							listView.addFooterView(nodataview, null, false);

						} else {

							nodataview.setVisibility(View.VISIBLE);
						}
					}
					if (flag == 1) {

						pullToRefreshView.onHeaderRefreshFinish();
					} else if (flag == 2) {

						pullToRefreshView.onFooterLoadFinish();
					}
				}
			});
		} else {

			if (flag == 1) {

				pullToRefreshView.onHeaderRefreshFinish();
			} else if (flag == 2) {

				pullToRefreshView.onFooterLoadFinish();
			}

			// Offline with nothing loaded swaps the no-data footer for the no-network header; if
			// items are already shown they stay and only the animation stops.
			if (lists != null && lists.isEmpty()) {
				if (listView.getFooterViewsCount() > 0) {
					nodataview.setVisibility(View.INVISIBLE);
					listView.removeFooterView(nodataview);
				}
				if (listView.getHeaderViewsCount() <= 0) {

					listView.addHeaderView(nonetView, null, false);
				}
			}
		}

	}

	@Override
	public void onFooterLoad(FTPullToRefreshView view) {

		// The request reuses position, so each pull-up continues where the previous page ended.
		flag = 2;
		endinPosition = position;
		getServerData(typeID, typeValue + "", position + "", num + "");

	}

	@Override
	public void onHeaderRefresh(FTPullToRefreshView view) {
		flag = 1;
		// Resetting to 0 makes onSuccess replace the list instead of appending to it, and restarts
		// paging from the first item.
		position = 0;
		getServerData(typeID, typeValue + "", position + "", num + "");

	}

	public void onEventMainThread(StopPlayer event) {
		// Only a StopPlayer whose string is "stop_player" stops playback; other events are
		// ignored.
		if (event != null && "stop_player".equals(event.getString())) {

			if (adapter != null) {
				adapter.stopMediaPlay();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeated events from a held key. Playback stops before
		// finishing, and returning true keeps the default back handling from running as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (adapter != null) {
				adapter.stopMediaPlay();
			}

			finish();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			finishActivity();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so the statistics service can time visits to this
		// screen.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);

		// Stops audio from continuing while the screen is not in the foreground.
		if (adapter != null) {
			adapter.stopMediaPlay();
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared and dropped on destroy. Unregistering before super.onDestroy stops further
		// StopPlayer deliveries to this instance.
		if (lists != null) {
			lists.clear();
			lists = null;
		}
		if (adapter != null) {
			adapter.stopMediaPlay();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
