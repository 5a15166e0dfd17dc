/*
 * Entity for place-search history: the key, the city and district it was searched in, and an int
 * type that separates typed input from suggestion results. Fields map to T_SEARCH_DB columns
 * through the annotations.
 */
package com.velvitix.cheonghang.entity;

import com.velvitix.util.db.annotation.Column;
import com.velvitix.util.db.annotation.PrimaryKey;
import com.velvitix.util.db.annotation.TableName;

/**
 * 地点搜索记录：type 1 用户输入，2 联想结果
 */
@TableName(name="T_SEARCH_DB")
public class T_SEARCH_DB {
	@PrimaryKey(name="T_ID", autoIncrement=true)
	private int T_ID;
	@Column(name="key")
	private String key;
	@Column(name="city")
	private String city;
	@Column(name="district")
	private String district;
	/**
	 * The setter does no range check, so any int is stored as given, not only 1 or 2.
	 */
	@Column(name="type")
	private int type;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
