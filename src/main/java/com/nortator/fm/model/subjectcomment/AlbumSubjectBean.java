/*
 * Holds an album topic. The constructor sets intro, cover URL and album list once and no setters
 * follow, so getList returns the very list reference the caller passed in.
 */
package com.nortator.fm.model.subjectcomment;

import java.util.List;

/**
 * 专辑专题：简介、封面和专题中的专辑
 */
public class AlbumSubjectBean {
	private String intro;
	private String cover_url;
	private List<AlbumBean> list;

	public AlbumSubjectBean(String intro, String cover_url, List<AlbumBean> list) {
		super();
		this.intro = intro;
		this.cover_url = cover_url;
		this.list = list;
	}

	public String getIntro() {
		return intro;
	}

	public String getCover_url() {
		return cover_url;
	}

	public List<AlbumBean> getList() {
		return list;
	}

}
