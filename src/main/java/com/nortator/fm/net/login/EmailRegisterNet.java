/*
 * Posts email, nick and password to register/email and reports either a new UserBean or a message
 * to OnEmailRegisterListener. On code 200, parseData builds the bean from the data object. On
 * other codes, the data string becomes the failure message and is kept in the result field. Parse
 * exceptions and HTTP errors report whatever result holds, so the listener may see a message from
 * an earlier reply on the same instance.
 */
package com.nortator.fm.net.login;

import com.nortator.fm.model.login.UserBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EmailRegisterNet extends ParentNet {

	private static final String TAG = EmailRegisterNet.class.getSimpleName();

	private boolean isCancel;
	private OnEmailRegisterListener mListener;
	private UserBean mUserBean;
	/**
	 * Null until a non-200 reply supplies a data string; the catch block and all three onFailure
	 * overloads read it.
	 */
	private String result;

	public void setListener(OnEmailRegisterListener listener) {
		this.mListener = listener;
	}

	/**
	 * 本次请求是否已取消
	 * 
	 * @param isCancel
	 *            true表示已取消 false表示未取消
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * 请求邮箱注册
	 */
	public void getDetailData(String email, String nick, String pwd) {
		// 设置请求参数
		RequestParams params = new RequestParams();
		params.put("email", email);
		params.put("nick", nick);
		params.put("pwd", pwd);

		NortaTorRestClient.post("register/email", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (!isCancel) {
							try {

								int code = response.getInt("code");
								if (code == 200) {
									JSONObject jsonObject = response
											.getJSONObject("data");
									mUserBean = parseData(jsonObject);
									if (mUserBean != null) {
										mListener
												.requestEmailRegisterSuccess(mUserBean);
									} else {
										mListener
												.requestEmailRegisterFailure("");
									}
								} else {
									// Example: {code:409,data:"taken"} stores "taken" in result
									// and reports it.
									result = response.getString("data");
									mListener
											.requestEmailRegisterFailure(result);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mListener.requestEmailRegisterFailure(result);
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// 打印详细的请求错误信息
						debugHeaders(TAG, headers);
						// 打印错误状态码
						debugStatusCode(TAG, statusCode);
						// 打印错误信息
						debugThrowable(TAG, throwable);

						// Only this overload logs through the ParentNet debug helpers before it
						// reports.
						if (!isCancel) {
							mListener.requestEmailRegisterFailure(result);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (!isCancel) {
							mListener.requestEmailRegisterFailure(result);
						}
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						if (!isCancel) {
							mListener.requestEmailRegisterFailure(result);
						}
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});

	}

	/**
	 * 解析并封装注册时返回的数据
	 */
	private UserBean parseData(JSONObject jsonObject) throws Exception {

		// Reads user_id, user_verify and avatar, each required, and marks the user as "new"; nick
		// is not read from the reply.
		mUserBean = new UserBean();
		mUserBean.setUid(jsonObject.getInt("user_id"));
		mUserBean
				.setUser_verify(jsonObject.getString("user_verify"));
		mUserBean.setUser_type("new");
		mUserBean.setAvatar(jsonObject.getString("avatar"));
		return mUserBean;
	}

	// 邮箱注册监听
	public interface OnEmailRegisterListener {
		/**
		 * Called only after parseData succeeds on a code-200 reply.
		 */
		public void requestEmailRegisterSuccess(UserBean userBean);

		public void requestEmailRegisterFailure(String msg);
	}
}
