package com.nortator.fm.service;

import com.nortator.fm.model.sound.SoundInfoDetail;

import java.util.List;

/**
 * 
 * @class PlayListRecord 播放列表记录
 * 
 */
public class PlayListRecord {
	/**
	 * 播放队列 一般是列表+名 组成： 随机 专辑列表
	 */
	public List<SoundInfoDetail> playlist;

	/**
	 * 当前列表的最后播放记录
	 */
	public int lastPlayPositon;

	/**
	 * 当前的播放来源类型
	 */
	public int listType;

	/**
	 * 当前的播放的列表，在队列中的顺序
	 */
	public int curIndex;

	/**
	 * 当前声音的播放的URL或者是地址
	 */
	public String curPlaySrc;

}
