/*
 * Holds one praised sound entry as plain data: its ids, title, owning user, media links, counters,
 * duration text and a praise flag. Values arrive through the ten-argument constructor or through
 * the setters, and no method checks or transforms them. toString prints every field, including the
 * nested user, for logging.
 */
package com.nortator.fm.model.me;

public class MePraiseBean {
	
	private int id;
	private String title;
	/**
	 * The nested user appears in toString through string concatenation, which prints the word null
	 * when no user was given.
	 */
	private MePraiseUserBean user;
	private int album_id;
	private String cover_url;
	private String sound_url;
	private int count_play;
	private int count_like;
	/**
	 * Duration is kept as text exactly as supplied, so nothing in this class can add, compare or
	 * convert it as a time value.
	 */
	private String duration;
	/**
	 * The praise state is an int rather than a boolean, and the class accepts any int without
	 * giving meaning to particular values.
	 */
	private int is_praise;
	
	/**
	 * Parameter order differs from field order: cover_url comes right after user, sound_url,
	 * album_id and is_praise come last, so positional callers must follow this signature rather
	 * than the field list.
	 */
	public MePraiseBean(int id, String title, MePraiseUserBean user,
			String cover_url, int count_play, int count_like, String duration,
			String sound_url, int album_id, int is_praise) {
		super();
		this.id = id;
		this.title = title;
		this.user = user;
		this.album_id = album_id;
		this.cover_url = cover_url;
		this.sound_url = sound_url;
		this.count_play = count_play;
		this.count_like = count_like;
		this.duration = duration;
		this.is_praise = is_praise;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public int getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSound_url() {
		return sound_url;
	}

	public void setSound_url(String sound_url) {
		this.sound_url = sound_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public MePraiseUserBean getUser() {
		return user;
	}

	public void setUser(MePraiseUserBean user) {
		this.user = user;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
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

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	@Override
	public String toString() {
		return "MePraiseBean [id=" + id + ", title=" + title + ", user=" + user
				+ ", cover_url=" + cover_url + ", sound_url=" + sound_url
				+ ", album_id=" + album_id + ", count_play=" + count_play
				+ ", count_like=" + count_like + ", duration=" + duration
				+ ", is_praise=" + is_praise + "]";
	}

	
	
}
