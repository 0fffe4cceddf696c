/*
 * Deletes one entry from the user's latest activity with a GET to trends/fresh_del, sending the
 * user id and the entry id. Only the server's code is examined: 200 calls the no-argument success
 * callback. Any other code, or a response whose code cannot be read, reports
 * Constants.REQUEST_FAIL. HTTP failures report the HTTP status code instead, and no callback fires
 * once setCancel(true) has been called.
 */
package com.nortator.fm.net.dynamic;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 删除最新动态信息相关网络请求类
 * 
 */
public class DynamicDeleteNewThingNet extends ParentNet {
	private static final String TAG = DynamicDeleteNewThingNet.class
			.getSimpleName();

	/** 是否需要取消请求 */
	private boolean isCancel;

	/** 动态删除最新动态信息监听事件 */
	private OnDynamicDeleteNewThingListener mListener;

	public interface OnDynamicDeleteNewThingListener {
		/**
		 * 删除最新动态成功后回调
		 * 
		 */
		void requestDeleteNewThingSuccess();

		/**
		 * 删除最新动态失败后回调
		 * 
		 * @param code
		 *            所失败的错误码
		 */
		void requestDeleteNewThingFailure(int code);
	}

	public void setListener(OnDynamicDeleteNewThingListener listener) {
		this.mListener = listener;
	}

	/**
	 * 删除最新动态是否人为取消
	 * 
	 * @param isCancel
	 */
	public void setCancel(boolean isCancel) {
		// The handlers read this flag only when a response arrives. Setting it drops the result
		// without stopping the request, and it stays set until changed again.
		this.isCancel = isCancel;
	}

	/**
	 * 删除最新动态
	 * 
	 * @param user_id
	 *            用户ID
	 * @param id
	 *            动态id
	 */
	public void getDetailData(int user_id, int id) {

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("id", id);

		// Returns immediately. The handler below runs later, when the response arrives.
		NortaTorRestClient.get("trends/fresh_del", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						// 请求人为中断了,有可能是退出了应用程序,则不再回调
						if (!isCancel) {
							try {
								// Only code is read; any other field in the response is ignored.
								int code = response.getInt("code");
								if (code == 200) {
									mListener
											.requestDeleteNewThingSuccess();
								} else {
									mListener
											.requestDeleteNewThingFailure(Constants.REQUEST_FAIL);
								}
							} catch (Exception ep) {
								// 如果返回数据解析失败，将返回失败错误码
								ep.printStackTrace();
								// Reached when code is missing or not an integer, or when the
								// success callback throws.
								mListener
										.requestDeleteNewThingFailure(Constants.REQUEST_FAIL);
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);

						// 请求人为中断了,有可能是退出了应用程序,则不再回调
						if (!isCancel) {
							// The HTTP status is passed through, so the same failure method can
							// receive either Constants.REQUEST_FAIL or a status such as 500.
							mListener
									.requestDeleteNewThingFailure(statusCode);
						}

					}

					// Reached for plain-text error bodies. The listener is called unless the
					// request was cancelled.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (!isCancel) {
							mListener
							.requestDeleteNewThingFailure(statusCode);
						}
						// The superclass handler runs whether or not the listener was called.
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					// Reached for error bodies that parse as a JSON array; cancellation is
					// checked too.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						if (!isCancel) {
							mListener
							.requestDeleteNewThingFailure(statusCode);
						}
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				}

		);
	}

}
