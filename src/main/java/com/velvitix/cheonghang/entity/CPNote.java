/*
 * Holds one carpool note: the sender's id, nickname, photo URL and sex, the text, the creation
 * time string and the reply count. It is Serializable with a fixed serialVersionUID and can only
 * be read through getters.
 */
package com.velvitix.cheonghang.entity;

import java.io.Serializable;

/**
 * 拼车小纸条
 */
public class CPNote implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String fromuserid;
	private String fromusernickname;
	private String fromuserphotourl;
	private int fromusersex;
	private String content;
	private String createtime;
	private int replycount;

	public String getId() {
		return id;
	}

	public String getFromuserid() {
		return fromuserid;
	}

	public String getFromusernickname() {
		return fromusernickname;
	}

	public String getFromuserphotourl() {
		return fromuserphotourl;
	}

	public int getFromusersex() {
		return fromusersex;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getReplycount() {
		return replycount;
	}
}
