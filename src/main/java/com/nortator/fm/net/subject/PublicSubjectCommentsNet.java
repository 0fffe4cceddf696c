/*
 * Posts a new comment on a subject and tells a listener either the new comment's id or a numeric
 * failure code. submitComment sends the user id, verification string, subject id and text. The
 * handler logs the status and honours the cancel flag, then maps the reply to one of the two
 * listener calls.
 */
package com.nortator.fm.net.subject;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发布观点评论
 */
public class PublicSubjectCommentsNet extends ParentNet {
	public static final String TAG = PublicSubjectCommentsNet.class.getSimpleName();
	/**
	 * When set, every callback logs and returns before reaching the listener; the HTTP request
	 * itself still runs to completion.
	 */
	private boolean isCancel;
	private OnSubmitCommentListener mListener;

	public interface OnSubmitCommentListener {
		public void submitCommentSuccess(int commentId, String content);

		public void submitCommentFailure(int errCode, String errMsg);
	}

	public void setListener(OnSubmitCommentListener listener) {
		mListener = listener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public void submitComment(int user_id, String user_verify,
			int subject_id, final String content) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("user_verify", user_verify);
		params.put("subject_id", subject_id);
		params.put("content", content);
		NortaTorRestClient.post("subject/add_comment", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						debugStatusCode(TAG, statusCode);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络中断");
							return;
						}

						try {
							int code = response.getInt("code");
							// On code 200 the id is read from the data object, and the content
							// given to submitComment is echoed back; a reply of
							// {"code":200,"data":{"id":57}} gives submitCommentSuccess(57,
							// content).
							if (code == 200) {
								Logger.logMsg(TAG, "回复成功后所返回的内容为="+response.toString());
								JSONObject dataObject = response.getJSONObject("data");
								int commentId = dataObject.getInt("id");
								mListener.submitCommentSuccess(commentId,
										content);
							} else if (code == 104) {
								String errMsg = response.getString("data");
								mListener.submitCommentFailure(
										104,
										errMsg);
							} else {
								mListener.submitCommentFailure(
										1003, null);
							}
						} catch (Exception e) {
							// A missing or mistyped field in a 200 or 104 reply ends here as code
							// 1001.
							e.printStackTrace();
							mListener.submitCommentFailure(
									1001, null);
						}
					}

					// Both failure overloads log headers, status and cause, then report 1002,
					// whatever the error body type.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG,statusCode);
						debugThrowable(TAG,throwable);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络中断");
							return;
						}
						mListener.submitCommentFailure(
								1002, null);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG,statusCode);
						debugThrowable(TAG,throwable);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络中断");
							return;
						}
						mListener.submitCommentFailure(
								1002, null);
					}
				});
	}

}
