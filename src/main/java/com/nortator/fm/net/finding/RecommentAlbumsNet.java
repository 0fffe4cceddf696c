/*
 * Requests one page of recommended album collections from recommend/collect and reports the result
 * through RecommentAlbumsListNet's listener interface. It therefore gives the same outcomes: the
 * parsed list on success, REQUEST_NO_DATA for an empty data array under code 200, and REQUEST_FAIL
 * otherwise. The listener must be set before a response arrives, and the cancel flag silences
 * every listener call.
 */
package com.nortator.fm.net.finding;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.model.AlbumModelNew;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.JsonUtils;
import com.nortator.fm.utils.ToolUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecommentAlbumsNet extends ParentNet {

	private static final String TAG = RecommentAlbumsNet.class.getSimpleName();

	private boolean isCancel;

	/**
	 * This type is shared with RecommentAlbumsListNet, so one listener implementation can serve
	 * both request classes.
	 */
	private RecommentAlbumsListNet.OnRecommentAlbumsListNetListener mListener;

	public void setListener(
			RecommentAlbumsListNet.OnRecommentAlbumsListNetListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	private ArrayList<AlbumModelNew> recommentSubGvBeans;

	/**
	 * 
	 * @param sort
	 *            排序规则
	 * @param page
	 *            表示第几页
	 */
	public void loadRecommendData(String sort, int page) {
		// Example: ("hot", 3) sends sort=hot, limit=20, page=3 and device=android. Unlike the
		// category request, this one sends no category, finish or rm_empty parameters.
		RequestParams params = new RequestParams();
		params.add("sort", sort);
		params.add("limit", "20");
		params.add("page", page + "");
		params.add("device", "android");
		// visitor_uid is added only when ToolUtil.userIsUnload() is true.
		if (ToolUtil.userIsUnload()) {
			params.add("visitor_uid", MainActivity.user_id + "");
		}

		NortaTorRestClient.get("recommend/collect", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (!isCancel) {
							// Parsing errors and missing fields fall into the catch below and are
							// reported as REQUEST_FAIL.
							try {
								int code = response.getInt("code");
								if (code == 200) {
									JSONArray s = response
											.getJSONArray("data");
									// Returning here keeps an empty page from reaching
									// JsonCategorySpecial and from being reported as a success.
									if (s.length() == 0) {
										mListener
												.requestRecommentAlbumsListNetFailure(Constants.REQUEST_NO_DATA);
										return;
									}
									recommentSubGvBeans = JsonUtils
											.JsonCategorySpecial(response);
									mListener
											.requestRecommentAlbumsListNetSuccess(recommentSubGvBeans);
								} else {
									mListener
											.requestRecommentAlbumsListNetFailure(Constants.REQUEST_FAIL);
								}
							} catch (Exception e) {
								mListener
										.requestRecommentAlbumsListNetFailure(Constants.REQUEST_FAIL);
							}
						}
					}

					// Both failure overloads report REQUEST_FAIL, whatever the status code or
					// error body.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						if (!isCancel) {
							mListener
									.requestRecommentAlbumsListNetFailure(Constants.REQUEST_FAIL);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (!isCancel) {
							mListener
									.requestRecommentAlbumsListNetFailure(Constants.REQUEST_FAIL);
						}
					}
				});
	}

}
