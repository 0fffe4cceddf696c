/*
 * Holds one album's id, title, intro, play count, subscription flag, cover URL and nick as plain
 * fields with getters and setters. No checks or conversions happen here.
 */
package com.nortator.fm.model.subjectcomment;

public class AlbumBean {
	private int id;
	private String title;
	private String intro;
	/**
	 * Kept as text exactly as given; nothing here parses it into a number.
	 */
	private String count_play;
	private int is_subscribe;
	private String cover_url;
	private String nick;

	/**
	 * Leaves id and is_subscribe at 0 and every string null.
	 */
	public AlbumBean() {
	}

	/**
	 * Copies each argument straight into its field, in parameter order, without validation.
	 */
	public AlbumBean(int id, String title, String intro, String count_play,
			int is_subscribe, String cover_url, String nick) {
		super();
		this.id = id;
		this.title = title;
		this.intro = intro;
		this.count_play = count_play;
		this.is_subscribe = is_subscribe;
		this.cover_url = cover_url;
		this.nick = nick;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCount_play() {
		return count_play;
	}

	public void setCount_play(String count_play) {
		this.count_play = count_play;
	}

	public int getIs_subscribe() {
		return is_subscribe;
	}

	public void setIs_subscribe(int is_subscribe) {
		this.is_subscribe = is_subscribe;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

}
