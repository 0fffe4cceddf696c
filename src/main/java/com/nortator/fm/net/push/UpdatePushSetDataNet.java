/*
 * Submits a user's push settings to the server as one string parameter in an asynchronous POST,
 * then reports the outcome to an optional listener. The reply is judged only by its code field:
 * 200 leads to submitPushSetDataSuccess. Another code, an unreadable body or a transport error
 * leads to submitPushSetDataFailure. The push_set string is passed through unchanged, so its
 * format is entirely the caller's responsibility.
 */
package com.nortator.fm.net.push;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdatePushSetDataNet extends ParentNet {

	private OnUpdatePushSetDataListener mListener;
	
	public void setOnUpdatePushSetDataListener(OnUpdatePushSetDataListener l) {
		mListener = l;
	}
	
	public interface OnUpdatePushSetDataListener{
		public void submitPushSetDataSuccess();
		public void submitPushSetDataFailure();
	}
	
	/**
	 * Returns at once and returns no handle. The result arrives later through the listener, and
	 * only if one is set.
	 */
	public void submitPushSetData(int user_id, String push_set) {
		String url = "http://host.example/api/user/user_push_set";
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("push_set", push_set);
		NortaTorRestClient.getClient().post(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						debugStatusCode(TAG, statusCode);
						try {
							// getInt throws if code is missing or not numeric, and the catch
							// reports that as a failure.
							int code = response.getInt("code");
							if (code == 200) {
								if (mListener != null) {
									mListener.submitPushSetDataSuccess();
								}
							} else {
								if (mListener != null) {
									mListener.submitPushSetDataFailure();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (mListener != null) {
								mListener.submitPushSetDataFailure();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugStatusCode(TAG, statusCode);
						debugHeaders(TAG, headers);
						debugThrowable(TAG, throwable);
						if (mListener != null) {
							mListener.submitPushSetDataFailure();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						debugStatusCode(TAG, statusCode);
						debugHeaders(TAG, headers);
						debugThrowable(TAG, throwable);
						if (mListener != null) {
							mListener.submitPushSetDataFailure();
						}
					}
				});
	
	}
	private static final String TAG = UpdatePushSetDataNet.class.getSimpleName();
}
