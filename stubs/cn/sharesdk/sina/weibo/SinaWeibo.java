// Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo.SinaWeibo): a plain stand-in so the app's code runs; not the real SDK.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	/**
	 * The stand-in needs nothing from the context.
	 */
	public SinaWeibo(Context context) {
		super(NAME);
	}
}
