/*
 * Read-only recommendation slot: all twelve fields come from the constructor, and only id, tag,
 * target_id, title, subtitle and picture_url have getters.
 */
package com.nortator.fm.model.home;

/**
 * 首页/分类页推荐位中的一项（recommend/collect）：专辑栏目条目或焦点图。
 * target_id 为目标（专辑）id；tag 为第一个标签名，没有标签时为"无"。
 * 标题为 "local" 的项显示本地占位图。
 */
public class HomeAlbumItemBean {
	private int id;
	private String tag;
	private String type;
	private int target_id;
	private String group;
	private String title;
	private String subtitle;
	private String picture_path;
	private String data;
	private int app_id;
	private int type_id;
	private String picture_url;

	/**
	 * Parameter order must match exactly; title, subtitle, picture_path and data are adjacent
	 * Strings, so a swap compiles and shows the wrong text.
	 */
	public HomeAlbumItemBean(int id, String tag, String type, int target_id,
			String group, String title, String subtitle, String picture_path,
			String data, int app_id, int type_id, String picture_url) {
		super();
		this.id = id;
		this.tag = tag;
		this.type = type;
		this.target_id = target_id;
		this.group = group;
		this.title = title;
		this.subtitle = subtitle;
		this.picture_path = picture_path;
		this.data = data;
		this.app_id = app_id;
		this.type_id = type_id;
		this.picture_url = picture_url;
	}

	public int getId() {
		return id;
	}

	public String getTag() {
		return tag;
	}

	public int getTarget_id() {
		return target_id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getPicture_url() {
		return picture_url;
	}

}
