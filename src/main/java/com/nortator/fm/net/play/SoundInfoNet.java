/*
 * Loads the detail of one sound with a GET to sound/get_info and delivers it as a SoundInfoDetail.
 * getDetailData sends sound_id, visitor_uid and a device field. On a body code of 200 the handler
 * calls parseData, which builds the detail with its tags, album and uploader, then passes it to
 * the listener. visitor_uid also decides whether the like flag is read from the response. The
 * parsed objects are kept in instance fields that each response replaces.
 */
package com.nortator.fm.net.play;

import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.model.sound.TagInfo;
import com.nortator.fm.model.sound.UserInfo;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：播放详情获取页面
 */
public class SoundInfoNet extends ParentNet {

	private OnSoundInfoListener mListener;
	private UserInfo mUserInfo;
	/**
	 * Starts null and is replaced on each successful parse, both inside parseData and by the
	 * handler with the same object.
	 */
	private SoundInfoDetail mSoundInfoDetail;
	private List<TagInfo> tags;
	private boolean isCancel;
	
	public interface OnSoundInfoListener {
		public void requestSoundInfoSuccess(SoundInfoDetail soundInfoDetail);
		public void requestSoundInfoFailure(int statusCode); 
	};
	
	public void setListener(OnSoundInfoListener listener) {
		mListener = listener;
	}
	
	public void setCancel(boolean cancel) {
		isCancel = cancel;
	}
	
	public SoundInfoNet() {
		mSoundInfoDetail = null;
	}
	
	public void getDetailData(int soundId, int visitor_uid) {

		RequestParams params = new RequestParams();
		params.put("sound_id", soundId);
		params.put("visitor_uid", visitor_uid);
		params.put("device", "android");
		
		NortaTorRestClient.get("sound/get_info", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if(isCancel) {
					Logger.d("人为网络请求中断");
				}else {
					try {
						int code = response.getInt("code");
						
						//200代表无错误
						if(code == 200) {
							JSONObject jsonObject = response.getJSONObject("data");
							mSoundInfoDetail = parseData(jsonObject,visitor_uid);
							if(mSoundInfoDetail != null) {
								mListener.requestSoundInfoSuccess(mSoundInfoDetail);
							}else {
								mListener.requestSoundInfoFailure(Constants.REQUEST_FAIL);
							}
						}else {
							// Unlike the other failures on this path, a non-200 body code is
							// passed on as is. The listener may therefore receive a server code
							// rather than an HTTP status or Constants.REQUEST_FAIL.
							mListener.requestSoundInfoFailure(code);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestSoundInfoFailure(Constants.REQUEST_FAIL);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Logger.d("getDetailData--onFailure");
				Logger.d("statusCode = " + statusCode);
				Logger.d("headers = " + headers);
				Logger.d("throwable = " + throwable);
				if(!isCancel) {
					mListener.requestSoundInfoFailure(statusCode);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (!isCancel) {
					mListener.requestSoundInfoFailure(statusCode);
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				if (!isCancel) {
					mListener.requestSoundInfoFailure(statusCode);
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	
	/**
	 * Every key read with a get method must be present with a usable type. A missing one throws,
	 * and the whole detail fails as Constants.REQUEST_FAIL.
	 */
	private SoundInfoDetail parseData(JSONObject jsonObject, int user_id) throws Exception {
		tags = new ArrayList<TagInfo>();
		mSoundInfoDetail = new SoundInfoDetail();
		
		mSoundInfoDetail.setId(jsonObject.getLong("id"));
		mSoundInfoDetail.setSoundName(jsonObject.getString("title"));
		mSoundInfoDetail.setIntro(jsonObject.getString("intro"));//声音介绍
		
		mSoundInfoDetail.setPlay_counts(jsonObject.getInt("count_play"));
		mSoundInfoDetail.setLike_counts(jsonObject.getInt("count_like"));
		mSoundInfoDetail.setComment_counts(jsonObject.getInt("count_comment"));
		mSoundInfoDetail.setShare_counts(jsonObject.getInt("count_relay"));
		
		mSoundInfoDetail.setCoverSmall(jsonObject.getString("cover_url_big"));
		mSoundInfoDetail.setCoverLarge(jsonObject.getString("cover_url"));
		
		mSoundInfoDetail.setSoundUrl(jsonObject.getString("sound_url"));
		
		mSoundInfoDetail.setCoverPath(jsonObject.getString("cover_path"));
		// is_praise is read only for a logged-in visitor (id above 0); otherwise the key may be
		// absent and the like flag is left unset. 0 means not liked, and any other value, such as
		// 1 or 2, means liked.
		if(user_id > 0) {
			int is_praise = jsonObject.getInt("is_praise");//是否喜欢
			if(is_praise == 0) {
				mSoundInfoDetail.setLike(false);
			}else {
				mSoundInfoDetail.setLike(true);
			}
		}
		
		// An empty lyric is replaced with a fixed placeholder text, so an empty string is not
		// stored as the lyric.
		String lyric = jsonObject.getString("lyric");
		if(lyric.equals("")||lyric==null) {
			lyric = "无";
		}
		mSoundInfoDetail.setLyric(lyric);//歌词
		
		//tags
		JSONArray tagArray = jsonObject.getJSONArray("tags");
		int length = tagArray.length();
		for(int i=0; i<length; i++ ){
			// getJSONObject throws if a tag entry is not an object, failing the whole detail.
			JSONObject tagObject = tagArray.getJSONObject(i);
			TagInfo mTagInfo = new TagInfo();
			mTagInfo.setId(tagObject.getInt("id"));
			mTagInfo.setName(tagObject.getString("name"));
			tags.add(mTagInfo);
		}
		mSoundInfoDetail.setTags(tags);//标签
		
		JSONObject collectObject = jsonObject.getJSONObject("collect");
		// An id of 0 or below means no album. The album fields are then set to 0 and empty strings
		// instead of being left unset, but the collect object itself must still be present.
		if(collectObject.getLong("id") >0) {
			mSoundInfoDetail.setAlbumId(collectObject.getLong("id"));//所属专辑id
			mSoundInfoDetail.setAlbumName(collectObject.getString("title"));//所属专辑 title
			mSoundInfoDetail.setAlbumImage(collectObject.getString("cover_url"));//所属专辑 cover_url
		}else {
			mSoundInfoDetail.setAlbumId(0L);//所属专辑id
			mSoundInfoDetail.setAlbumName("");//所属专辑 title
			mSoundInfoDetail.setAlbumImage("");//所属专辑 cover_url
		}
		
		//user
		JSONObject userObject = jsonObject.getJSONObject("user");
		mUserInfo = new UserInfo();
		
		mUserInfo.setUid(userObject.getLong("id"));
		mUserInfo.setNickname(userObject.getString("nick"));
		mUserInfo.setAvatar(userObject.getString("avatar"));
		mUserInfo.setFans(userObject.getInt("fans"));
		mUserInfo.setPersonDescribe(userObject.getString("intro"));//用户简介
		
		// is_vip and is_follow follow the same rule as is_praise: 0 is false and any other integer
		// is true.
		int vip = userObject.getInt("is_vip");
		boolean isVip;
		if(vip == 0) {
			isVip = false;
		}else {
			isVip = true;
		}
		mUserInfo.setVIP(isVip);
		
		mUserInfo.setSounds(userObject.getInt("sound"));
		int is_follow = userObject.getInt("is_follow");
		boolean isFollowed;
		if(is_follow == 0) {
			isFollowed = false;
		}else {
			isFollowed = true;
		}
		mUserInfo.setFollowed(isFollowed);//是否关注
		
		mSoundInfoDetail.setUserInfo(mUserInfo);
		return mSoundInfoDetail;
	}
}
