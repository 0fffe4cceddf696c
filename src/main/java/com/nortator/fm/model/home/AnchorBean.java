/*
 * Holds one category of the hot-user ranking: its id, its name and the users listed under it.
 * AnchorNet.parseData builds one of these from each item of the response's data array.
 */
package com.nortator.fm.model.home;

import java.util.ArrayList;

public class AnchorBean {
	private int category_id;
	private String category_name;
	/**
	 * Held by reference: the constructor, getter and setter share the caller's list, so a change
	 * made through either side is seen by both.
	 */
	private ArrayList<HomeAnchorBean> mHomeAnchorBeanList;

	public AnchorBean(int category_id, String category_name,
			ArrayList<HomeAnchorBean> mHomeAnchorBeanList) {
		super();
		this.category_id = category_id;
		this.category_name = category_name;
		this.mHomeAnchorBeanList = mHomeAnchorBeanList;
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public ArrayList<HomeAnchorBean> getmHomeAnchorBeanList() {
		return mHomeAnchorBeanList;
	}

	public void setmHomeAnchorBeanList(
			ArrayList<HomeAnchorBean> mHomeAnchorBeanList) {
		this.mHomeAnchorBeanList = mHomeAnchorBeanList;
	}

	@Override
	public String toString() {
		return "AnchorBean [category_id=" + category_id + ", category_name="
				+ category_name + ", mHomeAnchorBeanList="
				+ mHomeAnchorBeanList + "]";
	}

}
