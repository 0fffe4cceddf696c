/*
 * Loads one page of a user's subscribed collections from "user/get_subscribed_collect_list" and
 * hands them to a listener as MeSubscriptionBean rows. getDetailData sends the user id, page and
 * limit. The handler checks the body's "code", maps the "data" array through parseData and passes
 * the list on; otherwise it reports REQUEST_FAIL or the HTTP status. isCancel is checked on
 * success and on the JSON-object failure form, but the string and array failure forms notify the
 * listener regardless. The callbacks use mListener without a null check, so setListener must come
 * before any response.
 */
package com.nortator.fm.net.me;

import com.nortator.fm.model.me.MeSubscriptionBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeSubscriptionNet extends ParentNet {
	private static final String TAG = MeSubscriptionNet.class.getSimpleName();
	private OnMeSubscriptionListener mListener;
	private boolean isCancel;
	/**
	 * Replaced by a new empty list on each call and then by the parsed list when a 200 reply
	 * arrives. That parsed list is the very object handed to the listener.
	 */
	private ArrayList<MeSubscriptionBean> mMeSubscriptionBeanList;
	private MeSubscriptionBean mMeSubscriptionBean = null;

	public void setListener(OnMeSubscriptionListener listener) {
		this.mListener = listener;
	}

	public void setCancel(boolean flag) {
		this.isCancel = flag;
	}

	/**
	 * page and limit are passed through unchanged with no range check, so any paging limits are
	 * left to the server.
	 */
	public void getDetailData(int id, int page, int limit) {
		mMeSubscriptionBeanList = new ArrayList<MeSubscriptionBean>();
		
		RequestParams params = new RequestParams();
		params.put("user_id", id);
		params.put("page", page);
		params.put("limit", limit);

		NortaTorRestClient.get("user/get_subscribed_collect_list", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (isCancel) {

						} else {
							try {
								int code = response.getInt("code");
								if (code == 200) {
									JSONArray jsonArray = response.getJSONArray("data");
									mMeSubscriptionBeanList = parseData(jsonArray);

									// An empty "data" array gives an empty list and is still
									// reported as success.
									if (mMeSubscriptionBeanList != null) {
										mListener.requestDetailDataSuccess(mMeSubscriptionBeanList);
									} else {
										mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
									}
								} else {
									mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
								}
							} catch (Exception e) {
								// A missing field or a non-object element anywhere in the page
								// ends up here, and the listener gets REQUEST_FAIL instead of a
								// partial list.
								e.printStackTrace();
								mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (isCancel) {
						}else{
							mListener.requestDetailDataFailure(statusCode);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Called even when isCancel is set, and the failure then goes on to the
						// base handler.
						mListener.requestDetailDataFailure(statusCode);
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						mListener.requestDetailDataFailure(statusCode);
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});
	}

	// 解析json，获取数据
	private ArrayList<MeSubscriptionBean> parseData(JSONArray jsonArray) throws Exception {
		// Builds one bean per array element in server order. All seven fields are required, so one
		// bad element throws and drops the whole page.
		ArrayList<MeSubscriptionBean> beanList = new ArrayList<MeSubscriptionBean>();
		int i = 0;
		while (i < jsonArray.length()) {
			JSONObject jsonObj = (JSONObject) jsonArray.get(i);
			int id = jsonObj.getInt("id");
			int uid = jsonObj.getInt("uid");
			String title = jsonObj.getString("title");
			String cover_url = jsonObj.getString("cover_url");
			int count_sound = jsonObj.getInt("count_sound");
			String update_time = jsonObj.getString("update_time");
			// has_update is read with getString and kept as text rather than turned into a number
			// or boolean.
			String has_update = jsonObj.getString("has_update");
			
			MeSubscriptionBean mMeSubscriptionBean = new MeSubscriptionBean(id, uid, title, cover_url, count_sound, update_time, has_update);
			beanList.add(mMeSubscriptionBean);

			i++;
		}
		return beanList;
	}
	
	/**
	 * The failure method receives REQUEST_FAIL or an HTTP status, and the success method receives
	 * the parsed list, which may be empty.
	 */
	public interface OnMeSubscriptionListener {

		void requestDetailDataFailure(int statusCode);

		void requestDetailDataSuccess(ArrayList<MeSubscriptionBean> mMeSubscriptionBeanList);
	}
}
