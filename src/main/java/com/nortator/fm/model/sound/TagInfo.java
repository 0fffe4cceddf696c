/*
 * Serializable tag holding an id and a name; the id has only a setter, so callers can read back
 * just the name.
 */
package com.nortator.fm.model.sound;

import java.io.Serializable;

/**
 * 声音的标签。随声音详情放入 Bundle，故可序列化。
 */
public class TagInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public TagInfo() {
		super();
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
