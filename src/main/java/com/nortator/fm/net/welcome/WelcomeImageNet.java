/*
 * Fetches the launch image URL from the "sys/boot_ad" endpoint with device=android through
 * NortaTorRestClient.get and reports the result to a single listener field. A successful response
 * is read as data.image_url. Parse errors and both failure callbacks end in
 * requestWelcomeImageFailure.
 */
package com.nortator.fm.net.welcome;

import android.content.Context;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 请求启动图的网络请求
 * 
 */
public class WelcomeImageNet extends ParentNet {

	private static final String TAG = WelcomeImageNet.class.getSimpleName();
	/**
	 * Set before the response arrives; a later call replaces the earlier listener, and while it is
	 * null, results are dropped without notice.
	 */
	private OnWelcomeImageListener mListener;

	public void setWelcomeImageListener(OnWelcomeImageListener listener) {
		mListener = listener;
	}

	/**
	 * 获得启动页图片的网络请求
	 * 
	 * @param context
	 *            application context
	 * @return 请求句柄
	 */
	public RequestHandle getWelcomeImage(Context context) {
		String url = "sys/boot_ad";
		RequestParams params = new RequestParams();
		params.add("device", "android");
		// The returned handle is the caller's only way to cancel the request, for example when the
		// launch screen closes early.
		return NortaTorRestClient.get(context, url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						debugStatusCode(TAG, statusCode);
						try {
							// A body without "data" or "image_url" throws here and is logged,
							// then reported to the listener as a failure.
							JSONObject data = response.getJSONObject("data");
							String image_url = data.getString("image_url");
							if (mListener != null) {
								mListener.requestWelcomeImageSuccess(image_url);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (mListener != null) {
								mListener.requestWelcomeImageFailure();
							}
						}
					}

					// Called when the error body is not JSON and is passed as a string.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (mListener != null) {
							mListener.requestWelcomeImageFailure();
						}
					}

					// Called when the error body parsed as JSON; it is handled the same way as the
					// string-body failure.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (mListener != null) {
							mListener.requestWelcomeImageFailure();
						}
					}

				});
	}

	/**
	 * Exactly one of the two methods is called per completed request, and only if a listener is
	 * set.
	 */
	public interface OnWelcomeImageListener {

		public void requestWelcomeImageSuccess(String url);

		public void requestWelcomeImageFailure();
	}
}
