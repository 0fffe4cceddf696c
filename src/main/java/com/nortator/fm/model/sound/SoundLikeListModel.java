/*
 * Holds a like count and the users who liked a sound. total is stored on its own and is never
 * derived from the list's size. setSoundLikeList replaces the list reference, so passing null
 * undoes the empty default.
 */
package com.nortator.fm.model.sound;

import java.util.ArrayList;
import java.util.List;

/**
 * 赞过某声音的用户列表及总数。列表适配器不判空，故列表初始为空表而不是 null。
 */
public class SoundLikeListModel {
	private int total;
	private List<UserInfo> soundLikeList = new ArrayList<UserInfo>();

	public SoundLikeListModel() {
		super();
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<UserInfo> getSoundLikeList() {
		return soundLikeList;
	}

	public void setSoundLikeList(List<UserInfo> soundLikeList) {
		this.soundLikeList = soundLikeList;
	}

}
