/*
 * Three constructors fill progressively more fields; the no-arg and three-argument forms leave sex
 * and is_sign at 0. Only intro has a getter.
 */
package com.nortator.fm.model.setting;

import java.io.Serializable;

/**
 * 大V认证信息：uid、认证分类、认证说明，主播周榜还带性别与是否签约。
 * FriendInfo 可序列化，故本类也可序列化。
 */
public class VipInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int uid;
	private int category;
	private String intro;
	private int sex;
	private int is_sign;

	public VipInfo() {
		super();
	}

	/**
	 * DynamicNewThingVipBean uses this constructor, so sex and is_sign stay 0 there.
	 */
	public VipInfo(int uid, int category, String intro) {
		super();
		this.uid = uid;
		this.category = category;
		this.intro = intro;
	}

	public VipInfo(int uid, int category, String intro, int sex, int is_sign) {
		super();
		this.uid = uid;
		this.category = category;
		this.intro = intro;
		this.sex = sex;
		this.is_sign = is_sign;
	}

	public String getIntro() {
		return intro;
	}

}
