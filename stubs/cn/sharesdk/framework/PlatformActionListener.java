// Stand-in for ShareSDK's PlatformActionListener: a plain stand-in so the app's code runs; not the real SDK.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Result of a platform call; the stand-in calls it on the main thread.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
