package com.nortator.fm.model;

/**
 * 分类标签，与 CategoryModel 同为 category/get_list 返回的分类项，由 fastjson 填充；
 * 界面也用四参构造自建一项（如"全部"）。
 */
public class CategoryTag extends CategoryModel {

	public CategoryTag() {
		super();
	}

	public CategoryTag(int id, String name, String cover_url, int finish_filter) {
		super();
		setId(id);
		setName(name);
		setCover_url(cover_url);
		setFinish_filter(finish_filter);
	}

}
