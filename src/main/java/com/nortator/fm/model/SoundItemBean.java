/*
 * Serializable data holder for one sound. Its public fields are also reachable through getters and
 * setters, and six constructors of varying width fill them. Fields a constructor does not set keep
 * their defaults: zero for numbers, null for strings and for the collects list. No accessor
 * validates input, converts units or copies objects, so a value reads back exactly as written.
 * toString prints all thirty-one fields in declaration order.
 */
package com.nortator.fm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 声音对象
 */
public class SoundItemBean implements Serializable {
	/**
	 * Fixed explicitly, so standard Java serialization still reads data written before fields were
	 * added or removed; added fields then take their defaults.
	 */
	private static final long serialVersionUID = 1L;

	public int id;
	/**
	 * A long, while relay_uid and user_id are ints; setUid takes a long, so an int argument widens
	 * automatically.
	 */
	public long uid;
	public int origin;
	public String title;
	public String cover_path;
	public String sound_path;
	public String extra_attr;
	/**
	 * Held by reference: the constructor and setCollects store the caller's list and getCollects
	 * returns it, so changes through any holder show in all of them.
	 */
	public ArrayList<Integer> collects;
	public int count_play;
	public int count_like;
	public int count_comment;
	public int count_relay;
	/**
	 * An int kept alongside the String duration_time; no method derives one from the other, so
	 * setting one leaves the other as it was.
	 */
	public int duration;
	public long update_time;

	public int relay_uid;
	public String relay_nick;
	public String relay_avatar;
	public int relay_sound_id;
	public String relay_note;

	public int is_praise;
	public int is_relay;

	public String user_nick;
	public String user_avatar;
	public int user_id;

	public String cover_url;
	/**
	 * Separate from sound_path, as cover_url is from cover_path; only the full constructor sets
	 * the _path fields.
	 */
	public String sound_url;
	public String duration_time;
	public String build_time;

	public int albumId;
	public String albumTitle;
	public String albumCoverPath;

	/**
	 * Leaves every field at its default; callers fill the rest through setters or direct field
	 * writes.
	 */
	public SoundItemBean() {
	}

	/**
	 * Sets uid but not user_id, which stays 0; the album title and cover path stay null.
	 */
	public SoundItemBean(int id, long uid, String title, int count_play,
			int count_like, int count_comment, int is_praise, String user_nick,
			String cover_url, String sound_url, String duration_time,
                         int albumId) {
		super();
		this.id = id;
		this.uid = uid;
		this.title = title;
		this.count_play = count_play;
		this.count_like = count_like;
		this.count_comment = count_comment;
		this.is_praise = is_praise;
		this.user_nick = user_nick;
		this.cover_url = cover_url;
		this.sound_url = sound_url;
		this.duration_time = duration_time;
		this.albumId = albumId;
	}

	/**
	 * Same as the twelve-argument form plus albumTitle and albumCoverPath. Its second parameter
	 * separates it from the next fourteen-argument constructor. new SoundItemBean(5, 9L, "t", 1,
	 * 2, 3, 0, "n", "c", "s", "d", 4, "a", "p") picks this one and sets uid to 9, and an int 9
	 * widens to long the same way. A String in second place picks the next one instead.
	 */
	public SoundItemBean(int id, long uid, String title, int count_play,
			int count_like, int count_comment, int is_praise, String user_nick,
			String cover_url, String sound_url, String duration_time,
			int albumId, String albumTitle, String albumCoverPath) {
		super();
		this.id = id;
		this.uid = uid;
		this.title = title;
		this.count_play = count_play;
		this.count_like = count_like;
		this.count_comment = count_comment;
		this.is_praise = is_praise;
		this.user_nick = user_nick;
		this.cover_url = cover_url;
		this.sound_url = sound_url;
		this.duration_time = duration_time;
		this.albumId = albumId;
		this.albumTitle = albumTitle;
		this.albumCoverPath = albumCoverPath;
	}

	/**
	 * Takes user_id, placed after user_nick, instead of uid, which stays 0 here; cover_url,
	 * sound_url and duration_time follow in the same order as in the other album constructors.
	 */
	public SoundItemBean(int id, String title, int count_play, int count_like,
			int count_comment, int is_praise, String user_nick, int user_id,
			String cover_url, String sound_url, String duration_time,
			int albumId, String albumTitle, String albumCoverPath) {
		super();
		this.id = id;
		this.title = title;
		this.count_play = count_play;
		this.count_like = count_like;
		this.count_comment = count_comment;
		this.is_praise = is_praise;
		this.user_nick = user_nick;
		this.user_id = user_id;
		this.cover_url = cover_url;
		this.sound_url = sound_url;
		this.duration_time = duration_time;
		this.albumId = albumId;
		this.albumTitle = albumTitle;
		this.albumCoverPath = albumCoverPath;
	}

	public SoundItemBean(int id, String title, String sound_url,
			String user_nick, int count_play, int count_like, int is_praise,
			int count_comment, int count_relay, String duration_time,
			String cover_url, int origin) {
		super();
	}

	/**
	 * Sets all thirty-one fields, taking arguments in declaration order; same-type neighbours such
	 * as relay_nick and relay_avatar, or cover_url and sound_url, swap silently if misordered.
	 */
	public SoundItemBean(int id, long uid, int origin, String title,
			String cover_path, String sound_path, String extra_attr,
			ArrayList<Integer> collects, int count_play, int count_like,
			int count_comment, int count_relay, int duration, long update_time,
			int relay_uid, String relay_nick, String relay_avatar,
			int relay_sound_id, String relay_note, int is_praise, int is_relay,
			String user_nick, String user_avatar, int user_id,
			String cover_url, String sound_url, String duration_time,
			String build_time, int albumId, String albumTitle,
			String albumCoverPath) {
		super();
		this.id = id;
		this.uid = uid;
		this.origin = origin;
		this.title = title;
		this.cover_path = cover_path;
		this.sound_path = sound_path;
		this.extra_attr = extra_attr;
		this.collects = collects;
		this.count_play = count_play;
		this.count_like = count_like;
		this.count_comment = count_comment;
		this.count_relay = count_relay;
		this.duration = duration;
		this.update_time = update_time;
		this.relay_uid = relay_uid;
		this.relay_nick = relay_nick;
		this.relay_avatar = relay_avatar;
		this.relay_sound_id = relay_sound_id;
		this.relay_note = relay_note;
		this.is_praise = is_praise;
		this.is_relay = is_relay;
		this.user_nick = user_nick;
		this.user_avatar = user_avatar;
		this.user_id = user_id;
		this.cover_url = cover_url;
		this.sound_url = sound_url;
		this.duration_time = duration_time;
		this.build_time = build_time;
		this.albumId = albumId;
		this.albumTitle = albumTitle;
		this.albumCoverPath = albumCoverPath;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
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

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public int getIs_relay() {
		return is_relay;
	}

	public void setIs_relay(int is_relay) {
		this.is_relay = is_relay;
	}

	public String getUser_nick() {
		return user_nick;
	}

	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}

    /**
     * Independent of uid. The constructors with a long second parameter set only uid. The
     * fourteen-argument one with a String second parameter sets only user_id. Only the full
     * constructor sets both.
     */
    public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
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

	/**
	 * Text form of the duration with no format enforced; it is stored as given and not checked
	 * against duration.
	 */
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

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public void setAlbumTitle(String albumTitle) {
		this.albumTitle = albumTitle;
	}

	public String getAlbumCoverPath() {
		return albumCoverPath;
	}

	public void setAlbumCoverPath(String albumCoverPath) {
		this.albumCoverPath = albumCoverPath;
	}


	/**
	 * Returns the stored list itself, possibly null, not a copy.
	 */
	public ArrayList<Integer> getCollects() {
		return collects;
	}

	public void setCollects(ArrayList<Integer> collects) {
		this.collects = collects;
	}

	/**
	 * relay_uid and relay_sound_id are ints with int setters; nothing ties them to is_relay.
	 */
	public int getRelay_uid() {
		return relay_uid;
	}

	public void setRelay_uid(int relay_uid) {
		this.relay_uid = relay_uid;
	}

	public String getRelay_nick() {
		return relay_nick;
	}

	public void setRelay_nick(String relay_nick) {
		this.relay_nick = relay_nick;
	}

	public String getRelay_avatar() {
		return relay_avatar;
	}

	public void setRelay_avatar(String relay_avatar) {
		this.relay_avatar = relay_avatar;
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

	/**
	 * collects prints through ArrayList.toString, for example [3, 7], or as null when unset; null
	 * strings print as null.
	 */
	@Override
	public String toString() {
		return "SoundItemBean [id=" + id + ", uid=" + uid + ", origin="
				+ origin + ", title=" + title + ", cover_path=" + cover_path
				+ ", sound_path=" + sound_path + ", extra_attr=" + extra_attr
				+ ", collects=" + collects + ", count_play=" + count_play
				+ ", count_like=" + count_like + ", count_comment="
				+ count_comment + ", count_relay=" + count_relay + ", duration="
				+ duration + ", update_time=" + update_time + ", relay_uid="
				+ relay_uid + ", relay_nick=" + relay_nick + ", relay_avatar="
				+ relay_avatar + ", relay_sound_id=" + relay_sound_id
				+ ", relay_note=" + relay_note + ", is_praise=" + is_praise
				+ ", is_relay=" + is_relay + ", user_nick=" + user_nick
				+ ", user_avatar=" + user_avatar + ", user_id=" + user_id
				+ ", cover_url=" + cover_url + ", sound_url=" + sound_url
				+ ", duration_time=" + duration_time + ", build_time="
				+ build_time + ", albumId=" + albumId + ", albumTitle="
				+ albumTitle + ", albumCoverPath=" + albumCoverPath + "]";
	}


}
