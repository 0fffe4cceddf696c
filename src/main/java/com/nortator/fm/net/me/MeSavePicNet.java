/*
 * Asks the server endpoint "upload/save_user_picture" to save a picture identified by an upload
 * track id and a picture type, then tells a listener whether it worked. getDetailData sends those
 * values together with the user id and verify string. The JSON handler counts the result as saved
 * only when the body's "code" is 200 and its "data" is exactly "ok". Rejections inside the body
 * give REQUEST_FAIL, while the failure callbacks give the HTTP status. Once a response comes back,
 * isCancel silences every listener call.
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

public class MeSavePicNet extends ParentNet {
	private static final String TAG = MeSavePicNet.class.getSimpleName();
	private OnSavePicListener mListener;
	private boolean isCancel;
	
	public void setListener(OnSavePicListener listener) {
		this.mListener = listener;
	}

	public void setCancel(boolean flag) {
		this.isCancel = flag;
	}
	
	public void getDetailData(int upload_track_id, int user_id, String user_verify, String picture_type) {
		
		RequestParams params = new RequestParams();
		params.put("upload_track_id", upload_track_id);
		params.put("user_id", user_id);
		params.put("user_verify", user_verify);
		params.put("picture_type", picture_type);

		NortaTorRestClient.get("upload/save_user_picture", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (isCancel) {

						} else {
							try {
								int code = response.getInt("code");
								if (code == 200) {
									// getString throws if "data" is missing, and the catch reports
									// that as REQUEST_FAIL.
									String s = response.getString("data");
									// The comparison is exact and case-sensitive, so a "data" of
									// "OK" counts as a failure.
									if ("ok".equals(s)) {
										mListener.SavePicSuccess();
									} else {
										mListener.SavePicFailure(Constants.REQUEST_FAIL);
										return;
									}
								} else {
									mListener.SavePicFailure(Constants.REQUEST_FAIL);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mListener.SavePicFailure(Constants.REQUEST_FAIL);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						// This failure form checks the cancel flag, as do the string and array
						// failure forms.
						if (isCancel) {
						}else{
							mListener.SavePicFailure(statusCode);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// After notifying the listener, the failure is also handed to the base
						// handler.
						if (!isCancel) {
							mListener.SavePicFailure(statusCode);
						}
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						if (!isCancel) {
							mListener.SavePicFailure(statusCode);
						}
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});
	}

	/**
	 * SavePicFailure receives either REQUEST_FAIL or an HTTP status, and SavePicSuccess carries no
	 * data.
	 */
	public interface OnSavePicListener {

		void SavePicFailure(int statusCode);

		void SavePicSuccess();
	}
}
