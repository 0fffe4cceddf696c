/*
 * Fetches the category tabs of one type under a parent id and turns each entry into a
 * SoundTabBean. getSoundTabData sends type, parent_id and a fixed device value as a GET query. The
 * handler then passes either the complete list or a numeric error code to the OnSoundTabListener
 * set beforehand. The code tells apart three ways a request can fail: 1003 when the body's code is
 * not 200, 1001 when parsing throws, and 1002 when the HTTP exchange itself fails.
 */
package com.nortator.fm.net.recording;

import android.content.Context;

import com.nortator.fm.model.recording.SoundTabBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class DLSoundTabNet extends ParentNet {

    private static final String TAG = DLSoundTabNet.class.getSimpleName();
    /**
     * Must be set before getSoundTabData, because every response path calls it directly; each
     * finished request ends in exactly one call on it.
     */
    private OnSoundTabListener mListener;

    public void setSoundTabListener(OnSoundTabListener listener) {
        mListener = listener;
    }

    public interface OnSoundTabListener {
        void requestSoundTabDataSuccess(List<SoundTabBean> list);
        void requestSoundTabDataFailure(int error_code);
    }

    public RequestHandle getSoundTabData(Context context, String type, int parent_id) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("parent_id", parent_id);
        params.put("device","android");

        RequestHandle requestHandle = NortaTorRestClient.getClient().get(context, "http://fm.radio-app.example/api/category/get_list", params,
                new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                debugStatusCode(TAG, statusCode);
                try {
                    int code = response.getInt("code");
                    if (code == 200) {
                        // The list is handed over only after every entry under data.datalist
                        // parses, so one bad entry discards all of them and gives 1001; an empty
                        // datalist yields an empty list and still counts as success.
                        List<SoundTabBean> list = new ArrayList<SoundTabBean>();
                        JSONObject jsonObject = response.getJSONObject("data");
                        JSONArray jsonArray = jsonObject.getJSONArray("datalist");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            int id = json.getInt("id");
                            String soundType = json.getString("type");
                            int soundParentId = json.getInt("parent_id");
                            String name = json.getString("name");
                            int status = json.getInt("status");
                            int is_hot = json.getInt("is_hot");
                            // Both timestamps are read with getLong, so values beyond the int
                            // range are kept whole.
                            long update_time = json.getLong("update_time");
                            long create_time = json.getLong("create_time");
                            String cover_url = json.getString("cover_url");
                            list.add(new SoundTabBean(id, soundType, soundParentId, name, status, is_hot, update_time, create_time, cover_url));
                        }
                        mListener.requestSoundTabDataSuccess(list);
                    } else {
                        mListener.requestSoundTabDataFailure(1003);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mListener.requestSoundTabDataFailure(1001);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                debugStatusCode(TAG, statusCode);
                debugHeaders(TAG, headers);
                debugThrowable(TAG, throwable);
                // Both transport-failure overloads send the same 1002, so the listener cannot tell
                // an error body that parsed as JSON from one that did not.
                mListener.requestSoundTabDataFailure(1002);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                debugStatusCode(TAG, statusCode);
                debugHeaders(TAG, headers);
                debugThrowable(TAG, throwable);
                mListener.requestSoundTabDataFailure(1002);
            }
        });
        return requestHandle;
    }
}
