/*
 * Entity for one carpool place search: the key typed, the address found, its city and its
 * coordinates. Each field maps to the column named in its annotation, in the table named by
 * @TableName.
 */
package com.velvitix.cheonghang.entity;

import com.velvitix.util.db.annotation.Column;
import com.velvitix.util.db.annotation.PrimaryKey;
import com.velvitix.util.db.annotation.TableName;

/**
 * 拼车地点搜索记录
 */
@TableName(name="T_SEARCH_CARPOOL")
public class T_SEARCH_CARPOOL {
	/**
	 * Auto-increment key column. No getter or setter is declared, so it is set and read only
	 * through the annotation.
	 */
	@PrimaryKey(name="T_ID", autoIncrement=true)
	private int T_ID;
	@Column(name="key")
	private String key;
	@Column(name="address")
	private String address;
	@Column(name="city")
	private String city;
	/**
	 * Latitude and longitude are stored as strings, so callers must parse them before any distance
	 * math.
	 */
	@Column(name="latitude")
	private String latitude;
	@Column(name="longitude")
	private String longitude;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
