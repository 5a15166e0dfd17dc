/*
 * Serializable holder for one message record. Each private field is reached only through its own
 * getter and setter, which store and return values unchanged with no checks or conversion, so null
 * or empty values pass straight through. toString joins all eleven fields into one bracketed line
 * for logs.
 */
package com.velvitix.cheonghang.entity;

import java.io.Serializable;

public class AskwayMsgs implements Serializable{

	/**
	 * Java serialization compares this value when reading, so a stream written with a different
	 * value is rejected with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;

	private String replycontent;

	private String askwaysid;

	/**
	 * The time is kept as text, so nothing parses it or checks its format.
	 */
	private String createtime;

	private String picsmurl;

	private String voiceurl;

	/**
	 * This is a boxed Long, so it stays null until set, and unboxing it into a long while null
	 * throws NullPointerException.
	 */
	private Long voicelength;

	private String content;

	private String nickname;

	private String userphotourl;

	private String userid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReplycontent() {
		return replycontent;
	}

	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}

	public String getAskwaysid() {
		return askwaysid;
	}

	public void setAskwaysid(String askwaysid) {
		this.askwaysid = askwaysid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getPicsmurl() {
		return picsmurl;
	}

	public void setPicsmurl(String picsmurl) {
		this.picsmurl = picsmurl;
	}

	public String getVoiceurl() {
		return voiceurl;
	}

	public void setVoiceurl(String voiceurl) {
		this.voiceurl = voiceurl;
	}

	public Long getVoicelength() {
		return voicelength;
	}

	public void setVoicelength(Long voicelength) {
		this.voicelength = voicelength;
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

	public String getUserphotourl() {
		return userphotourl;
	}

	public void setUserphotourl(String userphotourl) {
		this.userphotourl = userphotourl;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	@Override
	public String toString() {
		// Unset fields print as the text null, for example id=null.
		return "AskwayMsgs [id=" + id + ", replycontent=" + replycontent + ", askwaysid="
				+ askwaysid + ", createtime=" + createtime + ", picsmurl="
				+ picsmurl + ", voiceurl=" + voiceurl + ", voicelength="
				+ voicelength + ", content=" + content + ", nickname="
				+ nickname + ", userphotourl=" + userphotourl + ", userid="
				+ userid + "]";
	}

}
