/*
 * Fetches search suggestions of a given type for a query string and delivers them to one listener
 * as a list of SearchNoneBean objects. getHotWordsData passes a full address to the client
 * returned by NortaTorRestClient.getClient() and returns the RequestHandle, so the caller cancels
 * through that handle instead of a flag. Only a JSON object body with code 200 yields a list.
 * Every other outcome reports a numeric code together with the isHotWords argument, so one
 * listener can tell which kind of request failed.
 */
package com.nortator.fm.net.search;

import android.content.Context;

import com.nortator.fm.model.search.SearchNoneBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class DLHotWordsNet extends ParentNet {
	private static final String TAG = DLHotWordsNet.class.getSimpleName();

	/**
	 * Must be set before calling getHotWordsData, because every callback except onCancel calls it
	 * without a check.
	 */
	private OnHotWordsListener mListener;

	public interface OnHotWordsListener {
		void requestHotWordsSuccess(List<SearchNoneBean> list);
		void requestHotWordsFailure(int code, boolean isHotWords);
	}

	public void setListener(OnHotWordsListener listener) {
		this.mListener = listener;
	}
	
	public RequestHandle getHotWordsData(Context context, String type, String query_str,final boolean isHotWords) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("query_str", query_str);
		params.put("device",
				"android");
		RequestHandle requestHandle = NortaTorRestClient.getClient().get(context, "http://fm.station.example/api/search/hotword", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						debugStatusCode(TAG, statusCode);
						Logger.logMsg(TAG, "onSuccess");
						try {
							int code = response
									.getInt("code");
							if (code == 200) {
								List<SearchNoneBean> list = new ArrayList<SearchNoneBean>();
								// The entries come from the expires array. An empty array gives an
								// empty list and still reports success. A single malformed entry
								// throws and discards the whole list, and the listener receives
								// 1001 instead.
								JSONArray jsonArray = response
										.getJSONArray("expires");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									int id = jsonObject.getInt("id");
									String content_type = jsonObject
											.getString("type");
									String content = jsonObject
											.getString("content");
									long update_time = jsonObject.getLong("update_time");
									// hot words are tagged with a fixed type instead of the server's
									if(isHotWords){
										list.add(new SearchNoneBean(id, "hotwords", content, update_time));
									}else{
										list.add(new SearchNoneBean(id, content_type, content, update_time));
									}
								}
								mListener.requestHotWordsSuccess(list);
							} else {
								mListener
										.requestHotWordsFailure(
												1003, isHotWords);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mListener
									.requestHotWordsFailure(
											1001, isHotWords);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugStatusCode(TAG, statusCode);
						debugHeaders(TAG, headers);
						debugThrowable(TAG, throwable);
						Logger.logMsg(TAG, "onFailure");
						mListener
								.requestHotWordsFailure(
										1002, isHotWords);
					}

					// Each failure overload, whether the error body parsed as an object, an array
					// or plain text, reports 1002.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						debugStatusCode(TAG, statusCode);
						Logger.logMsg(TAG, "onFailure");
						mListener.requestHotWordsFailure(1002, isHotWords);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						debugStatusCode(TAG, statusCode);
						Logger.logMsg(TAG, "onFailure");
						mListener.requestHotWordsFailure(1002, isHotWords);
					}

					// A 2xx reply whose body is a JSON array or plain text, not an object, has no
					// code field to check. It is reported as 1001, the same as an unreadable
					// object.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						debugStatusCode(TAG, statusCode);
						Logger.logMsg(TAG, "onSuccess");
						mListener.requestHotWordsFailure(1001, isHotWords);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						debugStatusCode(TAG, statusCode);
						Logger.logMsg(TAG, "onSuccess");
						mListener.requestHotWordsFailure(1001, isHotWords);
					}

					@Override
					public void onCancel() {
						super.onCancel();
						Logger.logMsg(TAG, "onCancel");
					}

				});
		return requestHandle;
	}
}
