/*
 * Fetches a user's push notification settings with an asynchronous GET and turns the reply's data
 * object into a PushBean for the registered listener. getPushSetData returns the library's
 * RequestHandle so the caller can track or cancel the request. Success needs a code of 200 and all
 * eight settings fields readable. A different code, a missing or mistyped field, or a transport
 * error reaches requestPushSetDataFailure instead.
 */
package com.nortator.fm.net.push;

import android.content.Context;

import com.nortator.fm.model.setting.PushBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class GetPushSetDataNet extends ParentNet {

	/**
	 * Public as well as settable through setOnGetPushDataListener; it is read when the response
	 * arrives, not when the request is sent.
	 */
	public OnGetPushDataListener mListener;
	
	public void setOnGetPushDataListener(OnGetPushDataListener l) {
		mListener = l;
	}
	public interface OnGetPushDataListener{
		public void requestPushSetDataSuccess(PushBean pushBean);
		public void requestPushSetDataFailure();
	}
	
	public RequestHandle getPushSetData(Context context, int userId) {
		String url = "http://host.example/api/user/get_push_set";
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		// The Context is passed to the client's get so the request is associated with it in the
		// HTTP library.
		RequestHandle requestHandle = NortaTorRestClient.getClient().get(context, url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						debugStatusCode(TAG, statusCode);
						try {
							int code = response.getInt("code");
							if (code == 200) {
								// getJSONObject, getInt and getString throw JSONException when a
								// field is absent or has the wrong type. The catch below turns
								// that into requestPushSetDataFailure, so one bad field fails the
								// whole read.
								JSONObject jsonObject = response.getJSONObject("data");
								Logger.logMsg(TAG, "JSON="+jsonObject.toString());
								int do_push = jsonObject.getInt("do_push");
								int reply_me = jsonObject.getInt("reply_me");
								int new_fans = jsonObject.getInt("new_fans");
								int new_comment_reply = jsonObject.getInt("new_comment_reply");
								int new_message = jsonObject.getInt("new_message");
								int sound_relay = jsonObject.getInt("sound_relay");
								String slience_hour = jsonObject.getString("slience_hour");
								String slience_long = jsonObject.getString("slience_long");
								// The bean receives the eight values in the order they are read
								// above. slience_hour and slience_long stay strings exactly as
								// delivered.
								mListener.requestPushSetDataSuccess(new PushBean(do_push, reply_me, new_fans, new_comment_reply, new_message, sound_relay, slience_hour, slience_long));
							} else {
								if (mListener != null) {
									mListener.requestPushSetDataFailure();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (mListener != null) {
								mListener.requestPushSetDataFailure();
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
							mListener.requestPushSetDataFailure();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						debugStatusCode(TAG, statusCode);
						debugHeaders(TAG, headers);
						debugThrowable(TAG, throwable);
						if (mListener != null) {
							mListener.requestPushSetDataFailure();
						}
					}
				});
		return requestHandle;
	}
	private static final String TAG = GetPushSetDataNet.class.getSimpleName();
}
