/*
 * Loads famous-user recommendations for the first-login screen from "register/show_famous", paged
 * by page and limit and filtered by user and category ids. On page 1 it parses both followed_list
 * and hot_list and calls the listener's followed callback, then its hot callback. Later pages read
 * only hot_list and call only the hot callback. Application-level errors report
 * Constants.REQUEST_FAIL, while HTTP failures report the HTTP status code. Setting isCancel
 * suppresses every listener call.
 */
package com.nortator.fm.net.first_register;

import com.nortator.fm.model.me.MeFansBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 第一次登录→名人推荐页面
 */
public class GetFollowNet extends ParentNet {
	private static final String TAG = GetFollowNet.class
			.getSimpleName();

	/**
	 * The parse helpers append into these two fields and return them, so the lists handed to the
	 * listener are these same objects.
	 */
	private ArrayList<MeFansBean> mFollowedList;
	private ArrayList<MeFansBean> mHotList;
	private boolean isCancel;
	private OnGetFollowListener mListener;

	public interface OnGetFollowListener {
		public void requestGetFollowSuccess(
				ArrayList<MeFansBean> list);

		public void requestGetHotSuccess(
				ArrayList<MeFansBean> list);

		/**
		 * statusCode carries either the HTTP status or Constants.REQUEST_FAIL, so a listener
		 * cannot tell a transport error from a server error code by this alone.
		 */
		public void requestGetFollowFailure(int statusCode);
	}

	public void setListener(
			OnGetFollowListener listener) {
		mListener = listener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * 加载名人推荐数据
	 * 
	 * @param id
	 *            用户id
	 */
	public void getDetailData(final int id,String category_ids,final int page,int limit) {
		// Both lists must be recreated on every call, because the parse methods append to the
		// fields. Without this, a second call would return the previous entries plus the new ones.
		mFollowedList = new ArrayList<MeFansBean>();
		mHotList = new ArrayList<MeFansBean>();
		RequestParams params = new RequestParams();
		params.put("user_id", id);
		params.put("category_ids", category_ids);
		params.put("page", page);
		params.put("limit", limit);
		String url = "register/show_famous";
		JsonHttpResponseHandler mJsonHttpResponseHandler = new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(
					int statusCode, Header[] headers,
					JSONObject response) {
				if (!isCancel) {
					try {
						if (response.getInt("code") == 200) {
							JSONObject jsonObject = response
									.getJSONObject("data");
							// 添加已关注的名人
							if (page == 1) {
								// Page 1 requires both followed_list and hot_list. If either is
								// missing, getJSONArray throws and the catch block reports
								// failure.
								JSONArray followedArray = jsonObject
										.getJSONArray("followed_list");
								// 解析数据，添加到集合中
								mFollowedList = parseFollowedData(followedArray);
								// 添加热门推荐的名人
								JSONArray hotArray = jsonObject
										.getJSONArray("hot_list");
								mHotList = parseHotData(hotArray);

							// Followed users are always delivered before hot users for page 1.
							mListener.requestGetFollowSuccess(mFollowedList);
							mListener.requestGetHotSuccess(mHotList);
							} else {
								// Later pages need only hot_list, and mHotList holds just this
								// page's entries because it was reset at the start of the call.
								JSONArray hotArray = jsonObject.getJSONArray("hot_list");
								mHotList = parseHotData(hotArray);
								mListener.requestGetHotSuccess(mHotList);
								
							}
						} else {
							// A non-200 body code reports Constants.REQUEST_FAIL, not the HTTP
							// status.
							mListener
									.requestGetFollowFailure(Constants.REQUEST_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener
								.requestGetFollowFailure(Constants.REQUEST_FAIL);
					}
				}
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers,
					Throwable throwable,
					JSONObject errorResponse) {
				// Debug logging runs even when the request was cancelled, because it comes before
				// the isCancel check.
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				if (!isCancel) {
					// Transport failures pass the HTTP status code through to the listener.
					mListener.requestGetFollowFailure(statusCode);
				}
			}

			/**
			 * 服务器端返回错误时候调用 该方法，并把错误信息封装成String
			 */
			@Override
			public void onFailure(int statusCode,
					Header[] headers,
					String responseString,
					Throwable throwable) {
				// Like the JSONObject overload, this one and the JSONArray one skip the
				// listener after setCancel(true).
				if (!isCancel) {
					mListener.requestGetFollowFailure(statusCode);
				}
				// The superclass handler runs after the listener has been notified.
				super.onFailure(statusCode, headers,
						responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers,
					Throwable throwable,
					JSONArray errorResponse) {
				if (!isCancel) {
					mListener.requestGetFollowFailure(statusCode);
				}
				super.onFailure(statusCode, headers,
						throwable, errorResponse);
			}
		};
		NortaTorRestClient.get(url, params,
				mJsonHttpResponseHandler);
	}
	/**
	 * Maps each hot_list element into a MeFansBean and appends it to mHotList, returning that
	 * field. Any missing key or wrong type throws, and getDetailData's catch block turns that into
	 * a failure.
	 */
	private ArrayList<MeFansBean> parseHotData(JSONArray jsonArray)
			throws Exception {
		MeFansBean mMeFansBean = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject o = (JSONObject) jsonArray.get(i);
			int id = o.getInt("user_id");
			String nick = o.getString("user_nick");
			String avatar = o
					.getString("user_avatar");
			int sound = o
					.getInt("user_sounds");
			int fans = o.getInt("user_fans");
			String followed = o
					.getString("if_follow");
			String vip = o.getString("is_vip");
			// An empty is_vip string marks a non-VIP user, whose VIP fields are left blank. Any
			// other value is read again as an object with uid, category and intro, and the bean is
			// marked "yes".
			if ("".equals(vip)) {
				mMeFansBean = new MeFansBean(id, nick, avatar,
						sound, fans, followed, "", "", "", "");
			} else {
				JSONObject vipObject = o
						.getJSONObject("is_vip");
				String uid = vipObject.getString("uid");
				String category = vipObject
						.getString("category");
				String intro = vipObject
						.getString("intro");
				// 创建MeFansBean对象，将其添加到集合中
				mMeFansBean = new MeFansBean(id, nick, avatar,
						sound, fans, followed, "yes", intro,
						uid, category);
			}

			// Entries are appended to the field rather than to a local list, so this relies on the
			// reset in getDetailData.
			mHotList.add(mMeFansBean);

		}
		return mHotList;
	}
	/**
	 * Uses the same per-user format as parseHotData, but collects entries into mFollowedList.
	 */
	private ArrayList<MeFansBean> parseFollowedData(JSONArray jsonArray)
			throws Exception {
		MeFansBean mMeFansBean = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject o = (JSONObject) jsonArray.get(i);
			int id = o.getInt("user_id");
			String nick = o.getString("user_nick");
			String avatar = o
					.getString("user_avatar");
			int sound = o
					.getInt("user_sounds");
			int fans = o.getInt("user_fans");
			String followed = o
					.getString("if_follow");
			String vip = o.getString("is_vip");
			if ("".equals(vip)) {
				mMeFansBean = new MeFansBean(id, nick, avatar,
						sound, fans, followed, "", "", "", "");
			} else {
				JSONObject vipObject = o
						.getJSONObject("is_vip");
				String uid = vipObject.getString("uid");
				String category = vipObject
						.getString("category");
				String intro = vipObject
						.getString("intro");
				// 创建MeFansBean对象，将其添加到集合中
				mMeFansBean = new MeFansBean(id, nick, avatar,
						sound, fans, followed, "yes", intro,
						uid, category);
			}

			// Entries are appended to the field, so they rely on the reset at the start of
			// getDetailData.
			mFollowedList.add(mMeFansBean);

		}
		return mFollowedList;
	}
}
