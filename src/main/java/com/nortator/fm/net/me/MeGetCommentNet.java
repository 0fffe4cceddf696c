/*
 * Loads pages of comments for a user and turns them into MeCommentBean objects for a listener.
 * getDetailData queries "comment/get_list" and getRelatedDetailData queries
 * "comment/get_related_list"; both send the same user, page, limit and device parameters. The two
 * methods share one listener, one isCancel flag and one parseData. On a reply whose "code" is 200,
 * parseData walks the "data" array and builds three beans per comment: a sound bean with its own
 * nested uploader, a commenter bean and an optional reply-user bean. Other codes and any parse
 * error map to Constants.REQUEST_FAIL, while HTTP-layer failures pass the status code through.
 */
package com.nortator.fm.net.me;

import com.nortator.fm.model.dynamic.newThing.DynamicUserBean;
import com.nortator.fm.model.me.MeCommentBean;
import com.nortator.fm.model.me.MeCommentSoundBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeGetCommentNet extends ParentNet {
    private final static String TAG = MeGetCommentNet.class.getSimpleName();

    /**
     * Both request methods share this flag, and it is read only when a reply arrives. It stays set
     * across calls until setCancel(false).
     */
    private boolean isCancel;

    public interface OnMeGetCommentListener {
        public void requestDetailDataSuccess(ArrayList<MeCommentBean> comment);

        public void requestDetailDataFailure(int errorCode);
    }

    private OnMeGetCommentListener mListener;

    public void setListener(OnMeGetCommentListener mListener) {
        this.mListener = mListener;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    private MeCommentBean mMeCommentBean = null;
    /**
     * parseData reassigns this field on every successful reply, and the same list object is handed
     * to the listener.
     */
    private ArrayList<MeCommentBean> mMeCommentBeanList;

    /**
     * Results arrive through requestDetailDataSuccess or requestDetailDataFailure, the same
     * callbacks getRelatedDetailData uses. The listener gets no sign of which request a reply
     * belongs to.
     */
    public void getDetailData(int user_id, int page, int limit) {

        // parseData builds its own list, so this reset only matters until the first successful
        // reply replaces it.
        mMeCommentBeanList = new ArrayList<MeCommentBean>();// 将其初始化为空

        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("page", page);
        params.put("limit", limit);
        params.put("device", "android");
        NortaTorRestClient.get("comment/get_list", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (!isCancel) {
                            try {
                                int code = response.getInt("code");
                                if (code == 200) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    mMeCommentBeanList = parseData(jsonArray);
                                    if (mMeCommentBeanList != null) {
                                        mListener.requestDetailDataSuccess(mMeCommentBeanList);
                                    } else {
                                        mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
                                    }
                                } else {
                                    mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
                                }
                            } catch (Exception E) {
                                E.printStackTrace();
                                mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        debugHeaders(TAG, headers);
                        debugStatusCode(TAG, statusCode);
                        debugThrowable(TAG, throwable);
                        if (!isCancel) {
                            mListener.requestDetailDataFailure(statusCode);
                        }
                    }

                    // Reached when the error body is not JSON. This overload and the array one
                    // below report the status even when isCancel is set, unlike the JSON-object
                    // overload above.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        mListener.requestDetailDataFailure(statusCode);
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        mListener.requestDetailDataFailure(statusCode);
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }
                });
    }


    /**
     * Same parameters as getDetailData but against "comment/get_related_list". JSON-object,
     * string and array failure shapes all reach the listener.
     */
    public void getRelatedDetailData(int user_id, int page, int limit) {

        mMeCommentBeanList = new ArrayList<MeCommentBean>();// 将其初始化为空

        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("page", page);
        params.put("limit", limit);
        params.put("device", "android");
        // Only the path differs from getDetailData. Parsing and error mapping are the same, except
        // that every failure overload here honours isCancel.
        NortaTorRestClient.get("comment/get_related_list", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (!isCancel) {
                            try {
                                int code = response.getInt("code");
                                if (code == 200) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    mMeCommentBeanList = parseData(jsonArray);
                                    if (mMeCommentBeanList != null) {
                                        mListener.requestDetailDataSuccess(mMeCommentBeanList);
                                    } else {
                                        mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
                                    }
                                } else {
                                    mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
                                }
                            } catch (Exception E) {
                                E.printStackTrace();
                                mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        debugHeaders(TAG, headers);
                        debugStatusCode(TAG, statusCode);
                        debugThrowable(TAG, throwable);
                        if (!isCancel) {
                            mListener.requestDetailDataFailure(statusCode);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (!isCancel) {
                            mListener.requestDetailDataFailure(statusCode);
                        }
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        if (!isCancel) {
                            mListener.requestDetailDataFailure(statusCode);
                        }
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }
                });
    }

    /**
     * Starts a fresh list and rebinds mMeCommentBeanList to it, so each parse returns only this
     * reply's comments. A missing or mistyped required key in any entry throws, and the whole page
     * becomes REQUEST_FAIL.
     */
    private ArrayList<MeCommentBean> parseData(JSONArray jsonArray) throws Exception {
        mMeCommentBeanList = new ArrayList<MeCommentBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject o = (JSONObject) jsonArray.get(i);
            // 新建Bean对象
            int id = o.getInt("id");
            int reply_id = o.getInt("reply_id");
            int uid = o.getInt("uid");
            int notify_uid = o.getInt("notify_uid");
            int sound_id = o.getInt("sound_id");
            o.getInt("appear");
            String content = o.getString("content");
            int status = o.getInt("status");
            // update_time and create_time are read as longs, so values beyond int range are kept
            // whole.
            long update_time = o.getLong("update_time");
            long create_time = o.getLong("create_time");

            // 新建sound对象
            JSONObject soundJsonObject = o.getJSONObject("sound");
            // Every comment must embed a "sound" object with id, uid, title, cover_path, cover_url
            // and a nested "user". If any of these is missing, the page fails.
            int s_id = soundJsonObject.getInt("id");
            int s_uid = soundJsonObject.getInt("uid");
            String s_title = soundJsonObject.getString("title");
            String s_cover_path = soundJsonObject.getString("cover_path");

            // 新建user对象
            JSONObject soundUserJsonObject = soundJsonObject.getJSONObject("user");
            int s_u_id = soundUserJsonObject.getInt("id");
            String s_u_nick = soundUserJsonObject.getString("nick");
            // optString lets the sound uploader's avatar be absent, giving "" instead of throwing.
            // The commenter's and reply user's avatars below are read with getString, which throws
            // instead.
            String s_u_title = soundUserJsonObject.optString("avatar");
            DynamicUserBean userBean = new DynamicUserBean(s_u_id, s_u_nick, s_u_title);
            String s_cover_url = soundJsonObject.getString("cover_url");
            // The uploader bean is built first because MeCommentSoundBean takes it as a
            // constructor argument.
            MeCommentSoundBean soundBean = new MeCommentSoundBean(s_id, s_uid, s_title, s_cover_path, userBean, s_cover_url);

            // 新建user对象
            JSONObject userJsonObject = o.getJSONObject("user");
            int u_id = userJsonObject.getInt("id");
            String u_nick = userJsonObject.getString("nick");
            String u_title = userJsonObject.getString("avatar");
            DynamicUserBean uBean = new DynamicUserBean(u_id, u_nick, u_title);

            // 新建reply对象
            DynamicUserBean reBean = null;
            // "reply" is optional: without it reBean stays null and is passed to MeCommentBean as
            // null. If it is present, it must be an object with id, nick and avatar, or parsing
            // fails.
            if (o.has("reply")) {
                JSONObject replyJsonObject = o.getJSONObject("reply");
                int r_id = replyJsonObject.getInt("id");
                String r_nick = replyJsonObject.getString("nick");
                String r_title = replyJsonObject.getString("avatar");
                reBean = new DynamicUserBean(r_id, r_nick, r_title);
            }
            // build_time is read as a string, so it is passed on in whatever form the server sent.
            String build_time = o.getString("build_time");

            mMeCommentBean = new MeCommentBean(id, reply_id, uid, notify_uid, sound_id, content, status, update_time, create_time, soundBean, uBean, reBean, build_time);
            // mMeCommentBean holds only the last bean built; the list keeps them all.
            mMeCommentBeanList.add(mMeCommentBean);
        }
        return mMeCommentBeanList;
    }
}
