/*
 * Uploads one image to the "picture" endpoint as a multipart POST, from either a File or an
 * in-memory Bitmap, with uid and file_size fields. Each overload registers its own response
 * handler. On a body code of 200 the handler turns data.upload_track into an UploadTrackBean
 * through parseData and passes it to the listener; any other outcome reports a failure code. The
 * listener and the cancel flag are instance state that the handlers read when the response
 * arrives, so setListener must be called before a request is sent.
 */
package com.nortator.fm.net.me;

import android.graphics.Bitmap;

import com.nortator.fm.model.me.UploadTrackBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeUploadFileNet extends ParentNet {
	
	private static final String TAG = MeUploadFileNet.class.getSimpleName();
	
	/**
	 * Overwritten by each successful parse, so it holds only the most recent upload result.
	 */
	private UploadTrackBean mUploadTrackBean = null;
	
	private OnUploadListener mListener;

	/**
	 * Read only inside the response callbacks. Setting it does not stop a request already sent; it
	 * only decides whether those callbacks reach the listener.
	 */
	private boolean isCancel;

	public interface OnUploadListener {
		public void uploadSuccess(UploadTrackBean uploadTrackBean);
		public void uploadFailure(int statusCode);
	}
	
	public void setListener(OnUploadListener listener) {
		mListener = listener;
	}
	
	public void setCancel(boolean cancel) {
		isCancel = cancel;
	}
	
	public void getDetailData(int uid, long file_size, File file) throws FileNotFoundException {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("file_size", file_size);
		
		// The image part is named "1.jpg". RequestParams.put with a File throws
		// FileNotFoundException here if the file does not exist, before any request is made.
		params.put("1.jpg", file);
						
		NortaTorRestClient.uploadPost("picture", params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
					
				if(!isCancel) {
					
					try {
						// This code comes from the JSON body and is separate from the HTTP status.
						// A missing "code" or "data" key throws and ends in the catch below as
						// Constants.REQUEST_FAIL.
						int code = response.getInt("code");
						
						//200代表无错误
						if(code == 200) {
							JSONObject jsonObject = response.getJSONObject("data");
							mUploadTrackBean = parseData(jsonObject);
							if(mUploadTrackBean != null) {
								// mListener is called without a null check, so it must be set
								// before the response arrives.
								mListener.uploadSuccess(mUploadTrackBean);
							}else{
								mListener.uploadFailure(Constants.REQUEST_FAIL);
							}
						}else {
							mListener.uploadFailure(Constants.REQUEST_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.uploadFailure(Constants.REQUEST_FAIL);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Logging runs even for a cancelled request; only the listener call is skipped.
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				if(!isCancel) {
					// Here the listener gets the HTTP status, while the success path reports
					// Constants.REQUEST_FAIL, so one callback carries codes from two sources.
					mListener.uploadFailure(statusCode);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mListener.uploadFailure(statusCode);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				mListener.uploadFailure(statusCode);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	
	/**
	 * Sends the same request as the File overload. Failures with a JSONObject, string or array body
	 * are reported to the listener unless cancelled.
	 */
	public void getDetailData(int uid, long file_size, Bitmap bitmap) throws FileNotFoundException {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("file_size", file_size);
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Compressed as JPEG at quality 100 into memory. file_size is the caller's value, not the
		// length of these bytes, and the image is held twice: in the stream buffer and in the
		// copied array.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		params.put("1.jpg", new ByteArrayInputStream(bos.toByteArray()), "1.jpg", "image/jpeg");
						
		NortaTorRestClient.uploadPost("picture", params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
					
				if(!isCancel) {
					
					try {
						int code = response.getInt("code");
						
						//200代表无错误
						if(code == 200) {
							JSONObject jsonObject = response.getJSONObject("data");
							mUploadTrackBean = parseData(jsonObject);
							if(mUploadTrackBean != null) {
								mListener.uploadSuccess(mUploadTrackBean);
							}else{
								mListener.uploadFailure(Constants.REQUEST_FAIL);
							}
						}else {
							mListener.uploadFailure(Constants.REQUEST_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mListener.uploadFailure(Constants.REQUEST_FAIL);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				if(!isCancel) {
					mListener.uploadFailure(statusCode);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(!isCancel) {
					mListener.uploadFailure(statusCode);
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				if(!isCancel) {
					mListener.uploadFailure(statusCode);
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	
	/**
	 * Reads the six fields of data.upload_track. Any missing key or wrong type throws, and the
	 * caller turns that into Constants.REQUEST_FAIL.
	 */
	private UploadTrackBean parseData(JSONObject jsonObject) throws Exception {
		JSONObject o = jsonObject.getJSONObject("upload_track");
		int id = o.getInt("id");
		int uid = o.getInt("uid");
		String file_name =  o.getString("file_name");
		int file_size = o.getInt("file_size");
		String path = o.getString("path");
		String url = o.getString("url");
		
		UploadTrackBean mUploadTrackBean = new UploadTrackBean(id, uid, file_name, file_size, path, url);
		return mUploadTrackBean;
	}
}
