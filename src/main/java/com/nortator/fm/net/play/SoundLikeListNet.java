/*
 * Fetches one page of the users who liked a sound with a GET to user/get_sound_fans and returns it
 * as a SoundLikeListModel holding a total and the users. getSoundLikeList creates the model and
 * list, then sends the request. On a body code of 200 the handler calls parseData, which fills
 * that same model through parseLikeList. Because parseData writes into the mModel field, a second
 * call made before the first response arrives replaces the model that the first response will
 * fill.
 */
package com.nortator.fm.net.play;

import android.text.TextUtils;

import com.nortator.fm.model.sound.SoundLikeListModel;
import com.nortator.fm.model.sound.UserInfo;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：播放详情获取点赞用户列表
 */
public class SoundLikeListNet extends ParentNet {

	private onSoundLikeListListener mListener;
	private SoundLikeListModel mModel;
	private List<UserInfo> mLikeList;
	private int total;
	/**
	 * Scratch value reused for each user in parseLikeList; afterwards it holds the last user's
	 * follow state.
	 */
	private boolean isFollowed;
	/**
	 * When true, successful responses and all failures are dropped silently.
	 */
	private boolean isCancel;
	
	public interface onSoundLikeListListener {
		public void requestPraisedUserDataSuccess(SoundLikeListModel model);
		public void requestPraisedUserDataFailure(int statusCode); 
	};
	
	public void setListener(onSoundLikeListListener listener) {
		mListener = listener;
	}
	
	public void setCancel(boolean cancel) {
		isCancel = cancel;
	}
	
	public void getSoundLikeList(int user_id, int soundId, int total, int page, int limit) {
		mModel = new SoundLikeListModel();
		mLikeList = new ArrayList<UserInfo>();		
		
		RequestParams params = new RequestParams();
		// When user_id is 0 or below it is left out entirely, not sent as 0.
		if(user_id > 0) {
			params.put("user_id", user_id);//当前登录用户id(未登录不传)
		}
		
		params.put("sound_id", soundId);
		params.put("total", total);
		params.put("page", page);
		params.put("limit", limit);
		
		NortaTorRestClient.get("user/get_sound_fans", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if(!isCancel) {
					try {
						int code = response.getInt("code");
						
						//200代表无错误
						if(code == 200) {
							JSONObject jsonObject = response.getJSONObject("data");
							mModel = parseData(jsonObject);
							if(mModel != null) {
								mListener.requestPraisedUserDataSuccess(mModel);
							}else {
								mListener.requestPraisedUserDataFailure(Constants.REQUEST_FAIL);
							}
						}else {
							mListener.requestPraisedUserDataFailure(Constants.REQUEST_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestPraisedUserDataFailure(Constants.REQUEST_FAIL);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Logger.d("getDetailData--onFailure");
				Logger.d("statusCode = " + statusCode);
				Logger.d("headers = " + headers);
				Logger.d("throwable = " + throwable);
				if(!isCancel) {
					mListener.requestPraisedUserDataFailure(statusCode);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (!isCancel) {
					mListener.requestPraisedUserDataFailure(statusCode);
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				if (!isCancel) {
					mListener.requestPraisedUserDataFailure(statusCode);
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	
	private SoundLikeListModel parseData(JSONObject jsonObject) throws Exception {
		
		// total and list must both be present. A missing key throws and is reported as
		// Constants.REQUEST_FAIL.
		total = jsonObject.getInt("total");
		mLikeList = parseLikeList(jsonObject.getJSONArray("list"));
		
		mModel.setTotal(total);
		mModel.setSoundLikeList(mLikeList);
		
		return mModel;
	}
	
	/**
	 * Stores a new list in mLikeList and appends to it. One bad item throws and fails the whole
	 * page.
	 */
	private List<UserInfo> parseLikeList(JSONArray jsonArray) throws Exception {
		mLikeList = new ArrayList<UserInfo>();

		for(int i=0; i<jsonArray.length(); i++) {			
			JSONObject jsonObject = (JSONObject) jsonArray.get(i);
			
			UserInfo likeUser = new UserInfo();
			likeUser.setUid(jsonObject.getLong("id"));//id
			likeUser.setAvatar(jsonObject.getString("avatar"));//头像
			likeUser.setNickname(jsonObject.getString("nick"));//昵称
			likeUser.setSounds(jsonObject.getInt("count_sound"));//声音数量
			likeUser.setFans(jsonObject.getInt("count_fans"));//粉丝数量
			
			// Only the exact string "no" means not followed. Any other value counts as followed,
			// and a missing key throws.
			if(jsonObject.getString("followed").equals("no")) {
				isFollowed = false;
			}else {
				isFollowed = true;
			}
			likeUser.setFollowed(isFollowed);//是否关注
			
			// getString returns the JSON text of an object value, so a non-empty is_vip is then
			// read as an object with a location field. An empty string means not VIP. A non-empty
			// value that is not an object makes getJSONObject throw, which fails the page.
			String vipString = jsonObject.getString("is_vip");
			if(!TextUtils.isEmpty(vipString)) {
				String location = jsonObject.getJSONObject("is_vip").getString("location");
				likeUser.setVIP(true);
				likeUser.setPersonDescribe(location);//简介
			}else {
				likeUser.setVIP(false);
			}
			
			mLikeList.add(likeUser);
		}
		
		return mLikeList;
	}
}
