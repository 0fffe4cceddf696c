/*
 * Plain data holder for one user in a station listing. It has twelve private fields, an empty
 * constructor and a full one, a getter and setter per field, and a toString that prints every
 * field. Setters store values without checks, so each getter returns exactly what was last set,
 * including null or negative values.
 */
package com.nortator.fm.model;

/**
 * 电台用户
 */
public class StationItemModel {

	private int user_id;
	private String user_nick;
	private String user_avatar;// 头像
	private int user_sounds;// 音频个数
	private int user_fans;// 粉丝数
	private int vip_show;// 是否显示认证图标

	/**
	 * Stored as a String, unlike the int vip_show; code reading it compares text and must handle
	 * null, the default.
	 */
	private String is_vip;// 是否vip
	/**
	 * is_vip_uid and is_vip_category are ints set only through the constructor or their setters;
	 * no method links them to is_vip.
	 */
	private int is_vip_uid;
	private int is_vip_category;

	private String is_vip_intro;// 简介
	/**
	 * Also a String rather than an int; an unset instance returns null here.
	 */
	private String if_follow;// 是否关注
	private int lastest_sound;// 新的个数

	/**
	 * Leaves ints at 0 and Strings at null.
	 */
	public StationItemModel() {
		super();
	}

	/**
	 * Arguments follow declaration order. Swapping vip_show and is_vip does not compile, since one
	 * is an int and the other a String, but swapping the adjacent Strings is_vip_intro and
	 * if_follow does.
	 */
	public StationItemModel(int user_id, String user_nick, String user_avatar,
			int user_sounds, int user_fans, int vip_show, String is_vip,
			int is_vip_uid, int is_vip_category, String is_vip_intro,
			String if_follow, int lastest_sound) {
		super();
		this.user_id = user_id;
		this.user_nick = user_nick;
		this.user_avatar = user_avatar;
		this.user_sounds = user_sounds;
		this.user_fans = user_fans;
		this.vip_show = vip_show;
		this.is_vip = is_vip;
		this.is_vip_uid = is_vip_uid;
		this.is_vip_category = is_vip_category;
		this.is_vip_intro = is_vip_intro;
		this.if_follow = if_follow;
		this.lastest_sound = lastest_sound;
	}

	public int getUser_id() {
		return user_id;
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

	public int getUser_sounds() {
		return user_sounds;
	}

	public void setUser_sounds(int user_sounds) {
		this.user_sounds = user_sounds;
	}

	public int getUser_fans() {
		return user_fans;
	}

	public void setUser_fans(int user_fans) {
		this.user_fans = user_fans;
	}

	public int getIs_vip_uid() {
		return is_vip_uid;
	}

	public void setIs_vip_uid(int is_vip_uid) {
		this.is_vip_uid = is_vip_uid;
	}

	public int getIs_vip_category() {
		return is_vip_category;
	}

	public void setIs_vip_category(int is_vip_category) {
		this.is_vip_category = is_vip_category;
	}

	public String getIs_vip_intro() {
		return is_vip_intro;
	}

	public void setIs_vip_intro(String is_vip_intro) {
		this.is_vip_intro = is_vip_intro;
	}

	public String getIf_follow() {
		return if_follow;
	}

	public void setIf_follow(String if_follow) {
		this.if_follow = if_follow;
	}

	public int getLastest_sound() {
		return lastest_sound;
	}

	public void setLastest_sound(int lastest_sound) {
		this.lastest_sound = lastest_sound;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

	public int getVip_show() {
		return vip_show;
	}

	public void setVip_show(int vip_show) {
		this.vip_show = vip_show;
	}

	/**
	 * Prints fields in declaration order, with null Strings shown as the text null.
	 */
	@Override
	public String toString() {
		return "StationItemModel [user_id=" + user_id + ", user_nick="
				+ user_nick + ", user_avatar=" + user_avatar
				+ ", user_sounds=" + user_sounds + ", user_fans=" + user_fans
				+ ", vip_show=" + vip_show + ", is_vip=" + is_vip
				+ ", is_vip_uid=" + is_vip_uid + ", is_vip_category="
				+ is_vip_category + ", is_vip_intro=" + is_vip_intro
				+ ", if_follow=" + if_follow + ", lastest_sound="
				+ lastest_sound + "]";
	}

}
