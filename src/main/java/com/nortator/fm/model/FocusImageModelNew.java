/*
 * Plain data holder for one focus image entry. It has thirteen private fields, an empty
 * constructor and a full one, a getter and setter per field, and a toString over all fields.
 * Setters store values as given with no checks, so each field reads back exactly what was last
 * written.
 */
package com.nortator.fm.model;

/**
 * 焦点图对象
 */
public class FocusImageModelNew {

	private int id;
	private int app_id;
	private int type_id;
	private String title;
	private int insert;
	/**
	 * A String, separate from the int type_id; nothing in this class keeps the two consistent.
	 */
	private String type;
	/**
	 * Set independently of id; both are plain ints with no link enforced between them.
	 */
	private int target_id;
	private String subtitle;
	private String picture_url;
	private String category_type;
	private int category_parent;
	private String category_name;
	private int category_finish_filter;

	/**
	 * Leaves every field at its default: zero for ints, null for strings.
	 */
	public FocusImageModelNew() {
		super();
	}

	/**
	 * Parameters follow declaration order; swapping two of the same type, such as category_type
	 * and category_name, still compiles and stores each in the other's field.
	 */
	public FocusImageModelNew(int id, int app_id, int type_id, String title, int insert, String type, int target_id,
			String subtitle, String picture_url, String category_type, int category_parent, String category_name,
			int category_finish_filter) {
		super();
		this.id = id;
		this.app_id = app_id;
		this.type_id = type_id;
		this.title = title;
		this.insert = insert;
		this.type = type;
		this.target_id = target_id;
		this.subtitle = subtitle;
		this.picture_url = picture_url;
		this.category_type = category_type;
		this.category_parent = category_parent;
		this.category_name = category_name;
		this.category_finish_filter = category_finish_filter;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getInsert() {
		return insert;
	}

	public void setInsert(int insert) {
		this.insert = insert;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getTarget_id() {
		return target_id;
	}

	public void setTarget_id(int target_id) {
		this.target_id = target_id;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getPicture_url() {
		return picture_url;
	}

	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}

	public int getCategory_parent() {
		return category_parent;
	}

	public void setCategory_parent(int category_parent) {
		this.category_parent = category_parent;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public int getCategory_finish_filter() {
		return category_finish_filter;
	}

	public void setCategory_finish_filter(int category_finish_filter) {
		this.category_finish_filter = category_finish_filter;
	}

	public String getCategory_type() {
		return category_type;
	}

	public void setCategory_type(String category_type) {
		this.category_type = category_type;
	}

	/**
	 * Prints fields in declaration order, so category_type appears before category_parent even
	 * though its getter is defined last; null strings print as null.
	 */
	@Override
	public String toString() {
		return "FocusImageModelNew [id=" + id + ", app_id=" + app_id + ", type_id=" + type_id + ", title=" + title
				+ ", insert=" + insert + ", type=" + type + ", target_id=" + target_id + ", subtitle=" + subtitle
				+ ", picture_url=" + picture_url + ", category_type=" + category_type + ", category_parent="
				+ category_parent + ", category_name=" + category_name + ", category_finish_filter="
				+ category_finish_filter + "]";
	}


}
