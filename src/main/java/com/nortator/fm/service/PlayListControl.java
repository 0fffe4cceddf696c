/*
 * Keeps the current play queue in static fields, mirrors it into SoundList.list, and works out
 * whether each sound plays from a downloaded file or from its URL. setPlayList replaces both lists
 * together. getCurSound(String) finds the index in SoundList.list by matching resolved sources and
 * then reads playList at that index, so it relies on the two lists staying in step. getCurSound()
 * instead matches MediaService.curPlayId against SoundList.list. The instance is a lazily created
 * singleton, while the queue itself lives in static fields shared by every caller.
 */
package com.nortator.fm.service;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.list.SoundList;
import com.nortator.fm.model.sound.SoundInfoDetail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * @class PlayListControl 播放列表控制
 * 
 */
public class PlayListControl {
	/*
	 * 这个类的实现，是将播放的对象保存在缓存中，通过playListControl的类对象来管理。 保存的信息有 列表的播放的对象；
	 * 列表播放的当前的对象的索引号；
	 */

	public static final int MAX_HOLD_SOUND_DETAIL_SIZE = 50;

	// 播放声音的详情缓存
	public ConcurrentHashMap<Long, SoundInfoDetail> details = new ConcurrentHashMap<Long, SoundInfoDetail>();

	public int lastPlayPosition;

	// 专辑 一口气听 等生成的播放列表
	public static List<SoundInfoDetail> playList = new ArrayList<SoundInfoDetail>();

	/**
	 * -1 means no sound is selected.
	 */
	public static int curIndex = -1;

	public static int curPlayId = 0;

	public static String curPlaySrc = null;

	/**
	 * Creation happens under INSTANCE_LOCK, so concurrent callers get one instance; the lock is
	 * already set by class initialisation before any call can run.
	 */
	public static final PlayListControl getPlayListContral() {
		synchronized (INSTANCE_LOCK) {
			if (mPlayListControl == null) {
				mPlayListControl = new PlayListControl();
			}
			return mPlayListControl;
		}
	};

	// 单例
	private static final Object INSTANCE_LOCK = new Object();

	private static volatile PlayListControl mPlayListControl;

	/**
	 * Prefers the canonical path of a completed download whose file exists, otherwise the sound
	 * URL; returns null when neither applies or getCanonicalPath throws.
	 */
	public static final String getAudioSourceForPlayer(SoundInfoDetail mSound) {

		String val = null;
		try {

			DownloadHandler mDownloadHander = null;
			mDownloadHander = DownloadHandler.getInstance(FMApplication.mContext);
			if (mDownloadHander != null && mDownloadHander.isDownloadCompleted(mSound)) {
				File downloadFile = mDownloadHander.getDownloadFile(mSound);
				if (downloadFile != null && downloadFile.exists()) {
					val = downloadFile.getCanonicalPath();
				}
			}

			if (val == null) {
				if (mSound.getSoundUrl() != null) {
					val = mSound.getSoundUrl();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * Contents are replaced in place, so anyone holding playList sees the new queue; index must be
	 * valid in list or get throws after playList has already been overwritten.
	 */
	public static void setPlayList(List<SoundInfoDetail> list, int index) {

		playList.clear();
		playList.addAll(list);
		curIndex = index;
		curPlaySrc = getAudioSourceForPlayer(list.get(index));

		// 同步到SoundList的列表
		SoundList.list.clear();
		SoundList.list.addAll(list);
	}

	public final SoundInfoDetail getCurSound(String url) {
		SoundInfoDetail mSoundInfoDetail = null;
		if (SoundList.list != null && SoundList.list.size() > 0) {
			// getPlayingPosition also writes curIndex; the loop only picks playList.get(curIndex)
			// when curIndex falls inside playList, so -1 or an index past its end returns null.
			curIndex = getPlayingPosition(url);
			for (int i = 0; i < playList.size(); i++) {
				if (curIndex < 0) {
					continue;
				}
				if (curIndex == i) {
					mSoundInfoDetail = playList.get(curIndex);
				}
			}
		} else {
			return null;
		}
		return mSoundInfoDetail;
	}

	/**
	 * The loop does not break, so if two entries share the id the last one wins.
	 */
	public final SoundInfoDetail getCurSound() {
		SoundInfoDetail mSoundInfoDetail = null;
		curPlayId = MediaService.curPlayId;
		if (SoundList.list != null && SoundList.list.size() > 0) {
			for (int i = 0; i < SoundList.list.size(); i++) {
				if (curPlayId == SoundList.list.get(i).getId()) {
					mSoundInfoDetail = SoundList.list.get(i);
				}
			}
		} else {
			return null;
		}
		return mSoundInfoDetail;
	}

	/**
	 * 选择列表中正在播放的元素
	 * 
	 * @param url
	 * @return int 位置，找不到时为-1
	 */
	public int getPlayingPosition(String url) {
		// A null url returns -1. Matching uses each entry's resolved source, so a downloaded sound
		// matches its local path, not its URL.
		int val = -1;
		for (int i = 0; i < SoundList.list.size(); i++) {
			if (url != null && url.equals(getAudioSourceForPlayer(SoundList.list.get(i)))) {
				curIndex = i;
				val = curIndex;
				break;
			}
		}

		return val;
	}

	/**
	 * 设置当前的的播放的顺序
	 * 
	 * @param position
	 */
	public void setIsPlaying(int position) {
		// -1 leaves every flag untouched; otherwise only the entry at position is marked playing,
		// and an out-of-range position clears them all.
		if (position != -1) {
			for (int i = 0; i < SoundList.list.size(); i++) {
				if (i == position) {
					SoundList.list.get(i).setPlaying(true);
				} else {
					SoundList.list.get(i).setPlaying(false);
				}
			}
		}
	}

}
