/*
 * Mutable record of one sound in an album list: ids for the sound, its user and a collection,
 * cover and sound paths with matching URLs, play, like, comment, relay and share counters, a
 * numeric duration beside text duration and build time, and praise and relay flags stored as ints.
 * It extends ParentBean and adds only fields, constructors and accessors. The longer full
 * constructor routes through the shorter one and then sets the share counter.
 */
package com.nortator.fm.model.album;

import com.nortator.fm.model.ParentBean;

public class DLAlbumSoundListBean extends ParentBean {
	private int id;
	private int uid;
	private int origin;
	private String title;
	private String cover_path;
	private String sound_path;
	private String extra_attr;
	private int count_play;
	private int count_like;
	private int count_comment;
	private int count_relay;
	/**
	 * Written only by the 23-argument constructor and there is no setter, so a bean built any
	 * other way reports 0 here.
	 */
	private int count_share;
	/**
	 * duration is an int while duration_time and build_time below are Strings; nothing here
	 * converts between them, so callers keep the numeric and text forms consistent themselves.
	 */
	private int duration;
	private long update_time;
	/**
	 * is_praise and is_relay are ints, not booleans, so any value passes through unchanged; no
	 * check limits them to 0 or 1.
	 */
	private int is_praise;
	private int is_relay;
	private String cover_url;
	private String sound_url;
	private String duration_time;
	private String build_time;
	private int user_id;
	private String user_nick;
	private int collect_id;

	/**
	 * Leaves every int and update_time at 0 and every String null.
	 */
	public DLAlbumSoundListBean() {
		super();
	}

	/**
	 * Takes count_share between count_relay and duration; since neighbouring parameters are all
	 * int, a swap still compiles, and passing (…, 5, 7, 120, …) there sets count_relay 5,
	 * count_share 7, duration 120.
	 */
	public DLAlbumSoundListBean(int id, int uid, int origin, String title,
			String cover_path, String sound_path, String extra_attr,
			int count_play, int count_like, int count_comment,
			int count_relay, int count_share, int duration, long update_time, int is_praise,
			int is_relay, String cover_url, String sound_url,
			String duration_time, String build_time, int user_id,
			String user_nick, int collect_id) {
		// Hands the other 22 values to the constructor below, which has no count_share parameter;
		// this() must be the first statement, so the share count can only be assigned after it
		// returns.
		this(id, uid, origin, title, cover_path, sound_path, extra_attr, count_play, count_like,
				count_comment, count_relay, duration, update_time, is_praise, is_relay, cover_url,
				sound_url, duration_time, build_time, user_id, user_nick, collect_id);
		this.count_share = count_share;
	}

	public int getCount_share() {
		return count_share;
	}

	/**
	 * Fills every field except count_share, which stays 0 when this constructor is called
	 * directly.
	 */
	public DLAlbumSoundListBean(int id, int uid, int origin, String title,
			String cover_path, String sound_path, String extra_attr,
			int count_play, int count_like, int count_comment,
			int count_relay, int duration, long update_time, int is_praise,
			int is_relay, String cover_url, String sound_url,
			String duration_time, String build_time, int user_id,
			String user_nick, int collect_id) {
		super();
		this.id = id;
		this.uid = uid;
		this.origin = origin;
		this.title = title;
		this.cover_path = cover_path;
		this.sound_path = sound_path;
		this.extra_attr = extra_attr;
		this.count_play = count_play;
		this.count_like = count_like;
		this.count_comment = count_comment;
		this.count_relay = count_relay;
		this.duration = duration;
		this.update_time = update_time;
		this.is_praise = is_praise;
		this.is_relay = is_relay;
		this.cover_url = cover_url;
		this.sound_url = sound_url;
		this.duration_time = duration_time;
		this.build_time = build_time;
		this.user_id = user_id;
		this.user_nick = user_nick;
		this.collect_id = collect_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover_path() {
		return cover_path;
	}

	public void setCover_path(String cover_path) {
		this.cover_path = cover_path;
	}

	public String getSound_path() {
		return sound_path;
	}

	public void setSound_path(String sound_path) {
		this.sound_path = sound_path;
	}

	public String getExtra_attr() {
		return extra_attr;
	}

	public void setExtra_attr(String extra_attr) {
		this.extra_attr = extra_attr;
	}

	public int getCount_play() {
		return count_play;
	}

	public void setCount_play(int count_play) {
		this.count_play = count_play;
	}

	public int getCount_like() {
		return count_like;
	}

	public void setCount_like(int count_like) {
		this.count_like = count_like;
	}

	public int getCount_comment() {
		return count_comment;
	}

	public void setCount_comment(int count_comment) {
		this.count_comment = count_comment;
	}

	public int getCount_relay() {
		return count_relay;
	}

	public void setCount_relay(int count_relay) {
		this.count_relay = count_relay;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public int getIs_relay() {
		return is_relay;
	}

	public void setIs_relay(int is_relay) {
		this.is_relay = is_relay;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getSound_url() {
		return sound_url;
	}

	public void setSound_url(String sound_url) {
		this.sound_url = sound_url;
	}

	public String getDuration_time() {
		return duration_time;
	}

	public void setDuration_time(String duration_time) {
		this.duration_time = duration_time;
	}

	public String getBuild_time() {
		return build_time;
	}

	public void setBuild_time(String build_time) {
		this.build_time = build_time;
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

	public int getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(int collect_id) {
		this.collect_id = collect_id;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

}
