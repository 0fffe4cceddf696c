// Stand-in for Umeng analytics' MobclickAgent: a plain stand-in so the app's code runs; not the real SDK.
package com.umeng.analytics;

import android.content.Context;

/**
 * Records and sends nothing.
 */
public class MobclickAgent {

	public static void openActivityDurationTrack(boolean enable) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
