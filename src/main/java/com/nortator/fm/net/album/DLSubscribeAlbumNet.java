/*
 * Sends subscribe or unsubscribe requests for an album and reports the outcome to a listener. The
 * two public methods differ only in the endpoint. Both delegate to startOperation, which posts
 * user_id and collect and returns the library's RequestHandle so the caller can keep or cancel the
 * request. The caller's subscribeTag and the album id come back in every callback, letting one
 * listener match each result to the operation that started it. There is no cancel flag, so every
 * response reaches the listener.
 */
package com.nortator.fm.net.album;

import android.content.Context;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 订阅未订阅专辑的网络请求
 */
public class DLSubscribeAlbumNet extends ParentNet {
	
	private static final String TAG = DLSubscribeAlbumNet.class.getSimpleName();
	/**
	 * Must be set before any response arrives, because every callback calls it.
	 */
	private OnSubscribeAlbumListener mListener;

	public void setSubscribeAlbumListener(OnSubscribeAlbumListener listener) {
		this.mListener = listener;
	}
	
	public interface OnSubscribeAlbumListener {
		public void networkOperationSuccess(String subscribeTag);
		public void networkOperationFailure(int code, String subscribeTag, int albumId);
	}

	
	public RequestHandle submitSubscribe(Context context, String subscribeTag, int user_id, int collect) {
		final String subscribeUrl = "http://api.radio.example/api/user/subscribe_collect";
		return startOperation(context, subscribeUrl, subscribeTag, user_id, collect);
	}

	public RequestHandle submitUnsubscribe(Context context, String subscribeTag, int user_id, int collect) {
		final String unSubscribeUrl = "http://api.radio.example/api/user/fade_collect";
		return startOperation(context, unSubscribeUrl, subscribeTag, user_id, collect);
	}
	
	/**
	 * subscribeTag and collect are final because the anonymous handler captures them and passes
	 * them back to the listener.
	 */
	private RequestHandle startOperation(Context context, String url, final String subscribeTag, int user_id, final int collect) {
		RequestParams params = new RequestParams();
		
		params.put("user_id", user_id);
		params.put("collect", collect);

		RequestHandle requestHandle = 
				NortaTorRestClient.getClient().post(context,
												 url, 
												 params,
												 new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				debugStatusCode(TAG, statusCode);
				Logger.logMsg(TAG,response.toString());
				try {
					// Only 200 counts as success, and 102 is forwarded unchanged. Any other code,
					// a parse error or a transport failure is reported as 404, so 404 here means a
					// generic failure rather than an HTTP status. For example, body code 500
					// becomes networkOperationFailure(404, tag, collect).
					int code = response.getInt("code");
					
					// 接口状态
					if(code==200){
						// 操作成功
						mListener.networkOperationSuccess(subscribeTag);
					}else if(code==102){
						mListener.networkOperationFailure(code, subscribeTag, collect);
					} else {
						mListener.networkOperationFailure(404, subscribeTag, collect);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					mListener.networkOperationFailure(404, subscribeTag, collect);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				// Both failure overloads log the details and report the same generic 404.
				mListener.networkOperationFailure(404, subscribeTag, collect);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				mListener.networkOperationFailure(404, subscribeTag, collect);
			}
			
		});
		
		return requestHandle;
	}
	
}
