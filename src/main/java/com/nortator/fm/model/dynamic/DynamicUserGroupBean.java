/*
 * One follow group as edited in the group screens: uid and state come only from the constructor,
 * while id, name, select and repeat change through setters as the user edits.
 */
package com.nortator.fm.model.dynamic;

/**
 * 关注分组。state 为 "old"（服务器已有的分组）或 "new"（本地刚新建、尚未同步）。
 * select 标记设置分组对话框中被勾选的分组，repeat 标记编辑分组时与其他分组重名。
 */
public class DynamicUserGroupBean {
	private int id;
	private int uid;
	private String group_name;
	private String state;
	/**
	 * select and repeat start false, and setGroup_name leaves repeat untouched, so after a rename
	 * the caller must recompute repeat itself.
	 */
	private boolean select;
	private boolean repeat;

	public DynamicUserGroupBean(int id, int uid, String group_name, String state) {
		super();
		this.id = id;
		this.uid = uid;
		this.group_name = group_name;
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

}
