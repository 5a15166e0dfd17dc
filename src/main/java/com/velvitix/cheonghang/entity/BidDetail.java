/*
 * Serializable holder for one detailed entry, with private fields behind plain getters and setters
 * that store values as given, without validation. Counters, times and levels are primitives, so an
 * unset one reads 0 rather than null, while unset text fields read null. toString lists most
 * fields for logging.
 */
package com.velvitix.cheonghang.entity;

import java.io.Serializable;

public class BidDetail implements Serializable{
	private static final long serialVersionUID = 1L;

	private String id;

	private String content;

	private String nickname;

	private String voiceurl;

	private String picsmurl;

	private String picbigurl;

	/**
	 * As a primitive int, this starts at 0 and can never be null.
	 */
	private int userfulcount;

	private String userid;

	private String creatorphotourl;

	private String position;

	/**
	 * Held as a primitive long, so a record whose time was never set reads 0, which looks the same
	 * as a real value of 0.
	 */
	private long createtime;

	/**
	 * Stored as an int here, while AskwayMsgs keeps its voicelength as a boxed Long.
	 */
	private int voicelength;

	private String categoryname;

	private int levelvalue;
	
	/**
	 * Because the accessors are isZan() and setZan(), JavaBeans introspection names this property
	 * zan, not isZan, and renaming either accessor changes that name.
	 */
	private boolean isZan;
	
	private int sex;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getVoiceurl() {
		return voiceurl;
	}

	public void setVoiceurl(String voiceurl) {
		this.voiceurl = voiceurl;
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

	public int getUserfulcount() {
		return userfulcount;
	}

	public void setUserfulcount(int userfulcount) {
		this.userfulcount = userfulcount;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCreatorphotourl() {
		return creatorphotourl;
	}

	public void setCreatorphotourl(String creatorphotourl) {
		this.creatorphotourl = creatorphotourl;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public int getVoicelength() {
		return voicelength;
	}

	public void setVoicelength(int voicelength) {
		this.voicelength = voicelength;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public int getLevelvalue() {
		return levelvalue;
	}

	public void setLevelvalue(int levelvalue) {
		this.levelvalue = levelvalue;
	}
	
	public boolean isZan() {
		return isZan;
	}

	public void setZan(boolean isZan) {
		this.isZan = isZan;
	}
	
	

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	@Override
	public String toString() {
		// Output stops at levelvalue: isZan and sex are not printed, so log lines do not show
		// them.
		return "BidDetail [id=" + id + ", content=" + content + ", nickname="
				+ nickname + ", voiceurl=" + voiceurl + ", picsmurl="
				+ picsmurl + ", picbigurl=" + picbigurl + ", userfulcount="
				+ userfulcount + ", userid=" + userid + ", creatorphotourl="
				+ creatorphotourl + ", position=" + position + ", createtime="
				+ createtime + ", voicelength=" + voicelength
				+ ", categoryname=" + categoryname + ", levelvalue="
				+ levelvalue + "]";
	}
	
	

}
