/*
 * A row of the RED_MESSAGE_DB table with an auto-incremented key and the type and number columns.
 * type and number have setters but no getters, and the key has no accessor at all.
 */
package com.velvitix.cheonghang.entity;

import com.velvitix.util.db.annotation.Column;
import com.velvitix.util.db.annotation.PrimaryKey;
import com.velvitix.util.db.annotation.TableName;

/**
 * 本地未读红点消息：type 1 我的通知，2 拼车小纸条；number 为登录手机号
 */
@TableName(name="RED_MESSAGE_DB")
public class RED_MESSAGE_DB {
	@PrimaryKey(name="T_ID", autoIncrement=true)
	private int T_ID;
	@Column(name="type")
	private int type;
	@Column(name="number")
	private String number;

	public void setType(int type) {
		this.type = type;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
