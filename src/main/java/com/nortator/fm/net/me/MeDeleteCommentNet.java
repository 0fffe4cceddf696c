/*
 * Deletes a comment through comment/delete and tells the listener the outcome. getDetailData sends
 * the comment id with the user's id, the verification string and a fixed device value of
 * "android". A reply with code 200 calls deleteCommentSuccess with the same comment id, and
 * anything else calls deleteCommentFailure. Parse errors and non-200 codes report
 * Constants.REQUEST_FAIL, transport failures report the HTTP status, and listener calls are
 * skipped while isCancel is true.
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

public class MeDeleteCommentNet extends ParentNet {

	private static final String TAG = MeDeleteCommentNet.class.getSimpleName();

	private OnMeDeleteCommentListener mListener;

	private boolean isCancel;

	public interface OnMeDeleteCommentListener {

		public void deleteCommentSuccess(int comment_id);

		public void deleteCommentFailure(int statusCode);
	}

	public void setListener(OnMeDeleteCommentListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * comment_id is final so the success callback can return it, letting a caller with several
	 * deletes in flight tell which one finished. Only the code field of the reply is checked.
	 */
	public void getDetailData(final int comment_id, int user_id, String user_verify) {

		RequestParams params = new RequestParams();
		params.put("comment_id", comment_id);
		params.put("user_id", user_id);
		params.put("user_verify", user_verify);
		params.put("device", "android");
		NortaTorRestClient.get("comment/delete", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				if(!isCancel) {
					try {
						if(response.getInt("code") == 200) {
							mListener.deleteCommentSuccess(comment_id);
						} else {
							mListener.deleteCommentFailure(Constants.REQUEST_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.deleteCommentFailure(Constants.REQUEST_FAIL);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

				// Logging runs even when cancelled; only the listener call is guarded.
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);

				if(!isCancel) {
					mListener.deleteCommentFailure(statusCode);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (!isCancel) {
					mListener.deleteCommentFailure(statusCode);
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				if (!isCancel) {
					mListener.deleteCommentFailure(statusCode);
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
}
