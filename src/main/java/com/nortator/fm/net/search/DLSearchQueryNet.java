/*
 * Runs a paged search request against a remote HTTP endpoint and turns the JSON reply into a flat
 * list of search beans for the UI. getSearchContent sends the query asynchronously, and its
 * response handler picks one of four parse methods by the type string. Each parser appends beans
 * to one shared list: SearchAlbumBean, SearchUserBean and SearchSoundBean carry view tags 1, 2 and
 * 3, and in the "all" case SearchGroupBean headers separate the sections. Every outcome reaches
 * the caller only through the OnQueryListener, so setListener must be called before a request is
 * sent.
 */
package com.nortator.fm.net.search;

import android.content.Context;

import com.nortator.fm.model.search.SearchAlbumBean;
import com.nortator.fm.model.search.SearchGroupBean;
import com.nortator.fm.model.search.SearchParentBean;
import com.nortator.fm.model.search.SearchSoundBean;
import com.nortator.fm.model.search.SearchUserBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/******************************************************************************************
 * 操作说明：检索内容请求网络	
 * 
 */
public class DLSearchQueryNet extends ParentNet {

	private static final String TAG = DLSearchQueryNet.class.getSimpleName();
	/**
	 * Receives every result and error callback; it is read inside the response handler, so it must
	 * be set before the reply arrives.
	 */
	private OnQueryListener mListener;

	public void setListener(OnQueryListener listener) {
		this.mListener = listener;
	}

	/**
	 * 获取当前搜索结果的接口
	 * @param query_str 查询的内容
	 * @param type 查询的类型（collect 专辑 、user 用户、sound 声音、all 全部）
	 * @param sort 排序方式
	 * @param visitor_uid 登入者的用户id
	 * @param page 请求第 page 页数据
	 * @param limit 每页查询的条数
	 * @return 请求句柄
	 */
	public RequestHandle getSearchContent(Context context, String query_str, final String type, String sort, final int visitor_uid, int page, int limit) { 
		final String url = "http://fm.audioapp.example/api/search/query";
		// All values are sent as query parameters of an asynchronous GET, and the returned handle
		// lets the caller cancel it; page and limit pass through unchanged, so paging is left to
		// the server.
		RequestParams params = new RequestParams();
		params.put("query_str", query_str);
		params.put("type", type);
		params.put("sort", sort);
		params.put("visitor_uid", visitor_uid);
		params.put("page", page);
		params.put("limit", limit);
		params.put("device", "android");

		RequestHandle requestHandle = NortaTorRestClient.getClient().get(context, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				debugStatusCode(TAG,statusCode);
				try {
					// The business code in the body is separate from the HTTP status: a 200
					// transport status with any other "code" ends in failure 1003.
					int resultCode = response.getInt("code");
					if (resultCode == 200) {
						// A fresh list per reply, so beans from an earlier page are never mixed
						// in; an unrecognised type matches no branch below, and the listener then
						// gets an empty list as a success.
						List<SearchParentBean> list = new ArrayList<SearchParentBean>();
						JSONObject jsonObject = response.getJSONObject("data");
						if(type.equals("all")){
							parseAllData(jsonObject,list,visitor_uid);
						}else if(type.equals("collect")){
							parseCollectData(jsonObject,list,visitor_uid);
						}else if(type.equals("user")){
							parseUserData(jsonObject,list,visitor_uid);
						}else if(type.equals("sound")){
							parseSoundData(jsonObject,list,visitor_uid);
						}
						// Success is reported only after the whole payload has parsed; a single
						// bad item throws, the partial list is dropped, and failure 1001 is
						// reported instead.
						mListener.requestQuerySuccess(list);
					} else {
						mListener.requestQueryFailure(1003);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mListener.requestQueryFailure(1001);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				debugHeaders(TAG, headers);
				debugStatusCode(TAG,statusCode);
				debugThrowable(TAG,throwable);
				mListener.requestQueryFailure(1002);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				debugStatusCode(TAG,statusCode);
				debugThrowable(TAG,throwable);
				mListener.requestQueryFailure(1002);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				debugStatusCode(TAG,statusCode);
				debugThrowable(TAG,throwable);
				mListener.requestQueryFailure(1002);
			}

			@Override
			public void onCancel() {
				// Cancelling sends nothing to the listener, so a cancelled search leaves the
				// caller with neither success nor failure.
				super.onCancel();
				Logger.logMsg(TAG, "onCancel...");
			}
		});
		return requestHandle;
	}
	
	// 解析全部的数据
	private void parseAllData(JSONObject jsonObject, List<SearchParentBean> list, int uid) throws Exception {
			// 专辑数据
		    //专辑分组部分
			JSONObject collectJSONObject = jsonObject.getJSONObject("collect");
			// The section order is fixed as albums, users, sounds; for example, a collect total of
			// 5 with two entries in datalist adds one header holding 5 followed by two album
			// beans.
			int collectTotal = collectJSONObject.getInt("total");
			// The header is added only when the total is positive, but the datalist loop below
			// still runs whatever the total is.
			if(collectTotal>0){
				SearchGroupBean groupBean = new SearchGroupBean("专辑", collectTotal, "collect",0);
				list.add(groupBean);
			}
			//专辑数组部分
			JSONArray collectJSONArray = collectJSONObject.getJSONArray("datalist");
			for (int i = 0; i < collectJSONArray.length(); i++) {
				JSONObject collectJSONObject2 = collectJSONArray.getJSONObject(i);
				int collect_id = collectJSONObject2.getInt("id");
				int collect_uid = collectJSONObject2.getInt("uid");
				String collect_title = collectJSONObject2.getString("title");				
				String collect_cover_path = collectJSONObject2.getString("cover_path");
				String collect_cover_url = collectJSONObject2.getString("cover_url");
				JSONObject collectJSONObject3 = collectJSONObject2.getJSONObject("user");
				int collect_user_id = collectJSONObject3.getInt("id");
				String collect_user_nick = collectJSONObject3.getString("nick");
				// The leading 1 marks this bean as an album row; the owner's id and nick come from
				// the nested "user" object, not from the top-level uid.
				SearchAlbumBean albumBean = new SearchAlbumBean(1,collect_id,collect_uid, collect_title, collect_cover_path, collect_cover_url, collect_user_nick,collect_user_id);
				list.add(albumBean);
			}
			// 用户数据
		    //用户分组部分
			JSONObject userJSONObject = jsonObject.getJSONObject("user");
			int userTotal = userJSONObject.getInt("total");
			if(userTotal>0){
				SearchGroupBean groupBean = new SearchGroupBean("用户", userTotal, "user",0);
				list.add(groupBean);
			}
			//用户数组部分
			JSONArray userJSONArray = userJSONObject.getJSONArray("datalist");
			for (int i = 0; i < userJSONArray.length(); i++) {
				JSONObject userJSONObject2 = userJSONArray.getJSONObject(i);
				int user_id = userJSONObject2.getInt("id");
				String user_nick = userJSONObject2.getString("nick");
				String user_avatar = userJSONObject2.getString("avatar");				
				String user_intro = userJSONObject2.getString("intro");
				long user_update_time = userJSONObject2.getLong("update_time");
				int user_sound = userJSONObject2.getInt("sound");
				int user_fans = userJSONObject2.getInt("fans");
				int user_is_vip = userJSONObject2.getInt("is_vip");
				int user_is_follow = userJSONObject2.getInt("is_follow");
				String user_actor = userJSONObject2.getString("actor");				
				// Tag 2 marks a user row; is_follow is passed before is_vip, the reverse of the
				// order in which they are read.
				SearchUserBean userBean = new SearchUserBean(2, user_id, user_nick, user_avatar, user_intro, user_update_time, user_sound, user_fans, user_is_follow, user_is_vip, user_actor);
				list.add(userBean);
			}
			// 声音数据
		    //声音分组部分
			JSONObject soundJSONObject = jsonObject.getJSONObject("sound");
			int soundTotal = soundJSONObject.getInt("total");
			if(soundTotal>0){
				SearchGroupBean groupBean = new SearchGroupBean("声音", soundTotal, "sound",0);
				list.add(groupBean);
			}
			//声音数组部分
			JSONArray soundJSONArray = soundJSONObject.getJSONArray("datalist");
			for (int i = 0; i < soundJSONArray.length(); i++) {
				JSONObject soundJSONObject2 = soundJSONArray.getJSONObject(i);
				int sound_id = soundJSONObject2.getInt("id");
				int sound_uid = soundJSONObject2.getInt("uid");
				int sound_origin = soundJSONObject2.getInt("origin");
				String sound_title = soundJSONObject2.getString("title");
				String sound_cover_path = soundJSONObject2.getString("cover_path");
				String sound_path = soundJSONObject2.getString("sound_path");
				String sound_extra_attr = soundJSONObject2.getString("extra_attr");
				// Only the first album id is kept; if the array is empty, collects stays 0.
				JSONArray collectsJSONArray = soundJSONObject2.getJSONArray("collects");
				// 只取第一个所属专辑
				int collects=0;
				if(collectsJSONArray.length()>0){
					// The cast requires the first element to be a JSON integer; a string or a long
					// there throws ClassCastException, which ends in failure 1001.
					collects = (Integer) collectsJSONArray.get(0);
				}
				int sound_count_play = soundJSONObject2.getInt("count_play");
				int sound_count_like = soundJSONObject2.getInt("count_like");
				int sound_count_comment = soundJSONObject2.getInt("count_comment");
				int sound_count_relay = soundJSONObject2.getInt("count_relay");
				int sound_duration = soundJSONObject2.getInt("duration");
				long sound_update_time = soundJSONObject2.getLong("update_time");
				//如果登录id大于0，is_praise是已赞  | 1
				int is_praise = 0;
				// The like flag is read only for a logged-in visitor (uid above 0), so for guests
				// the key may be absent and is_praise stays 0.
				if(uid>0){
					is_praise = soundJSONObject2.getInt("is_praise");
				}
				//否则，is_praise上一层的依赖0
				int sound_is_relay = soundJSONObject2.getInt("is_relay");
				String sound_cover_url = soundJSONObject2.getString("cover_url");
				String sound_url = soundJSONObject2.getString("sound_url");
				String sound_duration_time = soundJSONObject2.getString("duration_time");
				String sound_build_time = soundJSONObject2.getString("build_time");
				// In this combined parse, the displayed author always comes from "user", whatever
				// is_relay holds.
				JSONObject soundJSONObject3 = soundJSONObject2.getJSONObject("user");
				int sound_user_id = soundJSONObject3.getInt("id");
				String sound_user_nick = soundJSONObject3.getString("nick");
				String sound_user_avatar = soundJSONObject3.getString("avatar");
	
				// Tag 3 marks a sound row; the constructor takes 24 values in positional order, so
				// any reordering here would put wrong values in the bean.
				SearchSoundBean soundBean = new SearchSoundBean(3, sound_id, sound_uid, sound_origin, sound_title, sound_cover_path, sound_path, sound_extra_attr, 
						sound_count_play, sound_count_like, sound_count_comment, sound_count_relay, sound_duration, sound_update_time, is_praise,
						sound_is_relay, sound_cover_url, sound_url, sound_duration_time, sound_build_time, sound_user_id, sound_user_nick, sound_user_avatar,
						collects );
				list.add(soundBean);
			}		
	}

	//解析专辑的数据
	private void parseCollectData(JSONObject jsonObject, List<SearchParentBean> list, int uid) throws Exception {
			// 专辑数据
		    //专辑分组部分
			JSONObject collectJSONObject = jsonObject.getJSONObject("collect");
			// In the single-type parsers, no group header is added, so the list holds only item
			// beans of one kind.
			int collectTotal = collectJSONObject.getInt("total");
			//专辑数组部分
			JSONArray collectJSONArray = collectJSONObject.getJSONArray("datalist");
			// An empty datalist leaves the list empty, and the listener still receives it as a
			// success.
			for (int i = 0; i < collectJSONArray.length(); i++) {
				JSONObject collectJSONObject2 = collectJSONArray.getJSONObject(i);
				int collect_id = collectJSONObject2.getInt("id");
				int collect_uid = collectJSONObject2.getInt("uid");
				String collect_title = collectJSONObject2.getString("title");				
				String collect_cover_path = collectJSONObject2.getString("cover_path");
				String collect_cover_url = collectJSONObject2.getString("cover_url");
				JSONObject collectJSONObject3 = collectJSONObject2.getJSONObject("user");
				int collect_user_id = collectJSONObject3.getInt("id");
				String collect_user_nick = collectJSONObject3.getString("nick");
				SearchAlbumBean albumBean = new SearchAlbumBean(1,collect_id,collect_uid, collect_title, collect_cover_path, collect_cover_url, collect_user_nick,collect_user_id);
				list.add(albumBean);
			}
	}

	//解析用户的数据
		private void parseUserData(JSONObject jsonObject, List<SearchParentBean> list, int uid) throws Exception {
			// 用户数据
		    //用户分组部分
			JSONObject userJSONObject = jsonObject.getJSONObject("user");
			// As with albums, no header is built here; total is read only for its presence, so a
			// reply lacking it still throws.
			int userTotal = userJSONObject.getInt("total");	
			//用户数组部分
			JSONArray userJSONArray = userJSONObject.getJSONArray("datalist");
			for (int i = 0; i < userJSONArray.length(); i++) {
				JSONObject userJSONObject2 = userJSONArray.getJSONObject(i);
				int user_id = userJSONObject2.getInt("id");
				String user_nick = userJSONObject2.getString("nick");
				String user_avatar = userJSONObject2.getString("avatar");				
				String user_intro = userJSONObject2.getString("intro");
				long user_update_time = userJSONObject2.getLong("update_time");
				int user_sound = userJSONObject2.getInt("sound");
				int user_fans = userJSONObject2.getInt("fans");
				int user_is_vip = userJSONObject2.getInt("is_vip");
				int user_is_follow = userJSONObject2.getInt("is_follow");
				String user_actor = userJSONObject2.getString("actor");				
				SearchUserBean userBean = new SearchUserBean(2, user_id, user_nick, user_avatar, user_intro, user_update_time, user_sound, user_fans, user_is_follow, user_is_vip, user_actor);
				list.add(userBean);
			}
	}

		//解析声音的数据
		private void parseSoundData(JSONObject jsonObject, List<SearchParentBean> list, int uid) throws Exception {
			// 声音数据
		    //声音分组部分
			JSONObject soundJSONObject = jsonObject.getJSONObject("sound");
			int soundTotal = soundJSONObject.getInt("total");
			//声音数组部分
			JSONArray soundJSONArray = soundJSONObject.getJSONArray("datalist");
			for (int i = 0; i < soundJSONArray.length(); i++) {
				JSONObject soundJSONObject2 = soundJSONArray.getJSONObject(i);
				int sound_id = soundJSONObject2.getInt("id");
				int sound_uid = soundJSONObject2.getInt("uid");
				int sound_origin = soundJSONObject2.getInt("origin");
				String sound_title = soundJSONObject2.getString("title");
				String sound_cover_path = soundJSONObject2.getString("cover_path");
				String sound_path = soundJSONObject2.getString("sound_path");
				String sound_extra_attr = soundJSONObject2.getString("extra_attr");
				JSONArray collectJSONArray = soundJSONObject2.getJSONArray("collects");
				// 只取第一个所属专辑
				int collects=0;
				if(collectJSONArray.length()>0){
					collects = (Integer) collectJSONArray.get(0);
				}
				int sound_count_play = soundJSONObject2.getInt("count_play");
				int sound_count_like = soundJSONObject2.getInt("count_like");
				int sound_count_comment = soundJSONObject2.getInt("count_comment");
				int sound_count_relay = soundJSONObject2.getInt("count_relay");
				int sound_duration = soundJSONObject2.getInt("duration");
				long sound_update_time = soundJSONObject2.getLong("update_time");
				//如果登录id大于0，is_praise是已赞  | 1
				int is_praise = 0;
				if(uid>0){
					is_praise = soundJSONObject2.getInt("is_praise");
				}
				//否则，is_praise上一层的依赖0
				int sound_is_relay = soundJSONObject2.getInt("is_relay");
				String sound_cover_url = soundJSONObject2.getString("cover_url");
				String sound_url = soundJSONObject2.getString("sound_url");
				String sound_duration_time = soundJSONObject2.getString("duration_time");
				String sound_build_time = soundJSONObject2.getString("build_time");
				//如果is_relay是原声
				int sound_user_id;	
				String sound_user_nick;			
				String sound_user_avatar;
				// When is_relay is 0, the author is taken from "user" and its "id"; for any other
				// value, it is taken from the "relay" object, whose id key is "uid".
				if(sound_is_relay == 0){
					JSONObject soundJSONObject3 = soundJSONObject2.getJSONObject("user");
					sound_user_id = soundJSONObject3.getInt("id");
					sound_user_nick = soundJSONObject3.getString("nick");
					sound_user_avatar = soundJSONObject3.getString("avatar");
				}else{
					// This branch needs a "relay" object in the item; without one, getJSONObject
					// throws and the whole page fails with 1001.
					JSONObject soundJSONObject3 = soundJSONObject2.getJSONObject("relay");
					sound_user_id = soundJSONObject3.getInt("uid");
					sound_user_nick = soundJSONObject3.getString("nick");
					sound_user_avatar = soundJSONObject3.getString("avatar");
				}
	
				// This has the same argument order as the combined parse, but the author fields
				// may describe the relaying user rather than the uploader.
				SearchSoundBean soundBean = new SearchSoundBean(3, sound_id, sound_uid, sound_origin, sound_title, sound_cover_path, sound_path, sound_extra_attr, 
						sound_count_play, sound_count_like, sound_count_comment, sound_count_relay, sound_duration, sound_update_time, is_praise,
						sound_is_relay, sound_cover_url, sound_url, sound_duration_time, sound_build_time, sound_user_id, sound_user_nick, sound_user_avatar,
						collects );
				list.add(soundBean);
			}
	}

	/**
	 * Exactly one of these methods is called per finished request: the success method with the
	 * parsed list, or the failure method with 1001 (parse error), 1002 (transport failure) or 1003
	 * (non-200 body code).
	 */
	public interface OnQueryListener {
		void requestQuerySuccess(List<SearchParentBean> bean);
		void requestQueryFailure(int errorID);
	}
}
