/*
 * Serializable holder for one road report: camera, reporter, counts, road, traffic level, GPS
 * position, direction and report text, each behind a plain getter and setter that store values
 * unchanged. Most values, including counts and coordinates, are Strings, while the three ids are
 * ints that default to 0. No toString is declared, so Object's default is used.
 */
package com.velvitix.cheonghang.entity;

import java.io.Serializable;

public class PoliceBroke implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * As a primitive int, an unset id reads 0.
	 */
	private int id;

	private String cameraid;// 摄像头id

	private int uid;// 录入该违章的人的id

	/**
	 * Counts are held as text, so callers must parse them before doing arithmetic, and a
	 * non-numeric value is not rejected here.
	 */
	private String bury;// 埋几个

	private String dig;// 挖几个

	private String hasnextlevel;

	/**
	 * As a String, the value 1 arrives as text, and nothing here limits it to particular values.
	 */
	private String iscamera;// 1 就是有摄像头

	private String createtime;

	/**
	 * 路名
	 */
	private String road_name;

	private String image;

	private String username;

	private String comment;// 评论
	/**
	 * 拥堵程度
	 */
	private String traffic_level;

	/**
	 * 定位
	 */
	private String gps_latitude;

	/**
	 * Like gps_latitude, this is stored as text with no range or number check.
	 */
	private String gps_longitude;

	private String direction;
	
	private String report_text;
	
	private int record_id;

	/**
	 * The accessor names keep the underscores of the fields, so JavaBeans introspection exposes
	 * this property as report_text.
	 */
	public String getReport_text() {
		return report_text;
	}

	public void setReport_text(String report_text) {
		this.report_text = report_text;
	}

	public String getGps_latitude() {
		return gps_latitude;
	}

	public void setGps_latitude(String gps_latitude) {
		this.gps_latitude = gps_latitude;
	}

	public String getGps_longitude() {
		return gps_longitude;
	}

	public void setGps_longitude(String gps_longitude) {
		this.gps_longitude = gps_longitude;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getRoad_name() {
		return road_name;
	}

	public void setRoad_name(String road_name) {
		this.road_name = road_name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getIscamera() {
		return iscamera;
	}

	public void setIscamera(String iscamera) {
		this.iscamera = iscamera;
	}

	public String getHasnextlevel() {
		return hasnextlevel;
	}

	public void setHasnextlevel(String hasnextlevel) {
		this.hasnextlevel = hasnextlevel;
	}

	public String getDig() {
		return dig;
	}

	public void setDig(String dig) {
		this.dig = dig;
	}

	public String getBury() {
		return bury;
	}

	public void setBury(String bury) {
		this.bury = bury;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getCameraid() {
		return cameraid;
	}

	public void setCameraid(String cameraid) {
		this.cameraid = cameraid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getTraffic_level() {
		return traffic_level;
	}

	public void setTraffic_level(String traffic_level) {
		this.traffic_level = traffic_level;
	}

	public int getRecord_id() {
		return record_id;
	}

	public void setRecord_id(int record_id) {
		this.record_id = record_id;
	}

}
