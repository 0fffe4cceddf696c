/*
 * Describes one user shown inside a followed-activity entry: id, nickname, avatar, counts of
 * uploaded sounds and fans, a follow-state code held as a String, and an attached
 * DynamicNewThingVipBean. The constructor sets every field, and setters change them without
 * validation.
 */
package com.nortator.fm.model.dynamic.newThing.attention;

/*
 * 1动态-新鲜事列表-列表打开后-我关注的关注 内层的用户信息
 */
public class DynamicNewThingAttentionInnerUserBean {
	private int id;//用户id
	private String nick;//用户昵称
	private String avatar;//用户头像
	private int count_sound;//上传的声音数目
	private int count_fans;//粉丝数
	/**
	 * if_follow holds codes such as "1" as a String; compare with equals, since == tests identity
	 * and can miss an equal string built at run time.
	 */
	private String if_follow;//「1」 关注   「2」 互相关注    「3」 未关注
	/**
	 * Nothing rejects a null VIP bean; toString then prints null for it.
	 */
	private DynamicNewThingVipBean mDynamicNewThingVipBean;

	public DynamicNewThingAttentionInnerUserBean(int id, String nick, String avatar, int count_sound, int count_fans,
			String if_follow, DynamicNewThingVipBean mDynamicNewThingVipBean) {
		super();
		this.id = id;
		this.nick = nick;
		this.avatar = avatar;
		this.count_sound = count_sound;
		this.count_fans = count_fans;
		this.if_follow = if_follow;
		this.mDynamicNewThingVipBean = mDynamicNewThingVipBean;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getCount_sound() {
		return count_sound;
	}
	public void setCount_sound(int count_sound) {
		this.count_sound = count_sound;
	}
	public int getCount_fans() {
		return count_fans;
	}
	public void setCount_fans(int count_fans) {
		this.count_fans = count_fans;
	}
	public String getIf_follow() {
		return if_follow;
	}
	public void setIf_follow(String if_follow) {
		this.if_follow = if_follow;
	}
	public DynamicNewThingVipBean getmDynamicNewThingVipBean() {
		return mDynamicNewThingVipBean;
	}
	public void setmDynamicNewThingVipBean(DynamicNewThingVipBean mDynamicNewThingVipBean) {
		this.mDynamicNewThingVipBean = mDynamicNewThingVipBean;
	}
	@Override
	public String toString() {
		// Unlike the sibling beans, this toString ends with a line break, so logs of a list of
		// these break after each entry.
		return "DynamicNewThingAttentionInnerUserBean [id=" + id + ", nick=" + nick + ", avatar=" + avatar
				+ ", count_sound=" + count_sound + ", count_fans=" + count_fans + ", if_follow=" + if_follow
				+ ", mDynamicNewThingVipBean=" + mDynamicNewThingVipBean + "]\n";
	}

	
	
	
	
}
