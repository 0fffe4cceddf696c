/*
 * Groups a hot-sound category's id, title and parent id with the list of SoundItemBean sounds
 * under it; all four fields have a getter and a setter.
 */
package com.nortator.fm.model;

import java.util.ArrayList;

/**
 * 热门声音分类：分类 id（category_id）、标题、父分类及该分类下的声音
 */
public class HotSoundCategory {
	private int id;
	private String title;
	private int parent_id;
	/**
	 * Null until it is set, so callers of getSounds must allow for that.
	 */
	private ArrayList<SoundItemBean> sounds;

	public HotSoundCategory() {
		super();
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

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public ArrayList<SoundItemBean> getSounds() {
		return sounds;
	}

	public void setSounds(ArrayList<SoundItemBean> sounds) {
		this.sounds = sounds;
	}

}
