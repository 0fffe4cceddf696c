/*
 * Sends one fire-and-forget GET to sound/share with the sound id, a device marker and, when
 * someone is logged in, the user id. Success and failure are only logged; nothing is reported back
 * to the caller.
 */
package com.nortator.fm.net.album;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 上报声音的分享次数，结果只记日志
 */
public class CountShareNet extends ParentNet {
	private static final String TAG = CountShareNet.class.getSimpleName();

	public void reportShareCount(int sound_id) {
		RequestParams params = new RequestParams();
		params.put("sound_id", sound_id);
		// user_id is sent only when MainActivity.user_id is positive, the same test
		// ToolUtil.userIsUnload uses for a logged-in user.
		if (MainActivity.user_id > 0) {
			params.put("user_id", MainActivity.user_id);
		}
		params.put("device", "android");
		NortaTorRestClient.get("sound/share", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				debugStatusCode(TAG, statusCode);
				Logger.logMsg(TAG, response.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				// Only the JSONObject failure overload is overridden here, so failures whose body
				// is not JSON are not logged by this class.
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
			}

		});
	}
}
