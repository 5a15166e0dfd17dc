/*
 * Holds one trip record: creation time as a long, start and end places and times, total time,
 * distance, speed and the path as map LatLng points.
 */
package com.velvitix.cheonghang.entity;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * 行程日记
 */
public class CpTravelDiary {
	private String id;
	private long createtime;
	private String startposition;
	private String endposition;
	private String starttime;
	private String endtime;
	private String totaltime;
	private double distance;
	private double speed;
	private List<LatLng> pathpoint;
	/**
	 * showMonth is the only field with a setter, so it can change after loading while the trip
	 * data stays fixed.
	 */
	private boolean showMonth;

	public String getId() {
		return id;
	}

	public long getCreatetime() {
		return createtime;
	}

	public String getStartposition() {
		return startposition;
	}

	public String getEndposition() {
		return endposition;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getTotaltime() {
		return totaltime;
	}

	public double getDistance() {
		return distance;
	}

	public double getSpeed() {
		return speed;
	}

	public List<LatLng> getPathpoint() {
		return pathpoint;
	}

	public boolean isShowMonth() {
		return showMonth;
	}

	public void setShowMonth(boolean showMonth) {
		this.showMonth = showMonth;
	}
}
