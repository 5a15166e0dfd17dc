/*
 * Serializable holder of an int id and a marks name, with no table annotations, unlike the mapped
 * SpitTags.
 */
package com.velvitix.cheonghang.entity;

import java.io.Serializable;

public class SpitMarks implements Serializable {
	private int id;
	private String marksname;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getMarksname() {
		return marksname;
	}
	public void setMarksname(String marksname) {
		this.marksname = marksname;
	}
}
