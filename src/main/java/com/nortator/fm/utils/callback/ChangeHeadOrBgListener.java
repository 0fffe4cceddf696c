package com.nortator.fm.utils.callback;

import android.content.Intent;

/**
 * Receives forwarded activity-result arguments plus a type value chosen by the caller.
 */
public interface ChangeHeadOrBgListener {

	/**
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            结果
	 * @param type
	 *            类型
	 */
	public void changePic(int requestCode, int resultCode, Intent data, int type);

}
