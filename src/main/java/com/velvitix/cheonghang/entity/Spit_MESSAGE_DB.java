/*
 * A row of the Spit_MESSAGE_DB table holding a received reply: the sender, the time, the reply and
 * its content, the topic, the linked ids and the media. Every field except T_ID maps to a column
 * of the same name, and the auto-incremented T_ID has no accessor. type has both a getter and a
 * setter and number only a setter, while the rest have getters only, so their values arrive
 * through whatever fills private fields, such as the db layer's mapping.
 */
package com.velvitix.cheonghang.entity;

import com.velvitix.util.db.annotation.Column;
import com.velvitix.util.db.annotation.PrimaryKey;
import com.velvitix.util.db.annotation.TableName;

/**
 * 本地回复消息：type 1 吐槽，2 问路；number 为登录手机号
 */
@TableName(name="Spit_MESSAGE_DB")
public class Spit_MESSAGE_DB {
	@PrimaryKey(name="T_ID", autoIncrement=true)
	private int T_ID;
	@Column(name="type")
	private int type;
	@Column(name="number")
	private String number;
	@Column(name="userphotourl")
	private String userphotourl;
	@Column(name="sex")
	private int sex;
	@Column(name="nickname")
	private String nickname;
	@Column(name="createtime")
	private String createtime;
	@Column(name="content")
	private String content;
	@Column(name="replycontent")
	private String replycontent;
	@Column(name="topiccontent")
	private String topiccontent;
	/**
	 * topicid, essayid and askwaysid are separate string columns, and a row may leave any of them
	 * null.
	 */
	@Column(name="topicid")
	private String topicid;
	@Column(name="essayid")
	private String essayid;
	@Column(name="askwaysid")
	private String askwaysid;
	@Column(name="picsmurl")
	private String picsmurl;
	@Column(name="voiceurl")
	private String voiceurl;
	/**
	 * voicelength is an int column that defaults to 0, while the URL columns are strings that may
	 * be null.
	 */
	@Column(name="voicelength")
	private int voicelength;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getUserphotourl() {
		return userphotourl;
	}

	public int getSex() {
		return sex;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getContent() {
		return content;
	}

	public String getReplycontent() {
		return replycontent;
	}

	public String getTopiccontent() {
		return topiccontent;
	}

	public String getTopicid() {
		return topicid;
	}

	public String getEssayid() {
		return essayid;
	}

	public String getAskwaysid() {
		return askwaysid;
	}

	public String getPicsmurl() {
		return picsmurl;
	}

	public String getVoiceurl() {
		return voiceurl;
	}

	public int getVoicelength() {
		return voicelength;
	}
}
