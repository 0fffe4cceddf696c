/*
 * Sends one private message through "message/send" and reports the outcome to a listener.
 * getDetailData sends the sender, recipient, text and type. On body code 200, the handler reads
 * "msg" from the "data" object through parseData and passes it to requestDetailDataSuccess. Every
 * failure reports the caller's original text instead of a status code, and the final msg parameter
 * lets the anonymous handler capture it. onSuccess does not consult isCancel, so a successful
 * reply is delivered even after setCancel(true); the failure callbacks do check it.
 */
package com.nortator.fm.net.me;

import com.nortator.fm.model.me.MePrivateMsgCommentActBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeSendPrivateMsgNet extends ParentNet{
	private static final String TAG = MeSendPrivateMsgNet.class.getSimpleName();
	private OnMeSendPrivateMsgActListener mListener;
	private boolean isCancel;
	private ArrayList<MePrivateMsgCommentActBean> mMePrivateMsgCommentActBeanList;
	
	public void setListener(OnMeSendPrivateMsgActListener listener) {
		this.mListener = listener;
	}

	public void setCancel(boolean flag) {
		this.isCancel = flag;
	}
	
	public void getDetailData(int from_user, int to_user, final String msg, int type) {
		// Reset to an empty list on each call, and the success path only tests it for null.
		mMePrivateMsgCommentActBeanList = new ArrayList<MePrivateMsgCommentActBean>();
		
		RequestParams params = new RequestParams();
		params.put("from_user", from_user);
		params.put("to_user", to_user);
		params.put("msg", msg);
		params.put("type", type);

		NortaTorRestClient.get("message/send", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int code = response.getInt("code");
							switch (code) {
								case 200:
									JSONObject jsonObj = response.getJSONObject("data");
									// recMsg is taken from the response, not from the msg argument
									// that was sent.
									String recMsg = parseData(jsonObj);
									if (mMePrivateMsgCommentActBeanList != null) {
										mListener.requestDetailDataSuccess(recMsg);
									} else {
										mListener.requestDetailDataFailure(msg);
									}
									break;
									
								// Code 104 is reported the same way as any other non-200 code: the
								// listener gets the sent text and no code, so callers cannot tell
								// the two apart.
								case 104:
									mListener.requestDetailDataFailure(msg);
									return;
									
								default:
									mListener.requestDetailDataFailure(msg);
									break;
							}
						} catch (Exception e) {
							// A 200 reply that lacks a "data" object or its "msg" string ends up
							// here.
							e.printStackTrace();
							mListener.requestDetailDataFailure(msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (isCancel) {
						}else{
							mListener.requestDetailDataFailure(msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (!isCancel) {
							mListener.requestDetailDataFailure(msg);
						}
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						if (!isCancel) {
							mListener.requestDetailDataFailure(msg);
						}
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});
	}

	// 解析json，获取数据
	private String parseData(JSONObject jsonObj) throws Exception {
		// getString throws when "msg" is absent, and the caller's catch turns that into a failure
		// carrying the sent text.
		String msg = jsonObj.getString("msg");
	
		return msg;
	}
	
	public interface OnMeSendPrivateMsgActListener {

		/**
		 * Receives the text that was passed to getDetailData, not an error code.
		 */
		void requestDetailDataFailure(String msg);

		/**
		 * Receives the "msg" string from the server's "data" object.
		 */
		void requestDetailDataSuccess(String msg);
	}
}
