/*
 * Adds nothing to its parent; the constructor forwards all twelve arguments in the same order.
 */
package com.nortator.fm.model.dynamic.newThing.sound;

import com.nortator.fm.model.dynamic.newThing.comment.DynamicNewThingCommentBean;

/**
 * 新鲜事中被喜欢的一个声音，字段与评论动态里的声音（DynamicNewThingCommentBean）相同
 */
public class DynamicNewThingLikeSoundInnerListBean extends DynamicNewThingCommentBean {

	/**
	 * Four int counters sit side by side, so swapping count_like and count_comment at a call site
	 * still compiles.
	 */
	public DynamicNewThingLikeSoundInnerListBean(int id, String title,
			String nick, int user_id, String cover_url, String show_str,
			int count_play, int count_like, int count_comment,
			int count_relay, String duration, String sound_url) {
		super(id, title, nick, user_id, cover_url, show_str, count_play,
				count_like, count_comment, count_relay, duration, sound_url);
	}

}
