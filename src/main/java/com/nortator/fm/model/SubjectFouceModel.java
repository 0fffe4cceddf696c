/*
 * Mutable holder for one focus entry: an int id, a title, a cover path with large and medium cover
 * URLs, a type string and a long update time. Values come in through the seven-argument
 * constructor or the setters and go out through the getters, and toString prints all seven fields
 * in declaration order.
 */
package com.nortator.fm.model;

/**
 * 专辑焦点实体
 */
public class SubjectFouceModel {
	private int id ;
	private String title;
	private String cover_path ;
	/**
	 * Kept as long rather than int, so values beyond the int range are stored without truncation.
	 */
	private long update_time ;
	private String cover_largeurl;
	private String cover_mediumurl;
	private String type;
	
	/**
	 * Leaves id and update_time at 0 and every String field null until the setters fill them.
	 */
	public SubjectFouceModel() {
		super();
	}
	
	public SubjectFouceModel(int id, String title, String cover_path,
			long update_time, String cover_largeurl,
			String cover_mediumurl, String type) {
		super();
		this.id = id;
		this.title = title;
		this.cover_path = cover_path;
		this.update_time = update_time;
		this.cover_largeurl = cover_largeurl;
		this.cover_mediumurl = cover_mediumurl;
		this.type = type;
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

	public String getCover_path() {
		return cover_path;
	}

	public void setCover_path(String cover_path) {
		this.cover_path = cover_path;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public String getCover_largeurl() {
		return cover_largeurl;
	}

	public void setCover_largeurl(String cover_largeurl) {
		this.cover_largeurl = cover_largeurl;
	}

	public String getCover_mediumurl() {
		return cover_mediumurl;
	}

	public void setCover_mediumurl(String cover_mediumurl) {
		this.cover_mediumurl = cover_mediumurl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Fields are joined by plain concatenation, so a null String prints as the text null.
	 */
	@Override
	public String toString() {
		return "SubjectFouceModel [id=" + id + ", title=" + title
				+ ", cover_path=" + cover_path + ", update_time=" + update_time
				+ ", cover_largeurl=" + cover_largeurl + ", cover_mediumurl="
				+ cover_mediumurl + ", type=" + type + "]";
	}
     
}
