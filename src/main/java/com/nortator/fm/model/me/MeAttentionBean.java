package com.nortator.fm.model.me;

import java.io.Serializable;

/**
 * 关注列表中的用户，字段与 MeFansBean 相同，只是构造参数中 followed 放在最后。
 * 作为被回复人随 Intent 传递，故可序列化。
 */
public class MeAttentionBean extends MeFansBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public MeAttentionBean(int id, String nick, String avatar, int sound,
			int fans, String vip, String intro, String uid, String category,
			String followed) {
		// followed moves from last to sixth place: arguments (…, vip, intro, uid, category,
		// followed) reach MeFansBean as (…, followed, vip, intro, uid, category).
		super(id, nick, avatar, sound, fans, followed, vip, intro, uid,
				category);
	}

}
