// Stand-in for ShareSDK's Tencent Weibo platform (cn.sharesdk.tencent.weibo.TencentWeibo): a plain stand-in so the app's code runs; not the real SDK.
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	/**
	 * The stand-in needs nothing from the context.
	 */
	public TencentWeibo(Context context) {
		super(NAME);
	}
}
