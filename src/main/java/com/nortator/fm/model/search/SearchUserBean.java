/*
 * Holds one user entry in search results: id, nickname, avatar, intro, update time, sound and fan
 * counts, follow and VIP markers, and an actor string, alongside the view type kept by
 * SearchParentBean. Instances come from the full constructor or from the no-argument one followed
 * by setters.
 */
package com.nortator.fm.model.search;

public class SearchUserBean extends SearchParentBean{
	//ID
	private int id;
	//昵称
	private String nick;
	//头像
	private String avatar;
	//用户介绍
	private String intro;
	//更新时间
	private long update_time;
	//声音数目
	private int sound;
	//粉丝数目
	private int fans;
	//是否被关注
	private int is_follow;
	//是不是Vip
	private int is_vip;
	/**
	 * A plain string with no existing comment; it is set only by the constructor or setActor.
	 */
	private String actor;

	/**
	 * viewType is passed to SearchParentBean first; the remaining arguments go into the fields in
	 * declaration order.
	 */
	public SearchUserBean(int viewType,int id, String nick, String avatar, String intro,
			long update_time, int sound, int fans, int is_follow, int is_vip,
			String actor) {
		super(viewType);
		this.id = id;
		this.nick = nick;
		this.avatar = avatar;
		this.intro = intro;
		this.update_time = update_time;
		this.sound = sound;
		this.fans = fans;
		this.is_follow = is_follow;
		this.is_vip = is_vip;
		this.actor = actor;
	}
	
	/**
	 * With no explicit super call, Java runs the parent's no-argument constructor; ints stay 0,
	 * update_time 0 and every string null.
	 */
	public SearchUserBean() {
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
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public long getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}
	public int getSound() {
		return sound;
	}
	public void setSound(int sound) {
		this.sound = sound;
	}
	public int getFans() {
		return fans;
	}
	public void setFans(int fans) {
		this.fans = fans;
	}
	public int getIs_follow() {
		return is_follow;
	}
	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}
	public int getIs_vip() {
		return is_vip;
	}
	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}
	public String getActor() {
		return actor;
	}
	public void setActor(String actor) {
		this.actor = actor;
	}
	
}
