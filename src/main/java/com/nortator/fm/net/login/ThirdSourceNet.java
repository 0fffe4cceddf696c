/*
 * Sends a token, open id and source name to the login/third_source endpoint and turns the JSON
 * reply into a UserBean or an error text for the registered listener. getDetailData starts the
 * request, and the anonymous JsonHttpResponseHandler sends the reply to parseData on code 200 or
 * to parseResult otherwise. The parse helpers write the mUserBean and resultStr fields, and the
 * callbacks then read them. Set a listener before a reply arrives, because every callback that is
 * not cancelled calls it.
 */
package com.nortator.fm.net.login;

import com.nortator.fm.model.login.UserBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ThirdSourceNet extends ParentNet {

	private static final String TAG = ThirdSourceNet.class.getSimpleName();

	private OnThirdSourceListener mListener;

	/**
	 * Set through setCancel; when true, the response callbacks return before the listener is
	 * called.
	 */
	private boolean isCancel;

	private UserBean mUserBean;
	private String resultStr;

	public interface OnThirdSourceListener {

		public void requestThirdLoginSuccess(UserBean mUserBean);

		public void requestThirdLoginFailure(int statusCode, String resultStr);
	}

	public void setListener(OnThirdSourceListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * Builds the query from the three arguments and returns at once; the outcome arrives later
	 * through the listener. isCancel is not reset here, so after setCancel(true) the caller must
	 * call setCancel(false) before reusing the object.
	 */
	public void getDetailData(String token, String open_id, String source) {

		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("open_id", open_id);
		params.put("source", source);
		NortaTorRestClient.get("login/third_source", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				if(isCancel) {
					Logger.d("人为网络请求中断");
					return;
				}

				// Starts at 0, so a reply without a readable code reports 0 from the catch block;
				// once the code is read, a later parse error reports the server's code instead.
				int code = 0;
				try {
					Logger.d("ThirdSourceNet--" + response.toString());
					code = response.getInt("code");
					Logger.d("code= " + code);
					if(code == 200) {
						JSONObject jsonObject = response.getJSONObject("data");
						mUserBean = parseData(jsonObject);

						if(mUserBean != null) {

							mListener.requestThirdLoginSuccess(mUserBean);
						} else {
							resultStr = parseResult(response);
							mListener.requestThirdLoginFailure(code, resultStr);
						}
					} else {
						resultStr = parseResult(response);
						mListener.requestThirdLoginFailure(code, resultStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mListener.requestThirdLoginFailure(code, resultStr);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

				if(isCancel) {
					Logger.d("人为网络请求中断");
					return;
				}

				try {
					// The error body's data field becomes the message; a null or data-less error
					// body throws, and the catch reports the HTTP status with a null message.
					resultStr = parseResult(errorResponse);
					mListener.requestThirdLoginFailure(statusCode, resultStr);
				} catch (Exception e) {
					e.printStackTrace();
					mListener.requestThirdLoginFailure(statusCode, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				if(isCancel) {
					Logger.d("人为网络请求中断");
					return;
				}

				// A failure that carries only text reports the status with no message.
				mListener.requestThirdLoginFailure(statusCode, null);
			}
		});
	}

	private UserBean parseData(JSONObject jsonObject) throws Exception {

		// Each getter throws JSONException when its key is missing, and the catch in onSuccess
		// turns that into a failure call.
		String user_type = jsonObject.getString("user_type");
		int user_id = jsonObject.getInt("user_id");
		String nick = jsonObject.getString("nick");
		String avatar = jsonObject.getString("avatar");
		String user_verify = jsonObject.getString("user_verify");
		mUserBean = new UserBean(user_id, user_verify, user_type, nick, avatar);

		return mUserBean;
	}

	private String parseResult(JSONObject jsonObject) throws Exception {

		// Returns the data field as text, so an object or number under data comes back in its JSON
		// string form.
		resultStr = jsonObject.getString("data");
		return resultStr;
	}
}
