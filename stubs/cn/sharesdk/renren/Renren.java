// Stand-in for ShareSDK's Renren platform (cn.sharesdk.renren.Renren): a plain stand-in so the app's code runs; not the real SDK.
package cn.sharesdk.renren;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Renren extends Platform {

	public static final String NAME = "Renren";

	/**
	 * The stand-in needs nothing from the context.
	 */
	public Renren(Context context) {
		super(NAME);
	}
}
