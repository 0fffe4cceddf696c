/*
 * Plain record for one topic comment, filled through its setters. Only content, the user's
 * nickname and avatar, and build_time have getters, so id, uid, subject_id, status, the two
 * timestamps and user_id can be written but not read back through this class.
 */
package com.nortator.fm.model.subjectcomment;

/**
 * 专题的一条评论（subject/get_comment_list）
 */
public class SubjectCommentsModel {
	private int id;
	private int uid;
	private int subject_id;
	private String content;
	private int status;
	/**
	 * update_time and create_time are kept as long values, while build_time is a separate
	 * ready-made string; nothing in this class converts between the two forms.
	 */
	private long update_time;
	private long create_time;
	private int user_id;
	private String user_nick;
	private String user_avatar;
	private String build_time;

	public SubjectCommentsModel() {
		super();
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_nick() {
		return user_nick;
	}

	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getBuild_time() {
		return build_time;
	}

	public void setBuild_time(String build_time) {
		this.build_time = build_time;
	}

}
