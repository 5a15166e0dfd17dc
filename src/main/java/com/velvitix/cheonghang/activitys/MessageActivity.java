/*
 * Shows a list of reply messages of one of two kinds, chosen by the "type" extra. Kind 1 rows open
 * SpitDetailsActivity and kind 2 rows open AskWayDetailsActivity. With "datatype" 1 the rows come
 * from DatabaseHelper for the logged-in user's mobile, and the stored rows are deleted once
 * loaded; with "datatype" 2 they come from a paged HTTP request. Pull-down refresh, the load-more
 * bar and pull-up loading all call getMoreSpitMsg or getMoreAskWayMsg. Those share the paging
 * fields beginPosition, endinPosition and flag, and update message_DBs, the adapter and the list's
 * header or footer. While offline, a failed-load hint view is attached instead.
 */
package com.velvitix.cheonghang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.annotation.InjectView;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.adapter.MessageAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.entity.Spit_MESSAGE_DB;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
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
 * Registered as the pull view's header and footer listener and as the list's item-click listener
 * in onAfterOnCreate.
 */
public class MessageActivity extends BaseActivity implements
		FTPullToRefreshView.OnHeaderRefreshListener,
		FTPullToRefreshView.OnFooterLoadListener,
		AdapterView.OnItemClickListener {
	/**
	 * Clicks on this view reach the onClickListener field, whose switch handles this view's id.
	 */
	@InjectView(id = R.id.iv_spitTitel_toBack, click = "onClickListener")
	ImageView iv_spitTitel_toBack;
	@InjectView(id = R.id.ib_spitTitel_flter)
	ImageView ib_spitTitel_flter;
	@InjectView(id = R.id.txt_spitTitel_name)
	TextView txt_spitTitel_name;
	@InjectView(id = R.id.load_moreMsg_LinearLayout, click = "onClickListener")
	LinearLayout load_moreMsg_LinearLayout;
	@InjectView(id = R.id.mListView)
	ListView mListView;
	@InjectView(id = R.id.mPullRefreshView)
	FTPullToRefreshView mAbPullToRefreshView;
	private Long enterTime;
	/**
	 * Offset sent with the next request. It advances by the rows each non-empty page returns: a
	 * full page of 10 from 0 gives 10, then a page of 4 gives 14.
	 */
	private int beginPosition = 0;
	/**
	 * Page size sent with every request.
	 */
	private int number = 10;
	/**
	 * Copy of beginPosition taken before a pull-up load; if the response leaves beginPosition
	 * unchanged, the two match and the end of data is reported. Failures and status 1 set it to
	 * -1, which never matches because beginPosition never drops below 0.
	 */
	private int endinPosition = 0;
	/**
	 * Which trigger started the current request: 1 for pull-down or the load-more bar, 2 for
	 * pull-up. On the first load it is still 0, so that response finishes neither indicator and
	 * shows no toast.
	 */
	private int flag = 0;
	private Context mContext;
	/**
	 * Failed-load hint, attached as a list header or footer while offline.
	 */
	private LinearLayout nonetView;
	/**
	 * Footer text built invisible and shown when a first page comes back empty, with status 1, or
	 * with a failure.
	 */
	private TextView footerView;

	private MessageAdapter spitMessageAdapter;
	private CommonGressDialog gressDialog;
	private AsyncHttpClient asyncHttpClient;
	private BitmapCacheWork bitmapCacheWork;
	/**
	 * Rows behind the adapter: replaced by a first page, appended to by later pages, and indexed
	 * directly by onItemClick.
	 */
	private List<Spit_MESSAGE_DB> message_DBs = new ArrayList<Spit_MESSAGE_DB>();
	/**
	 * From the "type" extra: 1 selects the spit endpoint, database kind and title, 2 the ask-way
	 * ones; any other value loads nothing.
	 */
	private int fromWhere = 0;
	/**
	 * From the "where" extra: 1 hides the load-more bar, 2 shows it.
	 */
	private int where = 0;
	/**
	 * From the "datatype" extra: 1 reads stored rows from the database, 2 requests the first page
	 * from the server.
	 */
	private int datatype = 0;

	@Override
	protected void onPreOnCreate(Bundle savedInstanceState) {
		super.onPreOnCreate(savedInstanceState);
		// Creates the progress dialog and the HTTP client that both request methods use.
		setContentView(R.layout.activity_message_list);
		mContext = this;
		gressDialog = new CommonGressDialog(this);
		asyncHttpClient = new AsyncHttpClient();
		enterTime = System.currentTimeMillis();
	}

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		// 设置下拉刷新和上拉刷新监听
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));

		bitmapCacheWork = MyApplication.getInstance().getBitmapCacheWork();
		// The extras must be read before initView and initData, which branch on where, fromWhere
		// and datatype.
		Intent intent = getIntent();
		if (intent != null) {
			where = intent.getIntExtra("where", 0);
			fromWhere = intent.getIntExtra("type", 0);
			datatype = intent.getIntExtra("datatype", 0);
		}
		// The adapter must exist before initData, which may hand it database rows or call
		// notifyDataSetChanged on it.
		spitMessageAdapter = new MessageAdapter(mContext, bitmapCacheWork);

		initView();
		initData();
		// Adds exactly one extra view before setAdapter. When the network is up, a non-selectable
		// footer is added that stays invisible until a response needs it. When it is down, the
		// "failed to load" hint is added as a header unless initData has already added it.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			mListView.addFooterView(footerView, null, false);
		} else if (mListView.getHeaderViewsCount() <= 0) {
			mListView.addHeaderView(nonetView, null, false);
		}
		mListView.setAdapter(spitMessageAdapter);
		mListView.setOnItemClickListener(this);

	}

	/**
	 * Sets the title by kind, hides the filter icon, and builds the hint and footer views that
	 * later code attaches and detaches.
	 */
	private void initView() {
		if (fromWhere == 1) {
			txt_spitTitel_name.setText("吐槽消息");
		} else if (fromWhere == 2) {
			txt_spitTitel_name.setText("问路消息");
		}
		ib_spitTitel_flter.setVisibility(View.INVISIBLE);

		nonetView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.common_failed_load_hint, null);
		nonetView.setGravity(Gravity.CENTER);

		footerView = new TextView(mContext);
		footerView.setText("没有更多回复消息!");
		// The 176 dp top padding places the text well below the top of the list.
		footerView.setPadding(Utils.dip2px(this, 50), Utils.dip2px(
				this, 176), Utils.dip2px(this, 50), 0);
		footerView.setGravity(Gravity.CENTER);
		footerView.setVisibility(View.INVISIBLE);
		if (where == 1) {
			load_moreMsg_LinearLayout.setVisibility(View.GONE);
		} else if (where == 2) {
			load_moreMsg_LinearLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume to the StatService analytics library; onPause reports the matching pause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	};

	/**
	 * Loads the first content according to datatype while online, or attaches the hint header
	 * while offline.
	 */
	private void initData() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			if (datatype == 1) {
				// Stored rows are keyed by kind and the logged-in user's mobile, so nothing loads
				// when no user is logged in.
				if (CommonConstant.loginUser != null) {
					if (fromWhere == 1) {
						message_DBs = DatabaseHelper.selectSpitMsgData(1,
								CommonConstant.loginUser.getMobile());
					} else if (fromWhere == 2) {
						message_DBs = DatabaseHelper.selectSpitMsgData(2,
								CommonConstant.loginUser.getMobile());
					}
					// The adapter receives only a non-empty list; an empty or null result leaves
					// the list blank.
					if (message_DBs != null && message_DBs.size() > 0) {
						spitMessageAdapter.setSpitComments(message_DBs, 1);
					}
				}
			} else if (datatype == 2) {
				if (fromWhere == 1) {
					getMoreSpitMsg(CommonConstant.loginUser.getUserid());
				} else if (fromWhere == 2) {
					getMoreAskWayMsg(CommonConstant.loginUser.getUserid());
				}
			}
		} else {
			nonetView.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.INVISIBLE);
			// The header count check keeps the hint from being added twice.
			if (mListView.getHeaderViewsCount() <= 0) {
				mListView.addHeaderView(nonetView);
			}
			spitMessageAdapter.notifyDataSetChanged();
		}
		// Once rows are in memory, the stored rows for this kind and mobile are deleted.
		if (CommonConstant.loginUser != null && message_DBs != null
				&& message_DBs.size() > 0) {
			if (fromWhere == 1) {
				DatabaseHelper.deleteSpitMsgData(1,
						CommonConstant.loginUser.getMobile());
			} else if (fromWhere == 2) {
				DatabaseHelper.deleteSpitMsgData(2,
						CommonConstant.loginUser.getMobile());
			}
		}

	}

	/**
	 * Maps the clicked position straight into message_DBs and opens a details screen chosen by the
	 * row's type, which the request methods set to 1 or 2.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Spit_MESSAGE_DB spit_MESSAGE_DB;
		if (!message_DBs.isEmpty() && message_DBs.size() > 0) {
			spit_MESSAGE_DB = message_DBs.get(position);
			if (spit_MESSAGE_DB != null) {
				switch (spit_MESSAGE_DB.getType()) {
				case 1:
					Intent intent = new Intent(mContext,
							SpitDetailsActivity.class);
					intent.putExtra("type", 1);
					// A non-empty topicid is preferred; otherwise essayid is sent as the id.
					if (!TextUtils.isEmpty(spit_MESSAGE_DB.getTopicid())) {
						intent.putExtra("spitEntityID",
								spit_MESSAGE_DB.getTopicid());
					} else {
						intent.putExtra("spitEntityID",
								spit_MESSAGE_DB.getEssayid());
					}

					startActivity(intent);
					break;
				case 2:
					Intent askwayintent = new Intent(mContext,
							AskWayDetailsActivity.class);
					askwayintent.putExtra("type", 1);
					// A non-empty topicid is preferred; otherwise askwaysid is sent as the id.
					if (!TextUtils.isEmpty(spit_MESSAGE_DB.getTopicid())) {
						askwayintent.putExtra("askwayid",
								spit_MESSAGE_DB.getTopicid());
					} else {
						askwayintent.putExtra("askwayid",
								spit_MESSAGE_DB.getAskwaysid());
					}

					startActivity(askwayintent);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Handles the back icon and the load-more bar. Load-more restarts paging from 0 like a
	 * pull-down, then hides the bar; it does nothing when no user is logged in.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回键
			case R.id.iv_spitTitel_toBack:
				finish();
				break;
			case R.id.load_moreMsg_LinearLayout:
				if (CommonConstant.loginUser != null) {
					beginPosition = 0;
					// flag 1 makes the response finish the header indicator, as for a pull-down.
					flag = 1;
					if (fromWhere == 1) {
						getMoreSpitMsg(CommonConstant.loginUser.getUserid());
					} else if (fromWhere == 2) {
						getMoreAskWayMsg(CommonConstant.loginUser.getUserid());
					}
					load_moreMsg_LinearLayout.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 刷新监听
	 */
	@Override
	public void onHeaderRefresh(FTPullToRefreshView view) {
		// Online with a user, restarts paging at 0 and leaves the indicator to the response
		// callback. Without a user, no request runs, so the indicator is finished at once.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			if (CommonConstant.loginUser != null) {
				beginPosition = 0;
				flag = 1;
				if (fromWhere == 1) {
					getMoreSpitMsg(CommonConstant.loginUser.getUserid());
				} else if (fromWhere == 2) {
					getMoreAskWayMsg(CommonConstant.loginUser.getUserid());
				}
			} else {
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		} else {
			// Offline with nothing loaded: hide the load-more bar, detach the empty footer and
			// show the hint as a header.
			if (message_DBs.isEmpty()) {
				load_moreMsg_LinearLayout.setVisibility(View.GONE);
				message_DBs.clear();
				nonetView.setVisibility(View.VISIBLE);
				footerView.setVisibility(View.INVISIBLE);
				mListView.removeFooterView(footerView);
				if (mListView.getHeaderViewsCount() <= 0) {
					mListView.addHeaderView(nonetView);
					spitMessageAdapter.notifyDataSetChanged();
				}
			}
			// No request runs offline, so the indicator is finished here.
			mAbPullToRefreshView.onHeaderRefreshFinish();
			nonetView.setVisibility(View.VISIBLE);
			mListView.removeFooterView(footerView);
			// The hint view is added as a footer only when no footer or header is present, which
			// stops repeated pulls from stacking copies of it.
			if (mListView.getFooterViewsCount() <= 0
					&& mListView.getHeaderViewsCount() <= 0) {
				mListView.addFooterView(nonetView, null, false);
				spitMessageAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 加载监听
	 */
	@Override
	public void onFooterLoad(FTPullToRefreshView view) {
		// Pull-up keeps beginPosition and copies it into endinPosition first. If the response adds
		// no rows (beginPosition stays at, say, 14), the two match and the "no more" toast is
		// shown.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			if (CommonConstant.loginUser != null) {
				endinPosition = beginPosition;
				flag = 2;
				if (fromWhere == 1) {
					getMoreSpitMsg(CommonConstant.loginUser.getUserid());
				} else if (fromWhere == 2) {
					getMoreAskWayMsg(CommonConstant.loginUser.getUserid());
				}
			} else {
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		} else {
			// Mirrors the offline branch of onHeaderRefresh but finishes the footer indicator.
			if (message_DBs.isEmpty()) {
				load_moreMsg_LinearLayout.setVisibility(View.GONE);
				message_DBs.clear();
				nonetView.setVisibility(View.VISIBLE);
				footerView.setVisibility(View.INVISIBLE);
				mListView.removeFooterView(footerView);
				if (mListView.getHeaderViewsCount() <= 0) {
					mListView.addHeaderView(nonetView);
					spitMessageAdapter.notifyDataSetChanged();
				}
			}
			mAbPullToRefreshView.onFooterLoadFinish();
			nonetView.setVisibility(View.VISIBLE);
			mListView.removeFooterView(footerView);
			if (mListView.getFooterViewsCount() <= 0
					&& mListView.getHeaderViewsCount() <= 0) {
				mListView.addFooterView(nonetView, null, false);
				spitMessageAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Requests number rows from offset beginPosition for the user from the essay reply endpoint.
	 * All list and view updates happen in the response handler.
	 */
	private void getMoreSpitMsg(String userid) {
		RequestParams params = new RequestParams();
		params.put("beginPosition", new StringBuilder(String.valueOf(beginPosition)).toString());
		params.put("number", new StringBuilder(String.valueOf(number)).toString());
		params.put("userid", new StringBuilder(String.valueOf(userid)).toString());
		asyncHttpClient.get("http://app-server.example/cx/mobile/essay/getmorereply", params,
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
						Logger.e("---吐槽消息---", content);
						try {

							// status 0 carries rows in "data"; status 1 is handled like a failure.
							// If parsing throws, the rest is skipped and only the finally block
							// runs.
							int status = FTJsonUtil.jsonToList(content,
									"status", new TypeToken<Integer>() {
									}.getType());
							if (status == 0) {
								List<Spit_MESSAGE_DB> data = FTJsonUtil
										.jsonToList(content, "data",
												new TypeToken<List<Spit_MESSAGE_DB>>() {
												}.getType());
								if (data != null && data.size() > 0) {
									for (int i = 0; i < data.size(); i++) {
										// Tags every row as type 1 so onItemClick opens
										// SpitDetailsActivity.
										data.get(i).setType(1);
									}
									// A first page (offset 0) replaces the list, as a refresh
									// does; a later page appends.
									if (beginPosition == 0) {
										if (!message_DBs.isEmpty()) {
											message_DBs.clear();
										}
										message_DBs.addAll(data);
									} else {
										message_DBs.addAll(data);
									}
									// Rows exist now, so the hint header and the empty footer are
									// detached.
									if (beginPosition == 0) {
										mListView.removeFooterView(footerView);
										mListView.removeHeaderView(nonetView);
									}
									// Advances the offset by the rows received: 10 rows from 0
									// gives 10, 4 rows from 10 gives 14.
									if (data.size() == number) {
										beginPosition += number;
									} else {
										beginPosition += data.size();
									}
									spitMessageAdapter.setSpitComments(
											message_DBs, 2);
								} else {
									// An empty first page shows the footer with the no-reply text.
									// An empty later page changes nothing here and is caught by
									// the end check below.
									if (beginPosition == 0) {
										footerView
												.setVisibility(View.VISIBLE);
										// The footer is added only when no footer exists, so
										// repeated empty results do not stack it.
										if (mListView.getFooterViewsCount() <= 0) {
											footerView
													.setText("没有回复消息");
											mListView
													.addFooterView(footerView);
										}
										spitMessageAdapter
												.notifyDataSetChanged();
									}
								}
							} else if (status == 1) {
								// status 1 on a first page shows the footer with whatever text it
								// currently holds.
								if (beginPosition == 0) {
									footerView.setVisibility(View.VISIBLE);
									if (mListView.getFooterViewsCount() <= 0) {
										mListView.addFooterView(footerView,
												null, false);
									}
									spitMessageAdapter.notifyDataSetChanged();
								}
								endinPosition = -1;
							}
							// An offset unchanged since the pull-up copy means no new rows
							// arrived. With offset 0 the empty footer is shown; a pull-up (flag 2)
							// also gets a toast.
							if (endinPosition == beginPosition) {
								if (beginPosition == 0) {
									footerView.setVisibility(View.VISIBLE);
									if (mListView.getFooterViewsCount() <= 0) {
										footerView
												.setText("没有回复消息");
										mListView.addFooterView(footerView,
												null, false);
									}
									spitMessageAdapter.notifyDataSetChanged();
								}
								if (flag == 2) {
									FTToast.showToastBottom(MessageActivity.this,
											"没有更多回复消息",Toast.LENGTH_SHORT);
								}
							}
						} catch (Exception e) {
						 e.printStackTrace();
						} finally {
							// Runs even when parsing throws, so a pull indicator started by flag 1
							// or 2 is stopped.
							if (flag == 1) {
								mAbPullToRefreshView.onHeaderRefreshFinish();
							} else if (flag == 2) {
								mAbPullToRefreshView.onFooterLoadFinish();
							}
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// A failed first page shows the footer; later pages keep their rows. The
						// -1 stops any end-of-data match until the next pull-up takes a new copy.
						if (beginPosition == 0) {
							footerView.setVisibility(View.VISIBLE);
							if (mListView.getFooterViewsCount() <= 0) {
								mListView.addFooterView(footerView, null, false);
							}
							spitMessageAdapter.notifyDataSetChanged();
						}
						endinPosition = -1;
						if (flag == 1) {
							mAbPullToRefreshView.onHeaderRefreshFinish();
						} else if (flag == 2) {
							mAbPullToRefreshView.onFooterLoadFinish();
						}
					}
				});
	}

	/**
	 * Same paging and view logic as getMoreSpitMsg against the ask-way reply endpoint. Rows are
	 * tagged as type 2, so clicks open AskWayDetailsActivity.
	 */
	private void getMoreAskWayMsg(String userid) {
		RequestParams params = new RequestParams();
		params.put("beginPosition", new StringBuilder(String.valueOf(beginPosition)).toString());
		params.put("number", new StringBuilder(String.valueOf(number)).toString());
		params.put("userid", new StringBuilder(String.valueOf(userid)).toString());
		asyncHttpClient.get("http://app-server.example/cx/mobile/askways/getmorereply", params,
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
						Logger.e("------更多问路回复消息------", content);
						try {

							int status = FTJsonUtil.jsonToList(content,
									"status", new TypeToken<Integer>() {
									}.getType());
							if (status == 0) {
								List<Spit_MESSAGE_DB> data = FTJsonUtil
										.jsonToList(content, "data",
												new TypeToken<List<Spit_MESSAGE_DB>>() {
												}.getType());
								if (data != null&&data.size()>0) {
									for (int i = 0; i < data.size(); i++) {
										// Type 2 routes clicks on these rows to
										// AskWayDetailsActivity.
										data.get(i).setType(2);
									}
									if (beginPosition == 0) {
										if (!message_DBs.isEmpty()) {
											message_DBs.clear();
										}
										message_DBs.addAll(data);
									} else {
										message_DBs.addAll(data);
									}
									if (beginPosition == 0) {
										mListView.removeHeaderView(nonetView);
										mListView.removeFooterView(footerView);
									}
									// Same offset arithmetic: a full page adds number, a short
									// page adds its size.
									if (data.size() == number) {
										beginPosition += number;
									} else {
										beginPosition += data.size();
									}
									spitMessageAdapter.setSpitComments(
											message_DBs, 2);
								} else {
									if (beginPosition == 0) {
										footerView
												.setVisibility(View.VISIBLE);
										if (mListView.getFooterViewsCount() <= 0) {
											footerView
													.setText("没有回复消息");
											mListView
													.addFooterView(footerView);
										}
										spitMessageAdapter
												.notifyDataSetChanged();
									}
								}
							} else if (status == 1) {
								if (beginPosition == 0) {
									footerView.setVisibility(View.VISIBLE);
									if (mListView.getFooterViewsCount() <= 0) {
										mListView.addFooterView(footerView,
												null, false);
									}
									spitMessageAdapter.notifyDataSetChanged();
								}
								endinPosition = -1;
							}
							// Same end-of-data check as the spit handler: the empty footer at
							// offset 0, and a toast only for pull-up.
							if (endinPosition == beginPosition) {
								if (beginPosition == 0) {
									footerView.setVisibility(View.VISIBLE);
									if (mListView.getFooterViewsCount() <= 0) {
										footerView
												.setText("没有回复消息");
										mListView.addFooterView(footerView,
												null, false);
									}
									spitMessageAdapter.notifyDataSetChanged();
								}
								if (flag == 2) {
									FTToast.showToastBottom(MessageActivity.this,
											"没有更多回复消息",Toast.LENGTH_SHORT);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Stops whichever pull indicator started this request, even after a
							// parse exception.
							if (flag == 1) {
								mAbPullToRefreshView.onHeaderRefreshFinish();
							} else if (flag == 2) {
								mAbPullToRefreshView.onFooterLoadFinish();
							}
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						if (beginPosition == 0) {
							footerView.setVisibility(View.VISIBLE);
							if (mListView.getFooterViewsCount() <= 0) {
								mListView.addFooterView(footerView, null, false);
							}
							spitMessageAdapter.notifyDataSetChanged();
						}
						// Blocks an end-of-data match until the next pull-up copies beginPosition
						// again.
						endinPosition = -1;
						if (flag == 1) {
							mAbPullToRefreshView.onHeaderRefreshFinish();
						} else if (flag == 2) {
							mAbPullToRefreshView.onFooterLoadFinish();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
