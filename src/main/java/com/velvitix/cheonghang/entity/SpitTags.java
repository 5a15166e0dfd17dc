/*
 * Maps one row of the SpitTags table: an auto-increment T_ID key plus string id, name, value and
 * url columns. The isChecked flag is @Transient, so it lives only on the object, and toString
 * prints every field.
 */
package com.velvitix.cheonghang.entity;

import com.velvitix.util.db.annotation.Column;
import com.velvitix.util.db.annotation.PrimaryKey;
import com.velvitix.util.db.annotation.TableName;
import com.velvitix.util.db.annotation.Transient;

import java.io.Serializable;

@TableName(name="SpitTags")
public class SpitTags implements Serializable {
	/**
	 * Has no getter or setter, so outside code sees it only through toString.
	 */
	@PrimaryKey(name="T_ID", autoIncrement=true)
	private int T_ID;
	/**
	 * A string column separate from the T_ID key; SpitMarks holds its id as an int.
	 */
	@Column(name="id")
	private String id;
	@Column(name="marksname")
	private String marksname;
	@Column(name="marksvalue")
	private String marksvalue;
	@Column(name="marksurl")
	private String marksurl;
	/**
	 * Not stored, and false on each newly built object until setChecked is called.
	 */
	@Transient
	private boolean isChecked;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getMarksname() {
		return marksname;
	}
	public void setMarksname(String marksname) {
		this.marksname = marksname;
	}
	public String getMarksurl() {
		return marksurl;
	}
	public void setMarksurl(String marksurl) {
		this.marksurl = marksurl;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getMarksvalue() {
		return marksvalue;
	}
	public void setMarksvalue(String marksvalue) {
		this.marksvalue = marksvalue;
	}

	@Override
	public String toString() {
		return "SpitTags [T_ID=" + T_ID + ", id=" + id + ", marksname="
				+ marksname + ", marksurl=" + marksurl + ", marksvalue="
				+ marksvalue + ", isChecked=" + isChecked + "]";
	}

}
