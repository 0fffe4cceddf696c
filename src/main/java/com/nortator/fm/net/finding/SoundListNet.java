/*
 * Requests one page of sounds for a category from category/get_sound_list and reports the result
 * to a listener. Each response handler first checks the cancel flag, and then calls mListener
 * without a null check, so the listener must be set before a response arrives. A code-200 response
 * with a non-empty data array is parsed by JsonUtils.jsonSoundList into SoundItemBean items.
 */
package com.nortator.fm.net.finding;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.model.SoundItemBean;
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

public class SoundListNet extends ParentNet {

	private boolean isCancel;

	private OnSoundListNetListener mListener;

	public void setListener(OnSoundListNetListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	private ArrayList<SoundItemBean> soundItemBeans;

	/**
	 * Failure codes are Constants.REQUEST_NO_DATA for an empty data array under code 200, and
	 * Constants.REQUEST_FAIL for any other code, any exception or any HTTP failure.
	 */
	public interface OnSoundListNetListener {
		public void requestSoundListNetSuccess(ArrayList<SoundItemBean> data);

		public void requestSoundListNetFailure(int code);
	}

	/**
	 * Example: (12, "new", 1, false) sends category_id=12, sort=new, sublayer=0, page=1 and
	 * limit=20, plus visitor_uid when ToolUtil.userIsUnload() is true.
	 */
	public void loadSoundsListData(int category_id, String sort, int page,
			boolean isAll) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("category_id", category_id + "");
		requestParams.add("sort", sort);
		if (ToolUtil.userIsUnload()) {
			requestParams.add("visitor_uid", MainActivity.user_id + "");
		}
		// Unlike the album list request, sublayer is always sent, as 1 or 0.
		requestParams.add("sublayer", isAll ? "1" : "0");
		requestParams.add("page", page + "");
		requestParams.add("limit", "20");
		NortaTorRestClient.get("category/get_sound_list", requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// When cancelled, the response is ignored, and soundItemBeans keeps its
						// previous value.
						if (!isCancel) {
							try {
								int code = response.getInt("code");
								if (code == 200) {
									JSONArray s = response
											.getJSONArray("data");
									// An empty page returns before parsing, so the listener never
									// receives an empty success list from this path.
									if (s.length() == 0) {
										mListener
												.requestSoundListNetFailure(Constants.REQUEST_NO_DATA);
										return;
									}
									soundItemBeans = JsonUtils
											.jsonSoundList(response);
									mListener
											.requestSoundListNetSuccess(soundItemBeans);

								} else {
									mListener
											.requestSoundListNetFailure(Constants.REQUEST_FAIL);
								}
							} catch (Exception e) {
								// The stack trace is printed before the failure is reported, so a
								// parse error in jsonSoundList shows up in the log as well.
								e.printStackTrace();
								mListener
										.requestSoundListNetFailure(Constants.REQUEST_FAIL);
							}
						}
					}

					// Both onFailure overloads report REQUEST_FAIL whatever the status code,
					// unless the request was cancelled.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						if (!isCancel) {
							mListener
									.requestSoundListNetFailure(Constants.REQUEST_FAIL);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (!isCancel) {
							mListener
									.requestSoundListNetFailure(Constants.REQUEST_FAIL);
						}
					}
				});
	}
}
