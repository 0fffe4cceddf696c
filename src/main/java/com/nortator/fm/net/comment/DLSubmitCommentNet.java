/*
 * Publishes a comment or a reply on a sound with a POST to comment/publish and reports the outcome
 * through the listener set by setListener. On a server code of 200 the listener gets the new
 * comment's id from data.id together with the content string that was sent, not one read back from
 * the server. Server code 104 forwards the data string as the failure message. Any other code
 * gives 1003, a read error gives 1001 and an HTTP failure gives 1002, each with a null message.
 * The isCancel flag only adds a log line.
 */
package com.nortator.fm.net.comment;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交评论信息相关网络请求类
 * 
 */
public class DLSubmitCommentNet extends ParentNet {
	public static final String TAG = DLSubmitCommentNet.class.getSimpleName();

	/** 是否取消请求 */
	private boolean isCancel;

	/** 提交评论信息监听事件 */
	private OnSubmitCommentListener mListener;

	public interface OnSubmitCommentListener {
		/**
		 * 提交评论信息成功后回调
		 * 
		 * @param contentId
		 *            回复成功后返回的评论ID
		 */
		void submitCommentSuccess(int contentId, String content);

		/**
		 * 提交评论信息失败后回调
		 * 
		 * @param code
		 *            所失败的错误码
		 */
		void submitCommentFailure(int code, String msg);
	}

	public void setListener(OnSubmitCommentListener listener) {
		this.mListener = listener;
	}

	/**
	 * 提交评论信息是否人为取消
	 * 
	 * @param isCancel
	 */
	public void setCancel(boolean isCancel) {
		// The handlers read this only for logging. Callbacks still fire after it is set to true.
		this.isCancel = isCancel;
	}

	/**
	 * 提交评论信息
	 * 
	 * @param user_id
	 *            用户ID
	 * @param user_verify
	 *            用户认证码
	 * @param sound_id
	 *            声音ID
	 * @param notify_uids
	 *            提醒查看用户ID列表
	 * @param reply_id
	 *            回复的评论id
	 * @param appear
	 *            身份
	 * @param content
	 *            评论内容
	 * @param no_trends
	 *            不同步至我的状态
	 */
	public void submitComment(int user_id, String user_verify, int sound_id,
			String notify_uids, int reply_id, int appear, String content,
			int no_trends) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("user_verify", user_verify);
		params.put("sound_id", sound_id);
		// notify_uids is sent as a single string, in whatever form the caller built it.
		params.put("notify_uids", notify_uids);
		params.put("reply_id", reply_id);
		params.put("appear", appear);
		params.put("content", content);
		params.put("no_trends", no_trends);

		// Returns immediately. The handler below runs when the response arrives.
		NortaTorRestClient.post("comment/publish", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						debugStatusCode(TAG, statusCode);

						// 该请求人为中断了,有可能是退出了应用程序
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络中断");
						}

						try {
							// 返回参数：
							// code 200=成功
							// data 数据
							int code = response.getInt("code");
							if (code == 200) {
								// 返回成功
								Logger.logMsg(TAG, "回复成功后所返回的内容为="
										+ response.toString());
								// data must be an object holding an integer id. Otherwise the
								// exception path reports 1001.
								JSONObject responseJsonObject = response
										.getJSONObject("data"); // 得到data数据
								int contentId = responseJsonObject.getInt("id");
								// content is the method's parameter captured by the handler, so
								// the listener gets back exactly the text the caller submitted.
								mListener.submitCommentSuccess(contentId,
										content);
							} else if (code == 104) {
								// For code 104, data is read as a string and forwarded as the
								// message. If data is absent, the catch reports 1001 instead.
								String msg = response.getString("data");
								mListener.submitCommentFailure(
										104, msg);
							} else {
								mListener
										.submitCommentFailure(
												1003,
												null);
							}
						} catch (Exception ep) {
							// 如果返回数据解析失败，将返回解析失败错误码
							ep.printStackTrace();
							// This catch is also reached when a listener callback inside the try
							// throws. In that case the listener is called a second time, with
							// 1001.
							mListener
									.submitCommentFailure(
											1001, null);
						}
					}

					// All three failure overloads log the headers, status and exception, then
					// report 1002 with a null message, whatever the HTTP status or body.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);

						// 该请求人为中断了,有可能是退出了应用程序
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络中断");
						}

						mListener.submitCommentFailure(
								1002, null);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);

						// 该请求人为中断了,有可能是退出了应用程序
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络中断");
						}

						mListener.submitCommentFailure(
								1002, null);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);

						// 该请求人为中断了,有可能是退出了应用程序
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络中断");
						}

						mListener.submitCommentFailure(
								1002, null);
					}
				});
	}
}
