/*
 * Loads the data behind a user's home page from "user/home", sending the master and guest ids, and
 * delivers it as one MeHomeBean. getDetailData starts an asynchronous GET. On a code-200 body, the
 * handler passes "data" to parseData, which reads every field, folds the push_setting and count
 * sub-objects into string-to-integer maps, and builds the bean. Any other outcome goes to
 * requestDetailDataFailure, either as Constants.REQUEST_FAIL for a bad body or as the HTTP status
 * code for a failed request. The listener must be set on the instance before the response arrives.
 */
package com.nortator.fm.net.me;

import com.nortator.fm.model.me.MeHomeBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeHomeDetailNet extends ParentNet {
	private static final String TAG = MeHomeDetailNet.class.getSimpleName();
	private OnMeHomeListener mListener;
	private boolean isCancel;
	/**
	 * Holds the last bean built by parseData, which both assigns this field and returns it.
	 */
	private MeHomeBean mMeHomeBean = null;

	public void setListener(OnMeHomeListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Once true, callbacks drop their results until it is set back to false; getDetailData does
	 * not reset it.
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public void getDetailData(int master, int guest) {

		RequestParams params = new RequestParams();
		params.put("master", master);
		params.put("guest", guest);

		NortaTorRestClient.get("user/home", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// When cancelled, the response is dropped without any listener call, so
						// the caller hears nothing for this request.
						if (!isCancel) {
							try {
								int code = response.getInt("code");
								if (code == 200) {
									JSONObject jsonObject = response
											.getJSONObject("data");
									// parseData throws on the first missing or mistyped key, and
									// the catch below turns that into Constants.REQUEST_FAIL. So a
									// body lacking even one field never yields a partial bean.
									mMeHomeBean = parseData(jsonObject);
									if (mMeHomeBean != null) {
										mListener
												.requestDetailDataSuccess(mMeHomeBean);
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
						mListener.requestDetailDataFailure(statusCode);
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});

	}

	/**
	 * Every key it reads is required, because org.json's get methods throw instead of returning
	 * defaults. The push_setting map gets four entries and the count map eight, each keyed by its
	 * JSON name. For example, count "fans": 7 becomes count.get("fans") == 7.
	 */
	private MeHomeBean parseData(JSONObject jsonObject) throws Exception {
		int id = jsonObject.getInt("id");
		String nick = jsonObject.getString("nick");
		String email = jsonObject.getString("email");
		String mobile = jsonObject.getString("mobile");
		String avatar = jsonObject.getString("avatar");
		String home_background = jsonObject
				.getString("home_background");
		String intro = jsonObject.getString("intro");
		int status = jsonObject.getInt("status");
		// getString converts non-string values to text, so vip, identity and follow stay strings
		// even if the server sends numbers.
		String vip = jsonObject.getString("vip");
		String identity = jsonObject.getString("identity");
		String follow = jsonObject.getString("follow");

		JSONObject pso = jsonObject.getJSONObject("push_setting");
		int reply_me = pso.getInt("reply_me");
		int new_fans = pso.getInt("new_fans");
		int new_comment_reply = pso
				.getInt("new_comment_reply");
		int new_message = pso.getInt("new_message");

		// The JSON key names are reused as map keys, so readers of the bean look values up by the
		// server's own names.
		HashMap<String, Integer> push_setting = new HashMap<String, Integer>();
		push_setting.put("reply_me", reply_me);
		push_setting.put("new_fans", new_fans);
		push_setting.put("new_comment_reply", new_comment_reply);
		push_setting.put("new_message", new_message);

		JSONObject countO = jsonObject.getJSONObject("count");
		int sound = countO.getInt("sound");
		int praise_sound = countO
				.getInt("praise_sound");
		int collect = countO.getInt("collect");
		int subscribe_collect = countO
				.getInt("subscribe_collect");
		int fans = countO.getInt("fans");
		int stars = countO.getInt("stars");
		int minutes = countO.getInt("minutes");
		int credits = countO.getInt("credits");

		HashMap<String, Integer> count = new HashMap<String, Integer>();
		count.put("sound", sound);
		count.put("praise_sound", praise_sound);
		count.put("collect", collect);
		count.put("subscribe_collect", subscribe_collect);
		count.put("fans", fans);
		count.put("stars", stars);
		count.put("minutes", minutes);
		count.put("credits", credits);

		mMeHomeBean = new MeHomeBean(id, nick, email, mobile, avatar,
				home_background, intro, status, push_setting, count, vip,
				identity, follow);

		return mMeHomeBean;
	}

	public interface OnMeHomeListener {
		void requestDetailDataSuccess(MeHomeBean meHomeBean);

		void requestDetailDataFailure(int error);
	}
}
