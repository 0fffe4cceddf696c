/*
 * Reads a user's linked social accounts and their push settings, then hands the listener a map
 * from platform key to SyncInfoBean. getSyncInfo issues a GET with the user id and returns the
 * library's RequestHandle, which the caller can use to cancel it. On a 200 reply the handler
 * decodes the qq, sina and renren entries in turn. Every listener call is guarded against a null
 * listener.
 */
package com.nortator.fm.net.sync;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.fm.model.sync.SyncInfoBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 同步设置为数据的网络访问类
 */
public class ObtainUserSyncInfoNet extends ParentNet{
	private static final String TAG = ObtainUserSyncInfoNet.class.getSimpleName();
	private OnObtainSyncInfoListener mListener;
	
	public interface OnObtainSyncInfoListener {
		public void obtainSyncInfoSuccess(Map<String, SyncInfoBean> map);
		public void obtainSyncInfoFailure();
	}
	
	public void setObtainSyncInfoListener(OnObtainSyncInfoListener listener){
		this.mListener = listener;
	}
	
	
	/**
	 * 获取用户同步信息
	 */
	public RequestHandle getSyncInfo(Context context, int userId){
		String url = "http://api.fmradio.example/api/user_bind/get_user_bind_info";
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		RequestHandle requestHandle = NortaTorRestClient.getClient().get(context, url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				debugStatusCode(TAG, statusCode);
				Logger.logMsg(TAG, response.toString());
				try {
					int code = response.getInt("code");
					if(code == 200){
						JSONObject dataObject = response.getJSONObject("data");
						@SuppressWarnings("unused")
						String phone = dataObject.getString("mobile");
						// Each platform value is itself JSON text; an empty string means that
						// account is not linked, and its key is left out of the map.
						String qqJsonString = dataObject.getString("qq");
						String sinaJsonString = dataObject.getString("sina");
						String renrenJsonString = dataObject.getString("renren");
						// The map holds zero to three entries. For example, qq empty and sina
						// filled yields a single sina entry, and an empty map is still reported as
						// success.
						Map<String, SyncInfoBean> map = new HashMap<String, SyncInfoBean>();
						if(!TextUtils.isEmpty(qqJsonString)){
							// Every key read below is required: a missing nick, open_id or
							// push_setting, or any of its four flags, throws, and the catch
							// reports failure with no partial map.
							JSONObject qqObject = new JSONObject(qqJsonString);
							String nick = qqObject.getString("nick");
							String open_id = qqObject.getString("open_id");
							JSONObject pushingObject = qqObject.getJSONObject("push_setting");
							int upload = pushingObject.getInt("upload");
							int praise = pushingObject.getInt("praise");
							int comment = pushingObject.getInt("comment");
							int relay = pushingObject.getInt("gather"); //中转
							SyncInfoBean bean = new SyncInfoBean(nick, open_id, upload, praise, comment, relay);
							map.put("qq", bean);
						}
						
						// The sina and renren blocks repeat the qq decoding step for step,
						// differing only in the source string and the map key.
						if(!TextUtils.isEmpty(sinaJsonString)){
							JSONObject sianObject = new JSONObject(sinaJsonString);
							String nick = sianObject.getString("nick");
							String open_id = sianObject.getString("open_id");
							JSONObject pushingObject = sianObject.getJSONObject("push_setting");
							int upload = pushingObject.getInt("upload");
							int praise = pushingObject.getInt("praise");
							int comment = pushingObject.getInt("comment");
							int relay = pushingObject.getInt("gather"); //中转
							SyncInfoBean bean = new SyncInfoBean(nick, open_id, upload, praise, comment, relay);
							map.put("sina", bean);
						}
						
						if(!TextUtils.isEmpty(renrenJsonString)){
							JSONObject renrenObject = new JSONObject(renrenJsonString);
							String nick = renrenObject.getString("nick");
							String open_id = renrenObject.getString("open_id");
							JSONObject pushingObject = renrenObject.getJSONObject("push_setting");
							int upload = pushingObject.getInt("upload");
							int praise = pushingObject.getInt("praise");
							int comment = pushingObject.getInt("comment");
							int relay = pushingObject.getInt("gather"); //中转
							SyncInfoBean bean = new SyncInfoBean(nick, open_id, upload, praise, comment, relay);
							map.put("renren", bean);
						}
						if(mListener != null)
							mListener.obtainSyncInfoSuccess(map);
					}else{
						if(mListener != null)
							mListener.obtainSyncInfoFailure();
					}
				} catch (Exception e) {
					// A malformed reply, including bad inner JSON text, yields the bare failure
					// callback, which carries no code or message.
					e.printStackTrace();
					if(mListener != null)
						mListener.obtainSyncInfoFailure();
				}
			}

			// Both failure overloads log status, headers and cause, then report the same bare
			// failure.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				debugStatusCode(TAG, statusCode);
				debugHeaders(TAG, headers);
				debugThrowable(TAG, throwable);
				if(mListener != null)
					mListener.obtainSyncInfoFailure();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				debugStatusCode(TAG, statusCode);
				debugHeaders(TAG, headers);
				debugThrowable(TAG, throwable);
				if(mListener != null)
					mListener.obtainSyncInfoFailure();
			}
			
		});
		// The handle is returned as soon as the request is queued; the callbacks above run later.
		return requestHandle;
	} 

}
