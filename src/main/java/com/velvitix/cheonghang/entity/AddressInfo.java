/*
 * A row of the AddressInfo table, mapped by the db annotations, holding a title, address text,
 * latitude, longitude and an address type. It is Serializable and exposes every stored value
 * except the key through getters and setters.
 */
package com.velvitix.cheonghang.entity;

import com.velvitix.util.db.annotation.Column;
import com.velvitix.util.db.annotation.PrimaryKey;
import com.velvitix.util.db.annotation.TableName;
import com.velvitix.util.db.annotation.Transient;

import java.io.Serializable;

/**
 * 常用地址（家、公司、收藏），也作为地址变更事件
 */
@TableName(name="AddressInfo")
public class AddressInfo implements Serializable {
	/**
	 * A static constant; the Transient mark keeps it apart from the Column-mapped fields.
	 */
	@Transient
	private static final long serialVersionUID = 1L;
	/**
	 * The auto-incremented primary key; the class gives no accessor for it.
	 */
	@PrimaryKey(name="T_ID", autoIncrement=true)
	private int T_ID;
	@Column(name="title")
	private String title;
	@Column(name="addinfo")
	private String addinfo;
	@Column(name="latitude")
	private double latitude;
	@Column(name="longitude")
	private double longitude;
	@Column(name="addtype")
	private int addtype;
	/**
	 * event has no Column mark, so it is kept with the object in memory and in Java serialization
	 * rather than as a named table column.
	 */
	@Transient
	private int event;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddinfo() {
		return addinfo;
	}

	public void setAddinfo(String addinfo) {
		this.addinfo = addinfo;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getAddtype() {
		return addtype;
	}

	public void setAddtype(int addtype) {
		this.addtype = addtype;
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}
}
