/*
 * Reverses the shared SoundList.list according to the "reverse" preference and returns where the
 * sound with MediaService.curPlayId now sits, or -1. sortSounds acts only when the flag is true,
 * and reverseSounds only when it is false. Neither method writes the flag.
 */
package com.nortator.fm.list;

import android.content.Context;

import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RankSoundList {

	/**
	 * Example: with the flag true, a list [A,B,C] playing A becomes [C,B,A] and 2 is returned.
	 * With the flag false, the list is untouched and -1 comes back.
	 */
	public static int sortSounds(Context context) {
		boolean ifreverse = SharedPreferencesUtil.getInstance(context)
				.getBoolean("reverse", false);
		int retint = -1;
		if (ifreverse) {
			List<SoundInfoDetail> sounds = new ArrayList<SoundInfoDetail>();
			for (int i = SoundList.list.size() - 1; i >= 0; i--) {
				sounds.add(SoundList.list.get(i));
			}
			for (int i = 0; i < SoundList.list.size(); i++) {
				SoundInfoDetail news = sounds.get(i);
				if (MediaService.curPlayId == (news.getId())) {
					retint = i;
					break;
				}
			}
			// Clearing and refilling keeps the same list object that other code reads through
			// SoundList.list.
			SoundList.list.clear();
			SoundList.list.addAll(sounds);
			Logger.logMsg("PlayFragment", "播放位置=" + retint + "恢复默认声音列表的顺序"
					+ SoundList.list.toString());
		}
		return retint;
	}

	public static int reverseSounds(Context context) {
		boolean ifreverse = SharedPreferencesUtil.getInstance(context)
				.getBoolean("reverse", false);
		int retint = -1;
		if (!ifreverse) {
			Collections.reverse(SoundList.list);
			for (int i = 0; i < SoundList.list.size(); i++) {
				SoundInfoDetail news = SoundList.list.get(i);
				if (MediaService.curPlayId == (news.getId())) {
					retint = i;
					break;
				}
			}
			Logger.logMsg("PlayFragment", "播放位置=" + retint + "反转声音列表的顺序"
					+ SoundList.list.toString());
		}
		return retint;
	}
}
