/*
 * Fetches a page of sounds a user has praised from "user/get_praised_sound_list" and passes them
 * to an OnMePraiseBeanListener as MePraiseBean objects. Two getDetailData overloads build the
 * query, one with a guest_id and one without, and attach identical response handlers. On a
 * code-200 body, parseData turns each "data" element into a bean with a nested MePraiseUserBean.
 * Other outcomes go to requestDetailDataFailure, either as Constants.REQUEST_FAIL or as the HTTP
 * status code.
 */
package com.nortator.fm.net.me;

import com.nortator.fm.model.me.MePraiseBean;
import com.nortator.fm.model.me.MePraiseUserBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MePraiseNet extends ParentNet {
	private static final String TAG = MePraiseNet.class.getSimpleName();
	private OnMePraiseBeanListener mListener;
	/**
	 * Set by setCancel and read in every callback of both overloads. While it is true, responses
	 * and failures are swallowed and the listener is never called. getDetailData does not reset
	 * it.
	 */
	private boolean isCancel;
	private MePraiseBean mMePraiseBean = null;
	private ArrayList<MePraiseBean> mMePraiseBeanList;

	/**
	 * Must be set before either overload's response arrives, since each callback calls mListener
	 * directly.
	 */
	public void setListener(OnMePraiseBeanListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public void getDetailData(int id, int guest_id, int limit, int page) {
		// The list is recreated before each request. parseData builds its own list for each
		// response, so page 2 never carries page 1's items.
		mMePraiseBeanList = new ArrayList<MePraiseBean>();
		// Sends user_id, guest_id, limit and page unchanged, so the page size and position are the
		// caller's choice.
		RequestParams params = new RequestParams();
		params.put("user_id", id);
		params.put("guest_id", guest_id);
		params.put("limit", limit);
		params.put("page", page);
		NortaTorRestClient.get("user/get_praised_sound_list", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// When the flag is set, the whole response is ignored, including a non-200
						// code or a parse error.
						if (!isCancel) {
							try {
								int code = response.getInt("code");
								if (code == 200) {
									JSONArray jsonArray = response
											.getJSONArray("data");
									// A ClassCastException from a non-object element or a
									// JSONException from a missing key escapes parseData. The
									// catch below turns it into Constants.REQUEST_FAIL, so one bad
									// element fails the whole page.
									mMePraiseBeanList = parseData(jsonArray);
									if (mMePraiseBeanList != null) {
										mListener
												.requestDetailDataSuccess(mMePraiseBeanList);
									} else {
										mListener
												.requestDetailDataFailure(Constants.REQUEST_FAIL);
									}
								} else {
									mListener
											.requestDetailDataFailure(Constants.REQUEST_FAIL);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mListener
										.requestDetailDataFailure(Constants.REQUEST_FAIL);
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
						// Here the HTTP status code, not Constants.REQUEST_FAIL, reaches the
						// listener, which lets callers tell a failed request from a bad body.
						if (!isCancel) {
							mListener.requestDetailDataFailure(statusCode);
						}
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});

	}
	
	/**
	 * Same request and handling as the four-argument overload, but guest_id is left out of the
	 * query, so the server gets only user_id, limit and page.
	 */
	public void getDetailData(int id, int limit, int page) {
		mMePraiseBeanList = new ArrayList<MePraiseBean>();
		RequestParams params = new RequestParams();
		params.put("user_id", id);
		params.put("limit", limit);
		params.put("page", page);
		NortaTorRestClient.get("user/get_praised_sound_list", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (!isCancel) {
							try {
								int code = response.getInt("code");
								if (code == 200) {
									JSONArray jsonArray = response
											.getJSONArray("data");
									mMePraiseBeanList = parseData(jsonArray);
									if (mMePraiseBeanList != null) {
										mListener
												.requestDetailDataSuccess(mMePraiseBeanList);
									} else {
										mListener
												.requestDetailDataFailure(Constants.REQUEST_FAIL);
									}
								} else {
									mListener
											.requestDetailDataFailure(Constants.REQUEST_FAIL);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mListener
										.requestDetailDataFailure(Constants.REQUEST_FAIL);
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

	/**
	 * Builds and returns a new list for each call. It never returns null. An empty
	 * "data" array yields an empty list, which the caller reports as success.
	 */
	private ArrayList<MePraiseBean> parseData(JSONArray jsonArray)
			throws Exception {

		ArrayList<MePraiseBean> praiseBeanList = new ArrayList<MePraiseBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element is cast to JSONObject, so the "data" array must hold objects only.
			JSONObject o = (JSONObject) jsonArray.get(i);
			int id = o.getInt("id");
			String title = o.getString("title");
			JSONObject jsonO = o.getJSONObject("user");
			// The nested "user" object is required, and only its id and nick are kept.
			int userId = jsonO.getInt("id");
			String userNick = jsonO.getString("nick");
			int is_praise = o.getInt("is_praise");
			MePraiseUserBean user = new MePraiseUserBean(userId, userNick);

			// the first collect, if any, is taken as the album
			JSONArray jsonA = o.getJSONArray("collects");
			// album_id stays 0 when "collects" is empty. For collects [12, 40] only 12 is kept;
			// for [] the bean gets 0.
			int album_id = 0;
			if (jsonA.length() > 0) {
				album_id = jsonA.getInt(0);
			}
			String cover_url = o.getString("cover_url");
			String sound_url = o.getString("sound_url");
			int count_play = o.getInt("count_play");
			int count_like = o.getInt("count_like");
			// duration is read as a string and passed through to the bean without any formatting.
			String duration = o.getString("duration");

			MePraiseBean mMePraiseBean = new MePraiseBean(id, title, user,
					cover_url, count_play, count_like, duration, sound_url,
					album_id, is_praise);

			// Beans are added in the server's order, one per element.
			praiseBeanList.add(mMePraiseBean);
		}
		return praiseBeanList;
	}

	public interface OnMePraiseBeanListener {
		void requestDetailDataSuccess(ArrayList<MePraiseBean> mePraiseBeanList);

		void requestDetailDataFailure(int error);
	}
}
