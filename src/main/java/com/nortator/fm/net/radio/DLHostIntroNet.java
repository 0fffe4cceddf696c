/*
 * Loads a user's home-page profile with an asynchronous GET on the relative user/home path,
 * sending master and guest ids, and builds a DLHostIntroBean from the data object. The reply holds
 * basic profile fields, a push_setting object, a count object of totals, and a vip string that is
 * either empty or itself JSON. Failures reach the listener as codes: 1003 when the server code is
 * not 200, 1001 when reading the body throws, and 1002 for transport errors. After
 * setCancel(true), callbacks only log; nothing in the shown code cancels the HTTP request itself.
 */
package com.nortator.fm.net.radio;

import com.nortator.fm.model.radio.DLHostIntroBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class DLHostIntroNet extends ParentNet {

	private OnHostIntroListener mListener;
	/**
	 * Checked in each callback when the reply arrives, not when it is sent. Nothing here resets
	 * it, so later getIntro calls on the same object stay unreported until setCancel(false).
	 */
	private boolean isCancel;

	public void setListener(OnHostIntroListener l) {
		mListener = l;
	}
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public interface OnHostIntroListener {
		public void requestHostIntroSuccess(DLHostIntroBean dlHostIntroBean);

		public void requestHostIntroFailure(int errorCode);
	}

	/**
	 * Results go to mListener without a null check, so setListener must be called before any reply
	 * arrives.
	 */
	public void getIntro(int master, int guest) {
		RequestParams params = new RequestParams();
		params.put("master", master);
		params.put("guest", guest);
		NortaTorRestClient.get("user/home", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						debugStatusCode(TAG, statusCode);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络中断");
						} else {
							try {
								int code = response.getInt("code");
								if (code == 200) {
									JSONObject jsonObject = response.getJSONObject("data");
									int id = jsonObject.getInt("id");
									String nick = jsonObject.getString("nick");
									String email = jsonObject.getString("email");
									String mobile = jsonObject.getString("mobile");
									String avatar = jsonObject.getString("avatar");
									String home_background = jsonObject.getString("home_background");
									String intro = jsonObject.getString("intro");
									int status = jsonObject.getInt("status");
									int is_vip = jsonObject.getInt("is_vip");
									String identity = jsonObject.getString("identity");
									
									// follow is read as a string, not a number, and is passed to
									// the bean as such.
									String follow = jsonObject.getString("follow");
									
									JSONObject pushSetting = jsonObject.getJSONObject("push_setting");
									int reply_me = pushSetting.getInt("reply_me");
									int new_fans = pushSetting.getInt("new_fans");
									int new_comment_reply = pushSetting.getInt("new_comment_reply");
									int new_message = pushSetting.getInt("new_message");
									
									JSONObject count = jsonObject.getJSONObject("count");
									int sound = count.getInt("sound");
									int praise_sound = count.getInt("praise_sound");
									int collect = count.getInt("collect");
									int subscribe_collect = count.getInt("subscribe_collect");
									int fans = count.getInt("fans");
									int stars = count.getInt("stars");
									int minutes = count.getInt("minutes");
									int credits = count.getInt("credits");
									
									// vip arrives as a string. An empty string selects the
									// constructor ending in false with no vip details. Otherwise
									// the string is parsed again as a JSON object, and its five
									// fields go to the longer constructor ending in true. A
									// non-empty string that is not valid JSON throws and ends as
									// code 1001.
									String vipString = jsonObject.getString("vip");
									DLHostIntroBean dlHostIntroBean = null;
									if (vipString.isEmpty()) {
										dlHostIntroBean = new DLHostIntroBean(id, nick, email, mobile, avatar,
												home_background, intro, status, identity, follow,
												reply_me, new_fans, new_comment_reply, new_message,
												sound, praise_sound, collect, subscribe_collect, fans, stars, minutes, credits,
												false, is_vip);
									} else {
										JSONObject vipJSON = new JSONObject(vipString);
										int vip_uid = vipJSON.getInt("uid");
										int vip_category = vipJSON.getInt("category");
										String vip_intro = vipJSON.getString("intro");
										String vip_actor = vipJSON.getString("actor");
										String vip_location = vipJSON.getString("location");
										dlHostIntroBean = new DLHostIntroBean(id, nick, email, mobile, avatar,
												home_background, intro, status, identity, follow,
												reply_me, new_fans, new_comment_reply, new_message,
												sound, praise_sound, collect, subscribe_collect, fans, stars, minutes, credits,
												vip_uid, vip_category, vip_intro, vip_actor, vip_location,
												true, is_vip);
									}
									mListener.requestHostIntroSuccess(dlHostIntroBean);
								} else {
									mListener.requestHostIntroFailure(1003);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mListener.requestHostIntroFailure(1001);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						debugStatusCode(TAG, statusCode);
						debugHeaders(TAG, headers);
						debugThrowable(TAG, throwable);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络中断");
						} else {
							// Both onFailure overloads report the same 1002, whatever the status
							// code or body.
							mListener.requestHostIntroFailure(1002);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						debugStatusCode(TAG, statusCode);
						debugHeaders(TAG, headers);
						debugThrowable(TAG, throwable);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络中断");
						} else {
							mListener.requestHostIntroFailure(1002);
						}
					}
				});
	}

	private static final String TAG = OnHostIntroListener.class.getSimpleName();
}
