/*
 * Filled field by field through setters after the no-arg constructor; until they are set, the ids
 * are 0 and build_time, content and userInfo are null.
 */
package com.nortator.fm.model.sound;

/**
 * 播放页中声音的一条评论
 */
public class CommentInfo {
	private int id;
	private int sound_id;
	private int reply_id;
	private String build_time;
	private String content;
	private UserInfo userInfo;

	public CommentInfo() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * sound_id and reply_id can be set but have no getter here.
	 */
	public void setSound_id(int sound_id) {
		this.sound_id = sound_id;
	}

	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}

	public String getBuild_time() {
		return build_time;
	}

	public void setBuild_time(String build_time) {
		this.build_time = build_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Null until setUserInfo is called, so a reader must check it before reading the author.
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
