/*
 * Requests one page of a user's sounds as seen by a visitor, through an asynchronous GET, and
 * converts the data array into DLRadioSoundListBean items. Each item takes its displayed user from
 * a nested user object. For relayed sounds, it takes the user from a relay object that also
 * supplies the relayed sound id and note. After setCancel(true), every callback logs and returns
 * early. Otherwise failures are reported as 1003 for a non-200 server code, 1001 for any exception
 * while reading, and 1002 for transport errors.
 */
package com.nortator.fm.net.radio;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.model.radio.DLRadioSoundListBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class DLRadioSoundListNet extends ParentNet {

	/**
	 * Read at callback time; once true, replies are logged and dropped until it is set back to
	 * false.
	 */
	private boolean isCancel;
	private OnRadioSoundListListener mListener;

	public void setListener(OnRadioSoundListListener l) {
		mListener = l;
	}
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public interface OnRadioSoundListListener {
		public void requestSoundListSuccess(List<DLRadioSoundListBean> soundList);

		public void requestSoundListFailure(int errorCode);
	}

	/**
	 * page and limit pass straight through to the server, and device is always sent as android.
	 * Results go to mListener without a null check, so setListener must come first.
	 */
	public void getSoundListData(int user_id, int visitor_uid, int page, int limit) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("visitor_uid", visitor_uid);
		params.put("page", page);
		params.put("limit", limit);
		params.put("device", "android");
		NortaTorRestClient.get("sound/get_user_sound_list", params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						debugStatusCode(TAG, statusCode);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络中断");
							return;
						}
						try {
							int code = response.getInt("code");
							if (code == 200) {
								// The list is built in full and delivered once. An exception in
								// any item discards everything read so far and reports 1001, so
								// one bad entry fails the whole page. An empty data array delivers
								// an empty list.
								List<DLRadioSoundListBean> dlRadioSoundListBeanList = new ArrayList<DLRadioSoundListBean>();
								JSONArray jsonArray = response
										.getJSONArray("data");
								JSONObject jsonObject = null;
								for (int i = 0; i < jsonArray.length(); i++) {
									jsonObject = jsonArray
											.getJSONObject(i);
									int soundId = jsonObject.getInt("id");
									int uid = jsonObject.getInt("uid");
									int origin = jsonObject.getInt("origin");
									String title = jsonObject
											.getString("title");
									String cover_path = jsonObject
											.getString("cover_path");
									String sound_path = jsonObject
											.getString("sound_path");
									String extra_attr = jsonObject
											.getString("extra_attr");
									JSONArray collectArray = jsonObject.getJSONArray("collects");
									int collectId = 0;
									// only the first collect is used
									if (collectArray.length() > 0) {
										// The cast throws if the first element is not held as an
										// Integer, and that is reported as 1001. An empty array
										// leaves collectId at 0.
										collectId = (Integer) collectArray.get(0);
									}
									int count_play = jsonObject
											.getInt("count_play");
									int count_like = jsonObject
											.getInt("count_like");
									int count_comment = jsonObject
											.getInt("count_comment");
									int count_relay = jsonObject
											.getInt("count_relay");
									int duration = jsonObject.getInt("duration");
									long update_time = jsonObject
											.getLong("update_time");
									// is_praise is read only when MainActivity.user_id is
									// positive. Otherwise it stays 0 and the field may be absent;
									// when that condition holds, a missing field throws and fails
									// the page.
									int is_praise = 0;
									if (MainActivity.user_id > 0) {
										is_praise = jsonObject
												.getInt("is_praise");
									}
									int is_relay = jsonObject
											.getInt("is_relay");
									// For original sounds these stay at 0 and null; only the relay
									// branch below fills them.
									int relayId = 0;
									String relayNote = null;
									String cover_url = jsonObject
											.getString("cover_url");
									String sound_url = jsonObject
											.getString("sound_url");
									String duration_time = jsonObject
											.getString("duration_time");
									String build_time = jsonObject
											.getString("build_time");
									int user_id = 0;
									String user_nick = null;
									String user_avatar = null;
									// is_relay 0 reads the author from user.id. Any other value
									// reads relay.uid, nick, avatar, sound_id and note. For
									// example, is_relay=1 with relay uid 7 and sound_id 42 gives
									// user_id 7 and relayId 42.
									if (is_relay == 0) {
										JSONObject userObject = jsonObject
												.getJSONObject("user");
										user_id = userObject
												.getInt("id");
										user_nick = userObject
												.getString("nick");
										user_avatar = userObject
												.getString("avatar");
									} else {
										JSONObject relayObject = jsonObject
												.getJSONObject("relay");
										user_id = relayObject
												.getInt("uid");
										user_nick = relayObject
												.getString("nick");
										user_avatar = relayObject
												.getString("avatar");
										relayId = relayObject
												.getInt("sound_id");
										relayNote = relayObject
												.getString("note");
									}
									// The argument order must match the bean constructor, with
									// collectId, is_praise, relayId and relayNote last.
									DLRadioSoundListBean dlRadioSoundListBean = new DLRadioSoundListBean(
											soundId, uid, origin, title,
											cover_path, sound_path, extra_attr,
											count_play, count_like,
											count_comment, count_relay,
											duration, update_time, is_relay,
											cover_url, sound_url,
											duration_time, build_time, user_id,
											user_nick, user_avatar, collectId,
											is_praise, relayId, relayNote);
									dlRadioSoundListBeanList
											.add(dlRadioSoundListBean);
								}
								mListener.requestSoundListSuccess(dlRadioSoundListBeanList);
							} else {
								mListener.requestSoundListFailure(1003);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mListener.requestSoundListFailure(1001);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络中断");
							return;
						}
						mListener.requestSoundListFailure(1002);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						debugHeaders(TAG, headers);
						debugStatusCode(TAG, statusCode);
						debugThrowable(TAG, throwable);
						if (isCancel) {
							Logger.logMsg(TAG, "人为网络中断");
							return;
						}
						mListener.requestSoundListFailure(1002);
					}
				});
	}

	private static final String TAG = DLRadioSoundListNet.class
			.getSimpleName();
}
