// Stand-in for ShareSDK's WeChat (friends) platform (cn.sharesdk.wechat.friends.Wechat): a plain stand-in so the app's code runs; not the real SDK.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Wechat.ShareParams is Platform.ShareParams, inherited.
 */
public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	/**
	 * The stand-in needs nothing from the context.
	 */
	public Wechat(Context context) {
		super(NAME);
	}
}
