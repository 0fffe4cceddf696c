/*
 * Asks the user/fade_collect endpoint to drop a collection for a user and tells the listener
 * whether it worked. Success needs both code 200 and a null data field. Parse problems and other
 * codes report Constants.REQUEST_FAIL, while transport failures report the HTTP status, so callers
 * can tell the two apart. No listener call is made while isCancel is true.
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

public class CancelSubscriptionNet extends ParentNet {

	private static final String TAG = CancelSubscriptionNet.class.getSimpleName();

	private OnCancelSubscriptionListener mListener;

	private boolean isCancel;

	public interface OnCancelSubscriptionListener {

		public void requestDetailDataSuccess(int collect);

		public void requestDetailDataFailure(int statusCode);
	}

	public void setListener(OnCancelSubscriptionListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * collect is final so the success callback can hand the same id back, telling the caller which
	 * request the reply is for. isCancel is read when each callback runs and stays set until
	 * setCancel(false).
	 */
	public void getDetailData(int user_id, final int collect) {

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("collect", collect);
		NortaTorRestClient.get("user/fade_collect", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				if(!isCancel) {
					try {
						if(response.getInt("code") == 200) {
							String s = response.getString("data");
							// getString renders a JSON null as the text "null", so only a null
							// data field counts as success; any other data value is treated as a
							// failure.
							if("null".equals(s)) {
								mListener.requestDetailDataSuccess(collect);
							} else {
								mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
							}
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

				// These ParentNet helpers log the failure details and run even when the request
				// was cancelled; only the listener call is guarded.
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);

				if(!isCancel) {
					mListener.requestDetailDataFailure(statusCode);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if(!isCancel) {
					mListener.requestDetailDataFailure(statusCode);
				}
				// The listener is notified before the base handler runs its own failure handling.
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				if(!isCancel) {
					mListener.requestDetailDataFailure(statusCode);
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
}
