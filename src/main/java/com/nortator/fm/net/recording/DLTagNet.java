/*
 * Creates a tag by posting its name, then returns the tag list the server sends back through
 * OnTagListener. getTagData sends the single name parameter. The handler reads data as a JSON
 * array of id and name pairs and builds one Tag per element, in array order. A server code other
 * than 200, a parsing error and a transport failure all produce the same failure call, which has
 * no arguments.
 */
package com.nortator.fm.net.recording;

import android.content.Context;

import com.nortator.fm.model.recording.Tag;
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

public class DLTagNet extends ParentNet {

    private static final String TAG = DLTagNet.class.getSimpleName();
    /**
     * Must be set before getTagData, because every response path calls it directly; each finished
     * request ends in exactly one call on it.
     */
    private OnTagListener mListener;

    public void setTagListener(OnTagListener listener) {
        mListener = listener;
    }

    public interface OnTagListener {
        void requestTagSuccess(List<Tag> tagList);
        void requestTagFailure();
    }

    public RequestHandle getTagData(Context context, String name) {
        RequestParams params = new RequestParams();
        params.put("name", name);

        RequestHandle requestHandle = NortaTorRestClient.getClient().post(context, "http://fm.radio-app.example/api/tag/create",
                params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                debugStatusCode(TAG, statusCode);
                try {
                    int code = response.getInt("code");
                    if (code == 200) {
                        List<Tag> tagList = new ArrayList<Tag>();
                        // Here data is an array rather than an object: for example
                        // [{"id":7,"name":"rock"}] becomes a single Tag(7, "rock"), and an empty
                        // array gives an empty list that still counts as success.
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int tagId = jsonObject.getInt("id");
                            String tagName = jsonObject.getString("name");
                            tagList.add(new Tag(tagId, tagName));
                        }
                        mListener.requestTagSuccess(tagList);
                    } else {
                        mListener.requestTagFailure();
                    }
                } catch (Exception e) {
                    // A missing id or name in any element throws, so the partly built list is
                    // dropped and only the failure call is made.
                    e.printStackTrace();
                    mListener.requestTagFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both onFailure overloads only log the headers, status and cause before reporting
                // failure; the error body is not read.
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                mListener.requestTagFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                mListener.requestTagFailure();
            }
        });
        return requestHandle;
    }
}
