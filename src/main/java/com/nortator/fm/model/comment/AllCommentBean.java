/*
 * One comment on a sound, built either from a full server record or, through the short
 * constructor, as a local entry. It has no setters, and readers get only id, uid, content,
 * build_time, nick and avatar.
 */
package com.nortator.fm.model.comment;

/**
 * 声音的一条评论（comment/get_list）
 */
public class AllCommentBean {
	private int id;
	private int uid;
	private int sound_id;
	private int reply_id;
	private int appear;
	private String content;
	/**
	 * The timestamps are ints here and have no getter.
	 */
	private int update_time;
	private int create_time;
	/** 服务器给出的显示时间，如"3分钟前"；本地刚发的评论为"刚刚" */
	private String build_time;
	private int user_id;
	private String user_nick;
	private String user_avatar;

	/**
	 * Copies all twelve values in order; adjacent ints such as update_time and create_time can be
	 * swapped without a compile error.
	 */
	public AllCommentBean(int id, int uid, int sound_id, int reply_id,
			int appear, String content, int update_time, int create_time,
			String build_time, int user_id, String user_nick,
			String user_avatar) {
		super();
		this.id = id;
		this.uid = uid;
		this.sound_id = sound_id;
		this.reply_id = reply_id;
		this.appear = appear;
		this.content = content;
		this.update_time = update_time;
		this.create_time = create_time;
		this.build_time = build_time;
		this.user_id = user_id;
		this.user_nick = user_nick;
		this.user_avatar = user_avatar;
	}

	/**
	 * 本地刚发表的评论，sound_id、reply_id、appear 与时间戳保持 0
	 */
	public AllCommentBean(int id, int uid, String content, String build_time,
			int user_id, String user_nick, String user_avatar) {
		super();
		this.id = id;
		this.uid = uid;
		this.content = content;
		this.build_time = build_time;
		this.user_id = user_id;
		this.user_nick = user_nick;
		this.user_avatar = user_avatar;
	}

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public String getContent() {
		return content;
	}

	public String getBuild_time() {
		return build_time;
	}

	public String getUser_nick() {
		return user_nick;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

}
