/*
 * Holds a user's share settings for one linked third-party account: the user id, the third-party
 * id, name and account id, and boolean switches for mobile sharing, web album, relay, comment,
 * favorite and track. Fields are public and also have getters and setters over the same values.
 * The class declares no constructor, so Java's default one leaves numbers 0, booleans false and
 * thirdpartyName null.
 */
package com.nortator.fm.model.setting;

public class ShareSettingModel {
	/** 用户id */
	public long id;

	/**
	 * Public like every other field, so callers may bypass isMobileAll and setMobileAll and still
	 * see the same value.
	 */
	public boolean mobileAll;

	/** 授权第三方id */
	public int thirdpartyId;

	/** 第三方类型名称 */
	public String thirdpartyName;

	/** 第三方账号ID */
	public long thirdpartyUid;

	/** 网页专辑 */
	public boolean webAlbum;

	/** 转播 */
	public boolean isRelay;

	/** 评论  */
	public boolean isComment;

	/** 喜欢  */
	public boolean isFavorite;

	/** 记录声音  */
	public boolean isTrack;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isMobileAll() {
		return mobileAll;
	}

	public void setMobileAll(boolean mobileAll) {
		this.mobileAll = mobileAll;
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

	public long getThirdpartyUid() {
		return thirdpartyUid;
	}

	public void setThirdpartyUid(long thirdpartyUid) {
		this.thirdpartyUid = thirdpartyUid;
	}

	public boolean isWebAlbum() {
		return webAlbum;
	}

	public void setWebAlbum(boolean webAlbum) {
		this.webAlbum = webAlbum;
	}

	/**
	 * Boolean getters use the is prefix and setters drop it, so isRelay pairs with setRelay, and
	 * the same holds for comment, favorite and track.
	 */
	public boolean isRelay() {
		return isRelay;
	}

	public void setRelay(boolean isRelay) {
		this.isRelay = isRelay;
	}

	public boolean isComment() {
		return isComment;
	}

	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public boolean isTrack() {
		return isTrack;
	}

	public void setTrack(boolean isTrack) {
		this.isTrack = isTrack;
	}
	
	

}
