/*
 * Immutable id and nick pair, set in the constructor and only read afterwards.
 */
package com.nortator.fm.model.me;

/**
 * 被赞声音的作者
 */
public class MePraiseUserBean {
	private int id;
	private String nick;

	public MePraiseUserBean(int id, String nick) {
		super();
		this.id = id;
		this.nick = nick;
	}

	public int getId() {
		return id;
	}

	public String getNick() {
		return nick;
	}

}
