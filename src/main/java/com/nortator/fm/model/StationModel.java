/*
 * Groups station users under one category: a category id and name plus a list of StationItemModel
 * entries, each read and written through getters and setters.
 */
package com.nortator.fm.model;

import java.util.ArrayList;

public class StationModel {

	private int category_id;
	private String category_name;
	/**
	 * Stored by reference; getUser_list returns this same list, so edits by a caller change the
	 * model.
	 */
	private ArrayList<StationItemModel> user_list;

	public StationModel() {
		super();
	}

	public StationModel(int category_id, String category_name,
			ArrayList<StationItemModel> user_list) {
		super();
		this.category_id = category_id;
		this.category_name = category_name;
		this.user_list = user_list;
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

	public ArrayList<StationItemModel> getUser_list() {
		return user_list;
	}

	public void setUser_list(ArrayList<StationItemModel> user_list) {
		this.user_list = user_list;
	}

	/**
	 * Nests each user's own toString output inside the list text.
	 */
	@Override
	public String toString() {
		return "StationModel [category_id=" + category_id + ", category_name="
				+ category_name + ", user_list=" + user_list + "]";
	}

}
