/*
 * Immutable id and name pair, set once in the constructor.
 */
package com.nortator.fm.model.recording;

/**
 * 录音保存时可选的标签
 */
public class Tag {
	private int id;
	private String name;

	public Tag(int id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
