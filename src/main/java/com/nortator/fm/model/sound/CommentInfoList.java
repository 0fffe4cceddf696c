/*
 * Filled through setters; total starts at 0 and list at null, so an unfilled page must be guarded
 * before it is iterated.
 */
package com.nortator.fm.model.sound;

import java.util.List;

/**
 * 一页评论。total 只有第一页才是总数，之后各页为 -1。
 */
public class CommentInfoList {
	private int total;
	private List<CommentInfo> list;

	public CommentInfoList() {
		super();
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<CommentInfo> getList() {
		return list;
	}

	public void setList(List<CommentInfo> list) {
		this.list = list;
	}

}
