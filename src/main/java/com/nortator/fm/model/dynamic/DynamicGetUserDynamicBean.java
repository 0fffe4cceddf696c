/*
 * Carries one user feed entry for display: title, nickname, cover and text, four int counters, a
 * praise flag held as a String, an optional nested DynamicReplayUserBean for a relayed item, and
 * sound_url. The constructor fills all fourteen fields at once, each setter then overwrites one
 * field without checks, and toString prints them all. The bean holds no logic and needs no call
 * order beyond construction.
 */
package com.nortator.fm.model.dynamic;

/**
 * @name 动态-获取用户的动态相关信息
 *
 */
public class DynamicGetUserDynamicBean {

	/*
	 * count_play 播放数 count_like 赞 count_comment 回复数 count_relay 转发数
	 */

	private int id;// 用户ID
	/**
	 * id and user_id are separate int fields; the constructor takes id first and user_id fourth,
	 * so passing them swapped still compiles and goes unnoticed.
	 */
	private String title;// FM标题
	private String nick;// 昵称
	private int user_id;//FM用户ID

	private String cover_url;// 图片地址：缩略图地址
	private String show_str;// 显示内容
	/**
	 * The four counters are plain ints with no range check, so the constructor and setters store
	 * negative values exactly as given.
	 */
	private int count_play;// 播放数
	private int count_like; // 赞数
	private int count_comment;// 回复数
	private int count_relay;// 转发数
	/**
	 * duration is a String, so any sorting or summing by length must parse it first.
	 */
	private String duration; // 长度
	/**
	 * The praise flag is a String rather than a boolean; compare it with equals, not ==.
	 */
	private String if_praised;// 是否已经赞过
	/**
	 * Nothing rejects a null relay, and toString then prints relay=null.
	 */
	private DynamicReplayUserBean relay;// 转发信息如果有
	private String sound_url;// 声音的唯一标示，用于赞、取消赞等操作的参数
	
	
	

	/**
	 * Four adjacent int parameters (count_play, count_like, count_comment, count_relay) share one
	 * type, so argument order at each call site is the only guard against mixing them up.
	 */
	public DynamicGetUserDynamicBean(int id, String title, String nick, int user_id, String cover_url, String show_str,
			int count_play, int count_like, int count_comment, int count_relay, String duration, String if_praised,
			DynamicReplayUserBean relay, String sound_url) {
		super();
		this.id = id;
		this.title = title;
		this.nick = nick;
		this.user_id = user_id;
		this.cover_url = cover_url;
		this.show_str = show_str;
		this.count_play = count_play;
		this.count_like = count_like;
		this.count_comment = count_comment;
		this.count_relay = count_relay;
		this.duration = duration;
		this.if_praised = if_praised;
		this.relay = relay;
		this.sound_url = sound_url;
	}

	public String getSound_url() {
		return sound_url;
	}

	public void setSound_url(String sound_url) {
		this.sound_url = sound_url;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getShow_str() {
		return show_str;
	}

	public void setShow_str(String show_str) {
		this.show_str = show_str;
	}

	public int getCount_play() {
		return count_play;
	}

	public void setCount_play(int count_play) {
		this.count_play = count_play;
	}

	public int getCount_like() {
		return count_like;
	}

	public void setCount_like(int count_like) {
		this.count_like = count_like;
	}

	public int getCount_comment() {
		return count_comment;
	}

	public void setCount_comment(int count_comment) {
		this.count_comment = count_comment;
	}

	public int getCount_relay() {
		return count_relay;
	}

	public void setCount_relay(int count_relay) {
		this.count_relay = count_relay;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Returns the stored reference, so changes made through it show up in this bean.
	 */
	public DynamicReplayUserBean getRelay() {
		return relay;
	}

	public void setRelay(DynamicReplayUserBean relay) {
		this.relay = relay;
	}

	public String getIf_praised() {
		return if_praised;
	}

	public void setIf_praised(String if_praised) {
		this.if_praised = if_praised;
	}

	@Override
	public String toString() {
		// sound_url is printed right after cover_url, not in declaration order; null String fields
		// print as null.
		return "DynamicGetUserDynamicBean [id=" + id + ", title=" + title + ", nick=" + nick + ", user_id=" + user_id
				+ ", cover_url=" + cover_url + ", sound_url=" + sound_url + ", show_str=" + show_str + ", count_play="
				+ count_play + ", count_like=" + count_like + ", count_comment=" + count_comment + ", count_relay="
				+ count_relay + ", duration=" + duration + ", if_praised=" + if_praised + ", relay=" + relay + "]";
	}

	
	
	

}
