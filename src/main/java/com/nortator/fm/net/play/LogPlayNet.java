/*
 * Reports one play to sound/log_play with the sound id, the sound owner's id, the listener's id
 * and verify token, then passes the outcome to an optional listener set beforehand with
 * setListener. A response counts as success only when its JSON code field is 200. Any other code,
 * a JSON failure or a non-JSON failure calls requestPlayFailure. With no listener set, the result
 * is only logged.
 */
package com.nortator.fm.net.play;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 记录登录用户的一次播放
 */
public class LogPlayNet extends ParentNet {
	private static final String TAG = LogPlayNet.class.getSimpleName();

	/**
	 * Read when the response arrives, not when the request is sent, so a listener set or cleared
	 * in between takes effect.
	 */
	private OnLogPlayListener mListener;

	public interface OnLogPlayListener {
		void requestPlaySuccess();

		void requestPlayFailure();
	}

	public void setListener(OnLogPlayListener listener) {
		this.mListener = listener;
	}

	public void getDetailData(int sound_id, int sound_user_id, int user_id, String user_verify) {
		RequestParams params = new RequestParams();
		params.put("sound_id", sound_id);
		params.put("sound_user_id", sound_user_id);
		params.put("user_id", user_id);
		params.put("user_verify", user_verify);
		params.put("device", "android");
		NortaTorRestClient.get("sound/log_play", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				debugStatusCode(TAG, statusCode);
				Logger.logMsg(TAG, response.toString());
				if (mListener == null) {
					return;
				}
				// optInt returns 0 for a missing or non-numeric code, which falls to the failure
				// branch; the HTTP status itself is not checked here.
				if (response.optInt("code") == 200) {
					mListener.requestPlaySuccess();
				} else {
					mListener.requestPlayFailure();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				if (mListener != null) {
					mListener.requestPlayFailure();
				}
			}

			// Covers failures whose body could not be parsed as JSON, so the listener hears about
			// those too.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				if (mListener != null) {
					mListener.requestPlayFailure();
				}
			}

		});
	}
}
