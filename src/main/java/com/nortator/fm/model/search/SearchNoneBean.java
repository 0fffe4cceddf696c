/*
 * Row for the no-result page, with two constructors that differ in the type of the first
 * parameter: the hotword one leaves type null, and the history one leaves id at 0.
 */
package com.nortator.fm.model.search;

/**
 * 无搜索结果页上的一条词：热词（content_type 为 "hotwords"）或搜索历史（"history"）。
 * type 为历史记录所属的搜索类别（如 "all"），update_time 为时间（历史记录用毫秒）。
 */
public class SearchNoneBean {
	private int id;
	private String content_type;
	private String content;
	private String type;
	private long update_time;

	/** 热词 */
	public SearchNoneBean(int id, String content_type, String content,
			long update_time) {
		super();
		this.id = id;
		this.content_type = content_type;
		this.content = content;
		this.update_time = update_time;
	}

	/** 搜索历史 */
	public SearchNoneBean(String content_type, String content, String type,
			long update_time) {
		super();
		this.content_type = content_type;
		this.content = content;
		this.type = type;
		this.update_time = update_time;
	}

	public String getContent_type() {
		return content_type;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Returns null for hotword rows, so callers compare it only on history rows or guard against
	 * null.
	 */
	public String getType() {
		return type;
	}

	public long getUpdate_time() {
		return update_time;
	}

}
