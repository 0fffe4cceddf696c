/*
 * Requests the "sys/diyring" settings with empty parameters and delivers them to the listener as
 * one HomeRingingBean. The success callback checks the cancel flag and the body's "code" field,
 * then requires a non-empty "data" object. parseData reads that object into the bean. The listener
 * must be set before a response arrives, because the callbacks call it without a null check.
 */
package com.nortator.fm.net.home;

import com.nortator.fm.fragment.home.RecommendFragment;
import com.nortator.fm.model.home.HomeRingingBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeRingingNet extends ParentNet {
	private boolean isCancel;
	private OnGetRingingListener mListener;
	
	private RecommendFragment mRecommendFragment;
	
	public HomeRingingNet(RecommendFragment recommendFragment){
		this.mRecommendFragment = recommendFragment;
	}

	public interface OnGetRingingListener {
		void requestRingingSuccess(HomeRingingBean homeRingingBean);

		void requestRingingFail();
	}

	public void setListener(OnGetRingingListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * parseData assigns this field, and the success callback assigns it again with the same
	 * returned object.
	 */
	private HomeRingingBean mHomeRingingBean;

	public void loadData(){
		RequestParams requestParams = new RequestParams();
		NortaTorRestClient.get("sys/diyring", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (isCancel) {
							return;
						}
						try {
							if (response.getInt("code") == 200) {
								// 成功 
								JSONObject dataObject = response.getJSONObject("data");
								// length() counts keys, so {} fails. Any object with keys goes to
								// parseData, which then needs "show", "android" and "title".
								if (dataObject.length() == 0){
									mListener.requestRingingFail();
								} else {
									mHomeRingingBean = parseData(dataObject);
									mListener.requestRingingSuccess(mHomeRingingBean);
								}
							} else {
								mListener.requestRingingFail();
							}
						} catch (Exception e) {
							System.out.println("" + e.toString());
							mListener.requestRingingFail();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						if (isCancel) {
							return;
						}
						mListener.requestRingingFail();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Cancelling skips only the listener; the base handler still runs, as it
						// does in the JSONArray overload below.
						if (!isCancel) {
							mListener.requestRingingFail();
						}
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						if (!isCancel) {
							mListener.requestRingingFail();
						}
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});

	}

	private HomeRingingBean parseData(JSONObject data) throws JSONException {
		int show = data.getInt("show");
		// The link comes from the "android" key of the data object.
		String url = data.getString("android");
		String title = data.getString("title");
		mHomeRingingBean = new HomeRingingBean(show,url,title);
		return mHomeRingingBean;
	}	
}
