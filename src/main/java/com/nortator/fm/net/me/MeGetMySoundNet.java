/*
 * Fetches one page of a user's sound list from "sound/get_user_sound_list" and hands the parsed
 * beans to an OnMeGetSoundListener. getDetailData builds the query and starts an asynchronous GET.
 * On a code-200 body, the anonymous handler turns "data" into a list through parseUtils; otherwise
 * it reports a failure. The listener and the cancel flag are shared by every pending request of
 * the instance. The fragment given to the constructor receives the raw first page.
 */
package com.nortator.fm.net.me;

import com.nortator.fm.fragment.me.MeFragment;
import com.nortator.fm.model.me.MeGetMySoundBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.parse.parseUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeGetMySoundNet extends ParentNet {
	private static final String TAG = MeGetMySoundNet.class.getSimpleName();
	private OnMeGetSoundListener mListener;
	/**
	 * Read by the success callback and by the JSONObject and String failure callbacks.
	 * getDetailData never clears it, so after setCancel(true) later requests on this instance stay
	 * silent until setCancel(false).
	 */
	private boolean isCancel;
	private ArrayList<MeGetMySoundBean> mMeGetMySoundBeanList;
	private MeFragment mMeFragment;

	public MeGetMySoundNet(MeFragment mMeFragment) {
		super();
		this.mMeFragment = mMeFragment;
	}

	/**
	 * Must be called before a response arrives, since every callback dereferences mListener.
	 */
	public void setListener(OnMeGetSoundListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * user_verify is optional: when it is null it is left out of the query, while the other four
	 * values are always sent unchanged.
	 */
	public void getDetailData(final int user_id, String user_verify,
			int visitor_uid, final int page, int limit) {
		mMeGetMySoundBeanList = new ArrayList<MeGetMySoundBean>();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);

		if (user_verify != null) {
			params.put("user_verify", user_verify);
		}
		params.put("page", page);
		params.put("visitor_uid", visitor_uid);
		params.put("limit", limit);

		NortaTorRestClient.get("sound/get_user_sound_list", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (isCancel) {
							return;
						}
						try {
							int code = response.getInt("code");
							if (code == 200) {
								// the first page is cached by the fragment
								if (page == 1) {
									// Saved before "data" is parsed, so the fragment still gets a
									// first page whose items later fail to parse.
									mMeFragment.saveSoundData(response
											.toString());
								}
								JSONArray jsonArray = response
										.getJSONArray("data");
								mMeGetMySoundBeanList = parseUtils
										.parseMySoundData(jsonArray);
								// A null result from the parser is reported as a failure, not as
								// an empty success.
								if (mMeGetMySoundBeanList != null) {
									mListener
											.getSoundSuccess(mMeGetMySoundBeanList);
								} else {
									mListener
											.getSoundFailure(Constants.REQUEST_FAIL);
								}
							} else {
								// Failures arrive in two forms. Constants.REQUEST_FAIL means the
								// server answered but the code was not 200 or parsing threw. The
								// HTTP status code means the request itself failed.
								mListener
										.getSoundFailure(Constants.REQUEST_FAIL);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mListener.getSoundFailure(Constants.REQUEST_FAIL);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (!isCancel) {
							mListener.getSoundFailure(statusCode);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (!isCancel) {
							mListener.getSoundFailure(statusCode);
						}
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						mListener.getSoundFailure(statusCode);
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});

	}

	public interface OnMeGetSoundListener {
		void getSoundSuccess(ArrayList<MeGetMySoundBean> meGetMySoundBeanList);

		void getSoundFailure(int error);
	}
}
