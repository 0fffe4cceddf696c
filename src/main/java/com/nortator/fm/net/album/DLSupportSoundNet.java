/*
 * Sends a request to add or remove support for one sound and reports the outcome to a listener.
 * The two public methods differ only in the endpoint. Both delegate to startOperation, which posts
 * user_id and sound and returns the RequestHandle so the caller can cancel the request. The
 * caller's supportTag and the item position come back in every callback so the caller can update
 * the matching item.
 */
package com.nortator.fm.net.album;

import android.content.Context;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class DLSupportSoundNet extends ParentNet {

	private static final String TAG = DLSupportSoundNet.class.getSimpleName();
	/**
	 * Must be set before a response arrives, because every callback calls it.
	 */
	private OnSupportSoundListener mListener;

	public void setSupportSoundListener(OnSupportSoundListener listener) {
		this.mListener = listener;
	}

	public interface OnSupportSoundListener {
		public void operationSupportSuccess(String supportTag, final int position);
		public void operationSupportFailure(String supportTag, int position, int code, String data);
	}

	public RequestHandle submitSupport(Context context, String supportTag, int user_id, int sound, final int position) {
		final String supportUrl = "http://api.radio.example/api/user/praise_sound";
		return startOperation(context, supportUrl, supportTag, user_id, sound, position);
	}

	public RequestHandle submitUnsupport(Context context, String supportTag, int user_id, int sound, final int position) {
		final String unSupportUrl = "http://api.radio.example/api/user/fade_sound";
		return startOperation(context, unSupportUrl, supportTag, user_id, sound, position);
	}

	/**
	 * position is never sent to the server. It is only captured so it can be handed back to the
	 * listener.
	 */
	private RequestHandle startOperation(Context context, String url, final String supportTag, int user_id, int sound, final int position) {
		RequestParams params = new RequestParams();

		params.put("user_id", user_id);
		params.put("sound", sound);

		RequestHandle requestHandle = NortaTorRestClient.getClient().post(context, url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				debugStatusCode(TAG, statusCode);
				Logger.logMsg(TAG, response.toString());
				try {
					// Only 200 is success. Code 104 is a failure that carries the server's message
					// from the data field. Any other code, a parse error or a transport failure
					// reports code 0 with a null message, so a null message means no server text
					// is available.
					int code = response.getInt("code");

					// 网络状态码
					if (code == 200) {
						// 操作成功
						mListener.operationSupportSuccess(supportTag, position);
					} else if (code == 104) {
						// 服务器返回的提示信息
						String msg = response.getString("data");
						mListener.operationSupportFailure(supportTag, position, code, msg);
					} else {
						mListener.operationSupportFailure(supportTag, position, 0, null);
					}

				} catch (Exception e) {
					e.printStackTrace();
					mListener.operationSupportFailure(supportTag, position, 0, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				// Both failure overloads report the same generic result: code 0 with no message.
				mListener.operationSupportFailure(supportTag, position, 0, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				mListener.operationSupportFailure(supportTag, position, 0, null);
			}

			// This override is empty, so the cancel notification itself reaches no listener.
			@Override
			public void onCancel() {
			}

		});

		return requestHandle;
	}
}
