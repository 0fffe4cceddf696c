/*
 * Requests the category list from category/get_list and hands the parsed CategoryMenu list, or a
 * failure code, to the listener. getCategoryList sends one asynchronous GET, and the outcome
 * arrives later in the handler. The handler reads isCancel at that moment, so calling
 * setCancel(true) after sending still suppresses the callback.
 */
package com.nortator.fm.net.finding;

import com.nortator.fm.model.CategoryMenu;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the sound category menu. isCancel silences onSuccess and every failure overload; the
 * listener must be set before the request.
 */
public class SoundCategoryNet extends ParentNet{
	private static final String TAG = SoundCategoryNet.class.getSimpleName();
	private CategoryMenu mCategoryMenu = null;
	private ArrayList<CategoryMenu> mCategoryMenuList;
	private OnCategoryListListener mListener;
	/** 请求是否被取消 */
	private boolean isCancel;

	public void setListener(OnCategoryListListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * Resets mCategoryMenuList before sending; the handler later replaces it with the parser's
	 * result.
	 */
	public void getCategoryList() {
		mCategoryMenuList = new ArrayList<CategoryMenu>();
		RequestParams params = new RequestParams();
		params.put("type", "sound");
		params.put("whole", "1");
		params.put("merge", "1");
		params.put("hot", 1);
		params.put("device", "android");
		NortaTorRestClient.get("category/get_list", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (!isCancel) {
					try {
						int code = response.getInt("code");
						if (code == 200) {
							// The result is not kept. The call only makes a response without a
							// "data" object throw, and the catch turns that into REQUEST_FAIL.
							response.getJSONObject("data");
							// The parser is given the whole response, not the data object.
							mCategoryMenuList = JsonUtils.JsonPersonMenuTag(response);
							if (mCategoryMenuList != null) {
								mListener.requestCategorySoundListSuccess(mCategoryMenuList);
							} else {
								mListener.requestCategorySoundListFailure(Constants.REQUEST_FAIL);
							}
						} else {
							mListener.requestCategorySoundListFailure(Constants.REQUEST_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println(e.toString());
						mListener.requestCategorySoundListFailure(Constants.REQUEST_FAIL);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// These logging calls run before the cancel check, so a cancelled request is still
				// logged.
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				if (!isCancel) {
					// Failure handlers pass the HTTP status code, while failures inside onSuccess
					// pass Constants.REQUEST_FAIL. The listener therefore sees both kinds of value
					// in one parameter.
					mListener.requestCategorySoundListFailure(statusCode);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (!isCancel) {
					mListener.requestCategorySoundListFailure(statusCode);
				}
				// Runs JsonHttpResponseHandler's default failure handling after the listener call.
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				if (!isCancel) {
					mListener.requestCategorySoundListFailure(statusCode);
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	public interface OnCategoryListListener {
		void requestCategorySoundListSuccess(
				ArrayList<CategoryMenu> arrayList);

		void requestCategorySoundListFailure(int statusCode);
	}

}
