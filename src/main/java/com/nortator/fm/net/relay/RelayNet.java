/*
 * Sends a relay request for a sound with a note and the current user's credentials, then reports
 * the outcome to one registered listener. startRelay builds the query and issues a GET. Each loopj
 * callback first reads the shared isCancel flag, so a cancelled instance stays silent; otherwise
 * the server's JSON code is mapped to onRelaySuccess or onRelayFailure. The listener must be set
 * before any response arrives, because every path that is not cancelled calls it.
 */
package com.nortator.fm.net.relay;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class RelayNet extends ParentNet {
	private static final String TAG = RelayNet.class.getSimpleName();

	private OnRelayListener mListener;
	/**
	 * Every callback of every request this instance started reads this flag. startRelay never
	 * resets it, so after setCancel(true) later relays are silenced as well, until
	 * setCancel(false) is called.
	 */
	private boolean isCancel;

	public interface OnRelayListener {
		void onRelaySuccess(int resource_id, String content);

		void onRelayFailure(int code, String content);
	}

	public void setOnRelayListener(OnRelayListener listener) {
		this.mListener = listener;
	}
	
	public void setCancel(boolean isCancel){
		this.isCancel = isCancel;
	}

	public void startRelay(final int resource_id, final String content) {
		RequestParams params = new RequestParams();
		// The user id and verify value are read from MainActivity's static fields when the request
		// is built, not passed in, so they must already be filled.
		params.put("user_id", MainActivity.user_id);
		params.put("user_verify", MainActivity.user_verify);
		params.put("sound_id", resource_id);
		params.put("note", content);
		params.put("device",
				"android");
		NortaTorRestClient.get("sound/relay", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
					    debugStatusCode(TAG, statusCode);
						// A cancelled request is only logged; the listener is not called.
						if(isCancel){
							Logger.logMsg(TAG, "人为网络中断");
							return;
						}
						try {
							int code = response.getInt("code");
							// Code 200 hands back the id from the response's data object together
							// with the note that was sent, not the resource_id argument. Codes
							// 103, 104 and 105 pass the server's data string as the message. Any
							// other code, or a missing or mistyped field caught below, becomes
							// code 0 with a null message.
							if (code == 200) {
								Logger.logMsg(TAG, response.toString());
								JSONObject data =  response.getJSONObject("data");
								int soundId = data.getInt("id");
								mListener.onRelaySuccess(soundId, content);
							} else if (code == 103) {
								String errorMsg = response.getString("data");
								mListener
										.onRelayFailure(
												103,
												errorMsg);
							} else if (code == 104) {
								String errorMsg = response.getString("data");
								mListener
										.onRelayFailure(
												104,
												errorMsg);
							} else if (code == 105) {
								String errorMsg = response.getString("data");
								mListener
										.onRelayFailure(
												105,
												errorMsg);
							} else {
								mListener
										.onRelayFailure(
												0,
												null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mListener
									.onRelayFailure(
											0,
											null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
					    debugHeaders(TAG, headers);
					    debugStatusCode(TAG, statusCode);
					    debugThrowable(TAG, throwable);
					    if(isCancel){
					    	Logger.logMsg(TAG, "人为网络中断");
					    	return;
						}
						mListener
								.onRelayFailure(
										0,
										null);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					    debugHeaders(TAG, headers);
					    debugStatusCode(TAG, statusCode);
					    debugThrowable(TAG, throwable);
					    if(isCancel){
					    	Logger.logMsg(TAG, "人为网络中断");
					    	return;
						}
						mListener
								.onRelayFailure(
										0,
										null);
					}

				});
	}
}
