/*
 * Serializable holder for one notice, with an id, content text, a numeric notice type, a creation
 * time and the originating user's nickname and id, each behind a plain getter and setter.
 */
package com.velvitix.cheonghang.entity;

import java.io.Serializable;

public class MyNote implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	// 消息内容
	private String content;
	//消息类型:1=通知,2=自己参与的评论有其他人评论,
	//3=回复,4=某人关注的人发了第一条接招来祈愿,5=一周年祝福,6=精华帖,7=等级晋升,8=点赞过的接招来祈愿中评论数增多,
	//9=祈愿和回复点赞,10=点赞有等级提升,11=精华帖收藏成功
	private int noticetype;

	// 日期
	private String createtime;
	
	private String fromnickname;
	
	private String fromuserid;
	
	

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

	/**
	 * This returns 0 when the type was never set, which is outside the listed types 1 to 11.
	 */
	public int getNoticetype() {
		return noticetype;
	}

	public void setNoticetype(int noticetype) {
		this.noticetype = noticetype;
	}

	public String getCreatetime() {
		return createtime;
	}

	/**
	 * The time is stored as text, so no format is checked here.
	 */
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	

	public String getFromnickname() {
		return fromnickname;
	}

	public void setFromnickname(String fromnickname) {
		this.fromnickname = fromnickname;
	}

	public String getFromuserid() {
		return fromuserid;
	}

	public void setFromuserid(String fromuserid) {
		this.fromuserid = fromuserid;
	}
	
	

}
