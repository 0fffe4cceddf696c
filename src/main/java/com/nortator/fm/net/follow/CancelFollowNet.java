/*
 * Sends a GET to user/broken with the fans and star ids and reports the outcome to one registered
 * listener. getDetailData builds the parameters and hands an anonymous JSON handler to
 * NortaTorRestClient. The library calls back later, so setListener must be called before the
 * response arrives, and setCancel(true) set before then silences every listener call. A body whose
 * code field is 200 reports success; any other code or an unreadable body reports
 * Constants.REQUEST_FAIL, and HTTP failures pass the raw status code.
 */
package com.nortator.fm.net.follow;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class CancelFollowNet extends ParentNet{
	private static final String TAG = CancelFollowNet.class.getSimpleName();

	/**
	 * The handlers read this when a callback runs, not when the request starts. One flag therefore
	 * covers every request still in flight on this instance until it is reset.
	 */
	private boolean isCancel;
	private OnCancelkFollowListener mListener;

	public void setListener(OnCancelkFollowListener listener) {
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
	 * 请求取消关注
	 */
	public void getDetailData(int fans,int star){
		// 设置请求参数
		RequestParams params = new RequestParams();
		params.put("fans", fans);
		params.put("star", star);

		NortaTorRestClient.get("user/broken", params,
				new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (!isCancel) {
					try {

						int code = response.getInt("code");
						if (code == 200) { //取消关注
							mListener.requestCancelFollowDetailDataSuccess(true);
						} else {
							mListener.requestCancelFollowFailure(Constants.REQUEST_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestCancelFollowFailure(Constants.REQUEST_FAIL);
					}
				}					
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
					mListener.requestCancelFollowFailure(statusCode);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// 打印详细的请求错误信息
				debugHeaders(TAG,headers);
				// 打印错误状态码
				debugStatusCode(TAG,statusCode);
				// 打印错误信息
				debugThrowable(TAG,throwable);

				if (!isCancel) {
					mListener.requestCancelFollowFailure(statusCode);
				}
			}
		});

	}

	//取消关注监听
	public interface OnCancelkFollowListener{
		public void requestCancelFollowDetailDataSuccess(boolean is);
		public void requestCancelFollowFailure(int statusCode);
	}
}
