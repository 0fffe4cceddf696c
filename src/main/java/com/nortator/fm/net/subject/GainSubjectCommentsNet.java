/*
 * Fetches one page of a subject's comments over GET and reports the outcome to a single registered
 * listener. loadGainSubjectCommentsData builds the query. The anonymous JSON handler then turns
 * the reply into either a parsed SubjectCommentsModels, which it also keeps in a field, or a
 * Constants failure code. The listener must be set before a reply arrives, because every callback
 * calls it directly.
 */
package com.nortator.fm.net.subject;

import com.nortator.fm.model.subjectcomment.SubjectCommentsModels;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class GainSubjectCommentsNet extends ParentNet{
	
	private OnGainSubjectCommentsNetListener mListener;
	private SubjectCommentsModels subjectCommentsModels;
	/**
	 * While true, replies that arrive are dropped with no callback at all. Nothing resets it when
	 * a new load starts, so it keeps later loads silent until setCancel(false) is called.
	 */
	private boolean isCancel;
	
	public interface OnGainSubjectCommentsNetListener{
		public void requestGainSubjectCommentsNetSuccess(SubjectCommentsModels subjectCommentsModels);
		public void requestGainSubjectCommentsNetFailure(int code);
	}
	
	public void setListener(OnGainSubjectCommentsNetListener listener){
		this.mListener = listener;
	}

	public void setCancel(boolean isCancel){
		this.isCancel = isCancel;
	}
	
	public void loadGainSubjectCommentsData(int subject_id, final int page){
		RequestParams params = new RequestParams();
		params.add("subject_id", subject_id + ""); 
		params.add("page", page + "");
		params.add("limit", "10");
		params.add("total", "1");
		NortaTorRestClient.get("subject/get_comment_list", params, new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(!isCancel){
				try {
					if(response.getInt("code") == 200){
						JSONObject jsonObject = response.getJSONObject("data");
						// A 200 reply whose data object has no keys is reported as
						// REQUEST_NO_DATA, not as success.
						if(jsonObject.length() == 0){
							mListener.requestGainSubjectCommentsNetFailure(Constants.REQUEST_NO_DATA);
						}else{
							// The boolean is true only for the first page: page 1 passes true, and
							// page 2 or later passes false.
							subjectCommentsModels = JsonUtils.JsonSubjectCommentsModels(response,page == 1 ? true : false);
							mListener.requestGainSubjectCommentsNetSuccess(subjectCommentsModels);
						}
					}else{
						mListener.requestGainSubjectCommentsNetFailure(Constants.REQUEST_FAIL);
					}
				} catch (Exception e) {
					// A missing or mistyped code or data field lands here and is reported the same
					// way as a non-200 code.
					mListener.requestGainSubjectCommentsNetFailure(Constants.REQUEST_FAIL);
				}}
			};

			public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
				if(!isCancel)
					mListener.requestGainSubjectCommentsNetFailure(Constants.REQUEST_FAIL);
			};

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
				if(!isCancel)
					mListener.requestGainSubjectCommentsNetFailure(Constants.REQUEST_FAIL);
			};
		});
	} 
	
}
