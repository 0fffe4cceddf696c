/*
 * Same public fields as BindInfoModel except that bindStatus holds ThirdPartyUserInfo; the list
 * starts empty rather than null, so it can be iterated unless reassigned.
 */
package com.nortator.fm.model.bind;

import com.nortator.fm.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户帐号信息
 */
public class LoginInfoModel extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String token;
	public String checkUUID;
	public String checkCodeUrl;
	public String loginFrom;
	public int loginFromId;
	public boolean isFirst;
	public List<ThirdPartyUserInfo> bindStatus = new ArrayList<ThirdPartyUserInfo>();
}
