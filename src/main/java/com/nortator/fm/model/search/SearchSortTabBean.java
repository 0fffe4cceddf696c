/*
 * Holds one search sort tab as two strings: a display name and a sort key, both null after the
 * no-argument constructor.
 */
package com.nortator.fm.model.search;

public class SearchSortTabBean {
	//页签名称
	private String tabName;
	//页签分类
	private String tabSort;
	
	
	public SearchSortTabBean() {
		super();
	}
	
	
	public SearchSortTabBean(String tabName, String tabSort) {
		super();
		this.tabName = tabName;
		this.tabSort = tabSort;
	}


	public String getTabName() {
		return tabName;
	}
	public void setTabName(String tabName) {
		this.tabName = tabName;
	}
	public String getTabSort() {
		return tabSort;
	}
	public void setTabSort(String tabSort) {
		this.tabSort = tabSort;
	}
	
	
}
