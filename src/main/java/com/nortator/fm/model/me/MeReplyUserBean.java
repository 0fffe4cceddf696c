/*
 * Pure subclass: the constructor hands all five arguments unchanged to DynamicReplayUserBean and
 * adds nothing.
 */
package com.nortator.fm.model.me;

import com.nortator.fm.model.dynamic.DynamicReplayUserBean;

/**
 * 我的声音的作者或转发信息，字段与动态中的转发信息（DynamicReplayUserBean）相同。
 * 非转发声音时 sound_id 为 0、note 为 ""。
 */
public class MeReplyUserBean extends DynamicReplayUserBean {

	public MeReplyUserBean(int uid, String nick, String avatar, int sound_id,
			String note) {
		super(uid, nick, avatar, sound_id, note);
	}

}
