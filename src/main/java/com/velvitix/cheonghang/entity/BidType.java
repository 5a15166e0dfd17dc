/*
 * A report category with a name, numeric value, icon URL, remark, report count, valid time and a
 * checked flag. Every field has a getter and a setter, so instances can be built or edited locally
 * as well as filled from data.
 */
package com.velvitix.cheonghang.entity;

/**
 * 路况上报类别
 */
public class BidType {
	private String id;
	private String categoryname;
	private int categoryvalue;
	private String iconurl;
	private String remark;
	private int reportcount;
	private int validtime;
	/**
	 * checked starts false in every new instance and changes only through setChecked.
	 */
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public int getCategoryvalue() {
		return categoryvalue;
	}

	public void setCategoryvalue(int categoryvalue) {
		this.categoryvalue = categoryvalue;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getReportcount() {
		return reportcount;
	}

	public void setReportcount(int reportcount) {
		this.reportcount = reportcount;
	}

	public int getValidtime() {
		return validtime;
	}

	public void setValidtime(int validtime) {
		this.validtime = validtime;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
