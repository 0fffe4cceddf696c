/*
 * Immutable anchor row: the constructor fills all five fields, but only id, nick and avatar have
 * getters, so intro and if_follow cannot be read through this class.
 */
package com.nortator.fm.model.home;

/**
 * 主播榜中的一个主播。intro 为大V说明，非大V时为 ""；if_follow 为服务器原样给出的关注状态。
 */
public class HomeAnchorBean {
	private int user_id;
	private String user_nick;
	private String user_avatar;
	private String intro;
	private String if_follow;

	public HomeAnchorBean(int user_id, String user_nick, String user_avatar,
			String intro, String if_follow) {
		super();
		this.user_id = user_id;
		this.user_nick = user_nick;
		this.user_avatar = user_avatar;
		this.intro = intro;
		this.if_follow = if_follow;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getUser_nick() {
		return user_nick;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

}
