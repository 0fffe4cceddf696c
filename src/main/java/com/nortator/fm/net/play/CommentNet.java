/*
 * Fetches one page of comments for a sound with a GET to comment/get_list and hands the parsed
 * page to the listener as a CommentInfoList. getCommentData sends the request. On a body code of
 * 200 its handler calls parseList, which calls parseData to build the items and then adds the
 * total. The listener, the cancel flag and the parsed results are instance fields shared by these
 * steps, and each response overwrites them.
 */
package com.nortator.fm.net.play;

import com.nortator.fm.model.sound.CommentInfo;
import com.nortator.fm.model.sound.CommentInfoList;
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
 * 功能：播放详情获取评论页面
 */
public class CommentNet extends ParentNet {
	private static final String TAG = CommentNet.class.getSimpleName();

	private onCommentListener mListener;
	private UserInfo mUserInfo;
	private CommentInfoList mCommentInfoList;
	private List<CommentInfo> mCommentInfos;
	/**
	 * Set from the response, not from the total argument of getCommentData, which shadows this
	 * field there and is only forwarded to the server.
	 */
	private int total;
	/**
	 * When true, responses are only logged and the listener is not called.
	 */
	private boolean isCancel;
	
	public interface onCommentListener {
		public void requestGetCommentSuccess(CommentInfoList commentInfoList);
		public void requestGetCommentFailure(int statusCode); 
	};
	
	public void setListener(onCommentListener listener) {
		mListener = listener;
	}
	
	public void setCancel(boolean cancel) {
		isCancel = cancel;
	}
	
	/**
	 * page is final because the handler reads it later to decide whether the response's total is
	 * kept.
	 */
	public void getCommentData(int soundId, int total, final int page, int limit) {
		// parseData appends into this field, so it is reset for each request. parseData also
		// starts a new list per response, so two overlapping requests do not share one list.
		mCommentInfos = new ArrayList<CommentInfo>();		
		
		RequestParams params = new RequestParams();
		params.put("sound_id", soundId);
		params.put("total", total);
		params.put("page", page);
		params.put("limit", limit);
		params.put("device", "android");
		
		NortaTorRestClient.get("comment/get_list", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				if(isCancel) {
					com.nortator.fm.utils.Logger.d("人为网络请求中断");
				}else {
					try {
						int code = response.getInt("code");
						
						//200代表无错误
						if(code == 200) {
							JSONObject jsonObject = response.getJSONObject("data");
							// A missing "data" or "datalist" key, or any malformed item, throws
							// and is reported as Constants.REQUEST_FAIL by the catch below.
							mCommentInfoList = parseList(jsonObject, page);
							if(mCommentInfoList!= null) {
								mListener.requestGetCommentSuccess(mCommentInfoList);
							}else {
								mListener.requestGetCommentFailure(Constants.REQUEST_FAIL);
							}
						}else {
							mListener.requestGetCommentFailure(Constants.REQUEST_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.requestGetCommentFailure(Constants.REQUEST_FAIL);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// These logs run even for a cancelled request.
				Logger.d("getDetailData--onFailure");
				Logger.d("statusCode = " + statusCode);
				Logger.d("headers = " + headers);
				Logger.d("throwable = " + throwable);
				if(!isCancel) {
					mListener.requestGetCommentFailure(statusCode);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (!isCancel) {
					mListener.requestGetCommentFailure(statusCode);
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				if (!isCancel) {
					mListener.requestGetCommentFailure(statusCode);
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	
	/**
	 * Combines the parsed items with a total that is read only for the first page. For page 1 with
	 * "total": 37 the list gets 37; for page 2 it gets -1 and the response's total key is not read
	 * at all.
	 */
	private CommentInfoList parseList(JSONObject jsonObject, int page) throws Exception {
		CommentInfoList commentList = new CommentInfoList();
		
		mCommentInfos = parseData(jsonObject.getJSONArray("datalist"));
		
		if(page == 1) {
			total = jsonObject.getInt("total");
		}else {
			total = -1;
		}
		
		commentList.setTotal(total);
		commentList.setList(mCommentInfos);
		return commentList;
	}
	
	/**
	 * Stores a new list in mCommentInfos, appends to it and returns it. One malformed item throws
	 * and fails the whole page, and the items already added stay in the list.
	 */
	private List<CommentInfo> parseData(JSONArray jsonArray) throws Exception {
		mCommentInfos = new ArrayList<CommentInfo>();

		for(int i=0; i<jsonArray.length(); i++) {			
			// The cast throws ClassCastException if an item is not a JSON object, and onSuccess
			// catches it as a plain Exception.
			JSONObject jsonObject = (JSONObject) jsonArray.get(i);
			CommentInfo mCommentInfo = new CommentInfo();
			
			mCommentInfo.setId(jsonObject.getInt("id"));//评论id
			mCommentInfo.setSound_id(jsonObject.getInt("sound_id"));//声音id
			mCommentInfo.setReply_id(jsonObject.getInt("reply_id"));//回复评论id
			mCommentInfo.setBuild_time(jsonObject.getString("build_time"));//评论时间
			mCommentInfo.setContent(jsonObject.getString("content"));//评论内容
			
			JSONObject userObject = jsonObject.getJSONObject("user");
			// The field is replaced for each item, so after the loop it refers only to the user of
			// the last comment.
			mUserInfo = new UserInfo();
			
			mUserInfo.setUid(userObject.getLong("id"));//用户id
			mUserInfo.setNickname(userObject.getString("nick"));//用户昵称
			mUserInfo.setAvatar(userObject.getString("avatar"));//用户头像
			
			mCommentInfo.setUserInfo(mUserInfo);
			
			mCommentInfos.add(mCommentInfo);
		}
		
		return mCommentInfos;
	}
}
