/*
 * Two construction paths: the no-arg constructor leaves show at 0 and url and title null, while
 * the other sets all three.
 */
package com.nortator.fm.model.home;

/**
 * 首页的自制铃声入口（sys/diyring）：是否显示、下载地址（android）和标题
 */
public class HomeRingingBean {
	private int show;
	private String url;
	private String title;

	public HomeRingingBean() {
		super();
	}

	public HomeRingingBean(int show, String url, String title) {
		super();
		this.show = show;
		this.url = url;
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * show has no getter, so this string is the only place its value appears.
	 */
	@Override
	public String toString() {
		return "HomeRingingBean [show=" + show + ", url=" + url + ", title="
				+ title + "]";
	}

}
