/*
 * Holds one report in a category list: author details, text, a numeric creation time, location
 * strings, level name, media URLs and voice length.
 */
package com.velvitix.cheonghang.entity;

/**
 * 某类别的上报列表项
 */
public class BidListDetail {
	private String id;
	private String userid;
	private String nickname;
	private String userphotourl;
	private int sex;
	private String years;
	private String content;
	/**
	 * createtime is a long here, while several other entities keep it as a string.
	 */
	private long createtime;
	private String[] loc;
	private String levelname;
	private String picsmurl;
	private String picbigurl;
	private String voiceurl;
	private int voicelength;
	private int userfulcount;
	private boolean isZan;

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserphotourl() {
		return userphotourl;
	}

	public int getSex() {
		return sex;
	}

	public String getYears() {
		return years;
	}

	public String getContent() {
		return content;
	}

	public long getCreatetime() {
		return createtime;
	}

	public String[] getLoc() {
		return loc;
	}

	public String getLevelname() {
		return levelname;
	}

	public String getPicsmurl() {
		return picsmurl;
	}

	public String getPicbigurl() {
		return picbigurl;
	}

	public String getVoiceurl() {
		return voiceurl;
	}

	public int getVoicelength() {
		return voicelength;
	}

	/**
	 * userfulcount and isZan are the only fields with setters, so they can be updated in place
	 * after loading, for example raising the count from 3 to 4 with setUserfulcount(4).
	 */
	public int getUserfulcount() {
		return userfulcount;
	}

	public void setUserfulcount(int userfulcount) {
		this.userfulcount = userfulcount;
	}

	/**
	 * For this boolean, the accessors are isZan() and setZan().
	 */
	public boolean isZan() {
		return isZan;
	}

	public void setZan(boolean isZan) {
		this.isZan = isZan;
	}
}
