/*
 * Creates a named user group for a user with a GET to user_group/add_user_group and reports
 * through the listener. A server code of 200 passes the integer in data to addGroupSuccess. Any
 * other code or a read error reports Constants.REQUEST_FAIL, while a failed HTTP request reports
 * the HTTP status code itself. Once setCancel(true) has been called, no handler calls the
 * listener.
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
 * 添加用户组相关网络请求类
 * 
 */
public class DynamicAddUserGroupNet extends ParentNet {
	private static final String TAG = DynamicAddUserGroupNet.class
			.getSimpleName();

	/** 是否需要取消请求 */
	private boolean isCancel;

	/** 动态添加用户组信息监听事件 */
	private OnDynamicAddGroupListener mListener;

	public interface OnDynamicAddGroupListener {
		/**
		 * 动态添加用户组成功后回调
		 * 
		 */
		void addGroupSuccess(int status);

		/**
		 * 动态添加用户组失败后回调
		 * 
		 * @param code
		 *            所失败的错误码
		 */
		void addGroupFailure(int code);
	}

	public void setListener(OnDynamicAddGroupListener listener) {
		this.mListener = listener;
	}

	/**
	 * 动态添加用户组信息是否人为取消
	 * 
	 * @param isCancel
	 */
	public void setCancel(boolean isCancel) {
		// The handlers check this only when a response arrives, so setting it does not abort the
		// request; it only drops the result. Nothing here resets it, so a reused instance stays
		// silent until setCancel(false).
		this.isCancel = isCancel;
	}

	/**
	 * 动态添加用户组信息
	 * 
	 * @param uid
	 *            用户ID
	 * @param group_name
	 *            用户组名称
	 */
	public void getDetailData(int uid, String group_name) {

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("group_name", group_name);

		NortaTorRestClient.get("user_group/add_user_group", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						// 请求人为中断了,有可能是退出了应用程序,则不再回调
						if (!isCancel) {
							try {
								int code = response.getInt("code");
								if (code == 200) {
									// data is read as an integer. If it cannot be read as one,
									// getInt throws and the catch reports REQUEST_FAIL.
									int dataJsonObject = response
											.getInt("data"); // 得到data数据
									mListener
											.addGroupSuccess(dataJsonObject);
								} else {
									mListener
											.addGroupFailure(Constants.REQUEST_FAIL);
								}
							} catch (Exception ep) {
								// 如果返回数据解析失败，将返回失败错误码
								ep.printStackTrace();
								// This also catches an exception thrown by addGroupSuccess, which
								// is then followed by addGroupFailure.
								mListener
										.addGroupFailure(Constants.REQUEST_FAIL);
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
							// The raw HTTP status, such as 404 or 500, is passed through here. As
							// a result, addGroupFailure receives both REQUEST_FAIL and HTTP codes.
							mListener.addGroupFailure(statusCode);
						}

					}

					// The library calls this overload for error bodies that are not JSON. Like
					// the JSONObject overload, it skips the listener after setCancel(true).
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (!isCancel) {
							mListener.addGroupFailure(statusCode);
						}
						// The superclass handling runs whether or not the listener was told.
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						if (!isCancel) {
							mListener.addGroupFailure(statusCode);
						}
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				}

		);
	}

}
