/*
 * Holds one sound entry of a radio list as serializable plain data: ids, origin, title, cover and
 * audio paths and URLs, extra attributes, counters, duration and time values, uploader details,
 * and praise and relay data. Several facts are stored twice in different forms, such as duration
 * as an int and as duration_time text, update_time as a long and build_time as text, and media as
 * both paths and URLs. Nothing here converts between these forms or keeps the pairs in step. An
 * instance can be built empty and filled through setters, or built in one step by the 25-argument
 * constructor.
 */
package com.nortator.fm.model.radio;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized form is tied to the class shape, and changing
 * its fields makes copies written earlier fail to deserialize.
 */
public class DLRadioSoundListBean implements Serializable {
	
	private int id;
	/**
	 * uid and user_id are two separate ints, each set from its own constructor argument, and
	 * nothing here compares them.
	 */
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
	private int count_share;
	private int duration;
	/**
	 * update_time is the only long field, and the constructor takes it between duration and
	 * is_relay, so an int passed there widens silently.
	 */
	private long update_time;
	/**
	 * is_relay, relay_sound_id and relay_note are independent fields: setting is_relay neither
	 * clears nor requires the other two.
	 */
	private int is_relay;
	private String cover_url;
	private String sound_url;
	private String duration_time;
	private String build_time;
	private int user_id;
	private String user_nick;
	private String user_avatar;
	private int collect_id;
	private int is_praise;
	private int relay_sound_id;
	private String relay_note;
	
	/**
	 * The empty constructor leaves the int fields and the long at 0 and every String at null.
	 */
	public DLRadioSoundListBean(){}
	
	/**
	 * Arguments follow field declaration order, except that count_share has no parameter, so
	 * duration comes directly after count_relay.
	 */
	public DLRadioSoundListBean(int id, int uid, int origin, String title,
			String cover_path, String sound_path, String extra_attr,
			int count_play, int count_like, int count_comment,
			int count_relay, int duration, long update_time, int is_relay,
			String cover_url, String sound_url, String duration_time,
			String build_time, int user_id, String user_nick,
			String user_avatar, int collect_id, int is_praise,
			int relay_sound_id, String relay_note) {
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
		this.is_relay = is_relay;
		this.cover_url = cover_url;
		this.sound_url = sound_url;
		this.duration_time = duration_time;
		this.build_time = build_time;
		this.user_id = user_id;
		this.user_nick = user_nick;
		this.user_avatar = user_avatar;
		this.collect_id = collect_id;
		this.is_praise = is_praise;
		this.relay_sound_id = relay_sound_id;
		this.relay_note = relay_note;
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

	public int getCount_share() {
		return count_share;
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

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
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

	public int getRelay_sound_id() {
		return relay_sound_id;
	}

	public void setRelay_sound_id(int relay_sound_id) {
		this.relay_sound_id = relay_sound_id;
	}

	public String getRelay_note() {
		return relay_note;
	}

	public void setRelay_note(String relay_note) {
		this.relay_note = relay_note;
	}
	
}
