/*
 * The name is fixed at construction, while the count is a String that setTabNumber replaces, so
 * numeric counts must be converted to text before they are set.
 */
package com.nortator.fm.model.radio;

/**
 * 电台详情中"关注/粉丝/赞过的"一格：数量与名称。数量在主播信息返回后更新。
 */
public class DLRadioTabBean {
	private String tabNumber;
	private String tabName;

	public DLRadioTabBean(String tabNumber, String tabName) {
		super();
		this.tabNumber = tabNumber;
		this.tabName = tabName;
	}

	public String getTabNumber() {
		return tabNumber;
	}

	public void setTabNumber(String tabNumber) {
		this.tabNumber = tabNumber;
	}

	public String getTabName() {
		return tabName;
	}

}
