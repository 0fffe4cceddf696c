/*
 * Requests one page of album collections for a category from category/get_collect_list and reports
 * the result to a single listener. Every path in the response handler calls mListener without a
 * null check, so setListener must come before a response arrives. The cancel flag is read in each
 * handler and, when true, silences all listener calls.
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

public class RecommentAlbumsListNet extends ParentNet {

	private static final String TAG = RecommentAlbumsListNet.class
			.getSimpleName();

	/**
	 * Success receives the parsed albums. Failure receives Constants.REQUEST_NO_DATA when the
	 * server returns code 200 with an empty data array, and Constants.REQUEST_FAIL in every other
	 * case.
	 */
	public interface OnRecommentAlbumsListNetListener {
		public void requestRecommentAlbumsListNetSuccess(
				ArrayList<AlbumModelNew> data);

		public void requestRecommentAlbumsListNetFailure(int code);
	}

	/**
	 * This flag only gates the listener calls in the handlers; nothing here aborts a request that
	 * has already been sent.
	 */
	private boolean isCancel;

	private OnRecommentAlbumsListNetListener mListener;

	public void setListener(OnRecommentAlbumsListNetListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * Replaced on each successful parse, and the same list is passed to the listener.
	 */
	private ArrayList<AlbumModelNew> recommentSubLvBeans;

	/**
	 * Example: ("5", "hot", 2, 1, true) sends category_id=5, sort=hot, page=2, finish=1,
	 * device=android, limit=20, sublayer=1 and rm_empty=1, plus visitor_uid when the user check
	 * passes.
	 */
	public void loadRecommentAlbumsListData(String category_id, String sort,
			int page, int finish, boolean isAll) {
		RequestParams mParams = new RequestParams();
		mParams.add("category_id", category_id);

		// visitor_uid comes from MainActivity.user_id and is added only when
		// ToolUtil.userIsUnload() returns true.
		if (ToolUtil.userIsUnload()) {
			mParams.add("visitor_uid", MainActivity.user_id + "");
		}

		mParams.add("sort", sort);
		mParams.add("page", page + "");
		mParams.add("finish", finish + "");
		mParams.add("device", "android");
		mParams.add("limit", "20");
		// When isAll is false, sublayer is left out entirely rather than sent as 0.
		if (isAll) {
			mParams.add("sublayer", "1");
		}
		mParams.add("rm_empty", "1");

		NortaTorRestClient.get("category/get_collect_list", mParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (!isCancel) {
							// Any exception in this block is reported as REQUEST_FAIL, for example
							// a missing code field, a data value that is not an array, or a
							// failure inside JsonUtils.
							try {
								int code = response.getInt("code");
								if (code == 200) {
									JSONArray s = response
											.getJSONArray("data");
									// An empty page is reported as REQUEST_NO_DATA, not as a
									// success with an empty list; the return skips the parse.
									if (s.length() == 0) {
										mListener
												.requestRecommentAlbumsListNetFailure(Constants.REQUEST_NO_DATA);
										return;
									}
									recommentSubLvBeans = JsonUtils
											.JsonCategorySpecial(response);
									mListener
											.requestRecommentAlbumsListNetSuccess(recommentSubLvBeans);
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

					// Both onFailure overloads, one for a JSON error body and one for a text error
					// body, ignore the status code and report REQUEST_FAIL.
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
