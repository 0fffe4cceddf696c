/*
 * Loads the detail of one album from collect/get_info and hands a single DLAlbumIntroBean to the
 * listener. The caller sets the listener, and may set the cancel flag, before calling
 * getIntroData. The asynchronous handler reads both when the response arrives. The bean combines
 * the top-level data fields, a list of tag beans, and the nested user's id, nick and avatar. A
 * cancelled response is only logged. Otherwise failures report 1001 for parse errors, 1002 for
 * transport failures and 1003 for a non-200 code.
 */
package com.nortator.fm.net.album;

import com.nortator.fm.model.album.DLAlbumIntroBean;
import com.nortator.fm.model.album.DLAlbumIntroTagBean;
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

public class DLAlbumIntroNet extends ParentNet {

	private static final String TAG = DLAlbumIntroNet.class.getSimpleName();

	/**
	 * 详情界面网络请求是否中断
	 */
	private boolean isCancel;

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}
	
	/**
	 * Must be set before the response arrives, because every non-cancelled callback calls it.
	 */
	private OnAlbumIntroListener mListener;
	
	public void setListener(OnAlbumIntroListener listener) {
		mListener = listener;
	}

	public interface OnAlbumIntroListener {
		public void requestAlbumIntroSuccess(DLAlbumIntroBean dlAlbumIntroBean);
		public void requestAlbumIntroFailure(int errorCode);
	}

	/**
	 * cover_size is fixed to big and device to android. visitor_uid is also captured by the
	 * handler, where it decides whether is_subscribe is parsed.
	 */
	public void getIntroData(int collect_id, int visitor_uid) {
		RequestParams params = new RequestParams();
		// 发送请求
		params.put("collect_id", collect_id);
		params.put("visitor_uid", visitor_uid);
		params.put("cover_size", "big");
		params.put("device", "android");
		NortaTorRestClient.get("collect/get_info", params, new JsonHttpResponseHandler() {
			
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
							JSONObject jsonObject = response.getJSONObject("data");
							// data
							int id = jsonObject.getInt("id");
							int uid = jsonObject.getInt("uid");
							String title = jsonObject.getString("title");
							String intro = jsonObject.getString("intro");
							String cover_path = jsonObject.getString("cover_path");
							int status = jsonObject.getInt("status");
							int count_sound = jsonObject.getInt("count_sound");
							String cover_url = jsonObject.getString("cover_url");
							// is_subscribe is read only when visitor_uid is positive. With
							// visitor_uid 0 it stays 0 even if the key is present. With
							// visitor_uid 15 the key must be present, or the parse fails and 1001
							// is reported.
							int is_subscribe = 0;
							if (visitor_uid > 0) {
								is_subscribe = jsonObject.getInt("is_subscribe");
							}
							int def_sort = jsonObject.getInt("def_sort");
							// 内层data
							JSONArray jsonArray = jsonObject.getJSONArray("tags");
							List<DLAlbumIntroTagBean> listDLIntroTagBean = new ArrayList<DLAlbumIntroTagBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								int tag_id = jsonObject2.getInt("id");
								String tag_name = jsonObject2.getString("name");
								listDLIntroTagBean.add(new DLAlbumIntroTagBean(tag_id, tag_name));
							}
							JSONObject jsonObject3 = jsonObject.getJSONObject("user");
							int user_id = jsonObject3.getInt("id");
							String user_nick = jsonObject3.getString("nick");
							String user_avatar = jsonObject3.getString("avatar");
							mListener.requestAlbumIntroSuccess(new DLAlbumIntroBean(id, uid, title, intro, cover_path, status, count_sound, cover_url, is_subscribe, def_sort, listDLIntroTagBean, user_id, user_nick, user_avatar));
						} else {
							mListener.requestAlbumIntroFailure(1003);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestAlbumIntroFailure(1001);
					}
				}
			}
			
			// Both failure overloads report the same 1002, whether the error body parsed as JSON
			// or arrived as plain text.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				if (isCancel) {
					Logger.logMsg(TAG, "人为网络请求中断");
				} else {
					mListener.requestAlbumIntroFailure(1002);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				if (isCancel) {
					Logger.logMsg(TAG, "人为网络请求中断");
				} else {
					mListener.requestAlbumIntroFailure(1002);
				}
			}
		});
	}
}
