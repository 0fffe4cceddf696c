/*
 * Loads the home header focus images from "recommend/foucs", sending the device name and the app
 * version code. The list parsed by JsonUtils.JsonFocusImage goes to the listener with
 * Constants.REQUEST_SUCCESS. After a successful delivery, the raw response text is cached through
 * the RecommendFragment when one was supplied. Several cases end in requestHeaderImageNetFail
 * unless setCancel(true) came first: a "code" other than 200, an empty "data" array, any exception
 * while handling the body, or a transport failure.
 */
package com.nortator.fm.net.home;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.fragment.home.RecommendFragment;
import com.nortator.fm.model.FocusImageModelNew;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.JsonUtils;
import com.nortator.fm.utils.ToolUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeViewPagerNet extends ParentNet{
	private boolean isCancel;
	/**
	 * Holds the list from the latest successful parse, replaced on each success.
	 */
	private ArrayList<FocusImageModelNew> findingFocusImage;
	private GetHomeViewPagerListener mListener;
	private RecommendFragment mRecommendFragment;
	
	public HomeViewPagerNet(RecommendFragment recommendFragment){
		this.mRecommendFragment = recommendFragment;
	}
	
	public interface GetHomeViewPagerListener{
		void requestHeaderImageNetSuccess(int code,ArrayList<FocusImageModelNew> findingFocusImage);
		void requestHeaderImageNetFail();
	}
	
	public void setListener(GetHomeViewPagerListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel){
		this.isCancel = isCancel;
	}
	
	public void loadHeaderData(){		
		RequestParams params = new RequestParams();
		params.put("device", "android");
		// The version code is read through the application context each time a request is built.
		params.put("v", ToolUtil.getVersionCode(FMApplication.getAppContext()));
		NortaTorRestClient.get("recommend/foucs", params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				if (isCancel) {
					return;
				}
				
				try {
					if(response.getInt("code") == 200){ // 成功
						
						JSONArray dataArray = response.getJSONArray("data");
						
						if(dataArray.length() == 0){
							mListener.requestHeaderImageNetFail();
						}else {
							// Only the emptiness of "data" is checked above; JsonFocusImage
							// receives the whole response.
							findingFocusImage = JsonUtils.JsonFocusImage(response);
							mListener.requestHeaderImageNetSuccess(Constants.REQUEST_SUCCESS,findingFocusImage);
											
							// Caching follows the listener call. If the listener throws, the catch
							// below reports a failure and nothing is cached.
							if(mRecommendFragment != null){
								mRecommendFragment.saveHomeJsonToCache(RecommendFragment.cacheTag.homeViewPager,response.toString());
							}
							
						}
					}else {
						mListener.requestHeaderImageNetFail();
					}
					
				} catch (Exception e) {
					mListener.requestHeaderImageNetFail();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				if(isCancel){
					return;
				}else {
					mListener.requestHeaderImageNetFail();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// Cancelling skips only the listener; the base handler still runs, as it does in
				// the JSONArray overload.
				if (!isCancel) {
					mListener.requestHeaderImageNetFail();
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
				if (!isCancel) {
					mListener.requestHeaderImageNetFail();
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
}
