/*
 * Immutable user reference: id, nick and avatar are set once in the constructor and only read
 * afterwards.
 */
package com.nortator.fm.model.dynamic.newThing;

/**
 * 动态、评论中出现的用户：id、昵称、头像
 */
public class DynamicUserBean {
	private int id;
	private String nick;
	private String avatar;

	public DynamicUserBean(int id, String nick, String avatar) {
		super();
		this.id = id;
		this.nick = nick;
		this.avatar = avatar;
	}

	public int getId() {
		return id;
	}

	public String getNick() {
		return nick;
	}

	public String getAvatar() {
		return avatar;
	}

}
