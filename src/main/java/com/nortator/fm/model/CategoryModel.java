/*
 * A category item with an id, a name, a cover URL and a finish filter, each with a getter and a
 * setter. CategoryTag extends it and calls these setters from its own constructor.
 */
package com.nortator.fm.model;

/**
 * 分类对象，由 fastjson 按 data.datalist 的键填充。
 */
public class CategoryModel {
	private int id;
	private String name;
	private String cover_url;
	/** 完结筛选，跳转分类声音列表时传入 */
	private int finish_filter;

	/**
	 * Needed so a JSON mapper can build the object field by field.
	 */
	public CategoryModel() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public int getFinish_filter() {
		return finish_filter;
	}

	public void setFinish_filter(int finish_filter) {
		this.finish_filter = finish_filter;
	}

}
