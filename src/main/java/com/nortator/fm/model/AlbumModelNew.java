/*
 * Plain data holder for one album. It has eleven private fields, an empty constructor and a full
 * one, a getter and setter per field, and a toString over all fields. Nothing is validated or
 * converted: each setter stores its argument as given and each getter returns the stored value, so
 * nulls and negative counts pass through unchanged.
 */
package com.nortator.fm.model;

/**
 * 专辑对象
 */
public class AlbumModelNew {

	private int id;
	private int uid;
	private String title;
	private String cover_path;
	private int count_play;
	private int finish;
	/**
	 * A long, unlike the int fields, so values past the int range fit.
	 */
	private long update_time;
	private String cover_url;
	private int is_subscribe;
	private int user_id;
	private String user_nick;

	/**
	 * Leaves each field at its Java default: zero for numbers, null for strings.
	 */
	public AlbumModelNew() {
		super();
	}

	/**
	 * Arguments follow field declaration order; swapping two adjacent ints such as id and uid
	 * still compiles and fills the wrong fields.
	 */
	public AlbumModelNew(int id, int uid, String title, String cover_path, int count_play, int finish, long update_time,
			String cover_url, int is_subscribe, int user_id, String user_nick) {
		super();
		this.id = id;
		this.uid = uid;
		this.title = title;
		this.cover_path = cover_path;
		this.count_play = count_play;
		this.finish = finish;
		this.update_time = update_time;
		this.cover_url = cover_url;
		this.is_subscribe = is_subscribe;
		this.user_id = user_id;
		this.user_nick = user_nick;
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

	public int getCount_play() {
		return count_play;
	}

	public void setCount_play(int count_play) {
		this.count_play = count_play;
	}

	public int getFinish() {
		return finish;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public int getIs_subscribe() {
		return is_subscribe;
	}

	public void setIs_subscribe(int is_subscribe) {
		this.is_subscribe = is_subscribe;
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

	/**
	 * Fields print in declaration order, and a null string prints as the text null.
	 */
	@Override
	public String toString() {
		return "AlbumModelNew [id=" + id + ", uid=" + uid + ", title=" + title + ", cover_path=" + cover_path
				+ ", count_play=" + count_play + ", finish=" + finish + ", update_time=" + update_time
				+ ", cover_url=" + cover_url + ", is_subscribe=" + is_subscribe + ", user_id=" + user_id
				+ ", user_nick=" + user_nick + "]";
	}

}
