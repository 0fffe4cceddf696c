/*
 * Loads a topic's album list from "subject/get_info" and turns the JSON into an AlbumSubjectBean
 * for an OnAlbumSubjectListener. getAlbumSubjectData sends the topic id, the current user id from
 * MainActivity and fixed datalist and device flags, then returns the RequestHandle so the caller
 * can track or cancel the request. The response handler reports failures as numeric codes: 1003
 * when the server's "code" is not 200, 1001 when parsing throws, and 1002 when the HTTP call
 * itself fails.
 */
package com.nortator.fm.net.subject;

import android.content.Context;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.model.subjectcomment.AlbumBean;
import com.nortator.fm.model.subjectcomment.AlbumSubjectBean;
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

/**
 * Discription:话题，专辑数据请求
 */
public class AlbumSubjectNet extends ParentNet {

    private static final String TAG = AlbumSubjectNet.class.getSimpleName();
    /**
     * Must be set before the response arrives, since every handler path calls it.
     */
    private OnAlbumSubjectListener mListener;

    public void setAlbumSubjectListener(OnAlbumSubjectListener mListener) {
        this.mListener = mListener;
    }

    public interface OnAlbumSubjectListener {
        void requestAlbumSubjectDataSuccess(AlbumSubjectBean albumSubjectBean);
        void requestAlbumSubjectDataFailure(int errorCode);
    }

    public RequestHandle getAlbumSubjectData(Context context, int subject_id) {
        String url = "subject/get_info";
        RequestParams params = new RequestParams();
        params.put("subject_id", subject_id);
        // Sent whatever its value; the parse below treats an id of zero or less as a visitor.
        params.put("visitor_uid", MainActivity.user_id);
        params.put("datalist", 1);
        params.put("device", "android");
        return NortaTorRestClient.get(context, url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                try {
                    int code = response.getInt("code");
                    if (code == 200) {
                        // data must carry intro, a cover_url object with a "large" entry, and a
                        // datalist array; a missing key throws and ends in code 1001.
                        JSONObject jsonObject = response.getJSONObject("data");

                        String intro = jsonObject.getString("intro");
                        JSONObject coverUrlJSONObject = jsonObject.getJSONObject("cover_url");
                        String cover_url = coverUrlJSONObject.getString("large");

                        JSONArray jsonArray = jsonObject.getJSONArray("datalist");
                        List<AlbumBean> list = new ArrayList<AlbumBean>();

                        // Any item missing a required key aborts the whole parse, so no partial
                        // list is ever delivered.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                            int id = jsonObject2.getInt("id");
                            String title = jsonObject2.getString("title");
                            String intro2 = jsonObject2.getString("intro");
                            String count_play = jsonObject2.getString("count_play");
                            int is_subscribe;
                            // is_subscribe is read only for a signed-in user (id above zero); for
                            // visitors it is set to 0 and the key may be absent.
                            if (MainActivity.user_id > 0) {
                                is_subscribe = jsonObject2.getInt("is_subscribe");
                            } else {
                                is_subscribe = 0;
                            }
                            // The item's cover_url is read as a plain string, unlike the top-level
                            // cover_url, which is an object.
                            String cover_url2 = jsonObject2.getString("cover_url");
                            JSONObject jsonObject3 = jsonObject2.getJSONObject("user");
                            // Only the nickname is taken from each item's user object.
                            String nick = jsonObject3.getString("nick");

                            list.add(new AlbumBean(id, title, intro2, count_play, is_subscribe, cover_url2, nick));
                        }

                        mListener.requestAlbumSubjectDataSuccess(new AlbumSubjectBean(intro, cover_url, list));

                    } else {
                        // A valid JSON body whose code is anything but 200, for example 404, ends
                        // here.
                        mListener.requestAlbumSubjectDataFailure(1003);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Also catches exceptions thrown from requestAlbumSubjectDataSuccess itself.
                    mListener.requestAlbumSubjectDataFailure(1001);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                // Both failure overloads report the same code, whether or not the server returned
                // a parsable body.
                mListener.requestAlbumSubjectDataFailure(1002);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                mListener.requestAlbumSubjectDataFailure(1002);
            }

        });
    }
}
