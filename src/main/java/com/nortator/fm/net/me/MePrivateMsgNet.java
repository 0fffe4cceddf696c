/*
 * Fetches a user's private-message contact list from "message/get_link_man_list" and hands it to a
 * registered listener. getDetailData sends the request, and its JSON handler checks the body's
 * "code". It turns the "data" array into MePrivateMsgBean rows through parseData and passes them
 * on, or it reports a failure code. The callbacks use mListener without a null check, so
 * setListener must be called before a response arrives. The isCancel flag only suppresses the
 * success path here, because the failure callbacks notify the listener either way.
 */
package com.nortator.fm.net.me;

import com.nortator.fm.model.me.MePrivateMsgBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MePrivateMsgNet extends ParentNet{
	private static final String TAG = MePrivateMsgNet.class.getSimpleName();
	private OnMePrivateMsgListener mListener;
	/**
	 * The handler reads this flag when the response arrives, not when the request is sent, so
	 * calling setCancel(true) after getDetailData still drops a later successful reply.
	 */
	private boolean isCancel;
	/**
	 * Holds the rows from the most recent parse and is the same list object handed to
	 * requestDetailDataSuccess.
	 */
	private ArrayList<MePrivateMsgBean> mMePrivateMsgBeanList;
	
	public void setListener(OnMePrivateMsgListener listener) {
		this.mListener = listener;
	}

	public void setCancel(boolean flag) {
		this.isCancel = flag;
	}
	
	public void getDetailData(int id) {
		// Each call starts a fresh list. parseData builds its own list for each response, so rows
		// from an earlier request are not carried over.
		mMePrivateMsgBeanList = new ArrayList<MePrivateMsgBean>();
		
		RequestParams params = new RequestParams();
		params.put("user_id", id);

		NortaTorRestClient.get("message/get_link_man_list", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// When cancelled, the response is dropped and the listener hears nothing.
						if (isCancel) {

						} else {
							try {
								int code = response.getInt("code");
								// The HTTP status can be 200 while the body's "code" reports an
								// error, and any code other than 200 is turned into REQUEST_FAIL.
								if (code == 200) {
									JSONArray jsonArray = response.getJSONArray("data");
									mMePrivateMsgBeanList = parseData(jsonArray);

									// An empty "data" array yields an empty list and still reaches
									// requestDetailDataSuccess.
									if (mMePrivateMsgBeanList != null) {
										mListener.requestDetailDataSuccess(mMePrivateMsgBeanList);
									} else {
										mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
									}
								} else {
									mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
								}
							} catch (Exception e) {
								// A missing key, a wrong value type or a non-object array element
								// lands here, and the whole response is reported as REQUEST_FAIL
								// with no partial list.
								e.printStackTrace();
								mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// The HTTP status code itself is passed on as the failure code, whether or
						// not isCancel is set.
						mListener.requestDetailDataFailure(statusCode);
						if (isCancel) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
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
	private ArrayList<MePrivateMsgBean> parseData(JSONArray jsonArray) throws Exception {
		// Builds one MePrivateMsgBean per array element, in array order. All nine fields are
		// required, so one incomplete element makes the method throw and discards the rows already
		// built.
		ArrayList<MePrivateMsgBean> list = new ArrayList<MePrivateMsgBean>();
		int i = 0;
		while (i < jsonArray.length()) {
			// The cast assumes every element is a JSON object, and any other element type throws
			// ClassCastException.
			JSONObject jsonObj = (JSONObject) jsonArray.get(i);
			int uid = jsonObj.getInt("uid");
			String nick = jsonObj.getString("nick");
			String avatar = jsonObj.getString("avatar");
			String msg = jsonObj.getString("msg");
			int type = jsonObj.getInt("type");
			int unread_msg  = jsonObj.getInt("unread_msg");
			String date  = jsonObj.getString("date");
			int user_del_one = jsonObj.getInt("user_del_one");
			int user_del_two = jsonObj.getInt("user_del_two");
			
			MePrivateMsgBean mMePrivateMsgBean = new MePrivateMsgBean(uid, nick, avatar, msg, type, unread_msg, date, user_del_one, user_del_two);
			
			list.add(mMePrivateMsgBean);

			i++;
		}
		return list;
	}
	
	/**
	 * The listener gets at most one call per response, and the failure method receives either
	 * REQUEST_FAIL or an HTTP status.
	 */
	public interface OnMePrivateMsgListener {

		void requestDetailDataFailure(int statusCode);

		void requestDetailDataSuccess(ArrayList<MePrivateMsgBean> mMePrivateMsgBeanList);
	}
}
