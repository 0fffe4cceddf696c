/*
 * Holds one subscription entry as plain data: ids, title, cover path, sound count and two update
 * fields. Both update fields are strings stored exactly as given, so has_update is text rather
 * than a boolean, and any test on it must compare string content. Only the seven-argument
 * constructor exists, setters replace single fields, and toString prints all of them.
 */
package com.nortator.fm.model.me;

public class MeSubscriptionBean {
	
	private int id;
	/**
	 * uid is independent of id, and the constructor takes id first and uid second, both as ints,
	 * so swapped arguments compile without error.
	 */
	private int uid;
	private String title;
	private String cover_path;
	private int count_sound;
	private String update_time;
	private String has_update;
	
	public MeSubscriptionBean(int id,int uid, String title, String cover_path,
			int count_sound, String update_time, String has_update) {
		super();
		this.id = id;
		this.uid = uid;
		this.title = title;
		this.cover_path = cover_path;
		this.count_sound = count_sound;
		this.update_time = update_time;
		this.has_update = has_update;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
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

	public int getCount_sound() {
		return count_sound;
	}

	public void setCount_sound(int count_sound) {
		this.count_sound = count_sound;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getHas_update() {
		return has_update;
	}

	public void setHas_update(String has_update) {
		this.has_update = has_update;
	}

	@Override
	public String toString() {
		return "MeSubscriptionBean [id=" + id + ", uid=" + uid + ", title="
				+ title + ", cover_path=" + cover_path + ", count_sound="
				+ count_sound + ", update_time=" + update_time + ", has_update="
				+ has_update + "]";
	}

}
