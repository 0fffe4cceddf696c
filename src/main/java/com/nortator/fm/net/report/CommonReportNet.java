/*
 * Submits reports against a collection, a sound or a comment. Each report is a GET carrying the
 * reporter's id, the target, its creator and an integer reason, and one shared listener is told
 * whether the server accepted it. The three commit methods differ only in path and parameter
 * names, and their handlers share one outcome scheme: success when the response code is 200, 1003
 * for any other code, 1001 when the body cannot be read, and 1002 when the request itself fails.
 * Every callback checks isCancel, so setting it suppresses the listener for requests already in
 * flight.
 */
package com.nortator.fm.net.report;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class CommonReportNet extends ParentNet {
	private static final String TAG = CommonReportNet.class.getSimpleName();
	
	private OnCollectReportListener mListener;
	/**
	 * All three methods share this flag and none of them resets it, so one setCancel(true) also
	 * silences every later report from this instance.
	 */
	private boolean isCancel;
	
	public interface OnCollectReportListener{
		void commitReportContentSuccess();
		void commitReportContentFailure(int code);
	}
	
	/**
	 * Must be set before any response arrives, because every outcome that is not cancelled calls
	 * it without a null check.
	 */
	public void setListener(OnCollectReportListener listener) {
		this.mListener = listener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	
	public void commitCollectReportContent(int user_id, int collect, int collect_creater, int reason){
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("collect", collect);
		params.put("collect_creater", collect_creater);
		params.put("reason", reason);
		NortaTorRestClient.get(
				"inform/collect", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						debugStatusCode(TAG, statusCode);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络请求中断");
						} else {
							// A missing or non-integer code field throws here and lands in the
							// catch as 1001. That is distinct from 1003, which means the server
							// answered with a code other than 200.
							try {
								int code = response
										.getInt("code");
								if (code == 200) {
										mListener.commitReportContentSuccess();
								} else {
									mListener
											.commitReportContentFailure(1003);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mListener
										.commitReportContentFailure(1001);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Called for an HTTP error or transport failure whose body parsed as a
						// JSON object. The overload below handles the non-JSON case, and both
						// report 1002.
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络请求中断");
						} else {
							mListener
									.commitReportContentFailure(1002);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络请求中断");
						} else {
							mListener
									.commitReportContentFailure(1002);
						}
					}

				});
	}
	
	/**
	 * Uses the same handler pattern as commitCollectReportContent; only the path and the target
	 * parameter names change. A change to the outcome codes has to be made in all three methods.
	 */
	public void commitSoundReportContent(int user_id, int sound, int sound_uploader, int reason){
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("sound", sound);
		params.put("sound_uploader", sound_uploader);
		params.put("reason", reason);
		NortaTorRestClient.get(
				"inform/sound", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						debugStatusCode(TAG, statusCode);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络请求中断");
						} else {
							try {
								int code = response
										.getInt("code");
								if (code == 200) {
										mListener.commitReportContentSuccess();
								} else {
									mListener
											.commitReportContentFailure(1003);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mListener
										.commitReportContentFailure(1001);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络请求中断");
						} else {
							mListener
									.commitReportContentFailure(1002);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络请求中断");
						} else {
							mListener
									.commitReportContentFailure(1002);
						}
					}

				});
	}
	
	public void commitCommentReportContent(int user_id, int comment, int comment_creater, int reason){
	    Logger.d("举报评论 user_id=" + user_id + ",comment=" + comment + ",comment_creater=" + comment_creater + ",reason=" + reason);
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("comment", comment);
		params.put("comment_creater", comment_creater);
		params.put("reason", reason);
		NortaTorRestClient.get(
				"inform/comment", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						debugStatusCode(TAG, statusCode);
						// When cancelled, this handler returns silently, without the log line that
						// the other callbacks write.
						if (!isCancel) {
							try {
								int code = response
										.getInt("code");
								if (code == 200) {
										mListener.commitReportContentSuccess();
								} else {
									// The data field is read before the listener is called. A
									// non-200 response that lacks data therefore throws here and
									// reports 1001 instead of 1003; for example, a body of
									// {"code":500} yields 1001.
									Logger.d("data=" + response
											.getString("data"));
									mListener
											.commitReportContentFailure(1003);
									Logger.d("code=" + code);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mListener
										.commitReportContentFailure(1001);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络请求中断");
						} else {
							mListener
									.commitReportContentFailure(1002);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络请求中断");
						} else {
							mListener
									.commitReportContentFailure(1002);
						}
					}

				});
	}
}
