/*
 * Fetches one page of the sounds in an album from collect/get_sound_list and passes a list of
 * DLAlbumSoundListBean to the listener. The caller sets the listener and cancel flag before
 * calling getSoundListData. The asynchronous handler reads both when the response arrives. For
 * each item, the parser picks the shown user from either the user or the relay object, keeps the
 * first album id from the item's collects array, and reads is_praise only when
 * MainActivity.user_id is positive. Failures are reported as error codes, and 404 is passed
 * through unchanged.
 */
package com.nortator.fm.net.album;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.model.album.DLAlbumSoundListBean;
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

public class DLAlbumSoundListNet extends ParentNet {
	private static final String TAG = DLAlbumSoundListNet.class.getSimpleName();

	/**
	 * 详情界面网络请求是否中断
	 */
	private boolean isCancel;

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	private OnAlbumSoundListListener mListener;

	public void setListener(OnAlbumSoundListListener listener) {
		mListener = listener;
	}

	/**
	 * Failure codes: 404 when the body's code is 404, 1003 for any other non-200 code, 1001 when
	 * parsing throws, 1002 on transport failure.
	 */
	public interface OnAlbumSoundListListener {
		public void requestSoundListSuccess(List<DLAlbumSoundListBean> listSoundBean);

		public void requestSoundListFailure(int errorCode);
	}

	/**
	 * only_id and sort are sent as given, together with paging and device=android. None of them is
	 * checked on the client.
	 */
	public void getSoundListData(int collect_id, int visitor_uid, int only_id, int sort, int page, int limit) {
		RequestParams params = new RequestParams();
		// 发送请求
		params.put("collect_id", collect_id);
		params.put("visitor_uid", visitor_uid);
		params.put("only_id", only_id);
		params.put("sort", sort);
		params.put("page", page);
		params.put("limit", limit);
		params.put("device", "android");
		NortaTorRestClient.get("collect/get_sound_list", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				// Json解析
				if (isCancel) {
					Logger.logMsg(TAG, "人为网络请求中断");
				} else {
					try {
						int code = response.getInt("code");
						if (code == 200) {
							List<DLAlbumSoundListBean> listSoundBean = new ArrayList<DLAlbumSoundListBean>();
							JSONArray jsonArray = response.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								int id = jsonObject.getInt("id");
								int uid = jsonObject.getInt("uid");
								int origin = jsonObject.getInt("origin");
								String title = jsonObject.getString("title");
								String cover_path = jsonObject.getString("cover_path");
								String sound_path = jsonObject.getString("sound_path");
								String extra_attr = jsonObject.getString("extra_attr");
								// Only the first element of collects is used, because the loop
								// breaks after one pass. An empty array leaves collect_id at 0. An
								// element that is not an Integer throws ClassCastException, which
								// the catch reports as 1001. This local shadows the method's
								// collect_id parameter, so each bean carries the id from its own
								// array.
								JSONArray jsonArray2 = jsonObject.getJSONArray("collects");
								int collect_id = 0;
								for (int j = 0; j < jsonArray2.length(); j++) {
									collect_id = (Integer) jsonArray2.get(j);
									break;
								}
								int count_play = jsonObject.getInt("count_play");
								int count_like = jsonObject.getInt("count_like");
								int count_comment = jsonObject.getInt("count_comment");
								int count_relay = jsonObject.getInt("count_relay");
								int duration = jsonObject.getInt("duration");
								long update_time = jsonObject.getLong("update_time");
								// Depends on the static MainActivity.user_id, not on the
								// visitor_uid sent with this request. When that value is 0 or
								// less, is_praise stays 0 and the key is never read.
								int is_praise = 0;
								if (MainActivity.user_id > 0) {
									is_praise = jsonObject.getInt("is_praise");
								}
								int is_relay = jsonObject.getInt("is_relay");
								String cover_url = jsonObject.getString("cover_url");
								String sound_url = jsonObject.getString("sound_url");
								String duration_time = jsonObject.getString("duration_time");
								String build_time = jsonObject.getString("build_time");
								int user_id;
								String user_nick;
								// The user depends on is_relay. A value of 0 reads id and nick
								// from user. Any other value reads uid and nick from relay. For
								// example, is_relay 1 with relay uid 7 gives user_id 7.
								if (is_relay == 0) {// 不是转播
									JSONObject jsonObject2 = jsonObject.getJSONObject("user");
									user_id = jsonObject2.getInt("id");
									user_nick = jsonObject2.getString("nick");
								} else {// 转播
									JSONObject jsonObject2 = jsonObject.getJSONObject("relay");
									user_id = jsonObject2.getInt("uid");
									user_nick = jsonObject2.getString("nick");
								}
								listSoundBean.add(new DLAlbumSoundListBean(id, uid, origin, title, cover_path, sound_path, extra_attr, count_play, count_like, count_comment, count_relay, duration, update_time, is_praise, is_relay, cover_url, sound_url, duration_time,
										build_time, user_id, user_nick, collect_id));
							}
							mListener.requestSoundListSuccess(listSoundBean);
						} else {
							// 404 is forwarded as is, so callers can tell it apart from other
							// non-200 codes, which all become 1003.
							if (code == 404) {
								mListener.requestSoundListFailure(404);
							} else {
								mListener.requestSoundListFailure(1003);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestSoundListFailure(1001);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				if (isCancel) {
					Logger.logMsg(TAG, "人为网络请求中断");
				} else {
					mListener.requestSoundListFailure(1002);
				}
			}

			// Unlike the JSONObject overload, this one logs nothing itself. It notifies the
			// listener only when not cancelled, and then defers to the library's default handling.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (!isCancel) {
					mListener.requestSoundListFailure(1002);
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			// Covers error bodies that parse as a JSON array, and also reports 1002.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				if (!isCancel) {
					mListener.requestSoundListFailure(1002);
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
}
