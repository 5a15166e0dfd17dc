/*
 * Maps one row of the T_DRIVING_RECORD table, a user's driving record, to an object through the
 * util.db annotations. Apart from the auto-increment int key T_ID, every column is a String,
 * including positions, dates, times, distance and speed, so callers parse and format values
 * themselves; the class does no checking or conversion. toString lists every field in declaration
 * order.
 */
package com.velvitix.cheonghang.entity;

import com.velvitix.util.db.annotation.Column;
import com.velvitix.util.db.annotation.PrimaryKey;
import com.velvitix.util.db.annotation.TableName;
import com.velvitix.util.db.annotation.Transient;

import java.io.Serializable;

/**
 * 行驶记录
 *
 */
@TableName(name="T_DRIVING_RECORD")
public class T_DrivingRecord implements Serializable {
	@Transient
	private static final long serialVersionUID = -7995717179024306707L;
	@PrimaryKey(name="T_ID", autoIncrement=true)
	private int	T_ID;//		自增主键;
	/**
	 * Plain text with no link to any user table in this class.
	 */
	@Column(name="userid")
	private String userid;//用户id
	@Column(name="bposition")
	private String bposition;//		到达起点位置;
	@Column(name="sposition")
	private String sposition;//		到达目的地位置;
	@Column(name="bdate")
	private String bdate;//		到达起点时间;
	@Column(name="sdate")
	private String sdate;//		到达终点时间;
	@Column(name="btime")
	private String btime;//		出发时间;
	@Column(name="stime")
	private String stime;//		停车时间;
	/**
	 * Held as text with no unit in this class, so compare numerically only after parsing.
	 */
	@Column(name="distance")
	private String distance;//		行驶路程;
	@Column(name="speed")
	private String speed;//		行驶速度;
	@Column(name="route")
	private String route;//		行驶路线
	/**
	 * Stored on its own rather than derived from btime and stime, so it can disagree with them if
	 * only one is updated.
	 */
	@Column(name="totaltime")
	private String totaltime;//		行驶总时间
	

	public int getT_ID() {
		return T_ID;
	}


	public void setT_ID(int t_ID) {
		T_ID = t_ID;
	}


	public String getUserid() {
		return userid;
	}


	public void setUserid(String userid) {
		this.userid = userid;
	}


	public String getBposition() {
		return bposition;
	}


	public void setBposition(String bposition) {
		this.bposition = bposition;
	}


	public String getSposition() {
		return sposition;
	}


	public void setSposition(String sposition) {
		this.sposition = sposition;
	}


	public String getBdate() {
		return bdate;
	}


	public void setBdate(String bdate) {
		this.bdate = bdate;
	}


	public String getSdate() {
		return sdate;
	}


	public void setSdate(String sdate) {
		this.sdate = sdate;
	}


	public String getBtime() {
		return btime;
	}


	public void setBtime(String btime) {
		this.btime = btime;
	}


	public String getStime() {
		return stime;
	}


	public void setStime(String stime) {
		this.stime = stime;
	}


	public String getDistance() {
		return distance;
	}


	public void setDistance(String distance) {
		this.distance = distance;
	}


	public String getSpeed() {
		return speed;
	}


	public void setSpeed(String speed) {
		this.speed = speed;
	}


	public String getRoute() {
		return route;
	}


	public void setRoute(String route) {
		this.route = route;
	}


	public String getTotaltime() {
		return totaltime;
	}


	public void setTotaltime(String totaltime) {
		this.totaltime = totaltime;
	}


	@Override
	public String toString() {
		return "T_DrivingRecord [T_ID=" + T_ID + ", userid=" + userid
				+ ", bposition=" + bposition + ", sposition=" + sposition
				+ ", bdate=" + bdate + ", sdate=" + sdate + ", btime=" + btime
				+ ", stime=" + stime + ", distance=" + distance + ", speed="
				+ speed + ", route=" + route + ", totaltime=" + totaltime + "]";
	}

}
