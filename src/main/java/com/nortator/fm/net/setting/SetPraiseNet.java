/*
 * Updates a user's switch on the first_praise_update endpoint by sending user_id and action as a
 * GET through the shared client, along with the given Context. Only a reply with code 200 triggers
 * the listener, and the listener is optional. Other codes, parse errors and failures produce no
 * callback. Failures only log headers, status and throwable through ParentNet's debug helpers.
 */
package com.nortator.fm.net.setting;

import android.content.Context;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class SetPraiseNet extends ParentNet {
	private static final String TAG = SetPraiseNet.class.getSimpleName();

	/**
	 * Has no failure callback, so a caller learns only of success.
	 */
	public interface OnSetPraiseListener {
		void modifyPraiseSwitchSuccess();
	}

	private OnSetPraiseListener mListener;

	public void setOnSetPraiseListener(OnSetPraiseListener listener) {
		mListener = listener;
	}

	public void setPraiseSwitch(Context context, int user_id, int action) {
		String url = "http://fm.app.example/api/user_bind/first_praise_update";

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("action", action);

		NortaTorRestClient.getClient().get(context, url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						debugStatusCode(TAG, statusCode);
						try {
							int code = response.getInt("code");
							if (code == 200) {
								// The listener may be unset; this check lets the request run
								// without one.
								if (mListener != null) {
									mListener.modifyPraiseSwitchSuccess();
								}
								Logger.logMsg(TAG, "修改成功");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
					}
				});
	};
}
