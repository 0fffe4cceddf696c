/*
 * A tag's id and name, set once; only the name can be read.
 */
package com.nortator.fm.model.album;

/**
 * 专辑标签
 */
public class DLAlbumIntroTagBean {
	private int id;
	private String name;

	public DLAlbumIntroTagBean(int id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
