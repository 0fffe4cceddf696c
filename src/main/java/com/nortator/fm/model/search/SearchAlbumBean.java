/*
 * Album search hit: the constructor hands viewType to SearchParentBean and keeps seven fields, of
 * which id, title, cover_url and user_nick have getters.
 */
package com.nortator.fm.model.search;

/**
 * 搜索结果中的专辑
 */
public class SearchAlbumBean extends SearchParentBean {
	private int id;
	private int uid;
	private String title;
	private String cover_path;
	private String cover_url;
	private String user_nick;
	private int user_id;

	/**
	 * viewType comes first, before id; uid and user_id are both kept, and neither has a getter.
	 */
	public SearchAlbumBean(int viewType, int id, int uid, String title,
			String cover_path, String cover_url, String user_nick, int user_id) {
		super(viewType);
		this.id = id;
		this.uid = uid;
		this.title = title;
		this.cover_path = cover_path;
		this.cover_url = cover_url;
		this.user_nick = user_nick;
		this.user_id = user_id;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover_url() {
		return cover_url;
	}

	public String getUser_nick() {
		return user_nick;
	}

}
