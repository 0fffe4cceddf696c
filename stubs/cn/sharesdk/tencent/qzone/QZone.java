// Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone.QZone): a plain stand-in so the app's code runs; not the real SDK.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	/**
	 * The stand-in needs nothing from the context.
	 */
	public QZone(Context context) {
		super(NAME);
	}
}
