/*
 * Holds one comment: the commenter's id, nickname, photo URL and sex, the reply text and the
 * creation time string, all read through getters.
 */
package com.velvitix.cheonghang.entity;

/**
 * 吐槽评论
 */
public class SpitComment {
	private String id;
	private String userid;
	private String nickname;
	private String userphotourl;
	private int sex;
	private String replycontent;
	private String createtime;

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

	public String getReplycontent() {
		return replycontent;
	}

	public String getCreatetime() {
		return createtime;
	}
}
