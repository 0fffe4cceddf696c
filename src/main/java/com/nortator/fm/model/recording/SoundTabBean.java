/*
 * Immutable category row: nine fields come from the constructor, but only id and name have
 * getters, so those two are all a screen can read.
 */
package com.nortator.fm.model.recording;

import java.io.Serializable;

/**
 * 录音保存时的声音分类（category/get_list，type=sound）。随 Intent 传递，故可序列化。
 */
public class SoundTabBean implements Serializable {
	/**
	 * With the version fixed at 1, Java serialization accepts streams after fields are added, but
	 * a change in a field's type still fails.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String type;
	private int parent_id;
	private String name;
	private int status;
	private int is_hot;
	private long update_time;
	private long create_time;
	private String cover_url;

	public SoundTabBean(int id, String type, int parent_id, String name,
			int status, int is_hot, long update_time, long create_time,
			String cover_url) {
		super();
		this.id = id;
		this.type = type;
		this.parent_id = parent_id;
		this.name = name;
		this.status = status;
		this.is_hot = is_hot;
		this.update_time = update_time;
		this.create_time = create_time;
		this.cover_url = cover_url;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
