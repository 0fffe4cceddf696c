/*
 * Profile snapshot built in one constructor call: nick, email, mobile, avatar, background, intro
 * and the count map are readable, and the other fields are stored without getters.
 */
package com.nortator.fm.model.me;

import java.util.HashMap;

/**
 * 用户主页信息。push_setting 与 count 以 JSON 中的键名为键，
 * 如 count.get("fans")、count.get("praise_sound")。
 */
public class MeHomeBean {
	private int id;
	private String nick;
	private String email;
	private String mobile;
	private String avatar;
	private String home_background;
	private String intro;
	private int status;
	private HashMap<String, Integer> push_setting;
	/**
	 * getCount returns this map itself, so changes a caller makes are seen by every other holder
	 * of the bean.
	 */
	private HashMap<String, Integer> count;
	private String vip;
	private String identity;
	private String follow;

	public MeHomeBean(int id, String nick, String email, String mobile,
			String avatar, String home_background, String intro, int status,
			HashMap<String, Integer> push_setting,
			HashMap<String, Integer> count, String vip, String identity,
			String follow) {
		super();
		this.id = id;
		this.nick = nick;
		this.email = email;
		this.mobile = mobile;
		this.avatar = avatar;
		this.home_background = home_background;
		this.intro = intro;
		this.status = status;
		this.push_setting = push_setting;
		this.count = count;
		this.vip = vip;
		this.identity = identity;
		this.follow = follow;
	}

	public String getNick() {
		return nick;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getHome_background() {
		return home_background;
	}

	public String getIntro() {
		return intro;
	}

	/**
	 * get on a missing key returns null, and unboxing that into an int throws
	 * NullPointerException, e.g. int n = getCount().get("fans") when "fans" is absent.
	 */
	public HashMap<String, Integer> getCount() {
		return count;
	}

}
