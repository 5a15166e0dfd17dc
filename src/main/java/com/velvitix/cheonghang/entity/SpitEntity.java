/*
 * Holds one post: author details, text, creation time string, coordinates, marks URL, picture and
 * voice URLs, voice length and reply count. It is Serializable with a fixed serialVersionUID.
 */
package com.velvitix.cheonghang.entity;

import java.io.Serializable;

/**
 * 吐槽
 */
public class SpitEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String userid;
	private String nickname;
	private String userphotourl;
	private int sex;
	private String years;
	private String content;
	private String createtime;
	/**
	 * The getter returns this same array, so callers share it.
	 */
	private double[] loc;
	private String marksurl;
	private String picsmurl;
	private String picbigurl;
	private String voiceurl;
	private int voicelength;
	private int replycount;
	/**
	 * isShow is the only writable field and starts false; its accessors are getIsShow and
	 * setIsShow.
	 */
	private boolean isShow;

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

	public String getCreatetime() {
		return createtime;
	}

	public double[] getLoc() {
		return loc;
	}

	public String getMarksurl() {
		return marksurl;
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

	public int getReplycount() {
		return replycount;
	}

	public boolean getIsShow() {
		return isShow;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}
}
