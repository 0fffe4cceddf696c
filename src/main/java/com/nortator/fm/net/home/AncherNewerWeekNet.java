/*
 * Requests this week's hot users from rank/get_hot_user_in_week and turns each item into a
 * FriendInfo with an optional VipInfo. getDetailData sends one asynchronous GET, and onSuccess
 * checks for code 200 and hands the data array to parseData. It then reports the list. A bad code,
 * a parse exception or any transport failure calls the failure method instead, which carries no
 * detail.
 */
package com.nortator.fm.net.home;

import com.nortator.fm.model.setting.FriendInfo;
import com.nortator.fm.model.setting.VipInfo;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads this week's hot users for user_id as FriendInfo items. isCancel is checked in onSuccess
 * and every failure overload.
 */
public class AncherNewerWeekNet extends ParentNet{
	private VipInfo mVipInfo;
	private OnAncherNewerWeekListener mListener;
	private ArrayList<FriendInfo> mFriendInfos;

	/** 请求是否被取消 */
	private boolean isCancel;


	public void setListener(OnAncherNewerWeekListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * Sends user_id as the only query parameter; the result reaches the listener asynchronously.
	 */
	public void getDetailData(int user_id) {
		// Replaced again by parseData, which also writes this field and returns it.
		mFriendInfos = new ArrayList<FriendInfo>();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		NortaTorRestClient.get("rank/get_hot_user_in_week", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (!isCancel) {
					try {
						int code = response.getInt("code");
						if (code == 200) {
							JSONArray jsonarray = response.getJSONArray("data");
							mFriendInfos = parseData(jsonarray);
							// Logs the whole list before the listener call. A parse exception
							// skips this line and lands in the catch.
							Logger.d("---------------------------------------="+mFriendInfos.toString());
							if (mFriendInfos != null) {
								mListener.requestAncherNewerWeekSuccess(mFriendInfos);
							} else {
								mListener.requestAncherNewerWeekFailure();
							}
						} else {
							mListener.requestAncherNewerWeekFailure();
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestAncherNewerWeekFailure();
					}
				}
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers, String responseString,
					Throwable throwable) {
				if (!isCancel) {
					mListener.requestAncherNewerWeekFailure();
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers, Throwable throwable,
					org.json.JSONArray errorResponse) {
				if (!isCancel) {
					mListener.requestAncherNewerWeekFailure();
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			// Unlike the other two overloads, this one does not call super.
			@Override
			public void onFailure(int statusCode,
					Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				if (!isCancel) {
					mListener.requestAncherNewerWeekFailure();
				}
			}
			
		});

	}
	/**
	 * Stores a new list in mFriendInfos, appends to it and returns it. A missing key or wrong type
	 * in any item throws, and the whole request is reported as failure.
	 */
	private ArrayList<FriendInfo> parseData(JSONArray jsonarray) throws Exception{
		mFriendInfos = new ArrayList<FriendInfo>();
		for (int i = 0; i < jsonarray.length(); i++) {
			JSONObject jsonObject = jsonarray.getJSONObject(i);
			FriendInfo mFriendInfo = new FriendInfo();
			int uid = jsonObject.getInt("user_id");
			String nick = jsonObject.getString("user_nick");
			String avatar = jsonObject.getString("user_avatar");
			int sounds = jsonObject.getInt("user_sounds");
			int fans = jsonObject.getInt("user_fans");
			String if_follow = jsonObject.getString("if_follow");
			boolean isFollowed;
			// Only the exact text "no" means not followed, so "yes", "" and "No" all give true.
			if (if_follow.equals("no")) {
				isFollowed = false;
			}else {
				isFollowed = true;
			}
			int vip_show = jsonObject.getInt("vip_show");
			VipInfo vipInfo = new VipInfo();
			// Android's org.json getString coerces a non-string value to its text, and only an
			// empty value means there is no VIP data. Any other value must also be an object, or
			// getJSONObject throws and the whole request fails.
			String isVipString = jsonObject.getString("is_vip");
				
			if (isVipString.equals("")) {
				vipInfo=null;
			}else {
				JSONObject vipjsonObject = jsonObject.getJSONObject("is_vip");
				int category = vipjsonObject.getInt("category");
				// The VipInfo intro comes from the "actor" key, not from an "intro" key.
				String intro = vipjsonObject.getString("actor");
				int sex = vipjsonObject.getInt("sex");
				int is_sign = vipjsonObject.getInt("is_sign");
				vipInfo=new VipInfo(uid, category, intro, sex, is_sign);
			}
			 // vipInfo is null when is_vip was empty, so readers of FriendInfo must allow a null
			 // VipInfo.
			 mFriendInfo = new FriendInfo(fans, isFollowed, nick, avatar, sounds, uid, vip_show, 0, vipInfo);
			 mFriendInfos.add(mFriendInfo);
			 
		}
		return mFriendInfos;
	}

	public interface OnAncherNewerWeekListener {
		void requestAncherNewerWeekSuccess(ArrayList<FriendInfo> mFriendInfos);

		void requestAncherNewerWeekFailure();
	}

}
