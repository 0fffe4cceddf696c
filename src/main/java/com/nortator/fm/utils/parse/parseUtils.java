/*
 * Converts JSON arrays from the server into lists of album beans and sound beans. Each method
 * walks the array in order and builds one bean per element, reading every field with the strict
 * getters, so a missing key or a value of the wrong type throws and no partial list is returned.
 * Sound parsing also derives an album id from the "collects" array and picks the attached user
 * from either "user" or, for relayed sounds, "relay".
 */
package com.nortator.fm.utils.parse;

import com.nortator.fm.model.me.MeGetMyAlbumBean;
import com.nortator.fm.model.me.MeGetMySoundBean;
import com.nortator.fm.model.me.MeReplyUserBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class parseUtils {

	public static ArrayList<MeGetMyAlbumBean> parseMyAlbumData(JSONArray data)
			throws Exception {
		ArrayList<MeGetMyAlbumBean> mMeGetMyAlbumBeanList = new ArrayList<MeGetMyAlbumBean>();
		JSONObject mJSONObject;
		for (int i = 0; i < data.length(); i++) {
			// Each element must be a JSONObject; any other value throws ClassCastException here.
			mJSONObject = (JSONObject) data.get(i);
			int id = mJSONObject.getInt("id");
			int uid = mJSONObject.getInt("uid");
			String title = mJSONObject.getString("title");
			int count_play = mJSONObject.getInt("count_play");
			int count_sound = mJSONObject.getInt("count_sound");
			int finish = mJSONObject.getInt("finish");
			long update_time = mJSONObject.getLong("update_time");
			String cover_url = mJSONObject.getString("cover_url");
			MeGetMyAlbumBean mMeGetMyAlbumBean = new MeGetMyAlbumBean(id, uid,
					title, count_play, count_sound, finish, update_time,
					cover_url);
			mMeGetMyAlbumBeanList.add(mMeGetMyAlbumBean);
		}

		return mMeGetMyAlbumBeanList;
	}

	public static ArrayList<MeGetMySoundBean> parseMySoundData(JSONArray data)
			throws Exception {
		ArrayList<MeGetMySoundBean> mMeGetMySoundBeanList = new ArrayList<MeGetMySoundBean>();
		JSONObject mJSONObject;
		for (int i = 0; i < data.length(); i++) {
			mJSONObject = (JSONObject) data.get(i);
			int id = mJSONObject.getInt("id");
			int origin = mJSONObject.getInt("origin");
			JSONArray albumUUIDArray = mJSONObject.getJSONArray("collects");
			int albumId = 0;
			if (albumUUIDArray.length() > 0) {
				// Only the first entry is used, and it must be stored as an Integer: [12, 40]
				// gives albumId 12, and an empty array gives 0.
				albumId = (Integer) albumUUIDArray.get(0);
			} else {
				albumId = 0;
			}
			// The bean's own note is always empty here; a relay's note goes into the reply bean
			// instead.
			String note = "";
			String title = mJSONObject.getString("title");
			int count_play = mJSONObject.getInt("count_play");
			int count_like = mJSONObject.getInt("count_like");
			int count_comment = mJSONObject.getInt("count_comment");
			// 转发数
			int count_share = mJSONObject.getInt("count_relay");
			String cover_url = mJSONObject.getString("cover_url");
			String sound_url = mJSONObject.getString("sound_url");
			// 时长
			String duration_time = mJSONObject.getString("duration_time");
			String build_time = mJSONObject.getString("build_time");

			int is_praise = mJSONObject.getInt("is_praise");// 否赞

			long update_time = mJSONObject.getLong("update_time");

			MeReplyUserBean replyUserBean = null;

			// "user" is optional; if it is absent and the sound is not relayed, the bean gets a
			// null reply user.
			if (mJSONObject.has("user")) {
				JSONObject mReplyUserData = mJSONObject.getJSONObject("user");
				int user_id = mReplyUserData.getInt("id");
				String user_nick = mReplyUserData.getString("nick");
				String user_avatar = mReplyUserData.getString("avatar");
				// A plain user has no source sound, so sound id 0 and an empty note are filled in.
				replyUserBean = new MeReplyUserBean(user_id, user_nick,
						user_avatar, 0, "");
			}

			// 否转发 0：不是转发声音 1：是转发声音
			int is_reply = mJSONObject.getInt("is_relay");
			// A relay replaces any bean built from "user". With is_relay 1, "relay" must be
			// present or this throws. Any other value keeps the "user" result.
			if (1 == is_reply) {
				JSONObject mReplyData = mJSONObject.getJSONObject("relay");
				int reply_uid = mReplyData.getInt("uid");
				String reply_nick = mReplyData.getString("nick");
				String reply_avatar = mReplyData.getString("avatar");
				int reply_sound_id = mReplyData.getInt("sound_id");
				String reply_note = mReplyData.getString("note");
				replyUserBean = new MeReplyUserBean(reply_uid, reply_nick,
						reply_avatar, reply_sound_id, reply_note);
			}
			// Arguments are positional and must follow the constructor's order exactly.
			MeGetMySoundBean mMeGetMySoundBean = new MeGetMySoundBean(id,
					albumId, origin, title, note, count_play, count_like,
					count_comment, count_share, cover_url, sound_url,
					is_praise, is_reply, replyUserBean, update_time,
					duration_time, build_time);
			mMeGetMySoundBeanList.add(mMeGetMySoundBean);
		}
		return mMeGetMySoundBeanList;
	}

}
