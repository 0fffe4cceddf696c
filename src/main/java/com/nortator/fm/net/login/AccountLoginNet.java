/*
 * Posts account and password to login/web and turns the reply into a UserBean or a failure message
 * for OnAccountLoginListener. On code 200, parseData builds the bean from the data object;
 * otherwise parseResult reads data as a text message. Both helpers write the mUserBean and
 * resultStr fields as well as returning them, so those fields keep the last parsed values between
 * calls on the same instance.
 */
package com.nortator.fm.net.login;

import com.nortator.fm.model.login.UserBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 账号登录接口
 */
public class AccountLoginNet extends ParentNet {

	private static final String TAG = AccountLoginNet.class.getSimpleName();

	private boolean isCancel;
	private OnAccountLoginListener mListener;
	private UserBean mUserBean;
	/**
	 * Last message read by parseResult. A parsing exception reports this value, which is null
	 * until a message has been read on this instance.
	 */
	private String resultStr;

	public void setListener(OnAccountLoginListener listener) {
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
	 * 请求登陆接口
	 */
	public void getDetailData(String account,String pwd) {
		// 设置请求参数
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("pwd", pwd);
		
		NortaTorRestClient.post("login/web", params,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (!isCancel) {
					try {

						int code = response.getInt("code");
						if (code == 200) {
							JSONObject jsonObject = response.getJSONObject("data");
							mUserBean = parseData(jsonObject);
							if (mUserBean != null) {
								mListener.requestLoginSucess(mUserBean);
							} else {
								resultStr = parseResult(response);
								mListener.requestLoginFailure(resultStr);
							}
						} else {
							resultStr = parseResult(response);
							mListener.requestLoginFailure(resultStr);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestLoginFailure(resultStr);
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject errorResponse) {
				if (!isCancel) {
					try {
						// The error body's data field is used as the message; if it cannot be
						// read, the fixed network message is sent instead.
						resultStr = parseResult(errorResponse);
						mListener.requestLoginFailure(resultStr);
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestLoginFailure("网络不可用");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (!isCancel) {
					mListener.requestLoginFailure("网络不可用");
				}
			}

		});
	}

	/**
	 * 解析并封装登录时返回的数据
	 */
	private UserBean parseData(JSONObject jsonObject) throws Exception {

		// Each of user_id, nick, user_verify and avatar is required; a missing key throws, and
		// onSuccess turns that into a failure. user_type is set to "old", where the registration
		// parsers set "new".
		mUserBean = new UserBean();
		mUserBean.setUid(jsonObject.getInt("user_id"));
		mUserBean.setNick(jsonObject.getString("nick"));
		mUserBean.setUser_verify(jsonObject.getString("user_verify"));
		mUserBean.setAvatar(jsonObject.getString("avatar"));
		mUserBean.setUser_type("old");
		return mUserBean;
	}
	
	/**
	 * 解析返回的提示信息
	 */
	private String parseResult(JSONObject jsonObject) throws Exception {
		resultStr = jsonObject.getString("data");
		return resultStr;		
	}

	// 账号登录监听
	public interface OnAccountLoginListener {
		public void requestLoginSucess(UserBean userBean);

		public void requestLoginFailure(String msg);
	}
}
