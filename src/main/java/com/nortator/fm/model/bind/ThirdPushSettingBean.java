/*
 * Serializable holder of four int settings named upload, praise, comment and gather, set together
 * through the four-argument constructor or one at a time through setters.
 */
package com.nortator.fm.model.bind;

import java.io.Serializable;

/**
 * 第三方分享推送配置信息
 */
public class ThirdPushSettingBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int upload;
	private int praise;
	private int comment;
	private int gather;

	/**
	 * Leaves all four settings 0.
	 */
	public ThirdPushSettingBean() {
		super();
	}

	/**
	 * Arguments map by position in declaration order, so (1, 0, 1, 0) gives upload 1, praise 0,
	 * comment 1, gather 0.
	 */
	public ThirdPushSettingBean(int upload, int praise, int comment, int gather) {
		super();
		this.upload = upload;
		this.praise = praise;
		this.comment = comment;
		this.gather = gather;
	}

	public int getUpload() {
		return upload;
	}

	public void setUpload(int upload) {
		this.upload = upload;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public int getGather() {
		return gather;
	}

	public void setGather(int gather) {
		this.gather = gather;
	}

}
