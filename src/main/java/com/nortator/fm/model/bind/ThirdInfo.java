/*
 * A bound platform account fixed at construction, with only the nick readable. Being Serializable,
 * it can travel in an Intent or Bundle as long as its push-setting object serializes too.
 */
package com.nortator.fm.model.bind;

import java.io.Serializable;

/**
 * 已绑定的第三方平台帐号：平台名（qq、sina、renren）、昵称、open_id 与推送配置
 */
public class ThirdInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String platform;
	private String nick;
	private String open_id;
	private ThirdPushSettingBean push_setting;

	public ThirdInfo(String platform, String nick, String open_id,
			ThirdPushSettingBean push_setting) {
		super();
		this.platform = platform;
		this.nick = nick;
		this.open_id = open_id;
		this.push_setting = push_setting;
	}

	public String getNick() {
		return nick;
	}

}
