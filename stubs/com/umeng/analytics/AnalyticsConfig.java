// Stand-in for Umeng analytics' AnalyticsConfig: a plain stand-in so the app's code runs; not the real SDK.
package com.umeng.analytics;

/**
 * Nothing is sent, so there is nothing to encrypt.
 */
public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
