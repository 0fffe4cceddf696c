/*
 * Posts mobile, nick and password to register/check and passes the server's data text to
 * OnCheckMobileListener. A code of 200 goes to the success method and any other code to the
 * failure method, both with the data string. Transport errors and unreadable bodies send a fixed
 * network-unavailable message instead.
 */
package com.nortator.fm.net.login;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CheckMobileNet extends ParentNet {
	private static final String TAG = CheckMobileNet.class.getSimpleName();

	private boolean isCancel;
	private OnCheckMobileListener mListener;
	/**
	 * Starts empty and is overwritten with each reply's data string. Both branches read data, so a
	 * reply without it fails through the catch.
	 */
	private String result = "";

	public void setListener(OnCheckMobileListener listener) {
		this.mListener = listener;
	}

	/**
	 * 本次请求是否已取消
	 * @param isCancel true表示已取消 false表示未取消
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * 校验手机注册信息
	 */
	public void getDetailData(String mobile,String nick,String pwd){
		// 设置请求参数
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("nick", nick);
		params.put("pwd", pwd);

		NortaTorRestClient.post("register/check", params,
				new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Returns before logging, so a cancelled request leaves no trace in the log.
				if (isCancel) {
					return;
				}
				try {
					Logger.d(response.toString());
					int code = response.getInt("code");
					if (code == 200) {
						result = response.getString("data");
						mListener.requestCheckMobileSuccess(result);
					} else {
						result = response.getString("data");
						mListener.requestCheckMobileFailure(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mListener.requestCheckMobileFailure("网络不可用");
				}				
			}

			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				if (!isCancel) {
					mListener.requestCheckMobileFailure("网络不可用");
				}
			}
			// These two overloads cover bodies that are not a JSON object. They report the fixed
			// message and then defer to the library's default handling.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				mListener.requestCheckMobileFailure("网络不可用");
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				mListener.requestCheckMobileFailure("网络不可用");
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});

	}

	//手机号校验监听
	public interface OnCheckMobileListener{
		/**
		 * Receives the data string of a code-200 reply.
		 */
		public void requestCheckMobileSuccess(String result);
		public void requestCheckMobileFailure(String result);
	}
}
