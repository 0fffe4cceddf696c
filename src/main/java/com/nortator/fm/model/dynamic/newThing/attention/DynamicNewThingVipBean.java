/*
 * Passes uid, category and intro to VipInfo's three-argument constructor, so sex and is_sign stay
 * 0.
 */
package com.nortator.fm.model.dynamic.newThing.attention;

import com.nortator.fm.model.setting.VipInfo;

/**
 * 被关注用户的大V信息（uid、认证分类、认证说明），与 VipInfo 相同
 */
public class DynamicNewThingVipBean extends VipInfo {
	private static final long serialVersionUID = 1L;

	public DynamicNewThingVipBean(int uid, int category, String intro) {
		super(uid, category, intro);
	}

}
