/*
 * Holds no fields; both constructors only call Object's constructor.
 */
package com.nortator.fm.model.sound;

/**
 * 声音的基本数据，SoundDetails 在其上加详情字段
 */
public class SoundInfo {

	public SoundInfo() {
		super();
	}

	public SoundInfo(SoundInfo soundInfo) {
		super();
	}

}
