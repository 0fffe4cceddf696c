/*
 * Describes one third-party account: which provider, display nickname and avatar, provider-side
 * name, nickname and uid, sharing permission flags, and binding and expiry state. Fields are
 * public and also exposed through JavaBean accessors, so both routes read and write the same
 * value. Provider ids are the three int constants, matched against thirdpartyId.
 */
package com.nortator.fm.model.bind;

import java.io.Serializable;

/**
 * 使用第三方帐号登录成功之后第三方帐号数据
 */
public class ThirdPartyUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Values meant for thirdpartyId; nothing in this class checks that a stored id is one of them.
	 */
	public static final int THIRDPARTY_ID_QQ = 1;
	public static final int THIRDPARTY_ID_SINA = 2;
	public static final int THIRDPARTY_ID_RENN = 3;

	public int thirdpartyId; //1-qq,2-sina,3-renn
	public String nickname; //第三方帐号，个人昵称
	public String header; //第三方帐号，个人头像地址
	public String thirdpartyName;
	public String thirdpartyNickname;
	public String thirdpartyUid;
	public String smallLogo; //小logo icon
	public String homePage;
	public String name;
	public String number;//旧帐号地址，判断是否合并
	/**
	 * The mobileAll and web flags have no initialiser, so a new instance starts with every sharing
	 * flag false.
	 */
	public boolean mobileAll;
	public boolean webAlbum;
	public boolean webTrack;
	public boolean webComment;
	public boolean webFavorite;
	public boolean isBinded;
	public boolean isExpired; //授权过期
	public boolean relay;
	/**
	 * isInvite and isRealData are the only instance fields with initial values, so both
	 * constructors leave them false and true.
	 */
	public boolean isInvite = false;//登录之后，是否弹出邀请好友信息
	public boolean isRealData = true;//是否是第三方外来的真实数据

	/**
	 * Sets provider id, nickname and avatar only; for example (THIRDPARTY_ID_SINA, name, url)
	 * yields thirdpartyId 2 with every other String null.
	 */
	public ThirdPartyUserInfo(int thirdpartyId, String nickname, String header) {
		super();
		this.thirdpartyId = thirdpartyId;
		this.nickname = nickname;
		this.header = header;
	}

	/**
	 * Leaves thirdpartyId 0, which matches none of the provider constants.
	 */
	public ThirdPartyUserInfo() {
		super();
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public boolean isBinded() {
		return isBinded;
	}

	/**
	 * Accessor names drop the is prefix of fields such as isBinded, isExpired, isInvite and
	 * isRealData, following JavaBean boolean naming.
	 */
	public void setBinded(boolean isBinded) {
		this.isBinded = isBinded;
	}

	public String getHomePage() {
		return homePage;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}

	public boolean isExpired() {
		return isExpired;
	}

	public void setExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}

	public boolean isInvite() {
		return isInvite;
	}

	public void setInvite(boolean isInvite) {
		this.isInvite = isInvite;
	}

	public boolean isRealData() {
		return isRealData;
	}

	public void setRealData(boolean isRealData) {
		this.isRealData = isRealData;
	}

	public boolean isMobileAll() {
		return mobileAll;
	}

	public void setMobileAll(boolean mobileAll) {
		this.mobileAll = mobileAll;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public boolean isRelay() {
		return relay;
	}

	public void setRelay(boolean relay) {
		this.relay = relay;
	}

	public String getSmallLogo() {
		return smallLogo;
	}

	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}

	public int getThirdpartyId() {
		return thirdpartyId;
	}

	public void setThirdpartyId(int thirdpartyId) {
		this.thirdpartyId = thirdpartyId;
	}

	public String getThirdpartyName() {
		return thirdpartyName;
	}

	public void setThirdpartyName(String thirdpartyName) {
		this.thirdpartyName = thirdpartyName;
	}

	public String getThirdpartyNickname() {
		return thirdpartyNickname;
	}

	public void setThirdpartyNickname(String thirdpartyNickname) {
		this.thirdpartyNickname = thirdpartyNickname;
	}

	public String getThirdpartyUid() {
		return thirdpartyUid;
	}

	public void setThirdpartyUid(String thirdpartyUid) {
		this.thirdpartyUid = thirdpartyUid;
	}

	public boolean isWebAlbum() {
		return webAlbum;
	}

	public void setWebAlbum(boolean webAlbum) {
		this.webAlbum = webAlbum;
	}

	public boolean isWebComment() {
		return webComment;
	}

	public void setWebComment(boolean webComment) {
		this.webComment = webComment;
	}

	public boolean isWebFavorite() {
		return webFavorite;
	}

	public void setWebFavorite(boolean webFavorite) {
		this.webFavorite = webFavorite;
	}

	public boolean isWebTrack() {
		return webTrack;
	}

	public void setWebTrack(boolean webTrack) {
		this.webTrack = webTrack;
	}

	/**
	 * Static getters return the constants for code that reads them through methods rather than
	 * fields.
	 */
	public static int getThirdpartyIdQq() {
		return THIRDPARTY_ID_QQ;
	}

	public static int getThirdpartyIdSina() {
		return THIRDPARTY_ID_SINA;
	}

	public static int getThirdpartyIdRenn() {
		return THIRDPARTY_ID_RENN;
	}

}
