/*
 * Fetches the tip counters for a user from trends/show_tips and hands them to the listener as a
 * ShowTipsBean. getDetailData sends the request, and on code 200 the data object goes through
 * parseData, which reads five integer counts. Replies with another code or missing fields report
 * Constants.REQUEST_FAIL, and HTTP-level failures report the status code. No listener call is made
 * while isCancel is true.
 */
package com.nortator.fm.net.me;

import com.nortator.fm.model.dynamic.ShowTipsBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetShowTipsNet extends ParentNet {

	private static final String TAG = GetShowTipsNet.class.getSimpleName();

	private OnGetShowTipsListener mListener;

	private boolean isCancel;

	/**
	 * Holds the last parsed result and is overwritten on each successful parse.
	 */
	private ShowTipsBean mShowTipsBean = null;

	public interface OnGetShowTipsListener {

		public void getShowTipsSuccess(ShowTipsBean mShowTipsBean);

		public void getShowTipsFailure(int statusCode);
	}

	public void setListener(OnGetShowTipsListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * id is sent under the user_id key. isCancel is read when a callback runs, not when the
	 * request starts, and it stays set until setCancel(false).
	 */
	public void getDetailData(int id) {

		RequestParams params = new RequestParams();
		params.put("user_id", id);
		NortaTorRestClient.get("trends/show_tips", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				if(!isCancel) {
					try {
						if(response.getInt("code") == 200) {
							JSONObject jsonObject = response.getJSONObject("data");
							// A missing or non-object data field throws here and lands in the
							// catch below.
							mShowTipsBean = parseData(jsonObject);

							if(mShowTipsBean != null) {
								mListener.getShowTipsSuccess(mShowTipsBean);

							} else {
								mListener.getShowTipsFailure(Constants.REQUEST_FAIL);
							}
						} else {
							mListener.getShowTipsFailure(Constants.REQUEST_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.getShowTipsFailure(Constants.REQUEST_FAIL);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

				// Logging runs even after cancellation; only the listener call is skipped.
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);

				if(!isCancel) {
					mListener.getShowTipsFailure(statusCode);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if(!isCancel) {
					mListener.getShowTipsFailure(statusCode);
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				if(!isCancel) {
					mListener.getShowTipsFailure(statusCode);
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * Each count must be present and numeric; getInt also accepts numeric strings such as "3", and
	 * anything else raises JSONException, which the catch in onSuccess reports as REQUEST_FAIL.
	 */
	private ShowTipsBean parseData(JSONObject jsonObject) throws Exception {

		int trends_fresh = jsonObject.getInt("trends_fresh");
		int collect_follow = jsonObject.getInt("collect_follow");
		int message = jsonObject.getInt("message");
		int fans = jsonObject.getInt("fans");
		int comment_get = jsonObject.getInt("comment_get");

		// This local shadows the field of the same name; the caller stores the returned bean into
		// the field.
		ShowTipsBean mShowTipsBean = new ShowTipsBean(trends_fresh, collect_follow, message, fans, comment_get);

		return mShowTipsBean;
	}
}
