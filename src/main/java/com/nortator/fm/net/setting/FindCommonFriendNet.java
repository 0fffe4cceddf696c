/*
 * Requests one page of users from user/get_common_friends and turns the JSON reply into FriendInfo
 * objects for a caller-supplied listener. A caller sets the listener and then calls getDetailData.
 * The async handler checks the cancel flag first, then either parses the data array or reports
 * failure. parseData appends into the mFriendInfos field that getDetailData reset just before the
 * request, so the listener receives that same list. Any JSON error while reading the reply is
 * caught and reported as failure.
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

public class FindCommonFriendNet extends ParentNet {

	/**
	 * Called from the response handler. Success gets the whole parsed page. Failure carries no
	 * detail, whether the cause was transport, a non-200 code or a parse error.
	 */
	public interface OnFindCommonFriendNetListener {
		public void requestFindCommonFriendSuccess(ArrayList<FriendInfo> mFriendInfos);

		public void requestFindCommonFriendFailure();
	}

	private OnFindCommonFriendNetListener mListener;

	/**
	 * Read only when a response arrives, so setting it true after the request is sent silences
	 * every callback for that request. Nothing here resets it.
	 */
	private boolean isCancel;
	private ArrayList<FriendInfo> mFriendInfos;
	private VipInfo mVipInfo;

	public void setListener(OnFindCommonFriendNetListener mListener) {

		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * page and limit are passed through unchanged as query parameters. The list is recreated first
	 * so results from an earlier call are not mixed into this page.
	 */
	public void getDetailData(int user_id, int page, int limit) {
		mFriendInfos = new ArrayList<FriendInfo>();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("page", page);
		params.put("limit", limit);
		NortaTorRestClient.get("user/get_common_friends", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (isCancel) {
							return;
						}
						Logger.d("getDetailData--=" + response.toString());
						try {
							int result = response.getInt("code");
							// Only code 200 is treated as success. Any other code goes to the
							// failure callback, even if the reply has a data array.
							if (result == 200) {
								JSONArray jsonArray = response
										.getJSONArray("data");
								mFriendInfos = parseData(jsonArray);

								if (mFriendInfos != null) {
									mListener
											.requestFindCommonFriendSuccess(mFriendInfos);
								} else {
									mListener
											.requestFindCommonFriendFailure();
								}
							} else {
								mListener.requestFindCommonFriendFailure();
							}
						} catch (Exception e) {
							e.printStackTrace();
							mListener.requestFindCommonFriendFailure();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// The three onFailure overloads cover error bodies delivered as a JSON
						// object, a JSON array or raw text, and all report the same failure.
						if (isCancel) {
							return;
						}
						mListener.requestFindCommonFriendFailure();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (isCancel) {
							return;
						}
						mListener.requestFindCommonFriendFailure();
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						if (isCancel) {
							return;
						}
						mListener.requestFindCommonFriendFailure();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});

	}

	/**
	 * Each array element must carry user_id, user_nick, user_avatar, user_sounds, user_fans,
	 * if_follow, vip_show and is_vip, or getInt/getString throws and the whole page fails. Items
	 * are added in array order. An empty array yields an empty list, which still counts as
	 * success.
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
			String if_follow = jsonObject.getString("if_follow");
			boolean isFollowed;
			// Only the exact text "no" means not followed; any other value, such as "yes" or "0",
			// counts as followed.
			if (if_follow.equals("no")) {
				isFollowed = false;
			} else {
				isFollowed = true;
			}
			int vip_show = jsonObject.getInt("vip_show");
			// Always 0 here, because the reply is not read for it.
			int lastest_sound = 0;
			VipInfo vipInfo = new VipInfo();
			// is_vip is first read as text to test whether it is empty. If it is, the friend has
			// no VIP info (null); otherwise it is read again as a nested object with uid, category
			// and actor.
			String isVipString = jsonObject.getString("is_vip");
			if (isVipString.equals("")) {
				vipInfo = null;
			} else {
				JSONObject vipObject = jsonObject.getJSONObject("is_vip");
				// The VIP id comes from the nested object's own uid field, not from the outer
				// user_id.
				int id = vipObject.getInt("uid");
				int category = vipObject.getInt("category");
				String intro = vipObject.getString("actor");
				vipInfo = new VipInfo(id, category, intro);
			}
			mFriendInfo = new FriendInfo(fans, isFollowed, nick, avatar,
					sounds, uid, vip_show, lastest_sound, vipInfo);
			mFriendInfos.add(mFriendInfo);
		}
		return mFriendInfos;
	}
}
