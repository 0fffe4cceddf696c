/*
 * Holds one user in the friend-finding list: counts of fans, followings and sounds, a follow flag,
 * nickname, avatar, uid, two extra ints and a VipInfo object. It implements Serializable, so
 * instances can go through Java serialization together with their vipInfo. Three constructors fill
 * different subsets of the fields, and toString prints all of them.
 */
package com.nortator.fm.model.setting;

import java.io.Serializable;

/**
 * 找好友的实体类
 */
public class FriendInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the serialized form readable across builds as long as this
	 * value stays the same.
	 */
	private static final long serialVersionUID = 1L;
	/** 粉丝数目 */
	public int fans;
	/** 关注人数目 */
	public int followings;
	/** 是否被关注 */
	public boolean isFollowed;
	/** 昵称 */
	public String nickname;
	/** 头像 */
	public String avatar;
	/** 声音数目 */
	public int sounds;
	/** uid */
	public int uid;
	public int vip_show;
	public int lastest_sound;
	/**
	 * Serializing a FriendInfo with a non-null vipInfo needs VipInfo to be serializable as well,
	 * or Java serialization throws NotSerializableException.
	 */
	public VipInfo vipInfo;

	public FriendInfo() {
	}

	/**
	 * Sets only nickname and uid; counts stay 0, isFollowed false and avatar and vipInfo null.
	 */
	public FriendInfo(String nikeName, int uid) {
		this.nickname = nikeName;
		this.uid = uid;
	}

	/**
	 * followings, vip_show and lastest_sound are not among the arguments, so they stay 0.
	 */
	public FriendInfo(int fans, boolean isFollowed, String nickname,
			String avatar, int sounds, int uid, VipInfo vipInfo) {
		this.fans = fans;
		this.isFollowed = isFollowed;
		this.nickname = nickname;
		this.avatar = avatar;
		this.sounds = sounds;
		this.uid = uid;
		this.vipInfo = vipInfo;
	}

	/**
	 * Differs from the previous constructor only by also taking vip_show and lastest_sound;
	 * followings still stays 0.
	 */
	public FriendInfo(int fans, boolean isFollowed, String nickname,
			String avatar, int sounds, int uid, int vip_show,
			int lastest_sound, VipInfo vipInfo) {
		super();
		this.fans = fans;
		this.isFollowed = isFollowed;
		this.nickname = nickname;
		this.avatar = avatar;
		this.sounds = sounds;
		this.uid = uid;
		this.vip_show = vip_show;
		this.lastest_sound = lastest_sound;
		this.vipInfo = vipInfo;
	}

	public int getVip_show() {
		return vip_show;
	}

	public void setVip_show(int vip_show) {
		this.vip_show = vip_show;
	}

	public int getLastest_sound() {
		return lastest_sound;
	}

	public void setLastest_sound(int lastest_sound) {
		this.lastest_sound = lastest_sound;
	}

	public VipInfo getVipInfo() {
		return vipInfo;
	}

	public void setVipInfo(VipInfo vipInfo) {
		this.vipInfo = vipInfo;
	}

	public int getFans() {
		return fans;
	}

	/**
	 * The parameter is named followers but the value goes into fans, the same field getFans
	 * returns.
	 */
	public void setFans(int followers) {
		this.fans = followers;
	}

	public int getFollowings() {
		return followings;
	}

	public void setFollowings(int followings) {
		this.followings = followings;
	}

	public boolean isFollowed() {
		return isFollowed;
	}

	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getSounds() {
		return sounds;
	}

	public void setSounds(int sounds) {
		this.sounds = sounds;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * Concatenation prints a null nickname, avatar or vipInfo as "null"; vipInfo is shown through
	 * its own toString, and the result ends with a newline.
	 */
	@Override
	public String toString() {
		return "FriendInfo [fans=" + fans + ", followings=" + followings
				+ ", isFollowed=" + isFollowed + ", nickname=" + nickname
				+ ", avatar=" + avatar + ", sounds=" + sounds + ", uid=" + uid
				+ ", vip_show=" + vip_show + ", lastest_sound="
				+ lastest_sound + ", vipInfo=" + vipInfo + "]\n";
	}

}
