/*
 * Shows the radio channels for one city and starts or stops playback through PlayService.
 * onAfterOnCreate restores the saved city and row index from preferences, routes the adapter's
 * play buttons to onClick, registers for RadioPlayingReflushView events and then fetches the list.
 * The shared state is channels, urls and playPosition. urls is filled by index alongside channels,
 * onClick changes playPosition and saves it, and onEventMainThread writes each play-state event
 * into the current row and clears playPosition when playback stops.
 */
package com.velvitix.cheonghang.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitix.annotation.InjectView;
import com.velvitix.cheonghang.adapter.TrafficRadioAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.constants.ServerUrlsConstant;
import com.velvitix.cheonghang.entity.RadioChannelData;
import com.velvitix.cheonghang.event.RadioPlayingReflushView;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.services.PlayService;
import com.velvitix.event.EventBus;
import com.velvitix.util.config.IConfig;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.widget.FTToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 交通广播：当前城市的频道列表，点播放键由PlayService播放，再点一次停止
 */
public class TrafficRadioActivity extends BaseActivity implements View.OnClickListener {
	@InjectView(id = R.id.common_back)
	View common_back;
	@InjectView(id = R.id.txt_trafficRadio_city)
	TextView txt_trafficRadio_city;
	@InjectView(id = R.id.mListView)
	ListView mListView;

	private TrafficRadioAdapter adapter;
	private List<RadioChannelData> channels = new ArrayList<RadioChannelData>();
	/**
	 * Stream URLs come from the same response array as channels, so urls.get(i) belongs to
	 * channels.get(i).
	 */
	private List<String> urls = new ArrayList<String>();
	private IConfig preference;
	private String city;
	/**
	 * The index of the row being played or last started; -1 means no row is selected.
	 */
	private int playPosition = -1;

	@Override
	protected void onPreOnCreate(Bundle savedInstanceState) {
		super.onPreOnCreate(savedInstanceState);
		setLayouName("activity_traffic_radio");
	}

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		preference = MyApplication.getInstance().getPreference();
		city = preference.getString(CommonConstant.radio_city, "");
		// The saved index is used only when a saved city also exists; if either is missing, the
		// screen falls back to the current map city and no row is marked. For example, a saved
		// city with clickposition "2" gives playPosition 2.
		String position = preference.getString(CommonConstant.clickposition, "");
		if (TextUtils.isEmpty(city) || TextUtils.isEmpty(position)) {
			city = BMapConstant.crrCity;
		} else {
			playPosition = Integer.parseInt(position);
		}
		txt_trafficRadio_city.setText("当前城市：" + city);
		common_back.setOnClickListener(this);
		adapter = new TrafficRadioAdapter(this, MyApplication.getInstance().getBitmapCacheWork());
		// Play buttons call onClick, which tells them apart from the back button by view id.
		adapter.setRadioPlayListener(this);
		mListView.setAdapter(adapter);
		// Registered here and removed in onDestroy.
		EventBus.getDefault().register(this, RadioPlayingReflushView.class);
		loadChannels();
	}

	private void loadChannels() {
		RequestParams params = new RequestParams();
		params.put("city", city);
		new AsyncHttpClient().get(ServerUrlsConstant.Findradiolist, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				int status = -1;
				List<RadioChannelData> datas = null;
				try {
					// status stays -1 if parsing throws, which sends the response to the failure
					// toast below.
					status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
					datas = FTJsonUtil.jsonToList(content, "data", new TypeToken<List<RadioChannelData>>() {}.getType());
					// The raw data array is parsed again to collect channelURL, since
					// RadioChannelData has no URL field; clearing first keeps one entry per
					// channel.
					JSONArray array = new JSONObject(content).getJSONArray("data");
					urls.clear();
					for (int i = 0; i < array.length(); i++) {
						urls.add(array.getJSONObject(i).optString("channelURL"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (status == 0 && datas != null) {
					channels = datas;
					// The restored index may not exist in the new list, so it is range-checked
					// before that row is marked as playing (1).
					if (playPosition >= 0 && playPosition < channels.size()) {
						channels.get(playPosition).setStatus(1);
					}
					adapter.setRadioChannelList(channels);
					adapter.notifyDataSetChanged();
				} else {
					FTToast.showToastBottom(TrafficRadioActivity.this, "获取广播列表失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				FTToast.showToastBottom(TrafficRadioActivity.this, "获取广播列表失败", Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_back) {
			finish();
			return;
		}
		// The clicked view's tag is read as the channel index.
		int position = (Integer) v.getTag();
		Intent intent = new Intent(this, PlayService.class);
		// A second click on the current row asks the service to stop; playPosition keeps its value
		// until a stop event (type 0) arrives.
		if (position == playPosition) {
			intent.putExtra("MSG", CommonConstant.STOP_MSG);
		} else {
			// The old row is reset without a redraw; the next play-state event calls
			// notifyDataSetChanged.
			if (playPosition >= 0 && playPosition < channels.size()) {
				channels.get(playPosition).setStatus(0);
			}
			playPosition = position;
			// The row and the city are saved together, so the next visit restores this row in
			// onAfterOnCreate.
			preference.setString(CommonConstant.clickposition, String.valueOf(position));
			preference.setString(CommonConstant.radio_city, city);
			intent.putExtra("MSG", CommonConstant.PLAY_MSG);
			intent.putExtra("url", urls.get(position));
		}
		startService(intent);
	}

	/** PlayService的状态：2缓冲中，1播放中，0已停止 */
	public void onEventMainThread(RadioPlayingReflushView event) {
		// The status is written to the row first, so a stop event still marks that row 0 before
		// playPosition is cleared below.
		if (playPosition >= 0 && playPosition < channels.size()) {
			channels.get(playPosition).setStatus(event.getType());
			adapter.notifyDataSetChanged();
		}
		// After a stop, playPosition is -1, so the next click on the same row starts it again
		// instead of sending stop.
		if (event.getType() == 0) {
			playPosition = -1;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
