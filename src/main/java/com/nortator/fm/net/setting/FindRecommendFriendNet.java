/*
 * Requests one page of recommended users from user/get_recommend_user_list and delivers them as
 * FriendInfo objects to a listener. A caller sets the listener and calls getDetailData. The async
 * handler then either parses the data array into the list field reset at the start of the call, or
 * reports failure. The cancel flag, read when the response arrives, suppresses every callback.
 * Each item's VIP id reuses the user's own id, and the latest-sound count is fixed at 0.
 */
package com.nortator.fm.net.setting;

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

public class FindRecommendFriendNet extends ParentNet {

	public interface OnFindRecommendFriendListener {
		public void requestFindRecommendFriendSuccess(
				ArrayList<FriendInfo> mFriendInfos);

		public void requestFindRecommendFriendFailure();
	}

	private OnFindRecommendFriendListener mListener;

	/**
	 * Checked by every handler before it calls the listener. The success handler logs its arrival
	 * before the check, so a cancelled request still leaves that one log line.
	 */
	private boolean isCancel;
	private ArrayList<FriendInfo> mFriendInfos;
	private VipInfo mVipInfo;

	public void setListener(OnFindRecommendFriendListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * Creates a fresh list so parseData starts from empty for this page. page and limit go to the
	 * server as given.
	 */
	public void getDetailData(int user_id, int page, int limit) {
		mFriendInfos = new ArrayList<FriendInfo>();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("page", page);
		params.put("limit", limit);
		NortaTorRestClient.get("user/get_recommend_user_list", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Logger.d("getDetailData--onSuccess");
						if (isCancel) {
							return;
						}
						Logger.d("getDetailData--=" + response.toString());
						try {
							int result = response.getInt("code");
							// Any code other than 200 is a failure, whatever the data holds.
							if (result == 200) {
								JSONArray jsonArray = response
										.getJSONArray("data");
								mFriendInfos = parseData(jsonArray);

								if (mFriendInfos != null) {
									mListener
											.requestFindRecommendFriendSuccess(mFriendInfos);
								} else {
									mListener
											.requestFindRecommendFriendFailure();
								}
							} else {
								mListener.requestFindRecommendFriendFailure();
							}
						} catch (Exception e) {
							e.printStackTrace();
							mListener.requestFindRecommendFriendFailure();
						}
					}

					// The failure overloads for text, array and object bodies each report the same
					// failure. Which one runs depends on how the error body parses.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (isCancel) {
							return;
						}
						mListener.requestFindRecommendFriendFailure();
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						if (isCancel) {
							return;
						}
						mListener.requestFindRecommendFriendFailure();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						if (isCancel) {
							return;
						}
						mListener.requestFindRecommendFriendFailure();
					}
				});

	}

	/**
	 * Every element needs user_id, user_nick, user_avatar, user_sounds, user_fans, if_follow,
	 * vip_show and is_vip. One bad element throws and fails the whole page. An empty array gives
	 * an empty list, which is reported as success.
	 */
	private ArrayList<FriendInfo> parseData(JSONArray jsonArray)
			throws Exception {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			FriendInfo mFriendInfo = new FriendInfo();
			int uid = jsonObject.getInt("user_id");
			String nick = jsonObject.getString("user_nick");
			String avatar = jsonObject.getString("user_avatar");
			int sounds = jsonObject.getInt("user_sounds");
			int fans = jsonObject.getInt("user_fans");
			boolean isFollowed;
			// Exactly "no" means not followed; every other value means followed.
			if (jsonObject.getString("if_follow").equals("no")) {
				isFollowed = false;
			} else {
				isFollowed = true;
			}
			int vip_show = jsonObject.getInt("vip_show");
			VipInfo vipInfo = new VipInfo();
			// When is_vip reads as empty text, the user has no VIP info. Otherwise it must be a
			// JSON object with category and actor.
			if (jsonObject.getString("is_vip").equals("")) {
				vipInfo = null;
			} else {
				JSONObject vipObject = jsonObject.getJSONObject("is_vip");
				int category = vipObject.getInt("category");
				String intro = vipObject.getString("actor");
				// The VIP record takes the outer user_id as its id; the nested object is not read
				// for one.
				vipInfo = new VipInfo(uid, category, intro);
			}
			mFriendInfo = new FriendInfo(fans, isFollowed, nick, avatar,
					sounds, uid, vip_show, 0, vipInfo);
			mFriendInfos.add(mFriendInfo);
		}
		return mFriendInfos;
	}
}
