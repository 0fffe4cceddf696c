/*
 * Fetches the full sound category list and caches the raw response string in shared preferences
 * under "category_sound_menu". There is no listener; readers get the data only from that cache.
 */
package com.nortator.fm.net.finding;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SoundCategoryListNet extends ParentNet {

	private static final String TAG = SoundCategoryListNet.class
			.getSimpleName();

	private boolean isCancel;

	public void loadSoundCategoryData() {
		RequestParams mParams = new RequestParams();
		mParams.add("type", "sound");
		mParams.add("whole", "1");
		mParams.add("merge", "1");
		mParams.add("hot", "1");
		mParams.add("device", "android");

		// Only onSuccess is overridden, so HTTP failures leave any earlier cached menu as it was.
		NortaTorRestClient.get("category/get_list", mParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (!isCancel) {
							try {
								int code = response.getInt("code");
								if (code == 200) {
									JSONObject dataObj = response
											.getJSONObject("data");
									JSONArray s = dataObj
											.getJSONArray("datalist");
									// An empty datalist, a code other than 200, or any exception
									// all leave the previous cache unchanged, with no report to
									// anyone.
									if (s.length() == 0) {
										return;
									}
									// cache the category menu for later use
									SharedPreferencesUtil.getInstance(
											FMApplication.getAppContext())
											.saveString(
													"category_sound_menu",
													response.toString());
								}
							} catch (Exception e) {
							}
						}
					}

				});
	}

}
