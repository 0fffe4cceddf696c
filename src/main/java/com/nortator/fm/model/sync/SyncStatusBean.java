/*
 * One row of a sync-share settings list. name and openId are fixed when the row is built; status
 * alone has a setter, so a toggle can flip it in place.
 */
package com.nortator.fm.model.sync;

/**
 * 同步分享设置列表的一行：名称、平台 open_id 与开关状态（1 为开）
 */
public class SyncStatusBean {
	private String name;
	private String openId;
	private int status;

	public SyncStatusBean(String name, String openId, int status) {
		super();
		this.name = name;
		this.openId = openId;
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public String getOpenId() {
		return openId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
