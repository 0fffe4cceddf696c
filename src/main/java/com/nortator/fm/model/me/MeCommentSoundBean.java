/*
 * Immutable sound summary for a comment; id, cover_path and user are stored, but only uid, title
 * and cover_url have getters.
 */
package com.nortator.fm.model.me;

import com.nortator.fm.model.dynamic.newThing.DynamicUserBean;

/**
 * 评论所属的声音：id、作者 uid、标题、封面及作者信息
 */
public class MeCommentSoundBean {
	private int id;
	private int uid;
	private String title;
	private String cover_path;
	private DynamicUserBean user;
	private String cover_url;

	/**
	 * cover_path and cover_url are adjacent Strings, so swapping them at a call site still
	 * compiles.
	 */
	public MeCommentSoundBean(int id, int uid, String title, String cover_path,
			DynamicUserBean user, String cover_url) {
		super();
		this.id = id;
		this.uid = uid;
		this.title = title;
		this.cover_path = cover_path;
		this.user = user;
		this.cover_url = cover_url;
	}

	public int getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getCover_url() {
		return cover_url;
	}

}
