/*
 * Uploads an MP3 file as a multipart POST with the user id and the declared file size, and on
 * success records the server's description of the stored track. uploadMp3 stops early if the file
 * cannot be attached. Otherwise the handler checks the body's code and requires a non-empty
 * upload_track. It copies that object's id, uid, size, creation time, path, file name, type and
 * url onto the SoundUploadBean instance, then calls uploadMp3Success, which carries no arguments,
 * so the parsed result is held only on that bean. The returned handle lets the caller cancel the
 * upload.
 */
package com.nortator.fm.net.recording;

import android.content.Context;

import com.nortator.fm.model.recording.SoundUploadBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DLUploadMp3Net extends ParentNet {

    private static final String TAG = DLUploadMp3Net.class.getSimpleName();
    /**
     * Must be set before uploadMp3, since even the early file error calls it.
     */
    private OnUploadMp3Listener mListener;

    public void setUploadMp3Listener(OnUploadMp3Listener listener) {
        mListener = listener;
    }

    public interface OnUploadMp3Listener {
        void uploadMp3Success();
        void uploadMp3Failure();
    }

    public RequestHandle uploadMp3(Context context, int uid, File file, int file_size) {

        RequestParams params = new RequestParams();
        params.put("uid", uid);
        try {
            params.put("upload",file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mListener.uploadMp3Failure();
            // The failure callback has already run when null is returned, so callers must treat a
            // null handle as a finished, failed upload.
            return null;
        }
        params.put("file_size", file_size);

        RequestHandle requestHandle = NortaTorRestClient.getClient().post(context, "http://fmupload.radio-app.example/upload/sound/mp3", params,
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
                        if (null != upload_track && upload_track.length() > 0) {
                            // All eight fields are read before any setter runs, so a response
                            // missing one of them throws before the bean is touched and leaves its
                            // earlier values in place.
                            SoundUploadBean soundUploadBean = SoundUploadBean.getInstance();
                            int id = upload_track.getInt("id");
                            // These locals shadow the method's uid and file_size parameters, so
                            // the bean receives the server's values, not the ones that were sent.
                            int uid = upload_track.getInt("uid");
                            int file_size = upload_track.getInt("file_size");
                            long create_time = upload_track.getLong("create_time");
                            String path = upload_track.getString("path");
                            String file_name = upload_track.getString("file_name");
                            String type = upload_track.getString("type");
                            String url = upload_track.getString("url");

                            soundUploadBean.setId(id);
                            soundUploadBean.setUid(uid);
                            soundUploadBean.setFile_size(file_size);
                            soundUploadBean.setCreate_time(create_time);
                            soundUploadBean.setPath(path);
                            soundUploadBean.setFile_name(file_name);
                            soundUploadBean.setType(type);
                            soundUploadBean.setUrl(url);
                            // Success is signalled only after every setter has run, so a listener
                            // that reads the bean sees the new values.
                            mListener.uploadMp3Success();
                        } else {
                            mListener.uploadMp3Failure();
                        }
                    } else {
                        mListener.uploadMp3Failure();
                    }
                } catch (JSONException e) {
                    // A missing or mistyped field raises JSONException and is reported as failure,
                    // with the bean left as it was.
                    e.printStackTrace();
                    mListener.uploadMp3Failure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                mListener.uploadMp3Failure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                mListener.uploadMp3Failure();
            }

            // Progress goes only to the library's default handling; nothing is forwarded to the
            // listener.
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Logger.logMsg(TAG, "取消了");
            }
        });
        return requestHandle;
    }
}
