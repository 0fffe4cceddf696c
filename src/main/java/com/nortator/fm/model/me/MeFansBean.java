/*
 * Immutable user row shared by the fan and follow lists; MeAttentionBean reuses it with a
 * different argument order. Only getters exist, so a change in follow state needs a new instance.
 */
package com.nortator.fm.model.me;

import java.io.Serializable;

/**
 * 粉丝（或推荐关注）列表中的用户。
 * vip 为 "yes" 表示大V，此时 intro、uid、category 来自大V信息；非大V时四者均为 ""。
 * followed 为 "yes" 表示已关注。
 */
public class MeFansBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String nick;
	private String avatar;
	private int sound;
	private int fans;
	private String followed;
	private String vip;
	private String intro;
	/**
	 * uid and category are Strings with no getter; they travel with the object, including through
	 * Java serialization, but cannot be read here.
	 */
	private String uid;
	private String category;

	/**
	 * Five String parameters follow one another from followed to category, so a reordered call
	 * still compiles.
	 */
	public MeFansBean(int id, String nick, String avatar, int sound, int fans,
			String followed, String vip, String intro, String uid,
			String category) {
		super();
		this.id = id;
		this.nick = nick;
		this.avatar = avatar;
		this.sound = sound;
		this.fans = fans;
		this.followed = followed;
		this.vip = vip;
		this.intro = intro;
		this.uid = uid;
		this.category = category;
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

	public int getSound() {
		return sound;
	}

	public int getFans() {
		return fans;
	}

	public String getFollowed() {
		return followed;
	}

	public String getVip() {
		return vip;
	}

	public String getIntro() {
		return intro;
	}

}
