/*
 * Base class for request classes, giving them logging helpers that subclasses call from their
 * response callbacks; each helper writes through Logger under the caller's tag.
 */
package com.nortator.fm.net;

import com.nortator.fm.utils.Logger;

import org.apache.http.Header;

/**
 * 网络请求类的父类，提供调试输出
 */
public class ParentNet {

	/**
	 * 输出返回的状态码
	 */
	protected void debugStatusCode(String tag, int statusCode) {
		Logger.logMsg(tag, "statusCode:" + statusCode);
	}

	/**
	 * 输出返回的头信息
	 */
	protected void debugHeaders(String tag, Header[] headers) {
		// Callbacks can pass null headers; those are skipped, not dereferenced.
		if (headers == null) {
			return;
		}
		for (Header header : headers) {
			Logger.logMsg(tag, header.getName() + ":" + header.getValue());
		}
	}

	/**
	 * 输出请求失败的异常
	 */
	protected void debugThrowable(String tag, Throwable throwable) {
		if (throwable != null) {
			Logger.logMsg(tag, throwable.toString());
		}
	}
}
