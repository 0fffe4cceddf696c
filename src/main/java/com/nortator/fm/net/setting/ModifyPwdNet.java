/*
 * Sends a password change for a user as a POST to user/modify_password, with the old, new and
 * confirm values, and reports the outcome through a listener. A 200 code means success. Any other
 * code passes the server's data text to the failure callback, while transport errors and
 * unreadable replies pass null. Setting the cancel flag before the reply arrives suppresses all
 * callbacks.
 */
package com.nortator.fm.net.setting;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ModifyPwdNet extends ParentNet {

	/**
	 * requestModifySuccess is only ever called with true. A failure's message is null unless the
	 * server answered with a non-200 code.
	 */
	public interface OnModifyPwdListener {
		public void requestModifySuccess(boolean isSuccess);

		public void requestModifyFailure(String msg);
	}

	private OnModifyPwdListener mListener;

	private boolean isCancel;
	/**
	 * Holds the server's error text from the last non-200 reply. It is set just before being
	 * passed to the listener.
	 */
	private String result;

	public void setListener(OnModifyPwdListener mListener) {

		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * No check is made here that new_pwd matches confirm_pwd; all three values are sent unchanged.
	 */
	public void getDetailData(int user_id, String old_pwd, String new_pwd,
			String confirm_pwd) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("old_pwd", old_pwd);
		params.put("new_pwd", new_pwd);
		params.put("confirm_pwd", confirm_pwd);
		NortaTorRestClient.post("user/modify_password", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (isCancel) {
							return;
						}
						try {
							Logger.d(response.toString());
							int result = response.getInt("code");
							if (result == 200) {
								// 返回成功的消息码code
								mListener.requestModifySuccess(true);
							} else {
								// 返回失败的消息码code
								ModifyPwdNet.this.result = response
										.getString("data");
								mListener.requestModifyFailure(ModifyPwdNet.this.result);
							}
						} catch (Exception e) {
							// A missing code or data key lands here, giving a null message.
							mListener.requestModifyFailure(null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						if (!isCancel) {
							mListener.requestModifyFailure(null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						if (!isCancel) {
							mListener.requestModifyFailure(null);
						}
					}

				});

	}
}
