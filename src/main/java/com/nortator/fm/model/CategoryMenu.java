/*
 * Holds one filter-menu category. Every field has a setter, but only id and name have getters; the
 * other fields are stored but never read back here.
 */
package com.nortator.fm.model;

import java.util.ArrayList;

/**
 * 筛选菜单（分类）对象
 */
public class CategoryMenu {
	private int id;
	private String type;
	private int parent_id;
	private String name;
	private int status;
	/**
	 * is_hot and status are kept as plain ints from the source data, not as booleans.
	 */
	private int is_hot;
	private long update_time;
	private long create_time;
	private String cover_url;
	/** 二级菜单，只有带 include 的菜单才设置 */
	private ArrayList<CategorySecMenu> secMenus;

	/**
	 * The no-argument constructor plus setters lets a mapper build the object field by field.
	 */
	public CategoryMenu() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setIs_hot(int is_hot) {
		this.is_hot = is_hot;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public void setSecMenus(ArrayList<CategorySecMenu> secMenus) {
		this.secMenus = secMenus;
	}

}
