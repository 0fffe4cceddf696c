/*
 * An album entry built through one eleven-argument constructor and never changed afterwards. Only
 * id, title, count_sound, update_time and cover_url can be read; the other six fields are stored
 * but have no getter.
 */
package com.nortator.fm.model.album;

/**
 * 用户专辑列表中的一个专辑（collect/get_user_collect_list）
 */
public class DLAlbumCollectListBean {
	private int id;
	private int uid;
	private String title;
	private String cover_path;
	private int count_play;
	private int count_sound;
	private int finish;
	private long update_time;
	private String cover_url;
	private int user_id;
	private String user_nick;

	/**
	 * Arguments go straight to fields in declaration order. A caller that swaps two ints of the
	 * same type, such as count_play and count_sound, still compiles but stores the wrong values.
	 */
	public DLAlbumCollectListBean(int id, int uid, String title,
			String cover_path, int count_play, int count_sound, int finish,
			long update_time, String cover_url, int user_id, String user_nick) {
		super();
		this.id = id;
		this.uid = uid;
		this.title = title;
		this.cover_path = cover_path;
		this.count_play = count_play;
		this.count_sound = count_sound;
		this.finish = finish;
		this.update_time = update_time;
		this.cover_url = cover_url;
		this.user_id = user_id;
		this.user_nick = user_nick;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getCount_sound() {
		return count_sound;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public String getCover_url() {
		return cover_url;
	}

}
