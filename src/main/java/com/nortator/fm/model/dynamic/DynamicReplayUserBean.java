/*
 * Immutable holder of one relay's user and note: the constructor fills all five fields, and since
 * only getters follow, a changed value needs a new instance.
 */
package com.nortator.fm.model.dynamic;

/**
 * 动态中声音的转发信息：转发人、头像、原声音 id 与转发语
 */
public class DynamicReplayUserBean {
	private int uid;
	private String nick;
	private String avatar;
	private int sound_id;
	private String note;

	/**
	 * Arguments are stored exactly as given, with no null check on nick, avatar or note.
	 */
	public DynamicReplayUserBean(int uid, String nick, String avatar,
			int sound_id, String note) {
		super();
		this.uid = uid;
		this.nick = nick;
		this.avatar = avatar;
		this.sound_id = sound_id;
		this.note = note;
	}

	public int getUid() {
		return uid;
	}

	public String getNick() {
		return nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getSound_id() {
		return sound_id;
	}

	public String getNote() {
		return note;
	}

}
