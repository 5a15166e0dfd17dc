/*
 * Shows the logged-in user's ask-the-way reply messages in a paged pull-to-refresh list and opens
 * AskWayDetailsActivity for a tapped item. Every load goes through getMoreAskWayMsg, which
 * requests number items starting at beginPosition and, on success, replaces or extends askwaymsgs
 * and advances beginPosition. Pull-down resets the offset to 0, pull-up first records it in
 * endinPosition, and flag tells the response handler which gesture to finish. A footer TextView,
 * created once, is attached to the list to report an empty result or a failed first page.
 */
package com.velvitix.cheonghang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.adapter.AskWayMessageAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.AskwayMsgs;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.widget.FTToast;
import com.velvitix.widget.pullview.FTPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 *问路消息回复
 */
public class AskWayReplyMeActivity extends BaseActivity implements
		 FTPullToRefreshView.OnHeaderRefreshListener,
		FTPullToRefreshView.OnFooterLoadListener,AdapterView.OnItemClickListener {
	private Context mContext;
	ImageView iv_spitTitel_toBack;
	TextView txt_spitTitel_name;
	ImageView ib_spitTitel_flter;
	private CommonGressDialog gressDialog;
	private AsyncHttpClient asyncHttpClient;
	FTPullToRefreshView mAbPullToRefreshView;
	ListView mListView;
	TextView txt_load_moreMsg;
	private AskWayMessageAdapter askWayMessageAdapter;
	private BitmapCacheWork bitmapCacheWork;
	/**
	 * beginPosition is the server offset for the next request and equals the count of items
	 * loaded; number is the page size; endinPosition snapshots beginPosition before a pull-up,
	 * with -1 marking a failed load; flag is set to 1 by pull-down and 2 by pull-up and keeps its
	 * last value for other loads.
	 */
	private int  beginPosition=0, number = 10, endinPosition = 0,flag=0;
	private TextView footerView;
	/**
	 * Backing list handed to the adapter; onItemClick indexes into it by list position.
	 */
	private List<AskwayMsgs> askwaymsgs=new ArrayList<AskwayMsgs>();
	@Override
	protected void onPreOnCreate(Bundle savedInstanceState) {
		super.onPreOnCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		mContext=this;
		gressDialog = new CommonGressDialog(this);
		asyncHttpClient = new AsyncHttpClient();
	}
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		initView();
		initData();
	}
	private void initView() {
		iv_spitTitel_toBack = (ImageView)findViewById(R.id.iv_spitTitel_toBack);
		txt_spitTitel_name = (TextView)findViewById(R.id.txt_spitTitel_name);
		ib_spitTitel_flter = (ImageView)findViewById(R.id.ib_spitTitel_flter);
		mListView = (ListView)findViewById(R.id.mListView);
		mAbPullToRefreshView= (FTPullToRefreshView) findViewById(R.id.mPullRefreshView);
		txt_load_moreMsg = (TextView)findViewById(R.id.txt_load_moreMsg);

		iv_spitTitel_toBack.setOnClickListener(onClickListener);
		txt_load_moreMsg.setOnClickListener(onClickListener);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		bitmapCacheWork=MyApplication.getInstance().getBitmapCacheWork();
		askWayMessageAdapter = new AskWayMessageAdapter(mContext, bitmapCacheWork);
		mListView.setAdapter(askWayMessageAdapter);
		mListView.setOnItemClickListener(this);


		txt_spitTitel_name.setText("问路消息");
		ib_spitTitel_flter.setVisibility(View.INVISIBLE);

		// Built here but attached to mListView only when the first page is empty or fails; in the
		// empty case its text is replaced with the no-messages wording.
		footerView=new TextView(mContext);
		footerView.setText("没有数据,请查检网络连接后,再下拉刷新!");
		footerView.setGravity(Gravity.CENTER);

	}
	private void initData() {
		// The list starts empty, so a fresh activity fetches from offset 0 here.
		if (askwaymsgs!=null&&askwaymsgs.size()>0) {
			askWayMessageAdapter.setAskwaymsgs(askwaymsgs);
		} else {
			getMoreAskWayMsg("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!askwaymsgs.isEmpty()&&askwaymsgs.size()>0) {
			// The footer is added as non-selectable and the list has no header views, so position
			// maps straight to an index in askwaymsgs.
			AskwayMsgs askWayMsgs = askwaymsgs.get(position);
			if (askWayMsgs!= null) {
				Intent  mIntent=new Intent(mContext,AskWayDetailsActivity.class);
				mIntent.putExtra("askwayid", askWayMsgs.getAskwaysid());
				startActivity(mIntent);
			}
		}
	}

	private View.OnClickListener onClickListener =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_spitTitel_toBack://返回
				
				finish();
				break;

			case R.id.txt_load_moreMsg://点击加载更多

				getMoreAskWayMsg("");

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onFooterLoad(FTPullToRefreshView view) {
		// Remembers the offset before loading; if the response adds nothing, beginPosition stays
		// equal to it and the no-more toast is shown.
		endinPosition = beginPosition;
		flag=2;//上拉加载
		getMoreAskWayMsg("");
	}


	@Override
	public void onHeaderRefresh(FTPullToRefreshView view) {
		// Resetting to 0 makes a successful response replace the whole list instead of appending
		// to it.
		beginPosition = 0;
		flag=1;
		getMoreAskWayMsg("");
	}
	/**
	 * 获取更多问路消息
	 */
	private void getMoreAskWayMsg(String eressayId) {
		RequestParams params = new RequestParams();
		params.put("beginPosition", beginPosition + "");
		params.put("number", number + "");
		// Needs CommonConstant.loginUser to be set; the user id selects whose replies the server
		// returns.
		params.put("userid", CommonConstant.loginUser.getUserid());
		asyncHttpClient.get("http://api.example/cx/mobile/askways/getmorereply", params,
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
						// Stays -1 if the status field can't be parsed, which skips both the
						// success and failure branches below.
						int status = -1;

						try {

							status = (Integer) FTJsonUtil.jsonToList(content, "status",
									new TypeToken<Integer>() {}.getType());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (status == 0) {// 刷新成功
							List<AskwayMsgs> datas = null;
							try {
								datas = (List<AskwayMsgs>) FTJsonUtil.jsonToList(
										content, "data",
										new TypeToken<List<AskwayMsgs>>() {}.getType());

							} catch (Exception e1) {
								e1.printStackTrace();

							}

							if (datas != null && datas.size() > 0) {

								// Offset 0 means a first load or a refresh, so old items are
								// dropped before the new page goes in; otherwise the page is
								// appended.
								if (beginPosition == 0) {
									if (!askwaymsgs.isEmpty()) {
										askwaymsgs.clear();
									}
									askwaymsgs.addAll(datas);
								} else {
									askwaymsgs.addAll(datas);
								}
								if (beginPosition == 0) {
									// A non-empty first page removes any footer left from an
									// earlier empty or failed attempt.
									mListView.removeFooterView(footerView);
								}
								// Both branches advance by the number of items received. Example:
								// 10 items at offset 0 give 10, a next page of 4 gives 14, and an
								// empty page after that leaves 14, which equals endinPosition and
								// triggers the no-more toast.
								if (datas.size() == number) {
									beginPosition += number;
								} else {
									beginPosition += datas.size();
								}
								askWayMessageAdapter.setAskwaymsgs(askwaymsgs);
							}

						} else if (status == 1) {// 刷新失败
							if (beginPosition == 0&&mListView.getFooterViewsCount()<=0) {
								// The adapter is set again after adding the footer so the list is
								// rebuilt with the footer included.
								mListView.addFooterView(footerView,null,false);
								mListView.setAdapter(askWayMessageAdapter);
							}
							// -1 never equals beginPosition, so a failed load does not also show
							// the empty or no-more messages.
							endinPosition = -1;
							FTToast.showToastBottom(
									AskWayReplyMeActivity.this,
									"获取更多问路消息失败",
									Toast.LENGTH_SHORT);

						}

						// Equal offsets mean this load added nothing. Example: a first load with
						// an empty page keeps both at 0, so the footer switches to the no-messages
						// text; a pull-up that brings no new items shows the no-more toast
						// instead.
						if (endinPosition == beginPosition) {
							if (beginPosition == 0&&mListView.getFooterViewsCount()<=0) {//没有数据
								footerView.setText("没有问路消息");
								mListView.addFooterView(footerView,null,false);
								mListView.setAdapter(askWayMessageAdapter);
							}
							if (flag==2) {
								FTToast.showToastBottom(
										AskWayReplyMeActivity.this,
										"没有更多问路消息",
										Toast.LENGTH_SHORT);
							}

						}

						// Only gesture loads are finished here; with flag 0 the pull view is left
						// untouched.
						if (flag==1) {//刷新
							mAbPullToRefreshView.onHeaderRefreshFinish();
						}else if (flag==2) {//加载
							mAbPullToRefreshView.onFooterLoadFinish();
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
						// Network failure mirrors the status-1 path: footer on an empty first
						// page, endinPosition set to -1, then the pending gesture finished and a
						// failure toast shown.
						if (beginPosition == 0&&mListView.getFooterViewsCount()<=0) {
							mListView.addFooterView(footerView,null,false);
							mListView.setAdapter(askWayMessageAdapter);
						}
						endinPosition = -1;
						if (flag==1) {//刷新
							mAbPullToRefreshView.onHeaderRefreshFinish();
						}else if (flag==2) {//加载
							mAbPullToRefreshView.onFooterLoadFinish();
						}
						FTToast.showToastBottom(AskWayReplyMeActivity.this,
								"获取更多问路消息失败", Toast.LENGTH_SHORT);


						super.onFailure(error, content);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


}
