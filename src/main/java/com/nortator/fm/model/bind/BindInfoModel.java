/*
 * Public-field BaseModel subclass for bind results: token, check-code UUID and URL, login source
 * name and id, first-login flag and a BindInfo list.
 */
package com.nortator.fm.model.bind;

import com.nortator.fm.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 绑定用户帐号信息
 */
public class BindInfoModel extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String token;
	public String checkUUID;
	public String checkCodeUrl;
	public String loginFrom;
	public int loginFromId;
	public boolean isFirst;
	public List<BindInfo> bindStatus = new ArrayList<BindInfo>();
}
