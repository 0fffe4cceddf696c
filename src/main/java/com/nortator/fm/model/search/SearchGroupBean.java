/*
 * Holds one search result group: a name, an int count and a type string, plus the view type kept
 * by SearchParentBean. The three-argument constructor leaves the view type to the parent's
 * no-argument constructor, while the four-argument one passes it up explicitly.
 */
package com.nortator.fm.model.search;

public class SearchGroupBean extends SearchParentBean {
	//分类名字
	private String groupName;
	//分类数量
	private int total;
	//分类类型
	private String groupType;
	
	
	public SearchGroupBean() {
		super();
	}

	
	public SearchGroupBean(String groupName, int total, String groupType) {
		super();
		this.groupName = groupName;
		this.total = total;
		this.groupType = groupType;
	}

	
	/**
	 * Same as the three-argument constructor, except viewType goes to the parent constructor
	 * before the group fields are set.
	 */
	public SearchGroupBean(String groupName, int total, String groupType,
			int viewType) {
		super(viewType);
		this.groupName = groupName;
		this.total = total;
		this.groupType = groupType;
	}


	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public String getGroupType() {
		return groupType;
	}
	/**
	 * Writes groupType, the value getGroupType returns; the setter is named setType, not
	 * setGroupType.
	 */
	public void setType(String groupType) {
		this.groupType = groupType;
	}
	
}
