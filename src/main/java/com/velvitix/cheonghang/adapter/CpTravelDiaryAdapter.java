/*
 * Shows a list of CpTravelDiary entries, each row with start and end place, start and end time,
 * distance, average speed, time taken and a day label that can also carry the month. getView
 * reuses rows through ViewHolder and fills every field with a fallback text when the value is
 * empty or zero. The delete button uses a listener set from outside and carries the diary as its
 * tag, so that listener can tell which entry was tapped. The view button stores the diary's path
 * points in CommonConstant.pointlist, sets BMapConstant.NAV_ADD to 11 and starts
 * GPSLocationActivity.
 */
package com.velvitix.cheonghang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.activitys.GPSLocationActivity;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.entity.CpTravelDiary;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 出行日记列表
 */
public class CpTravelDiaryAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<CpTravelDiary> travelDiaries;

    // 删除日记按钮
    private View.OnClickListener delOnClickeListener = null;

    private View.OnClickListener lookDetailsOnClickeListener = null;

    public CpTravelDiaryAdapter(Context mContext) {
	this.mContext = mContext;
	layoutInflater = LayoutInflater.from(mContext);

    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list after setting it;
     * null is allowed and getCount then returns 0.
     */
    public void setTravelDiaries(List<CpTravelDiary> travelDiaries) {
	this.travelDiaries = travelDiaries;
    }

    public int getCount() {
	return travelDiaries != null ? travelDiaries.size() : 0;
    }

    public Object getItem(int position) {

	// Unlike getCount, this does not check for a null list.
	return travelDiaries.get(position);
    }

    public long getItemId(int position) {
	return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder = null;
	if (convertView == null) {
	    convertView = layoutInflater.inflate(R.layout.activity_cp_traveldiary_listitem, null);
	    viewHolder = new ViewHolder();
	    viewHolder.txt_cp_date = (TextView) convertView.findViewById(R.id.txt_cp_date);
	    viewHolder.txt_cp_month = (TextView) convertView.findViewById(R.id.txt_cp_month);
	    viewHolder.ll_cp_itemMonthLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_cp_itemMonthLinearLayout);
	    viewHolder.txt_cp_startTravelLocation = (TextView) convertView.findViewById(R.id.txt_cp_startTravelLocation);
	    viewHolder.txt_cp_endTravelLocation = (TextView) convertView.findViewById(R.id.txt_cp_endTravelLocation);
	    viewHolder.txt_cp_startTravelTime = (TextView) convertView.findViewById(R.id.txt_cp_startTravelTime);
	    viewHolder.txt_cp_endTravelTime = (TextView) convertView.findViewById(R.id.txt_cp_endTravelTime);
	    viewHolder.txt_cp_TravelDistance = (TextView) convertView.findViewById(R.id.txt_cp_TravelDistance);
	    viewHolder.txt_cp_TravelAvlvelocity = (TextView) convertView.findViewById(R.id.txt_cp_TravelAvlvelocity);
	    viewHolder.txt_cp_TravelUsetime = (TextView) convertView.findViewById(R.id.txt_cp_TravelUsetime);
	    viewHolder.btn_cp_delDiary = (Button) convertView.findViewById(R.id.btn_cp_delDiary);
	    viewHolder.btn_cp_lookDiary = (Button) convertView.findViewById(R.id.btn_cp_lookDiary);
	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}
	if (travelDiaries != null && travelDiaries.size() > 0) {
	    CpTravelDiary travelDiary = travelDiaries.get(position);
	    if (travelDiary != null) {
		// Every row shares one delete listener; the diary in the tag tells it which entry to
		// delete. Rows bound before setDelOnClickeListener is called keep a null listener until
		// they are bound again.
		viewHolder.btn_cp_delDiary.setOnClickListener(delOnClickeListener);
		viewHolder.btn_cp_delDiary.setTag(travelDiary);
		viewHolder.btn_cp_lookDiary.setOnClickListener(new LookDetailOnClickeListener(travelDiary));
		if (!TextUtils.isEmpty(travelDiary.getStartposition())) {
		    viewHolder.txt_cp_startTravelLocation.setText(travelDiary.getStartposition());
		} else {
		    viewHolder.txt_cp_startTravelLocation.setText("");
		}
		if (!TextUtils.isEmpty(travelDiary.getEndposition())) {
		    viewHolder.txt_cp_endTravelLocation.setText(travelDiary.getEndposition());
		} else {
		    viewHolder.txt_cp_endTravelLocation.setText("");
		}
		if (!TextUtils.isEmpty(travelDiary.getStarttime())) {
		    // Times are cut to their first five characters, e.g. "08:30:15" becomes "08:30";
		    // shorter strings are shown as they are.
		    if (travelDiary.getStarttime().length() >= 5) {
			viewHolder.txt_cp_startTravelTime.setText(travelDiary.getStarttime().substring(0, 5));
		    } else {
			viewHolder.txt_cp_startTravelTime.setText(travelDiary.getStarttime());
		    }
		} else {
		    viewHolder.txt_cp_startTravelTime.setText("");
		}
		// A non-zero distance is shown in its default string form followed by "km"; only zero gets
		// the two-decimal text "0.00km". Speed below follows the same rule.
		if (travelDiary.getDistance() != 0) {
		    viewHolder.txt_cp_TravelDistance.setText(travelDiary.getDistance() + "km");
		} else {
		    viewHolder.txt_cp_TravelDistance.setText("0.00km");
		}
		if (!TextUtils.isEmpty(travelDiary.getEndtime())) {
		    if (travelDiary.getEndtime().length() >= 5) {
			viewHolder.txt_cp_endTravelTime.setText(travelDiary.getEndtime().substring(0, 5));
		    } else {
			viewHolder.txt_cp_endTravelTime.setText(travelDiary.getEndtime());
		    }
		} else {
		    viewHolder.txt_cp_endTravelTime.setText("");
		}
		if (travelDiary.getSpeed() != 0) {
		    viewHolder.txt_cp_TravelAvlvelocity.setText(travelDiary.getSpeed() + "KM/H");
		} else {
		    viewHolder.txt_cp_TravelAvlvelocity.setText("0.00KM/H");
		}
		if (!TextUtils.isEmpty(travelDiary.getTotaltime())) {
		    if (travelDiary.getTotaltime().length() >= 5) {
			viewHolder.txt_cp_TravelUsetime.setText(travelDiary.getTotaltime().substring(0, 5));
		    } else {
			viewHolder.txt_cp_TravelUsetime.setText(travelDiary.getTotaltime());
		    }
		} else {
		    // A missing duration shows "00:00", while missing places and times show empty text.
		    viewHolder.txt_cp_TravelUsetime.setText("00:00");
		}
		// 设置时间
		long createtime = travelDiary.getCreatetime();
		// createtime is in milliseconds. It is formatted as yyyy-MM-dd in the default time zone
		// and split on "-", so month and day keep their leading zero, e.g. day "07" shows as
		// "07日". A value of zero or less leaves both labels as the reused row left them.
		if (createtime > 0) {
		    try {
			Date date = new java.sql.Date(createtime);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String formatDateString = sdf.format(date);
			StringTokenizer tokenizer = new StringTokenizer(formatDateString, "-");
			// 跳过年份
			tokenizer.nextToken();
			String month = tokenizer.nextToken();
			String day = tokenizer.nextToken();
			viewHolder.txt_cp_date.setText(day + "日");
			// 是否显示月份
			if (travelDiary.isShowMonth()) {
			    viewHolder.txt_cp_month.setText(month + "月");
			} else {
			    viewHolder.txt_cp_month.setText("");
			}
		    } catch (Exception e) {
			e.printStackTrace();
		    }

		}

	    }

	}
	return convertView;
    }

    /**
     * 删除日记按钮点击事件
     */
    public void setDelOnClickeListener(View.OnClickListener delOnClickeListener) {
	this.delOnClickeListener = delOnClickeListener;
    }

    /**
     * 轨迹查看
     */
    class LookDetailOnClickeListener implements View.OnClickListener {

	private CpTravelDiary travelDiary;

	public LookDetailOnClickeListener(CpTravelDiary travelDiary) {
	    this.travelDiary = travelDiary;
	}

	@Override
	public void onClick(View v) {
	    if (travelDiary != null) {
		// These two static values are set before the activity starts, so they are in place when it
		// opens.
		BMapConstant.NAV_ADD = 11;
		CommonConstant.pointlist = travelDiary.getPathpoint();
		Intent intent = new Intent(mContext, GPSLocationActivity.class);
		mContext.startActivity(intent);
	    }
	}

    }

    class ViewHolder {
	// 第一个是日期，第二个是月份
	TextView txt_cp_date, txt_cp_month;
	LinearLayout ll_cp_itemMonthLinearLayout;
	TextView txt_cp_startTravelLocation, txt_cp_endTravelLocation;
	TextView txt_cp_startTravelTime, txt_cp_endTravelTime;
	TextView txt_cp_TravelDistance, txt_cp_TravelAvlvelocity, txt_cp_TravelUsetime;
	Button btn_cp_delDiary, btn_cp_lookDiary;
    }

}
