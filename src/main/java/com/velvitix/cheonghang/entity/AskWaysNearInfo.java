/*
 * Carries one post: author details, text, a position label, creation time, coordinates, media
 * URLs, voice length, reply count and points. It is Serializable with a fixed serialVersionUID and
 * can only be read through getters.
 */
package com.velvitix.cheonghang.entity;

import java.io.Serializable;

/**
 * 问路信息
 */
public class AskWaysNearInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String userid;
	private String nickname;
	private String userphotourl;
	/**
	 * sex, replycount and askwaysintegral are Integer and can be null when absent, unlike the int
	 * voicelength, which defaults to 0.
	 */
	private Integer sex;
	private String years;
	private String content;
	private String position;
	private String createtime;
	/**
	 * The getter returns this same array, so a caller that changes it changes this object.
	 */
	private double[] loc;
	private String picsmurl;
	private String picbigurl;
	private String voiceurl;
	private int voicelength;
	private Integer replycount;
	private Integer askwaysintegral;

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

	public Integer getSex() {
		return sex;
	}

	public String getYears() {
		return years;
	}

	public String getContent() {
		return content;
	}

	public String getPosition() {
		return position;
	}

	public String getCreatetime() {
		return createtime;
	}

	public double[] getLoc() {
		return loc;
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

	public Integer getReplycount() {
		return replycount;
	}

	public Integer getAskwaysintegral() {
		return askwaysintegral;
	}
}
