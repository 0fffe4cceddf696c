/*
 * Loads a user's groups with a GET to user_group/get_group_list and hands them to the listener as
 * a list of DynamicUserGroupBean. The list lives in mDynamicUserGroupBeanList. getDetailData
 * resets it to an empty list before sending, parseData replaces it again while reading the data
 * array, and the listener receives that same list object. Server codes other than 200 and read
 * errors report Constants.REQUEST_FAIL, HTTP failures report the HTTP status, and no callback
 * fires after setCancel(true).
 */
package com.nortator.fm.net.dynamic;

import com.nortator.fm.model.dynamic.DynamicUserGroupBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各用户组请求 相关网络请求类
 * 
 */
public class DynamicGetGroupNet extends ParentNet {
	private static final String TAG = DynamicGetGroupNet.class.getSimpleName();

	/** 存放请求的数据结果集合 */
	private ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList;

	/** 是否需要取消请求 */
	private boolean isCancel;

	/** 各用户组请求监听事件 */
	private OnDynamicGetGroupListener mListener;

	public interface OnDynamicGetGroupListener {
		/**
		 * 各用户组成功后回调
		 * 
		 * @param DynamicUserGroupBean
		 *            请求的数据结果
		 */
		void getUserGroupSuccess(
				ArrayList<DynamicUserGroupBean> DynamicUserGroupBean);

		/**
		 * 各用户组失败后回调
		 * 
		 * @param code
		 *            所失败的错误码
		 */
		void getUserGroupFailure(int code);
	}

	public void setListener(OnDynamicGetGroupListener listener) {
		this.mListener = listener;
	}

	/**
	 * 各用户组是否人为取消
	 * 
	 * @param isCancel
	 */
	public void setCancel(boolean isCancel) {
		// The handlers check this only when a response arrives. Setting it drops the result
		// without aborting the request.
		this.isCancel = isCancel;
	}

	/**
	 * 各用户组
	 * 
	 * @param uid
	 *            用户ID
	 */
	public void getDetailData(int uid) {

		RequestParams params = new RequestParams();
		// A fresh list is assigned rather than the old one cleared, so a list handed to the
		// listener by an earlier call is not changed by this one.
		mDynamicUserGroupBeanList = new ArrayList<DynamicUserGroupBean>();
		params.put("uid", uid);

		// Returns immediately. The handler below fills the list and calls the listener later.
		NortaTorRestClient.get("user_group/get_group_list", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						// 请求人为中断了,有可能是退出了应用程序,则不再回调
						if (!isCancel) {
							try {
								int code = response.getInt("code");
								if (code == 200) {
									// data must be an array. A missing value or an object here
									// throws and is reported as REQUEST_FAIL.
									JSONArray dataJsonArray = response
											.getJSONArray("data"); // 得到data数据
									// parseData replaces the field itself and returns it, so this
									// assignment stores the same list again.
									mDynamicUserGroupBeanList = parseData(dataJsonArray);
									if (mDynamicUserGroupBeanList != null) {
										// The listener gets the field's list, not a copy.
										mListener
												.getUserGroupSuccess(mDynamicUserGroupBeanList);
									} else {
										mListener
												.getUserGroupFailure(Constants.REQUEST_FAIL);
									}

								} else {
									mListener
											.getUserGroupFailure(Constants.REQUEST_FAIL);
								}
							} catch (Exception ep) {
								// 如果返回数据解析失败，将返回失败错误码
								ep.printStackTrace();
								// Reached when code or data cannot be read, when any entry lacks
								// id, uid or group_name, or when the success callback throws.
								mListener
										.getUserGroupFailure(Constants.REQUEST_FAIL);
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
							// The HTTP status code is passed through, so this callback receives
							// both REQUEST_FAIL and status codes such as 404.
							mListener.getUserGroupFailure(statusCode);
						}

					}

					// Non-JSON error bodies arrive here; the listener is not called when
					// cancelled.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (!isCancel) {
							mListener.getUserGroupFailure(statusCode);
						}
						// The superclass handling runs whether or not the listener was told.
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					// Error bodies that parse as a JSON array arrive here, also honouring
					// isCancel.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						if (!isCancel) {
							mListener.getUserGroupFailure(statusCode);
						}
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				}

		);
	}

	/**
	 * 将得到的数据进行解析
	 * 
	 * @param soundClassList
	 *            用户组数据
	 * @throws org.json.JSONException
	 */
	public ArrayList<DynamicUserGroupBean> parseData(JSONArray soundClassList)
			throws JSONException {

		// Stores a new list in mDynamicUserGroupBeanList and appends to it. A JSONException on one
		// entry leaves the earlier entries already added.
		mDynamicUserGroupBeanList = new ArrayList<DynamicUserGroupBean>();
		// Entries keep the array's order. For [{id:3,...},{id:7,...}] the result holds the bean
		// for 3, then the bean for 7. An empty array returns an empty list, never null.
		for (int i = 0; i < soundClassList.length(); i++) {
			JSONObject contentObject = soundClassList.getJSONObject(i);
			int id = contentObject.getInt("id");
			int uid = contentObject.getInt("uid");
			String group_name = contentObject.getString("group_name");
			// Every bean is built from the entry's id, uid and group_name, with the fixed fourth
			// argument "old".
			DynamicUserGroupBean m = new DynamicUserGroupBean(id, uid,
					group_name, "old");
			mDynamicUserGroupBeanList.add(m);
		}
		// Returns the field itself, so the caller and this object share one list until the next
		// call replaces the field.
		return mDynamicUserGroupBeanList;
	}
}
