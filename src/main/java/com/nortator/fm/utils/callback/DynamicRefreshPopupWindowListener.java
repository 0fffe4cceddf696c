package com.nortator.fm.utils.callback;

import android.content.Intent;

/**
 * Receives forwarded activity-result arguments; each implementation decides what it refreshes.
 */
public interface DynamicRefreshPopupWindowListener {

	/**
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            intent
	 */
	void refreshPopWindow(int requestCode, int resultCode, Intent data);

}
