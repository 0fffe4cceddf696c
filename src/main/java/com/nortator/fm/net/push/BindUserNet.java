/*
 * Registers a user's push identifier and device MAC with the server through an asynchronous POST,
 * and reports the outcome to one optional listener. postBindUser builds the form parameters and
 * hands them to the shared rest client. The JSON handler then maps the reply to bindUserSuccess or
 * bindUserFailure. Every path checks the listener for null, so calling postBindUser before
 * setBindUserListener still sends the request but reports nothing.
 */
package com.nortator.fm.net.push;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class BindUserNet extends ParentNet {

	/**
	 * Read only when a response arrives, so a listener replaced while a request is in flight
	 * receives that request's result.
	 */
	private OnBindUserListener mListener;

	public void setBindUserListener(OnBindUserListener l) {
		mListener = l;
	}

	public interface OnBindUserListener {
		public void bindUserSuccess();

		public void bindUserFailure();
	}

	public void postBindUser(int user_id, String push_id, String mac) {
		String url = "http://host.example/api/user/user_push_bind";
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("push_id", push_id);
		params.put("mac", mac);
		NortaTorRestClient.getClient().post(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						debugStatusCode(TAG, statusCode);
						try {
							Logger.logMsg(TAG, response.toString());
							// A reply counts as success only when its code field is 200. Any other
							// value, or an exception while reading the body (missing or
							// non-numeric code), leads to bindUserFailure.
							int code = response.getInt("code");
							if (code == 200) {
								if (mListener != null) {
									mListener.bindUserSuccess();
								}
							} else {
								if (mListener != null) {
									mListener.bindUserFailure();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (mListener != null) {
								mListener.bindUserFailure();
							}
						}
					}

					// Both onFailure overloads cover HTTP or transport errors, one for a JSON
					// error body and one for a plain-text body. Each logs diagnostics and reports
					// failure.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (mListener != null) {
							mListener.bindUserFailure();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (mListener != null) {
							mListener.bindUserFailure();
						}
					}
				});
	}

	private static final String TAG = BindUserNet.class.getSimpleName();
}
