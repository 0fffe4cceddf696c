/*
 * Publishes a sound by posting its track id, user id and verification string, category, title,
 * origin, tags and cover track id as form fields. submitSoundData builds the parameters and sends
 * them through the client from NortaTorRestClient. It returns the handle so the caller can cancel
 * the request. The outcome reaches the caller only through the OnPublishSoundListener set
 * beforehand, and success needs both a parsed JSON body and a body field code of 200.
 */
package com.nortator.fm.net.recording;

import android.content.Context;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class DLPublishSoundNet extends ParentNet {

    private static final String TAG = DLPublishSoundNet.class.getSimpleName();
    /**
     * Must be set before submitSoundData, because every response path calls it directly; each
     * finished request ends in exactly one call on it.
     */
    private OnPublishSoundListener mListener;

    public void setPublishListener(OnPublishSoundListener listener) {
        mListener = listener;
    }

    public interface OnPublishSoundListener {
        /**
         * Receives the id, title and cover URL as the server returns them under data, not the
         * values that were sent.
         */
        void publishSoundSuccess(int soundId, String title, String cover_url);
        void publishSoundFailure();
    }

    public RequestHandle submitSoundData(Context context, int upload_track_id,
                                       int user_id, String user_verify,
                                       int category_id, String title,
                                       int origin, String tags, int cover_soundId) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("sound_track_id", upload_track_id);
        requestParams.put("user_id", user_id);
        requestParams.put("user_verify", user_verify);
        requestParams.put("sound_category_id", category_id);
        requestParams.put("title", title);
        requestParams.put("origin", origin);
        requestParams.put("tags", tags);
        requestParams.put("cover_track_id", cover_soundId);

        RequestHandle requestHandle = NortaTorRestClient.getClient().post(context, "http://fm.radio-app.example/api/sound/publish",
                requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                debugStatusCode(TAG, statusCode);
                Logger.logMsg(TAG, response.toString());
                try {
                    // The body's code is separate from the HTTP status, so a 2xx reply carrying,
                    // say, code 500 still ends in publishSoundFailure; for example
                    // {"code":200,"data":{"id":5,"title":"t","cover_url":"u"}} gives
                    // publishSoundSuccess(5, "t", "u").
                    int code = response.getInt("code");
                    if (code == 200) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        String cover_url = jsonObject.getString("cover_url");
                        String title = jsonObject.getString("title");
                        int id = jsonObject.getInt("id");
                        mListener.publishSoundSuccess(id, title, cover_url);
                    } else {
                        mListener.publishSoundFailure();
                    }
                } catch (Exception e) {
                    // Any missing or mistyped field, for example data without cover_url, throws
                    // before the success call and is reported as a plain failure.
                    e.printStackTrace();
                    mListener.publishSoundFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The two onFailure overloads cover error replies whose body the library did or
                // did not parse as a JSON object; both only log the status, headers and cause
                // before reporting failure.
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                mListener.publishSoundFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                mListener.publishSoundFailure();
            }
        });
        return requestHandle;
    }
}
