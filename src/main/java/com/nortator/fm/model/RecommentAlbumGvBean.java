/*
 * Grid-cell data for a recommended album: the id to open, a title and an image URL, each with a
 * getter and a setter.
 */
package com.nortator.fm.model;

/**
 * 推荐专辑（发现页宫格），由 fastjson 按 "data" 数组的键填充。
 * target_id 是专辑 id。
 */
public class RecommentAlbumGvBean {
	private int target_id;
	private String title;
	private String picture_url;

	/**
	 * The no-argument constructor lets a mapper fill the fields through the setters.
	 */
	public RecommentAlbumGvBean() {
		super();
	}

	public int getTarget_id() {
		return target_id;
	}

	public void setTarget_id(int target_id) {
		this.target_id = target_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicture_url() {
		return picture_url;
	}

	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}

}
