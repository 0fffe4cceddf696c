/*
 * Sends one changed push setting for a linked account and reports success or failure to a
 * listener. updateSyncInfo puts the user id, platform type, open id and setting string into a GET
 * request and returns its RequestHandle so the caller can cancel it.
 */
package com.nortator.fm.net.sync;

import android.content.Context;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改同步信息
 */
public class UpdateUserSyncInfoNet extends ParentNet{
	private static final String TAG = OnUpdateSyncInfoListener.class.getSimpleName();
	private OnUpdateSyncInfoListener mListener;
	
	public interface OnUpdateSyncInfoListener{
		public void updateSyncInfoSuccess(int position, boolean isChecked,String type);
		public void updateSyncInfoFailure();
	}
	
	public void setUpdateSyncInfoListener(OnUpdateSyncInfoListener listener){
		this.mListener = listener;
	}
	
	/**
	 * position and isChecked are not sent. Together with type, they are captured by the handler
	 * and handed back unchanged on success: position 2 with isChecked true comes back as
	 * updateSyncInfoSuccess(2, true, type).
	 */
	public RequestHandle updateSyncInfo(Context context, int user_id, final String type, 
			final String open_id, String pushing_setting, final int position, final boolean isChecked){
		String url = "http://api.fmradio.example/api/user_bind/update_user_bind_info";
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("type", type);
		params.put("open_id", open_id);
		params.put("pushing_setting", pushing_setting);
		
		RequestHandle requestHandle = NortaTorRestClient.getClient().get(context, url, params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				debugStatusCode(TAG, statusCode);
				try {
					int code = response.getInt("code");
					// Only a reply code of 200 counts as success; any other code, or a reply
					// without an integer code, gives the bare failure callback.
					if(code == 200){
						if(mListener != null)
							mListener.updateSyncInfoSuccess(position, isChecked,type);
					}else{
						if(mListener != null)
							mListener.updateSyncInfoFailure();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(mListener != null)
						mListener.updateSyncInfoFailure();
				}
			}

			// Transport and HTTP errors of either body type also end in updateSyncInfoFailure, and
			// every listener call checks for null first.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				debugStatusCode(TAG, statusCode);
				debugHeaders(TAG, headers);
				debugThrowable(TAG, throwable);
				if(mListener != null)
					mListener.updateSyncInfoFailure();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				debugStatusCode(TAG, statusCode);
				debugHeaders(TAG, headers);
				debugThrowable(TAG, throwable);
				if(mListener != null)
					mListener.updateSyncInfoFailure();
			}
		});
		return requestHandle;
	}
}
