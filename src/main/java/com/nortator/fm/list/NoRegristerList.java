/*
 * Keeps one process-wide list of ThirdPartyUserInfo objects in a static field.
 */
package com.nortator.fm.list;

import com.nortator.fm.model.bind.ThirdPartyUserInfo;

import java.util.ArrayList;

public class NoRegristerList {

	public static final ArrayList<ThirdPartyUserInfo> list = new ArrayList<ThirdPartyUserInfo>();

}
