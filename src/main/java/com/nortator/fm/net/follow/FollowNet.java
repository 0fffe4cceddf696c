/*
 * Sends a follow request as a GET to user/follow and maps the reply onto OnFollowListener. The
 * three getDetailData overloads differ only in how the group parameter is sent. Each installs an
 * identical JSON handler that reads the code and msg fields, so a change to one handler usually
 * has to be repeated in the other two. Callbacks arrive asynchronously, share the isCancel flag
 * and the msg field of this instance, and call mListener without a null check, so setListener must
 * come first.
 */
package com.nortator.fm.net.follow;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FollowNet extends ParentNet{
	private static final String TAG = FollowNet.class.getSimpleName();

	/**
	 * Each handler checks this at callback time, so setting it true suppresses listener calls for
	 * every pending request on this instance.
	 */
	private boolean isCancel;
	private OnFollowListener mListener;
	/**
	 * Holds the msg field from the latest successful response; it is forwarded to the listener
	 * only for code 104.
	 */
	private String msg;
	public void setListener(OnFollowListener listener) {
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
	 * 请求关注（指定分组）
	 */
	public void getDetailData(int fans,int star,int group){

		// 设置请求参数
		RequestParams params = new RequestParams();
		params.put("fans", fans);
		params.put("star", star);
		params.put("group", group);

		NortaTorRestClient.get("user/follow", params,
				new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (!isCancel) {
					try {

						int code = response.getInt("code");
						// Read before the code check, so a reply with code 200 but no msg field
						// throws and is reported as REQUEST_FAIL rather than success.
						msg = response.getString("msg");
						// Example: {code:200,msg:"ok"} gives success(true); {code:104,msg:"x"}
						// gives BLACK_LIST with "x"; {code:500,msg:"y"} gives REQUEST_FAIL with an
						// empty message.
						if (code == 200) { //关注成功
							mListener.requestFollowDetailDataSuccess(true);
						} else if (code == 104){ //进入黑名单
							mListener.requestDetailDataFailure(Constants.BLACK_LIST,msg);
						} else {
							mListener.requestDetailDataFailure(Constants.REQUEST_FAIL,"");
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestDetailDataFailure(Constants.REQUEST_FAIL,"");
					}
				}					
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (!isCancel) {
					mListener.requestDetailDataFailure(statusCode, "");
				}
				// The string and JSONArray overloads catch replies whose body is not a JSON
				// object. They report the HTTP status with an empty message, then hand over to the
				// library's default handling.
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				if (!isCancel) {
					mListener.requestDetailDataFailure(statusCode, "");
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// 打印详细的请求错误信息
				debugHeaders(TAG,headers);
				// 打印错误状态码
				debugStatusCode(TAG,statusCode);
				// 打印错误信息
				debugThrowable(TAG,throwable);

				// Only this overload logs through the ParentNet debug helpers before it reports
				// the status.
				if (!isCancel) {
					mListener.requestDetailDataFailure(statusCode, "");
				}
			}
		});

	}
	
	/**
	 * 请求关注（分组为空时不传分组）
	 */
	public void getDetailData(int fans,int star,String group){
		// 设置请求参数
		RequestParams params = new RequestParams();
		params.put("fans", fans);
		params.put("star", star);
		// Example: group "" sends only fans and star, like the two-argument overload; group "3"
		// adds group=3.
		if (!"".equals(group)) {
			params.put("group", group);
		}

		NortaTorRestClient.get("user/follow", params,
				new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (!isCancel) {
					try {

						// Same code and msg mapping as the int-group overload.
						int code = response.getInt("code");
						msg = response.getString("msg");
						if (code == 200) { //关注成功
							mListener.requestFollowDetailDataSuccess(true);
						} else if (code == 104){ //进入黑名单
							mListener.requestDetailDataFailure(Constants.BLACK_LIST,msg);
						} else {
							mListener.requestDetailDataFailure(Constants.REQUEST_FAIL,"");
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestDetailDataFailure(Constants.REQUEST_FAIL,"");
					}
				}					
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (!isCancel) {
					mListener.requestDetailDataFailure(statusCode, "");
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				if (!isCancel) {
					mListener.requestDetailDataFailure(statusCode, "");
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// 打印详细的请求错误信息
				debugHeaders(TAG,headers);
				// 打印错误状态码
				debugStatusCode(TAG,statusCode);
				// 打印错误信息
				debugThrowable(TAG,throwable);

				if (!isCancel) {
					mListener.requestDetailDataFailure(statusCode, "");
				}
			}
		});

	}
	
	/**
	 * 请求关注（不传分组）
	 */
	public void getDetailData(int fans,int star){
		
		// 设置请求参数
		RequestParams params = new RequestParams();
		params.put("fans", fans);
		params.put("star", star);

		NortaTorRestClient.get("user/follow", params,
				new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (!isCancel) {
					try {

						int code = response.getInt("code");
						msg = response.getString("msg");
						if (code == 200) { //关注成功
							mListener.requestFollowDetailDataSuccess(true);
						} else if (code == 104){ //进入黑名单
							mListener.requestDetailDataFailure(Constants.BLACK_LIST,msg);
						} else {
							mListener.requestDetailDataFailure(Constants.REQUEST_FAIL,"");
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestDetailDataFailure(Constants.REQUEST_FAIL,"");
					}
				}					
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (!isCancel) {
					mListener.requestDetailDataFailure(statusCode, "");
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				if (!isCancel) {
					mListener.requestDetailDataFailure(statusCode, "");
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// 打印详细的请求错误信息
				debugHeaders(TAG,headers);
				// 打印错误状态码
				debugStatusCode(TAG,statusCode);
				// 打印错误信息
				debugThrowable(TAG,throwable);

				if (!isCancel) {
					mListener.requestDetailDataFailure(statusCode, "");
				}
			}
		});

	}

	//关注监听
	public interface OnFollowListener{
		/**
		 * Called with true on code 200; the boolean carries no other value here.
		 */
		public void requestFollowDetailDataSuccess(boolean is);
		/**
		 * statusCode is either a Constants value (REQUEST_FAIL, BLACK_LIST) or a raw HTTP status
		 * from onFailure. msg carries server text only in the blacklist case and is empty
		 * otherwise.
		 */
		public void requestDetailDataFailure(int statusCode,String msg);
	}
}
