/*
 * Loads a topic's sound list from the same "subject/get_info" endpoint with the same parameters as
 * the album request, but parses each datalist entry into a DLAlbumSoundListBean and wraps them in
 * a SoundSubjectBean for an OnSoundSubjectListener. getSoundSubjectData returns the RequestHandle
 * and the result arrives later through the handler. Errors use the same codes: 1003 for a server
 * code other than 200, 1001 for a parse exception, 1002 for a failed HTTP call.
 */
package com.nortator.fm.net.subject;

import android.content.Context;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.model.album.DLAlbumSoundListBean;
import com.nortator.fm.model.subjectcomment.SoundSubjectBean;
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
 * Discription:话题，声音数据请求
 */
public class SoundSubjectNet extends ParentNet {

    private static final String TAG = SoundSubjectNet.class.getSimpleName();
    /**
     * Needs to be set before the response comes back; every handler path calls it.
     */
    private OnSoundSubjectListener mListener;

    public void setSoundSubjectListener(OnSoundSubjectListener mListener) {
        this.mListener = mListener;
    }

    public interface OnSoundSubjectListener {
        void requestSoundSubjectDataSuccess(SoundSubjectBean soundSubjectBean);

        void requestSoundSubjectDataFailure(int errorCode);
    }

    public RequestHandle getSoundSubjectData(Context context, int subject_id) {
        String url = "subject/get_info";
        RequestParams params = new RequestParams();
        params.put("subject_id", subject_id);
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

                        // data must contain intro, a cover_url object with "large", and datalist;
                        // any missing key aborts with 1001.
                        JSONObject jsonObject = response.getJSONObject("data");

                        String intro = jsonObject.getString("intro");
                        JSONObject coverUrlJSONObject = jsonObject.getJSONObject("cover_url");
                        String cover_url = coverUrlJSONObject.getString("large");
                        JSONArray jsonArray = jsonObject.getJSONArray("datalist");
                        List<DLAlbumSoundListBean> list = new ArrayList<DLAlbumSoundListBean>();
                        // Each entry needs every key read below (is_praise only for signed-in
                        // users); one missing key discards the whole list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            int id = jsonObject2.getInt("id");
                            int uid = jsonObject2.getInt("uid");
                            int origin = jsonObject2.getInt("origin");
                            String title = jsonObject2.getString("title");
                            String cover_path = jsonObject2.getString("cover_path");
                            String sound_path = jsonObject2.getString("sound_path");
                            String extra_attr = jsonObject2.getString("extra_attr");
                            JSONArray jsonArray2 = jsonObject2.getJSONArray("collects");
                            // only the first collect id is used
                            int collect_id = 0;
                            if (jsonArray2.length() > 0) {
                                // The first element is cast to Integer, so collects [57] gives 57,
                                // while a non-integer first element throws ClassCastException and
                                // ends in 1001; an empty array keeps 0.
                                collect_id = (Integer) jsonArray2.get(0);
                            }
                            int count_play = jsonObject2.getInt("count_play");
                            int count_like = jsonObject2.getInt("count_like");
                            int count_comment = jsonObject2.getInt("count_comment");
                            int count_relay = jsonObject2.getInt("count_relay");
                            int count_share = jsonObject2.getInt("count_share");
                            int duration = jsonObject2.getInt("duration");
                            // Read as a long, so values beyond the int range are kept.
                            long update_time = jsonObject2.getLong("update_time");
                            int is_praise = 0;
                            // For visitors (user id zero or less) the key is not read and
                            // is_praise stays 0.
                            if(MainActivity.user_id>0){
                                is_praise = jsonObject2.getInt("is_praise");
                            }
                            // Decides below which nested object supplies the author id and
                            // nickname.
                            int is_relay = jsonObject2.getInt("is_relay");

                            String cover_url2 = jsonObject2.getString("cover_url");
                            String sound_url = jsonObject2.getString("sound_url");
                            String duration_time = jsonObject2.getString("duration_time");
                            String build_time = jsonObject2.getString("build_time");
                            JSONObject jsonObject3;
                            int user_id;
                            String user_nick;
                            // When is_relay is 0 the author comes from "user" via its "id";
                            // otherwise from "relay" via its "uid", e.g. is_relay 1 with relay
                            // {"uid":12,"nick":"a"} gives user_id 12.
                            if (is_relay == 0) {
                                jsonObject3 = jsonObject2.getJSONObject("user");
                                user_id = jsonObject3.getInt("id");
                                user_nick = jsonObject3.getString("nick");
                            } else {
                                jsonObject3 = jsonObject2.getJSONObject("relay");
                                user_id = jsonObject3.getInt("uid");
                                user_nick = jsonObject3.getString("nick");
                            }
                            // Argument order must match the DLAlbumSoundListBean constructor;
                            // collect_id goes last even though it was read earlier.
                            list.add(new DLAlbumSoundListBean(id, uid, origin, title, cover_path, sound_path, extra_attr,
                                    count_play, count_like, count_comment, count_relay, count_share, duration, update_time,
                                    is_praise, is_relay, cover_url2, sound_url, duration_time, build_time, user_id, user_nick,
                                    collect_id));
                        }
                        SoundSubjectBean bean = new SoundSubjectBean(intro, cover_url, list);
                        mListener.requestSoundSubjectDataSuccess(bean);
                    } else {
                        // Reached when the body parses as JSON but its code is not 200.
                        mListener.requestSoundSubjectDataFailure(1003);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions from requestSoundSubjectDataSuccess are caught here too, so the
                    // listener can get a failure after its success call.
                    mListener.requestSoundSubjectDataFailure(1001);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                // Both transport-failure overloads report 1002; this String overload is the one
                // called for a non-JSON or empty body.
                mListener.requestSoundSubjectDataFailure(1002);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                mListener.requestSoundSubjectDataFailure(1002);
            }
        });
    }

}
