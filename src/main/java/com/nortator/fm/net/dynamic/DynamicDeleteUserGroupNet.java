/*
 * Deletes a user group with a GET to user_group/del_user_group, sending the user id and the group
 * id, the latter as a string. A server code of 200 calls requestDetailDataSuccess. Any other code,
 * or a response whose code cannot be read, reports Constants.REQUEST_FAIL. HTTP failures pass the
 * HTTP status code, and no callback fires after setCancel(true).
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
 * 删除用户组相关网络请求类
 * 
 */
public class DynamicDeleteUserGroupNet extends ParentNet {
	private static final String TAG = DynamicDeleteUserGroupNet.class
			.getSimpleName();

	/** 是否需要取消请求 */
	private boolean isCancel;

	/** 动态删除用户组信息监听事件 */
	private OnDynamicDeleteUserGroupListener mListener;

	public interface OnDynamicDeleteUserGroupListener {
		/**
		 * 动态删除用户组成功后回调
		 * 
		 */
		void requestDetailDataSuccess();

		/**
		 * 动态删除用户组失败后回调
		 * 
		 * @param code
		 *            所失败的错误码
		 */
		void requestDetailDataFailure(int code);
	}

	public void setListener(OnDynamicDeleteUserGroupListener listener) {
		this.mListener = listener;
	}

	/**
	 * 动态删除用户组信息是否人为取消
	 * 
	 * @param isCancel
	 */
	public void setCancel(boolean isCancel) {
		// The handlers check this only when a response arrives. Setting it drops the result but
		// does not abort the request.
		this.isCancel = isCancel;
	}

	/**
	 * 动态删除用户组信息
	 * 
	 * @param uid
	 *            用户ID
	 * @param group_id
	 *            用户组的ID
	 */
	public void getDetailData(int uid, String group_id) {

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// group_id is sent as the string the caller passes, with no conversion to a number here.
		params.put("group_id", group_id);

		NortaTorRestClient.get("user_group/del_user_group", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						// 请求人为中断了,有可能是退出了应用程序,则不再回调
						if (!isCancel) {
							try {
								// The response's code alone decides success; nothing else in the
								// body is read.
								int code = response.getInt("code");
								if (code == 200) {
									mListener.requestDetailDataSuccess();
								} else {
									mListener
											.requestDetailDataFailure(Constants.REQUEST_FAIL);
								}
							} catch (Exception ep) {
								// 如果返回数据解析失败，将返回失败错误码
								ep.printStackTrace();
								// Reached when code is missing or not an integer, or when
								// requestDetailDataSuccess itself throws.
								mListener
										.requestDetailDataFailure(Constants.REQUEST_FAIL);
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
							// The HTTP status code is passed through, so the failure callback can
							// receive either REQUEST_FAIL or a status such as 404.
							mListener.requestDetailDataFailure(statusCode);
						}

					}

					// Non-JSON error bodies land here and call the listener unless
					// isCancel is set.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (!isCancel) {
							mListener.requestDetailDataFailure(statusCode);
						}
						// The superclass handling runs after the listener has been told, or in its
						// place when cancelled.
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					// JSON-array error bodies land here, also with the isCancel check.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						if (!isCancel) {
							mListener.requestDetailDataFailure(statusCode);
						}
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				}

		);
	}

}
