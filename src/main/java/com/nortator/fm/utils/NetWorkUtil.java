/*
 * Answers connectivity questions from the currently active network only, through
 * ConnectivityManager. Each check queries the active network again, so its result reflects the
 * moment of the call.
 */
package com.nortator.fm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWorkUtil {

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service gives null, which every public check treats as no connection.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 是否连着wifi或移动网络
	 */
	public static boolean checkNetworkType(Context context) {
		// Makes two separate queries; a connected network of any other type, such as Ethernet,
		// counts as false here.
		return isWifiNetwork(context) || isMobileNetwork(context);
	}

	public static boolean isWifiNetwork(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileNetwork(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
