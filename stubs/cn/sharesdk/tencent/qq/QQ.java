// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ): a plain stand-in so the app's code runs; not the real SDK.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	/**
	 * The stand-in needs nothing from the context.
	 */
	public QQ(Context context) {
		super(NAME);
	}
}
