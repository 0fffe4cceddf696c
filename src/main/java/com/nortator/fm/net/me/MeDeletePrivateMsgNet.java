/*
 * Sends the user id, the link_man id and the user_del_one and user_del_tw values to message/del
 * and reports the result to the listener. Only a reply code of 200 counts as success, and the
 * success callback carries no data. Other codes and unreadable replies report
 * Constants.REQUEST_FAIL, and HTTP failures report the status code. No listener call is made while
 * isCancel is true.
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

public class MeDeletePrivateMsgNet extends ParentNet {

	private static final String TAG = MeDeletePrivateMsgNet.class.getSimpleName();

	private OnMeDeletePrivateMsgListener mListener;

	private boolean isCancel;

	public interface OnMeDeletePrivateMsgListener {

		public void requestDetailDataSuccess();

		public void requestDetailDataFailure(int statusCode);
	}

	public void setListener(OnMeDeletePrivateMsgListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * Returns before the reply arrives, and the result comes only through the listener, which must
	 * be set first. isCancel is checked in each callback and stays set until setCancel(false).
	 */
	public void getDetailData(int user_id, int link_man, int user_del_one, int user_del_tw) {

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("link_man", link_man);
		params.put("user_del_one", user_del_one);
		params.put("user_del_tw", user_del_tw);
		NortaTorRestClient.get("message/del", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				if(!isCancel) {
					try {
						if(response.getInt("code") == 200) {
							// The success call has no arguments, so a caller with several
							// deletions pending cannot tell them apart from the callback alone.
							mListener.requestDetailDataSuccess();

						} else {
							mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);

				if(!isCancel) {
					mListener.requestDetailDataFailure(statusCode);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (!isCancel) {
					mListener.requestDetailDataFailure(statusCode);
				}
				// Notifies the listener first, then lets the base handler do its own failure
				// handling.
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				if (!isCancel) {
					mListener.requestDetailDataFailure(statusCode);
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
}
