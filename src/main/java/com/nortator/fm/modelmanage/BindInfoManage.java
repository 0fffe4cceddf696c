package com.nortator.fm.modelmanage;

import com.nortator.fm.model.bind.BindInfo;

public class BindInfoManage {
	private BindInfo user;
	private static BindInfoManage mUserInfoManage = null;

	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public static BindInfoManage getInstance() {
		if (mUserInfoManage == null) {
			mUserInfoManage = new BindInfoManage();
		}
		return mUserInfoManage;
	}

	/**
	 * @return the user
	 */
	public BindInfo getUser() {
		return user;
	}

	/**
	 * @param mBindInfo
	 *            the user to set
	 */
	public void setUser(BindInfo mBindInfo) {
		this.user = mBindInfo;
	}

}
