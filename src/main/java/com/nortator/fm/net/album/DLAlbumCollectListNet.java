/*
 * Fetches one page of a user's album collect list from the collect/get_user_collect_list endpoint
 * and passes the parsed beans to a registered listener. The caller sets the listener, and may set
 * the cancel flag, before calling getCollectListData. The asynchronous handler reads both only
 * when the response arrives. A non-cancelled response always ends in a listener call. A cancelled
 * one is only logged.
 */
package com.nortator.fm.net.album;

import com.nortator.fm.model.album.DLAlbumCollectListBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class DLAlbumCollectListNet extends ParentNet {
	private static final String TAG = DLAlbumCollectListNet.class
			.getSimpleName();

	/**
	 * Must be set before the response arrives, because every non-cancelled callback calls it.
	 */
	private OnAlbumCollectListListener mListener;

	public void setListener(OnAlbumCollectListListener listener) {
		mListener = listener;
	}

	/**
	 * 网络请求是否中断
	 */
	private boolean isCancel;

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * Failure codes: 1001 when parsing the success body throws, 1002 on a transport or HTTP
	 * failure, 1003 when the body's code field is not 200.
	 */
	public interface OnAlbumCollectListListener {
		public void requestCollectListSuccess(List<DLAlbumCollectListBean> list);

		public void requestCollectListFailure(int errorCode);
	}

	/**
	 * All four ints are sent as request parameters, together with device=android. The result comes
	 * back later through the handler, not as a return value.
	 */
	public void getCollectListData(int user_id, int visitor_uid, int page,
			int limit) {
		RequestParams params = new RequestParams();
		// 发送请求
		params.put("user_id", user_id);
		params.put("visitor_uid", visitor_uid);
		params.put("page", page);
		params.put("limit", limit);
		params.put("device", "android");
		NortaTorRestClient.get("collect/get_user_collect_list", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						// Json解析
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络请求中断");
						} else {
							try {
								// Items keep the server's order, and an empty data array still
								// reports success with an empty list. A missing key or wrong type
								// in any single item throws, and the catch then reports 1001 for
								// the whole page.
								if (response.getInt("code") == 200) {
									List<DLAlbumCollectListBean> list = new ArrayList<DLAlbumCollectListBean>();
									JSONArray jsonArray = response
											.getJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);
										int id = jsonObject.getInt("id");
										int uid = jsonObject.getInt("uid");
										String title = jsonObject
												.getString("title");
										String cover_path = jsonObject
												.getString("cover_path");
										int count_play = jsonObject
												.getInt("count_play");
										int count_sound = jsonObject
												.getInt("count_sound");
										int finish = jsonObject
												.getInt("finish");
										long update_time = jsonObject
												.getLong("update_time");
										String cover_url = jsonObject
												.getString("cover_url");
										JSONObject jsonObject2 = jsonObject
												.getJSONObject("user");
										// This local shadows the method's user_id parameter. Each
										// bean gets the id of its item's nested user object, not
										// the id that was requested.
										int user_id = jsonObject2.getInt("id");
										String user_nick = jsonObject2.getString("nick");
										list.add(new DLAlbumCollectListBean(id, uid, title, cover_path, count_play, count_sound, finish, update_time, cover_url, user_id, user_nick));
									}
									mListener.requestCollectListSuccess(list);
								} else {
									mListener
											.requestCollectListFailure(1003);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mListener
										.requestCollectListFailure(1001);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						// The same cancel check as in onSuccess, so a failure that arrives after
						// cancelling is only logged.
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络请求中断");
						} else {
							mListener
									.requestCollectListFailure(1002);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络请求中断");
						} else {
							mListener
									.requestCollectListFailure(1002);
						}
					}

				});
	}
}
