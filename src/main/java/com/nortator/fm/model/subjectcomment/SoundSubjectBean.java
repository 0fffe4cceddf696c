/*
 * Holds a sound topic's intro, cover URL and sound entries. The constructor sets them once and
 * there are no setters, so getList returns the same list the caller passed in and outside changes
 * to that list show through.
 */
package com.nortator.fm.model.subjectcomment;

import com.nortator.fm.model.album.DLAlbumSoundListBean;

import java.util.List;

/**
 * 声音专题：简介、封面和专题中的声音
 */
public class SoundSubjectBean {
	private String intro;
	private String cover_url;
	private List<DLAlbumSoundListBean> list;

	public SoundSubjectBean(String intro, String cover_url,
			List<DLAlbumSoundListBean> list) {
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

	public List<DLAlbumSoundListBean> getList() {
		return list;
	}

}
