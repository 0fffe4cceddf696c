// Stand-in for ShareSDK's cn.sharesdk.framework.utils.R helper: a plain stand-in so the app's code runs; not the real SDK.
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {

	/**
	 * The SDK's cache folder (inside the app's cache dir), with a trailing "/".
	 */
	public static String getCachePath(Context context, String category) {
		File dir = new File(context.getCacheDir(), category == null ? "ShareSDK" : "ShareSDK/" + category);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
