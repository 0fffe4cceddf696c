/*
 * Fetches one page of recommended subjects from "recommend/subject". It passes the parsed list to
 * the listener together with Constants.REQUEST_SUCCESS as the code. JsonUtils.JsonRecSubject
 * parses the whole response. After a successful delivery, the raw response text is cached through
 * the RecommendFragment when one was given. setCancel(true) stops later listener calls.
 */
package com.nortator.fm.net.home;

import com.nortator.fm.fragment.home.RecommendFragment;
import com.nortator.fm.model.SubjectFouceModel;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeSubjectNet extends ParentNet{

	private static final String TAG = HomeSubjectNet.class.getSimpleName();
	private boolean isCancel;
	private ArrayList<SubjectFouceModel> mSubjects;
	private OnHomeSubjectListener mListener;
	private RecommendFragment mRecommendFragment;
	
	public HomeSubjectNet(RecommendFragment recommendFragment){
		mRecommendFragment = recommendFragment;
	}
	
	public interface OnHomeSubjectListener{
		void requestSubjectSuccess(int code,ArrayList<SubjectFouceModel> findingFocusImage);
		void requestSubjectFail();
	}
	
	public void setListener(OnHomeSubjectListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel){
		this.isCancel = isCancel;
	}
	
	/**
	 * The page id is sent as its decimal string, so 3 becomes "3".
	 */
	public void loadSubjectTagData(int mPageId){		
		RequestParams requestParams = new RequestParams();
		requestParams.add("page", mPageId+"");
		NortaTorRestClient.get("recommend/subject",requestParams, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				if (isCancel) {
					return;
				}
				
				try {
					if(response.getInt("code") == 200){ // 成功
						
						JSONArray dataArray = response.getJSONArray("data");
						
						// Here "data" is only checked for being a non-empty array. The real parse
						// receives the whole response object.
						if(dataArray.length() == 0){
							mListener.requestSubjectFail();
						}else {
							
							mSubjects = JsonUtils.JsonRecSubject(response);
							mListener.requestSubjectSuccess(Constants.REQUEST_SUCCESS, mSubjects);
							
							if(mRecommendFragment != null){
								// The cache call runs after the listener, so if the listener
								// throws, nothing is cached.
								mRecommendFragment.saveHomeJsonToCache(RecommendFragment.cacheTag.homeSubject,response.toString());
							}
							
						}	
					}else {
						mListener.requestSubjectFail();
					}
					
				} catch (Exception e) {
					mListener.requestSubjectFail();
				}	
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				if(isCancel){
					return;
				}else {
					mListener.requestSubjectFail();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// Cancelling suppresses only the listener; super.onFailure still runs, here and in
				// the JSONArray overload.
				if (!isCancel) {
					mListener.requestSubjectFail();
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
				if (!isCancel) {
					mListener.requestSubjectFail();
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	
}
