/*
 * Maps one row of the SoftwareSetting table to an object through the util.db annotations, binding
 * each @Column field to the column of the same name with T_ID as an auto-increment primary key.
 * Every setting is a plain int with a getter and setter, and the class itself checks no values;
 * any meaning beyond the flag comments is set by the code that reads them.
 */
package com.velvitix.cheonghang.entity;

import com.velvitix.util.db.annotation.Column;
import com.velvitix.util.db.annotation.PrimaryKey;
import com.velvitix.util.db.annotation.TableName;
import com.velvitix.util.db.annotation.Transient;

import java.io.Serializable;

/**
 * 软件设置
 *
 */
@TableName(name="SoftwareSetting")
public class SoftwareSetting implements Serializable {
	@Transient
	private static final long serialVersionUID = 1L;
	/**
	 * Stays at its default 0 until set; the annotation declares the key auto-increment.
	 */
	@PrimaryKey(name="T_ID", autoIncrement=true)
	private int	T_ID;//		自增主键;
	@Column(name="screenlight")
	private int screenlight;
	@Column(name="screenlightwhennavigate")
	private int screenlightwhennavigate;// 		1 开启导航控制屏幕亮度;0 关闭导航控制屏幕亮度
	@Column(name="realtimeforroute")
	private int realtimeforroute;// 		1 开启路段实时提示;0 关闭路段实时提示
	@Column(name="changetohoriz")
	private int changetohoriz;
	@Column(name="autodownload")
	private int autodownload;// 		1 开启自动下载离线地图;0 关闭自动下载离线地图

	public int getT_ID() {
		return T_ID;
	}

	public void setT_ID(int t_ID) {
		T_ID = t_ID;
	}

	public int getScreenlight() {
		return screenlight;
	}

	public void setScreenlight(int screenlight) {
		this.screenlight = screenlight;
	}

	public int getScreenlightwhennavigate() {
		return screenlightwhennavigate;
	}

	public void setScreenlightwhennavigate(int screenlightwhennavigate) {
		this.screenlightwhennavigate = screenlightwhennavigate;
	}

	public int getRealtimeforroute() {
		return realtimeforroute;
	}

	public void setRealtimeforroute(int realtimeforroute) {
		this.realtimeforroute = realtimeforroute;
	}

	public int getChangetohoriz() {
		return changetohoriz;
	}

	public void setChangetohoriz(int changetohoriz) {
		this.changetohoriz = changetohoriz;
	}

	public int getAutodownload() {
		return autodownload;
	}

	public void setAutodownload(int autodownload) {
		this.autodownload = autodownload;
	}

}
