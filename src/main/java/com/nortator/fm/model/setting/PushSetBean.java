/*
 * Immutable row: name and status are set once and only read afterwards, and no setter exists to
 * flip status.
 */
package com.nortator.fm.model.setting;

/**
 * 推送设置列表的一行：名称与开关状态（1 为开）
 */
public class PushSetBean {
	private String name;
	private int status;

	public PushSetBean(String name, int status) {
		super();
		this.name = name;
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

}
