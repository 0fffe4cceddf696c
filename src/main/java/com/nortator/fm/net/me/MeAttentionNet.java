/*
 * Loads one page of the accounts a user follows from user/get_stars_list and delivers them to the
 * listener as a list of MeAttentionBean. getDetailData creates a fresh list in
 * mMeAttentionBeanList before sending the request, and parseData later appends one bean per array
 * entry to that field and returns it. Entries whose vip field is empty become plain beans, while
 * the rest carry the nested vip details. Parse errors and non-200 codes report
 * Constants.REQUEST_FAIL, HTTP failures report the status code, and nothing reaches the listener
 * while isCancel is true.
 */
package com.nortator.fm.net.me;

import com.nortator.fm.model.me.MeAttentionBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeAttentionNet extends ParentNet {

	private static final String TAG = MeAttentionNet.class.getSimpleName();

	private OnMeAttentionListener mListener;

	private boolean isCancel;

	/**
	 * Filled by parseData; because it is a field, parseData appends to whichever list
	 * getDetailData most recently created, so overlapping requests on one instance share it.
	 */
	private ArrayList<MeAttentionBean> mMeAttentionBeanList;

	private MeAttentionBean mMeAttentionBean = null;

	public interface OnMeAttentionListener {

		public void requestDetailDataSuccess(ArrayList<MeAttentionBean> mMeAttentionBeanList);

		public void requestDetailDataFailure(int statusCode);
	}

	public void setListener(OnMeAttentionListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * page and limit are passed through unchanged for the server to page the results; guest_id is
	 * sent alongside user_id.
	 */
	public void getDetailData(int id, int guest_id, int page, int limit) {

		// A new list here keeps an earlier call's results out of this one.
		mMeAttentionBeanList = new ArrayList<MeAttentionBean>();
		RequestParams params = new RequestParams();
		params.put("user_id", id);
		params.put("guest_id", guest_id);
		params.put("page", page);
		params.put("limit", limit);
		NortaTorRestClient.get("user/get_stars_list", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				if(!isCancel) {
					try {
						if(response.getInt("code") == 200) {
							JSONArray jsonArray = response.getJSONArray("data");
							// An empty data array yields an empty list, which is still reported as
							// success.
							mMeAttentionBeanList = parseData(jsonArray);

							if(mMeAttentionBeanList != null) {
								mListener.requestDetailDataSuccess(mMeAttentionBeanList);

							} else {
								mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
							}
						} else {
							mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);

				if(!isCancel) {
					mListener.requestDetailDataFailure(statusCode);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if(!isCancel) {
					mListener.requestDetailDataFailure(statusCode);
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				if(!isCancel) {
					mListener.requestDetailDataFailure(statusCode);
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * If any entry fails to parse, the exception stops the loop and leaves the entries already
	 * added in the field, and the caller reports REQUEST_FAIL.
	 */
	private ArrayList<MeAttentionBean> parseData(JSONArray jsonArray) throws Exception {

		for(int i = 0; i < jsonArray.length(); i++) {
			JSONObject o = (JSONObject)jsonArray.get(i);

			int id = o.getInt("id");
			String nick = o.getString("nick");
			String avatar = o.getString("avatar");
			int sound = o.getInt("sound");
			int fans = o.getInt("fans");
			String vip = o.getString("vip");
			String followed = o.getString("followed");

			MeAttentionBean mMeAttentionBean;
			// vip is first read as text: an empty string marks an ordinary account, while a nested
			// object is non-empty in text form and is then read again as a JSONObject.
			if("".equals(vip)) {
				// Non-VIP beans get empty strings in the flag, intro, uid and category slots.
				mMeAttentionBean = new MeAttentionBean(id, nick, avatar, sound, fans, "", "", "", "", followed);
			} else {
				JSONObject mJSONObject = o.getJSONObject("vip");
				String uid = mJSONObject.getString("uid");
				String category = mJSONObject.getString("category");
				String intro = mJSONObject.getString("actor");

				// For example, vip {uid:"7", category:"c", actor:"a"} gives flag "yes", intro "a",
				// uid "7" and category "c"; the actor key fills the intro slot.
				mMeAttentionBean = new MeAttentionBean(id, nick, avatar, sound, fans, "yes", intro, uid, category, followed);
			}

			mMeAttentionBeanList.add(mMeAttentionBean);
		}

		return mMeAttentionBeanList;
	}
}
