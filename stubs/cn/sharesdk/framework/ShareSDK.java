// Stand-in for ShareSDK's ShareSDK entry class: a plain stand-in so the app's code runs; not the real SDK.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Hands out one platform object per name, as the real SDK does. Nothing is sent anywhere.
 */
public class ShareSDK {

	private static final HashMap<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	private static Context sContext;

	public static void initSDK(Context context) {
		sContext = context.getApplicationContext();
	}

	/**
	 * An unknown name gives null, as in the real SDK.
	 */
	public static synchronized Platform getPlatform(String name) {
		Platform plat = PLATFORMS.get(name);
		if (plat == null) {
			if (SinaWeibo.NAME.equals(name)) {
				plat = new SinaWeibo(sContext);
			} else if (QQ.NAME.equals(name)) {
				plat = new QQ(sContext);
			} else if (QZone.NAME.equals(name)) {
				plat = new QZone(sContext);
			} else if (TencentWeibo.NAME.equals(name)) {
				plat = new TencentWeibo(sContext);
			} else if (Renren.NAME.equals(name)) {
				plat = new Renren(sContext);
			} else if (Wechat.NAME.equals(name)) {
				plat = new Wechat(sContext);
			} else if (WechatMoments.NAME.equals(name)) {
				plat = new WechatMoments(sContext);
			} else {
				return null;
			}
			PLATFORMS.put(name, plat);
		}
		return plat;
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}
}
