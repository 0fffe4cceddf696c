// Stand-in for ShareSDK's AuthorizeAdapter: a plain stand-in so the app's code runs; not the real SDK.
package cn.sharesdk.framework.authorize;

import cn.sharesdk.framework.TitleLayout;

/**
 * Hook for customising the SDK's authorization page. The stand-in signs in without opening any
 * page, so no adapter is ever driven: there is no title bar and no platform to report.
 */
public class AuthorizeAdapter {

	public void onCreate() {
	}

	public TitleLayout getTitleLayout() {
		return null;
	}

	public String getPlatformName() {
		return null;
	}

	public void hideShareSDKLogo() {
	}

	public void disablePopUpAnimation() {
	}
}
