package com.nortator.fm.net;

import android.content.Context;

import com.nortator.fm.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

/**
 * 全局唯一的AsyncHttpClient。相对路径接在Constants.BASE_URL后面，完整的URL原样使用。
 * 设置了系统属性nortator.proxy(host:port)时，所有请求都经过这个代理。
 */
public class NortaTorRestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * The last proxy string applied; it is compared with the property so that setProxy runs only
	 * when the setting changes.
	 */
	private static String proxy;

	/**
	 * 每次取用时读取nortator.proxy，设置变化后重新指定代理
	 */
	public static AsyncHttpClient getClient() {
		String setting = System.getProperty("nortator.proxy");
		// indexOf(':') > 0 requires a non-empty host before the colon, and the port is taken after
		// the last colon, so "host:8080" gives host "host" and port 8080. A non-numeric port makes
		// parseInt throw NumberFormatException out of getClient. Once a proxy is set, clearing the
		// property leaves it in place.
		if (setting != null && !setting.equals(proxy) && setting.indexOf(':') > 0) {
			int index = setting.lastIndexOf(':');
			client.setProxy(setting.substring(0, index),
					Integer.parseInt(setting.substring(index + 1)));
			proxy = setting;
		}
		return client;
	}

	public static void setUserAgent(String userAgent) {
		getClient().setUserAgent(userAgent);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getClient().get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static RequestHandle get(Context context, String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		return getClient().get(context, getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getClient().post(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * 广告接口，相对路径接在广告主机的api/后面
	 */
	public static void getAd(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getClient().get(getAbsoluteAdUrl(url), params, responseHandler);
	}

	/**
	 * 上传接口，相对路径接在上传主机的upload/后面
	 */
	public static void uploadPost(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getClient().post(getAbsoluteUploadUrl(url), params, responseHandler);
	}

	private static boolean isAbsolute(String url) {
		return url.startsWith("http://") || url.startsWith("https://");
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		if (isAbsolute(relativeUrl)) {
			return relativeUrl;
		}
		return Constants.BASE_URL + relativeUrl;
	}

	// GET_AD_URL: http://ad.../api/advert/url_distribute
	private static String getAbsoluteAdUrl(String relativeUrl) {
		if (isAbsolute(relativeUrl)) {
			return relativeUrl;
		}
		String adUrl = Constants.GET_AD_URL;
		return adUrl.substring(0, adUrl.indexOf("/api/") + 5) + relativeUrl;
	}

	// UPLOAD_PIC: http://upload.../upload/picture
	private static String getAbsoluteUploadUrl(String relativeUrl) {
		if (isAbsolute(relativeUrl)) {
			return relativeUrl;
		}
		String uploadUrl = Constants.UPLOAD_PIC;
		return uploadUrl.substring(0, uploadUrl.lastIndexOf('/') + 1) + relativeUrl;
	}
}
