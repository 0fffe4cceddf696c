/*
 * Adds an author, an intro and an item list to the fields inherited from SubjectFouceModel. Only
 * intro, the author's id, nick and avatar, and dataList can be read back; uid, targets, status,
 * create_time and user_intro have setters only.
 */
package com.nortator.fm.model;

import java.util.ArrayList;

/**
 * 专题详情：在专题焦点字段之外加上作者、简介和内容列表。
 * dataList 的元素是 SoundItemBean（声音专题）或 AlbumModelNew（专辑专题）。
 */
public class SubjectModel extends SubjectFouceModel {
	/**
	 * uid is a long while user_id is an int, and the two are stored independently.
	 */
	private long uid;
	private String intro;
	private String targets;
	private int status;
	private long create_time;
	private int user_id;
	private String user_nick;
	private String user_avatar;
	private String user_intro;
	/**
	 * A raw ArrayList, so elements come out as Object and readers must check for or cast to the
	 * element type that the subject uses.
	 */
	private ArrayList dataList;

	public SubjectModel() {
		super();
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setTargets(String targets) {
		this.targets = targets;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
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

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public void setUser_intro(String user_intro) {
		this.user_intro = user_intro;
	}

	public ArrayList getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList dataList) {
		this.dataList = dataList;
	}

}
