/*
 * One reported road point with its category, icon URL and location as strings, plus the map Marker
 * drawn for it.
 */
package com.velvitix.cheonghang.entity;

import com.baidu.mapapi.map.Marker;

/**
 * 地图上的路况上报点
 */
public class BidInfo {
	private String id;
	private String categoryname;
	private String categoryvalue;
	private String iconurl;
	private String[] loc;
	/**
	 * Marked transient, so Java serialization and serializers that honor the keyword skip the
	 * Marker; it is set after the object is built.
	 */
	private transient Marker marker;

	public String getId() {
		return id;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public String getCategoryvalue() {
		return categoryvalue;
	}

	public String getIconurl() {
		return iconurl;
	}

	public String[] getLoc() {
		return loc;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}
}
