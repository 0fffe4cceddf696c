/*
 * Fetches one page of comments for a sound with a GET to comment/get_list, builds an
 * AllCommentBean from each element of the response's data array, and hands the list back through
 * the listener given to setListener. The request is asynchronous, so the result arrives later in
 * one of the handler's callbacks. Every callback path calls mListener, so setListener must be
 * called before getCommentContent. Failures use fixed codes: 1003 when the server's code is not
 * 200, 1001 when reading the response throws, and 1002 when the HTTP request itself fails.
 */
package com.nortator.fm.net.comment;

import com.nortator.fm.model.comment.AllCommentBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取评论信息相关网络请求类
 * 
 */
public class DLObtainCommentNet extends ParentNet {
	private static final String TAG = DLObtainCommentNet.class.getSimpleName();
	/** 是否取消请求 */
	private boolean isCancel;

	/** 获取评论信息监听事件 */
	private OnObtainCommentListener mListener;

	public interface OnObtainCommentListener {
		/**
		 * 获取评论信息成功后回调
		 * 
		 * @param commentInfoList
		 *            所有评论信息
		 * @param currentPage
		 *            已经请求的页数
		 */
		void requestCommentSuccess(List<AllCommentBean> commentInfoList,
				int currentPage);

		/**
		 * 获取评论信息失败后回调
		 * 
		 * @param code
		 *            所失败的错误码
		 */
		void requestCommentFailure(int code);
	}

	public void setListener(OnObtainCommentListener listener) {
		this.mListener = listener;
	}

	/**
	 * 获取评论信息是否人为取消
	 * 
	 * @param isCancel
	 */
	public void setCancel(boolean isCancel) {
		// The handlers read this flag only to write a log line. In this class it neither stops the
		// request nor keeps any listener callback from firing.
		this.isCancel = isCancel;
	}

	/**
	 * 获取评论信息
	 * 
	 * @param sound_id
	 *            声音id
	 * @param user_id
	 *            用户id
	 * @param page
	 *            分页参数，当前页码
	 * @param limit
	 *            分页参数，每页显示数量
	 */
	public void getCommentContent(int sound_id, int user_id, int page, int limit) {

		RequestParams params = new RequestParams();
		params.put("sound_id", sound_id);
		params.put("user_id", user_id);
		params.put("page", page);
		params.put("limit", limit);
		params.put("device", "android");

		// Returns at once. One of the handler methods below runs when the response or the failure
		// arrives.
		NortaTorRestClient.get("comment/get_list", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						debugStatusCode(TAG, statusCode);

						// 该请求人为中断了,有可能是退出了应用程序
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络中断了");
						}

						// A missing key or a value of the wrong type anywhere in the response,
						// such as a comment without a user object, throws and jumps to the catch,
						// so one bad element loses the whole page.
						try {
							// 返回参数：
							// code 200=成功
							// data array 数据
							int code = response.getInt("code");
							if (code == 200) {
								// 成功返回所有数据
								List<AllCommentBean> allCommentBeanList = new ArrayList<AllCommentBean>();
								JSONArray dataJsonArray = response
										.getJSONArray("data");
								// An empty data array still takes the success path and delivers an
								// empty list together with the page number.
								for (int i = 0; i < dataJsonArray.length(); i++) {
									JSONObject allCommentObject = dataJsonArray
											.getJSONObject(i);

									int id = allCommentObject.getInt("id");
									int uid = allCommentObject.getInt("uid");
									// This local hides the method's sound_id parameter inside the
									// loop, so the bean gets the value the server returned.
									int sound_id = allCommentObject
											.getInt("sound_id");
									int reply_id = allCommentObject
											.getInt("reply_id");
									int appear = allCommentObject
											.getInt("appear");
									String content = allCommentObject
											.getString("content");
									int update_time = allCommentObject
											.getInt("update_time");
									int create_time = allCommentObject
											.getInt("create_time");
									String build_time = allCommentObject
											.getString("build_time");

									// 得到用户信息
									JSONObject userObject = allCommentObject
											.getJSONObject("user");
									// The commenter's id, nick and avatar are read from the nested
									// user object, separately from the comment's own uid field.
									// This local also hides the method's user_id parameter.
									int user_id = userObject.getInt("id");
									String user_nick = userObject
											.getString("nick");
									String user_avatar = userObject
											.getString("avatar");

									AllCommentBean allCommentBean = new AllCommentBean(
											id, uid, sound_id, reply_id,
											appear, content, update_time,
											create_time, build_time, user_id,
											user_nick, user_avatar);
									allCommentBeanList.add(allCommentBean);
								}
								// The page argument given to getCommentContent is handed back
								// unchanged as currentPage. For example, a call with page 3
								// reports 3 whatever the list holds.
								mListener.requestCommentSuccess(
										allCommentBeanList, page);
							} else {
								mListener
										.requestCommentFailure(1003);
							}
						} catch (Exception ep) {
							// 如果返回数据解析失败，将返回解析失败错误码
							ep.printStackTrace();
							// Any exception thrown inside the try ends here, including one raised
							// by the listener's own success callback, which then also receives
							// 1001.
							mListener
									.requestCommentFailure(1001);
						}
					}

					// The status code is only logged and not passed on. This overload and the two
					// below, which cover JSON-array and plain-text error bodies, all report 1002;
					// only this one logs the cancel flag.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugHeaders(TAG, headers);
						debugThrowable(TAG, throwable);
						debugStatusCode(TAG, statusCode);

						// 该请求人为中断了,有可能是退出了应用程序
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络中断了");
						}

						mListener
								.requestCommentFailure(1002);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						debugStatusCode(TAG, statusCode);
						mListener
								.requestCommentFailure(1002);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						debugStatusCode(TAG, statusCode);
						mListener
								.requestCommentFailure(1002);
					}
				}

		);

	}

}
