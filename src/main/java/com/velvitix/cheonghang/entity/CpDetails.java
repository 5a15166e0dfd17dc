/*
 * Serializable holder for one ride-sharing post and its poster, with profile, review-state,
 * departure and destination fields each behind a plain getter and setter. Locations are kept as
 * double arrays, which the accessors pass by reference with no copying or length checks. toString
 * prints every field and expands both arrays element by element.
 */
package com.velvitix.cheonghang.entity;

import java.io.Serializable;
import java.util.Arrays;

public class CpDetails implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String userphotourl;
	private String userbigphotourl;
	private String nickname;
	/**
	 * This is kept as a String and is filled through setYears, whose parameter is named year.
	 */
	private String years;
	private int sex;
	/**
	 * As a primitive int this defaults to 0, so by the codes in the comment a new object reads as
	 * awaiting review until a real value is set.
	 */
	private int flag;//审核中，待审核0，审核通过1，审核失败2，刚提交没有驾驶证
	

	/**
	 * A fresh object holds 0 here, which is the not-passed state in the comment.
	 */
	private int drivinglicense;//驾驶证认证状态，1通过，0未通过

	private int carownerintegral;// 车主积分
	private String departdate;
	private String departtime;
	/**
	 * The default of 0 is none of the three listed codes, so a fresh object carries no valid
	 * sharing type.
	 */
	private int sharingtype;// 1=司机,2=乘客,3=都行
	private String departposition;
	/**
	 * The setter stores the caller's array and the getter returns that same object, so writing
	 * into either array afterwards changes this record, and no length or coordinate order is
	 * enforced.
	 */
	private double[] departloc;
	private String destinationposition;
	/**
	 * Handled the same way as departloc: it is shared by reference and its length is not checked.
	 */
	private double[] destinationloc;
	private String leavemessage;
	private String userid;
	private String picsmurl;
	private String picbigurl;
	/**
	 * As a primitive long, an unset time reads 0.
	 */
	private long createtime;

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserphotourl() {
		return userphotourl;
	}

	public void setUserphotourl(String userphotourl) {
		this.userphotourl = userphotourl;
	}

	public String getUserbigphotourl() {
		return userbigphotourl;
	}

	public void setUserbigphotourl(String userbigphotourl) {
		this.userbigphotourl = userbigphotourl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getCarownerintegral() {
		return carownerintegral;
	}

	public void setCarownerintegral(int carownerintegral) {
		this.carownerintegral = carownerintegral;
	}

	public String getDepartdate() {
		return departdate;
	}

	public void setDepartdate(String departdate) {
		this.departdate = departdate;
	}

	public String getDeparttime() {
		return departtime;
	}

	public void setDeparttime(String departtime) {
		this.departtime = departtime;
	}

	public int getSharingtype() {
		return sharingtype;
	}

	public void setSharingtype(int sharingtype) {
		this.sharingtype = sharingtype;
	}

	public String getDepartposition() {
		return departposition;
	}

	public void setDepartposition(String departposition) {
		this.departposition = departposition;
	}

	public double[] getDepartloc() {
		return departloc;
	}

	public void setDepartloc(double[] departloc) {
		this.departloc = departloc;
	}

	public String getDestinationposition() {
		return destinationposition;
	}

	public void setDestinationposition(String destinationposition) {
		this.destinationposition = destinationposition;
	}

	public double[] getDestinationloc() {
		return destinationloc;
	}

	public void setDestinationloc(double[] destinationloc) {
		this.destinationloc = destinationloc;
	}

	public String getLeavemessage() {
		return leavemessage;
	}

	public void setLeavemessage(String leavemessage) {
		this.leavemessage = leavemessage;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPicsmurl() {
		return picsmurl;
	}

	public void setPicsmurl(String picsmurl) {
		this.picsmurl = picsmurl;
	}

	public String getPicbigurl() {
		return picbigurl;
	}

	public void setPicbigurl(String picbigurl) {
		this.picbigurl = picbigurl;
	}

	public String getYears() {
		return years;
	}

	/**
	 * This writes the years field even though the parameter is named year.
	 */
	public void setYears(String year) {
		this.years = year;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getDrivinglicense() {
		return drivinglicense;
	}

	public void setDrivinglicense(int drivinglicense) {
		this.drivinglicense = drivinglicense;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the elements, for example [1.0, 2.0], instead of the array's type
		// and hash, and a null array prints as null.
		return "CpDetails [id=" + id + ", userphotourl=" + userphotourl
				+ ", userbigphotourl=" + userbigphotourl + ", nickname="
				+ nickname + ", years=" + years + ", sex=" + sex + ", flag="
				+ flag + ", drivinglicense=" + drivinglicense
				+ ", carownerintegral=" + carownerintegral + ", departdate="
				+ departdate + ", departtime=" + departtime + ", sharingtype="
				+ sharingtype + ", departposition=" + departposition
				+ ", departloc=" + Arrays.toString(departloc)
				+ ", destinationposition=" + destinationposition
				+ ", destinationloc=" + Arrays.toString(destinationloc)
				+ ", leavemessage=" + leavemessage + ", userid=" + userid
				+ ", picsmurl=" + picsmurl + ", picbigurl=" + picbigurl
				+ ", createtime=" + createtime + "]";
	}
}
