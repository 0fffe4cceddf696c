/*
 * Uploads an image file as a multipart POST together with the user id and the declared file size,
 * and reports the id the server assigns to the stored image. uploadRecordBackgroundImage stops
 * early when the file cannot be attached. Otherwise the handler checks the body's code and
 * requires a non-empty upload_track object. It then passes only that object's id to
 * OnUploadRecordBackgroundImageListener, and the returned handle lets the caller cancel.
 */
package com.nortator.fm.net.recording;

import android.content.Context;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONObject;

public class DLUploadImageNet extends ParentNet {

    private static final String TAG = DLUploadImageNet.class.getSimpleName();
    /**
     * Must be set before uploadRecordBackgroundImage, since even the early file error calls it.
     */
    private OnUploadRecordBackgroundImageListener mListener;

    public void setUploadRecordBackgroundImageListener(OnUploadRecordBackgroundImageListener listener) {
        mListener = listener;
    }

    public interface OnUploadRecordBackgroundImageListener {
        void uploadRecordBackgroundImageSuccess(int soundId);
        void uploadRecordBackgroundImageFailure();
    }

    /**
     * file_size is sent exactly as given; nothing here compares it with the file's real length.
     */
    public RequestHandle uploadRecordBackgroundImage(Context context, int uid, File file, int file_size) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("file_size", file_size);
        try {
            // RequestParams throws FileNotFoundException here when the file does not exist, before
            // any network traffic starts.
            params.put("upload",file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The failure callback runs synchronously, before the method returns null, so callers
            // must accept a null handle and must not wait for another callback.
            mListener.uploadRecordBackgroundImageFailure();
            return null;
        }

        RequestHandle requestHandle = NortaTorRestClient.getClient().post(context, "http://fmupload.radio-app.example/upload/picture", params,
                new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                debugStatusCode(TAG, statusCode);
                Logger.logMsg(TAG, response.toString());
                try {
                    int code = response.getInt("code");
                    if (code == 200) {
                        JSONObject data = response.getJSONObject("data");
                        JSONObject upload_track = data.getJSONObject("upload_track");
                        // An upload_track that parses but has no keys, such as {}, counts as
                        // failure rather than success without an id.
                        if (null != upload_track && upload_track.length() > 0) {
                            int id = upload_track.getInt("id");
                            // remaining fields are read only to check that the response is complete
                            upload_track.getInt("uid");
                            upload_track.getInt("file_size");
                            upload_track.getLong("create_time");
                            upload_track.getString("path");
                            upload_track.getString("file_name");
                            upload_track.getString("type");
                            upload_track.getString("url");
                            // Only the id leaves this handler; for example an upload_track with id
                            // 42 and all other fields present results in
                            // uploadRecordBackgroundImageSuccess(42).
                            mListener.uploadRecordBackgroundImageSuccess(id);
                        } else {
                            mListener.uploadRecordBackgroundImageFailure();
                        }
                    } else {
                        // A body code other than 200 fails even though the HTTP status itself was
                        // a success.
                        mListener.uploadRecordBackgroundImageFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mListener.uploadRecordBackgroundImageFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both onFailure overloads log the headers, status and cause and report failure
                // the same way, whatever the error body holds.
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                mListener.uploadRecordBackgroundImageFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                mListener.uploadRecordBackgroundImageFailure();
            }
        });
        return requestHandle;
    }
}
