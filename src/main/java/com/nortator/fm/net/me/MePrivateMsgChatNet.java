/*
 * Fetches one page of a private message conversation from "message/get_msg_list" and returns its
 * entries together with two avatar strings. getDetailData starts an asynchronous GET. On a
 * code-200 body, parseData first reads the avatars into fields, then turns "msg_list" into beans,
 * each either a date separator or a message. The success callback reads those fields right after
 * parseData returns, so the avatars it reports belong to the response just parsed. Every other
 * outcome goes to requestDetailDataFailure.
 */
package com.nortator.fm.net.me;

import com.nortator.fm.model.me.MePrivateMsgCommentActBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MePrivateMsgChatNet extends ParentNet {
	private static final String TAG = MePrivateMsgChatNet.class.getSimpleName();
	private OnMePrivateMsgCommentActListener mListener;
	private boolean isCancel;
	private MePrivateMsgCommentActBean mMePrivateMsgCommentActBean = null;
	private ArrayList<MePrivateMsgCommentActBean> mMePrivateMsgCommentActBeanList;
	/**
	 * Written by parseData before "msg_list" is read, so a body that fails later in parsing still
	 * replaces them.
	 */
	private String me_avatar = "", link_man_avatar = "";

	public void setListener(OnMePrivateMsgCommentActListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public void getDetailData(int user_id, int link_man, int type, int limit,
			int page) {
		// Reset per request; parseData builds a separate list for each response, so pages are
		// not mixed.
		mMePrivateMsgCommentActBeanList = new ArrayList<MePrivateMsgCommentActBean>();
		// Sends all five values unchanged; limit and page decide which slice of the conversation
		// comes back.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("link_man", link_man);
		params.put("type", type);
		params.put("limit", limit);
		params.put("page", page);
		NortaTorRestClient.get("message/get_msg_list", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (!isCancel) {
							try {
								int code = response.getInt("code");
								if (code == 200) {
									JSONObject jsonObject = response
											.getJSONObject("data");
									mMePrivateMsgCommentActBeanList = parseData(jsonObject);
									if (mMePrivateMsgCommentActBeanList != null) {
										mListener
												.requestDetailDataSuccess(
														mMePrivateMsgCommentActBeanList,
														me_avatar,
														link_man_avatar);
									} else {
										// This path reports the fixed value 9001 instead of
										// Constants.REQUEST_FAIL. The transport failures below
										// still pass the HTTP status code.
										mListener
												.requestDetailDataFailure(9001);
									}
								} else {
									mListener.requestDetailDataFailure(9001);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mListener.requestDetailDataFailure(9001);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (!isCancel) {
							mListener.requestDetailDataFailure(statusCode);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (!isCancel) {
							mListener.requestDetailDataFailure(statusCode);
						}
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						if (!isCancel) {
							mListener.requestDetailDataFailure(statusCode);
						}
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});

	}
	private ArrayList<MePrivateMsgCommentActBean> parseData(JSONObject jsonObject)
			throws Exception {

		// Both avatar keys are required. If either is missing, getString throws before the list is
		// built, and the caller reports 9001.
		me_avatar = jsonObject.getString("me_avatar");
		link_man_avatar = jsonObject.getString("link_man_avatar");
		
		ArrayList<MePrivateMsgCommentActBean> list = new ArrayList<MePrivateMsgCommentActBean>();
		JSONArray jsonArray = jsonObject.getJSONArray("msg_list");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject o = (JSONObject) jsonArray.get(i);
			MePrivateMsgCommentActBean mMePrivateMsgCommentActBean;
			int uid;
			String position;
			String msg;
			// an entry with a date is a date separator, otherwise a message
			if (o.has("date")) {
				// has("date") is checked first, so an entry carrying "date" becomes a separator
				// even if it also has uid, position or msg. Its other fields are set to empty
				// strings and uid 0.
				String date = o.getString("date");
				mMePrivateMsgCommentActBean = new MePrivateMsgCommentActBean(date, "", 0, "");
			} else {
				// Message entries must carry uid, position and msg. A missing one throws and fails
				// the whole page with 9001.
				uid = o.getInt("uid");
				position = o.getString("position");
				msg = o.getString("msg");
				mMePrivateMsgCommentActBean = new MePrivateMsgCommentActBean("", position, uid, msg);
			}
			// Separators and messages share one list in server order, so a separator sits just
			// before the messages that follow it.
			list.add(mMePrivateMsgCommentActBean);
		}
		return list;
	}

	public interface OnMePrivateMsgCommentActListener {
		void requestDetailDataSuccess(ArrayList<MePrivateMsgCommentActBean> mePrivateMsgCommentActBeanList,
				String me_avatar, String link_man_avatar);

		void requestDetailDataFailure(int error);
	}

}
