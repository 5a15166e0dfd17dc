/*
 * Entity for a mobile number that has logged in before. There is one row per number in the
 * UserRecords table, keyed by an auto-increment T_ID.
 */
package com.velvitix.cheonghang.entity;

import com.velvitix.util.db.annotation.Column;
import com.velvitix.util.db.annotation.PrimaryKey;
import com.velvitix.util.db.annotation.TableName;

/**
 * 登录过的帐号
 */
@TableName(name="UserRecords")
public class UserRecords {
	@PrimaryKey(name="T_ID", autoIncrement=true)
	private int T_ID;
	@Column(name="mobile")
	private String mobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
