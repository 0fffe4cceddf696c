/*
 * An immutable item: the constructor sets the title, the sound type and the parent id, and only
 * getters follow, so a different choice needs a new object.
 */
package com.nortator.fm.model;

/**
 * 热门声音筛选弹窗中的一项：显示标题、声音分类 id 和父分类 id
 */
public class ViewMiddleModel {
	private String title;
	private int mSoundType;
	private int parent_id;

	public ViewMiddleModel(String title, int mSoundType, int parent_id) {
		super();
		this.title = title;
		this.mSoundType = mSoundType;
		this.parent_id = parent_id;
	}

	public String getTitle() {
		return title;
	}

	public int getmSoundType() {
		return mSoundType;
	}

	public int getParent_id() {
		return parent_id;
	}

}
