package com.nortator.fm.model.search;

/**
 * 搜索结果项的父类。viewType 决定列表中使用的视图：
 * 0 分组，1 专辑，2 用户，3 声音（见 DLSearchAllAdapter 的 TYPE_ 常量）。
 */
public abstract class SearchParentBean {
	private int viewType;

	public SearchParentBean() {
		super();
	}

	public SearchParentBean(int viewType) {
		super();
		this.viewType = viewType;
	}

	public int getViewType() {
		return viewType;
	}

}
