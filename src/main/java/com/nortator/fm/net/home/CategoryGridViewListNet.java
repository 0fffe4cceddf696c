/*
 * Requests the collect-type hot category list, caches the raw response under "category_sound_menu"
 * and passes the parsed CategoryModel list to the listener. isCancel has no setter here, so it
 * stays false and onSuccess always proceeds. The failure overloads call getCategoryGVFail without
 * checking it.
 */
package com.nortator.fm.net.home;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.model.CategoryModel;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.JsonUtils;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryGridViewListNet extends ParentNet {
	private ArrayList<CategoryModel> mCategory = new ArrayList<CategoryModel>();
	private GetCategoryGVListener mListener;
	/** 请求是否被取消 */
	private boolean isCancel;

	public void setListener(GetCategoryGVListener mListener) {
		this.mListener = mListener;
	}

	public void loadSoundCategoryData() {
		RequestParams requestParams = new RequestParams();
		// All three values are added as strings through add, so hot goes out as "1".
		requestParams.add("type", "collect");
		requestParams.add("hot", "1");
		requestParams.add("device", "android");

		NortaTorRestClient.get("category/get_list", requestParams, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (!isCancel) {
					try {
						int code = response.getInt("code");
						if (code == 200) {
							JSONObject jsonObject = response.getJSONObject("data");
							// datalist is read only for its length; the parser below receives the
							// whole response. A missing data or datalist throws and reports
							// failure.
							JSONArray datalist = jsonObject.getJSONArray("datalist");
							// Parsing runs before the length check, so a parse exception fails the
							// request even when datalist has items.
							mCategory = JsonUtils.JsonCategoryData(response);
							// With an empty datalist getCategoryGVFail fires and the cached copy
							// is kept.
							if (datalist.length() != 0) {
								// The cache is written before the success callback, and it holds
								// the same response the listener's list was parsed from.
								SharedPreferencesUtil.getInstance(FMApplication.getAppContext()).saveString("category_sound_menu", response.toString());
								mListener.getCategoryGVSuccess(mCategory);
							} else {
								mListener.getCategoryGVFail();
							}
						} else {
							mListener.getCategoryGVFail();
						}
					} catch (Exception e) {
						System.out.println("----" + e.toString());
						mListener.getCategoryGVFail();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				mListener.getCategoryGVFail();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				mListener.getCategoryGVFail();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				mListener.getCategoryGVFail();
				// All three failure overloads call super after notifying the listener.
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	public interface GetCategoryGVListener {
		void getCategoryGVSuccess(ArrayList<CategoryModel> mCategory);

		void getCategoryGVFail();
	}

}
