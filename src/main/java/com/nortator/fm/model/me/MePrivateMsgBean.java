/*
 * Carries one private-message conversation row: the other party's uid, nick and avatar, the
 * message text, a type code, an unread count, a date string and two deletion markers. There is no
 * no-argument constructor, so every instance starts from the nine-argument constructor. After
 * that, any field can be replaced through its setter, and toString lists all nine fields.
 */
package com.nortator.fm.model.me;

public class MePrivateMsgBean {

	private int uid;
	private String nick;
	private String avatar;
	private String msg;
	private int type;
	private int unread_msg;
	private String date;
	/**
	 * The two deletion markers are separate ints that nothing in this class links or checks, and
	 * each is read and written on its own.
	 */
	private int user_del_one;
	private int user_del_two;
	
	
	/**
	 * type and unread_msg are adjacent int parameters, as are user_del_one and user_del_two, so
	 * swapping either pair still compiles and stores the values in the wrong fields.
	 */
	public MePrivateMsgBean(int uid, String nick, String avatar, String msg,
			int type,int unread_msg, String date, int user_del_one,
			int user_del_two) {
		super();
		this.uid = uid;
		this.nick = nick;
		this.avatar = avatar;
		this.msg = msg;
		this.type = type;
		this.unread_msg = unread_msg;
		this.date = date;
		this.user_del_one = user_del_one;
		this.user_del_two = user_del_two;
	}
	
	public int getUid() {
		return uid;
	}
	public int getUser_del_one() {
		return user_del_one;
	}
	public void setUser_del_one(int user_del_one) {
		this.user_del_one = user_del_one;
	}
	public int getUser_del_two() {
		return user_del_two;
	}
	public void setUser_del_two(int user_del_two) {
		this.user_del_two = user_del_two;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public int getUnread_msg() {
		return unread_msg;
	}

	public void setUnread_msg(int unread_msg) {
		this.unread_msg = unread_msg;
	}

	@Override
	public String toString() {
		return "MePrivateMsgBean [uid=" + uid + ", nick=" + nick + ", avatar="
				+ avatar + ", msg=" + msg + ", type=" + type + ", unread_msg="
				+ unread_msg + ", date=" + date + ", user_del_one="
				+ user_del_one + ", user_del_two=" + user_del_two + "]";
	}

	
	
}
