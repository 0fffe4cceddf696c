// Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments): a plain stand-in so the app's code runs; not the real SDK.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * WechatMoments.ShareParams is Platform.ShareParams, inherited.
 */
public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	/**
	 * The stand-in needs nothing from the context.
	 */
	public WechatMoments(Context context) {
		super(NAME);
	}
}
