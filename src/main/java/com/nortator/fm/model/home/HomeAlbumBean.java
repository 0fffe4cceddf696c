/*
 * Pairs a column title with a list of album items, as a plain holder with no logic.
 */
package com.nortator.fm.model.home;

import java.util.ArrayList;

public class HomeAlbumBean {
	/** 栏目名称 */
	private String column;
	/**
	 * Stored and returned by reference, not copied.
	 */
	private ArrayList<HomeAlbumItemBean> mAlbumItemBeanList;

	/**
	 * Leaves column and the list null until the setters run.
	 */
	public HomeAlbumBean() {
		super();
	}

	public HomeAlbumBean(String column,
			ArrayList<HomeAlbumItemBean> mAlbumItemBeanList) {
		super();
		this.column = column;
		this.mAlbumItemBeanList = mAlbumItemBeanList;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public ArrayList<HomeAlbumItemBean> getmAlbumItemBeanList() {
		return mAlbumItemBeanList;
	}

	public void setmAlbumItemBeanList(
			ArrayList<HomeAlbumItemBean> mAlbumItemBeanList) {
		this.mAlbumItemBeanList = mAlbumItemBeanList;
	}

	/**
	 * Prints every album item through ArrayList.toString, so the output grows with the list.
	 */
	@Override
	public String toString() {
		return "HomeAlbumBean [column=" + column + ", mAlbumItemBeanList="
				+ mAlbumItemBeanList + "]";
	}

}
