/*
 * Album detail built through a single fourteen-argument constructor with no setters, so every
 * value is fixed when the object is created. Getters cover the author, the text, the counts, the
 * cover, the subscription flag, the default sort and the tag list. id, cover_path and status are
 * stored but cannot be read.
 */
package com.nortator.fm.model.album;

import java.util.List;

/**
 * 专辑详情（collect/get_info）
 */
public class DLAlbumIntroBean {
	private int id;
	private int uid;
	private String title;
	private String intro;
	private String cover_path;
	private int status;
	private int count_sound;
	private String cover_url;
	/** 未登录访问时为 0 */
	private int is_subscribe;
	/** 声音列表的默认排序 */
	private int def_sort;
	/**
	 * The tag list as given, and null if the caller passed null.
	 */
	private List<DLAlbumIntroTagBean> list;
	private int user_id;
	private String user_nick;
	private String user_avatar;

	/**
	 * Order matters: id and uid, status and count_sound, and is_subscribe and def_sort are
	 * adjacent ints, so swapped arguments compile silently.
	 */
	public DLAlbumIntroBean(int id, int uid, String title, String intro,
			String cover_path, int status, int count_sound, String cover_url,
			int is_subscribe, int def_sort, List<DLAlbumIntroTagBean> list,
			int user_id, String user_nick, String user_avatar) {
		super();
		this.id = id;
		this.uid = uid;
		this.title = title;
		this.intro = intro;
		this.cover_path = cover_path;
		this.status = status;
		this.count_sound = count_sound;
		this.cover_url = cover_url;
		this.is_subscribe = is_subscribe;
		this.def_sort = def_sort;
		this.list = list;
		this.user_id = user_id;
		this.user_nick = user_nick;
		this.user_avatar = user_avatar;
	}

	public int getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getIntro() {
		return intro;
	}

	public int getCount_sound() {
		return count_sound;
	}

	public String getCover_url() {
		return cover_url;
	}

	public int getIs_subscribe() {
		return is_subscribe;
	}

	public int getDef_sort() {
		return def_sort;
	}

	public List<DLAlbumIntroTagBean> getList() {
		return list;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getUser_nick() {
		return user_nick;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

}
