/*
 * Holds a host's profile as serializable plain data: identity and contact details, profile images
 * and intro, unread notification counters, content and follower totals, two VIP flags and a block
 * of VIP details. Three constructors fill it to different depths, and getters and setters then
 * read or replace single fields. No method derives, converts or validates a value, so every rule
 * about what a field may contain rests with whoever fills it.
 */
package com.nortator.fm.model.radio;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and adding,
 * removing or retyping members changes it, which makes copies serialized before the change fail to
 * deserialize.
 */
public class DLHostIntroBean implements Serializable {
	
	private int id;
	private String nick;
	private String email;
	private String mobile;
	private String avatar;
	private String home_background;
	private String intro;
	private int status;
	private String identity;
	/**
	 * follow is a String, unlike the neighbouring int counters, so the follow state is held as
	 * text exactly as supplied.
	 */
	private String follow;
	private int reply_me;
	private int new_fans;
	private int new_comment_reply;
	private int new_message;
	private int sound;
	private int praise_sound;
	private int collect;
	private int subscribe_collect;
	private int fans;
	private int stars;
	private int minutes;
	private int credits;
	/**
	 * The five vip_* detail fields are set only by the longest constructor or by their setters;
	 * the other two constructors leave them at 0 for ints and null for strings.
	 */
	private int vip_uid;
	private int vip_category;
	private String vip_intro;
	private String vip_actor;
	private String vip_location;
	/**
	 * isVip and is_vip are two separate stores of VIP state: setVip and setIs_vip each change only
	 * their own field, so code reading one must not assume the other matches.
	 */
	private boolean isVip;
	private int is_vip;
	
	/**
	 * Leaves every field at its default, which is 0 for ints, null for strings and false for
	 * isVip, so each value a caller needs must be set before it is read.
	 */
	public DLHostIntroBean(){}
	
	/**
	 * Fills 24 fields, and vip_uid, vip_category, vip_intro, vip_actor and vip_location are not
	 * parameters, so they keep their defaults. The run of int parameters from reply_me to credits
	 * shares one type, so a misplaced argument compiles and lands in the wrong counter.
	 */
	public DLHostIntroBean(int id, String nick, String email, String mobile,
			String avatar, String home_background, String intro, int status,
			String identity, String follow, int reply_me, int new_fans,
			int new_comment_reply, int new_message, int sound,
			int praise_sound, int collect, int subscribe_collect, int fans,
			int stars, int minutes, int credits, boolean isVip, int is_vip) {
		super();
		this.id = id;
		this.nick = nick;
		this.email = email;
		this.mobile = mobile;
		this.avatar = avatar;
		this.home_background = home_background;
		this.intro = intro;
		this.status = status;
		this.identity = identity;
		this.follow = follow;
		this.reply_me = reply_me;
		this.new_fans = new_fans;
		this.new_comment_reply = new_comment_reply;
		this.new_message = new_message;
		this.sound = sound;
		this.praise_sound = praise_sound;
		this.collect = collect;
		this.subscribe_collect = subscribe_collect;
		this.fans = fans;
		this.stars = stars;
		this.minutes = minutes;
		this.credits = credits;
		this.isVip = isVip;
		this.is_vip = is_vip;
	}
	
	/**
	 * Takes the same arguments as the 24-argument form plus the five VIP detail values, which are
	 * inserted between credits and isVip; the boolean and the int flag still come last.
	 */
	public DLHostIntroBean(int id, String nick, String email, String mobile,
			String avatar, String home_background, String intro, int status,
			String identity, String follow, int reply_me, int new_fans,
			int new_comment_reply, int new_message, int sound,
			int praise_sound, int collect, int subscribe_collect, int fans,
			int stars, int minutes, int credits, int vip_uid,
			int vip_category, String vip_intro, String vip_actor,
			String vip_location, boolean isVip, int is_vip) {
		super();
		this.id = id;
		this.nick = nick;
		this.email = email;
		this.mobile = mobile;
		this.avatar = avatar;
		this.home_background = home_background;
		this.intro = intro;
		this.status = status;
		this.identity = identity;
		this.follow = follow;
		this.reply_me = reply_me;
		this.new_fans = new_fans;
		this.new_comment_reply = new_comment_reply;
		this.new_message = new_message;
		this.sound = sound;
		this.praise_sound = praise_sound;
		this.collect = collect;
		this.subscribe_collect = subscribe_collect;
		this.fans = fans;
		this.stars = stars;
		this.minutes = minutes;
		this.credits = credits;
		this.vip_uid = vip_uid;
		this.vip_category = vip_category;
		this.vip_intro = vip_intro;
		this.vip_actor = vip_actor;
		this.vip_location = vip_location;
		this.isVip = isVip;
		this.is_vip = is_vip;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHome_background() {
		return home_background;
	}

	public void setHome_background(String home_background) {
		this.home_background = home_background;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	public int getReply_me() {
		return reply_me;
	}

	public void setReply_me(int reply_me) {
		this.reply_me = reply_me;
	}

	public int getNew_fans() {
		return new_fans;
	}

	public void setNew_fans(int new_fans) {
		this.new_fans = new_fans;
	}

	public int getNew_comment_reply() {
		return new_comment_reply;
	}

	public void setNew_comment_reply(int new_comment_reply) {
		this.new_comment_reply = new_comment_reply;
	}

	public int getNew_message() {
		return new_message;
	}

	public void setNew_message(int new_message) {
		this.new_message = new_message;
	}

	public int getSound() {
		return sound;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}

	public int getPraise_sound() {
		return praise_sound;
	}

	public void setPraise_sound(int praise_sound) {
		this.praise_sound = praise_sound;
	}

	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

	public int getSubscribe_collect() {
		return subscribe_collect;
	}

	public void setSubscribe_collect(int subscribe_collect) {
		this.subscribe_collect = subscribe_collect;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public int getCredits() {
		return credits;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

	public int getVip_uid() {
		return vip_uid;
	}

	public void setVip_uid(int vip_uid) {
		this.vip_uid = vip_uid;
	}

	public int getVip_category() {
		return vip_category;
	}

	public void setVip_category(int vip_category) {
		this.vip_category = vip_category;
	}

	public String getVip_intro() {
		return vip_intro;
	}

	public void setVip_intro(String vip_intro) {
		this.vip_intro = vip_intro;
	}

	/**
	 * This accessor pair follows the is/set naming used for booleans, so JavaBeans introspection
	 * sees a property called vip, separate from the int property is_vip exposed by getIs_vip and
	 * setIs_vip.
	 */
	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public String getVip_actor() {
		return vip_actor;
	}

	public void setVip_actor(String vip_actor) {
		this.vip_actor = vip_actor;
	}

	public String getVip_location() {
		return vip_location;
	}

	public void setVip_location(String vip_location) {
		this.vip_location = vip_location;
	}
	
}
