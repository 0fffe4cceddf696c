/*
 * Publishes a comment on a sound through "comment/publish" and reports the new comment's id to a
 * listener. Two getDetailData overloads send the same parameters, and one of them adds reply_id.
 * Each overload installs its own JSON handler, which reads the body's "code" and, on 200, reads
 * the "id" inside "data". The isCancel flag is read when a response arrives and suppresses the
 * listener call on every path that checks it. The callbacks use mListener directly, so setListener
 * must come first.
 */
package com.nortator.fm.net.me;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MePublicCommentNet extends ParentNet {
	private static final String TAG = MePublicCommentNet.class.getSimpleName();
	private OnMePublicCommentListener mListener;
	private boolean isCancel;

	public void setListener(OnMePublicCommentListener listener) {
		this.mListener = listener;
	}

	public void setCancel(boolean flag) {
		this.isCancel = flag;
	}

	/**
	 * Sends all six parameters, including reply_id. Only code 200 counts as success, and every
	 * other code becomes REQUEST_FAIL with null data.
	 */
	public void getDetailData(int user_id, String user_verify, int sound_id, String notify_uids, int reply_id, final String content) {

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("user_verify", user_verify);
		params.put("sound_id", sound_id);
		params.put("notify_uids", notify_uids);
		params.put("content", content);
		params.put("reply_id", reply_id);

		NortaTorRestClient.get("comment/publish", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (isCancel) {

						} else {
							try {
								int code = response.getInt("code");
								if (code == 200) {
									// A 200 reply without a "data" object or without an integer
									// "id" throws, and the catch reports it as REQUEST_FAIL.
									JSONObject jsonObj = response.getJSONObject("data");
									int id = jsonObj.getInt("id");

									// The content echoed back is the caller's argument, captured
									// through the final parameter, and is not text read from the
									// response.
									mListener.requestDetailDataSuccess(id, content);
								} else {
									mListener.requestDetailDataFailure(Constants.REQUEST_FAIL, null);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mListener.requestDetailDataFailure(Constants.REQUEST_FAIL, null);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Headers, status and throwable are logged through the ParentNet helpers
						// even when cancelled; only the listener call depends on isCancel.
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (isCancel) {
						}else{
							mListener.requestDetailDataFailure(statusCode, null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (!isCancel) {
							mListener.requestDetailDataFailure(statusCode, null);
						}
						// After notifying the listener, the failure is also passed on to the base
						// handler.
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						if (!isCancel) {
							mListener.requestDetailDataFailure(statusCode, null);
						}
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});
	}
	
	/**
	 * Variant without reply_id. Only this overload handles code 104 separately. It overrides the
	 * JSONObject and string failure forms; the array failure form falls to the
	 * JsonHttpResponseHandler default and does not reach the listener.
	 */
	public void getDetailData(int user_id, String user_verify, int sound_id, String notify_uids, final String content) {
		
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("user_verify", user_verify);
		params.put("sound_id", sound_id);
		params.put("notify_uids", notify_uids);
		params.put("content", content);
		
		NortaTorRestClient.get("comment/publish", params,
				new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (isCancel) {
					
				} else {
					try {
						int code = response.getInt("code");
						// With this overload a code of 104 gives the caller 104 itself as the
						// failure code, and every other non-200 code gives REQUEST_FAIL.
						switch (code) {
						case 200:
							JSONObject jsonObj = response.getJSONObject("data");
							int id = jsonObj.getInt("id");
							
							mListener.requestDetailDataSuccess(id, content);
							break;
							
						case 104:
							// The body's "data" is read as a string and passed on as it stands, so
							// this is the only path on which the listener's data argument is not
							// null.
							String data = response.getString("data");
							mListener.requestDetailDataFailure(104, data);
							break;
							
						default:
							mListener.requestDetailDataFailure(Constants.REQUEST_FAIL, null);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestDetailDataFailure(Constants.REQUEST_FAIL, null);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				if (isCancel) {
				}else{
					mListener.requestDetailDataFailure(statusCode, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Unlike the first overload, this string failure form logs through ParentNet and
				// does not call the base handler.
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				if (isCancel) {
				}else{
					mListener.requestDetailDataFailure(statusCode, null);
				}
			}
			
		});
	}

	/**
	 * statusCode is REQUEST_FAIL, 104 or an HTTP status, and data is null except on the 104 path.
	 */
	public interface OnMePublicCommentListener {

		void requestDetailDataFailure(int statusCode, String data);

		/**
		 * id is the integer "id" read from the response's "data" object.
		 */
		void requestDetailDataSuccess(int id, String content);
	}
}
