/*
 * A plain bean of six fields, each with a getter and a setter; BoutiqueAppAdapter reads
 * picture_url, title and subtitle from it.
 */
package com.nortator.fm.model;

/**
 * 广告（精品应用）对象，由 fastjson 按 "data" 数组的键填充。
 * id 是字符串，调用方用 Integer.valueOf 转成 int。
 */
public class AdvertiseModel {
	/**
	 * Held as text even though callers read it as a number, so it must parse as an int for their
	 * conversion to succeed.
	 */
	private String id;
	private int app_id;
	private int type_id;
	private String title;
	private String subtitle;
	private String picture_url;

	/**
	 * A no-argument constructor lets a setter-based JSON mapper create the object.
	 */
	public AdvertiseModel() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getPicture_url() {
		return picture_url;
	}

	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}

}
