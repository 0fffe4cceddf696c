/*
 * Fetches one page of the fresh-activity feed from the trends/fresh endpoint for a user and turns
 * the JSON into DynamicNewThingLikeAllBean objects for a listener. getDetailData sends the
 * request, and its handler checks the body's code, runs parseData on the data array and reports
 * success or failure. The isCancel flag and mListener are read only when a callback runs, so both
 * must be set before the response comes back. Each feed item is parsed by its type: 3 carries an
 * array of sounds, 4 an array of users and 5 a single comment on a sound.
 */
package com.nortator.fm.net.dynamic;

import com.nortator.fm.model.dynamic.newThing.DynamicNewThingLikeAllBean;
import com.nortator.fm.model.dynamic.newThing.DynamicUserBean;
import com.nortator.fm.model.dynamic.newThing.attention.DynamicNewThingAttentionInnerUserBean;
import com.nortator.fm.model.dynamic.newThing.attention.DynamicNewThingVipBean;
import com.nortator.fm.model.dynamic.newThing.comment.DynamicNewThingCommentBean;
import com.nortator.fm.model.dynamic.newThing.comment.DynamicNewThingInnerListBean;
import com.nortator.fm.model.dynamic.newThing.sound.DynamicNewThingLikeSoundInnerListBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取动态
 */
public class DynamicGetNewThingNet extends ParentNet {
    private static final String TAG = DynamicGetNewThingNet.class.getSimpleName();
    /**
     * Reset to an empty list at the start of each getDetailData call, then replaced by the list
     * parseData builds. parseData also writes this field itself, so any direct call to parseData
     * overwrites what an earlier request stored.
     */
    private ArrayList<DynamicNewThingLikeAllBean> mDynamicNewThingLikeAllBeanList;

    /**
     * A failure carries either Constants.REQUEST_FAIL, for a bad body code or a parse error, or
     * the HTTP status code, for a transport-level failure.
     */
    public interface OnDynamicGetNewThingListener {
        void requestDetailDataSuccess(ArrayList<DynamicNewThingLikeAllBean> mDynamicNewThingLikeAllBeanList);

        void requestDetailDataFailure(int code);
    }

    /**
     * When true, onSuccess and every onFailure overload return without calling the listener.
     */
    private boolean isCancel;

    /**
     * The flag is checked inside the callbacks and not when the request is sent, so setting it
     * suppresses a reply that is already on its way. getDetailData never resets it, so after
     * cancelling it has to be set back to false before later requests will report.
     */
    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    private OnDynamicGetNewThingListener mListener;

    public void setListener(OnDynamicGetNewThingListener listener) {
        this.mListener = listener;
    }

    public DynamicGetNewThingNet() {
    }

    /**
     * The query parameters are user_id, page and limit. The result comes back later through
     * mListener from the handler callbacks, not as a return value.
     */
    public void getDetailData(int user_id, int page, int limit) {
        mDynamicNewThingLikeAllBeanList = new ArrayList<DynamicNewThingLikeAllBean>();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("page", page);
        params.put("limit", limit);
        NortaTorRestClient.get("trends/fresh", params, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // An HTTP success whose body code is not 200 is still treated as a failure. It is
                // reported as Constants.REQUEST_FAIL rather than as the server's own code.
                if (!isCancel) {
                    try {
                        int code = response.getInt("code");
                        if (code == 200) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            mDynamicNewThingLikeAllBeanList = parseData(jsonArray);
                            mListener.requestDetailDataSuccess(mDynamicNewThingLikeAllBeanList);
                        } else {
                            mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
                        }
                    } catch (Exception e) {
                        // Any parse error lands here and becomes Constants.REQUEST_FAIL, for
                        // example a missing key or a list element that is not an object. No
                        // partial list is delivered. An exception thrown by the success callback
                        // also ends up here.
                        e.printStackTrace();
                        mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // This overload logs the headers, status and throwable and does not call the super
                // implementation. The other two overloads skip the logging but do delegate to the
                // base handler after notifying.
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                if (!isCancel) {
                    // The raw HTTP status code is passed on, so listeners can receive values other
                    // than Constants.REQUEST_FAIL.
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
     * Walks the array in order and builds one bean per element, so each output index matches its
     * input index; an empty array gives an empty list. Every element needs id, type, date and a
     * user object with id, nick and avatar. getInt, getString and getJSONObject throw
     * JSONException on a missing key, which aborts the whole parse. The type value decides how the
     * list key is read.
     */
    public ArrayList<DynamicNewThingLikeAllBean> parseData(JSONArray jsonArray) throws JSONException {
        mDynamicNewThingLikeAllBeanList = new ArrayList<DynamicNewThingLikeAllBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject o = (JSONObject) jsonArray.get(i);

            int id = o.getInt("id");
            int type = o.getInt("type");
            String date = o.getString("date");

            JSONObject user = o.getJSONObject("user");
            int userId = user.getInt("id");
            String userNick = user.getString("nick");
            String userAvatar = user.getString("avatar");

            DynamicUserBean userDynamicUserBean = new DynamicUserBean(userId, userNick, userAvatar);

            DynamicNewThingLikeAllBean mDynamicNewThingLikeAllBean = null;
            // Type 3: list is an array of sound objects, and each one must have all twelve keys
            // read below.
            if (type == 3) {

                JSONArray soundArray = o.getJSONArray("list");
                ArrayList<DynamicNewThingLikeSoundInnerListBean> commentList = new ArrayList<DynamicNewThingLikeSoundInnerListBean>();
                for (int y = 0; y < soundArray.length(); y++) {
                    JSONObject attObject = (JSONObject) soundArray.get(y);

                    int soundId = attObject.getInt("id");
                    String title = attObject.getString("title");
                    String nick = attObject.getString("nick");
                    int user_id = attObject.getInt("user_id");
                    String cover_url = attObject.getString("cover_url");
                    String show_str = attObject.getString("show_str");
                    int count_play = attObject.getInt("count_play");
                    int count_like = attObject.getInt("count_like");
                    int count_comment = attObject.getInt("count_comment");
                    int count_relay = attObject.getInt("count_relay");
                    String duration = attObject.getString("duration");
                    String sound_url = attObject.getString("sound_url");


                    DynamicNewThingLikeSoundInnerListBean mDynamicNewThingLikeSoundInnerListBean = new DynamicNewThingLikeSoundInnerListBean(soundId, title, nick, user_id, cover_url, show_str, count_play, count_like, count_comment, count_relay, duration, sound_url);
                    commentList.add(mDynamicNewThingLikeSoundInnerListBean);

                }
                mDynamicNewThingLikeAllBean = new DynamicNewThingLikeAllBean(id, type, date, userDynamicUserBean, commentList);
            } else if (type == 4) {
                // Type 4: list is an array of user entries, each of which may carry VIP details.
                JSONArray attentionArray = o.getJSONArray("list");
                ArrayList<DynamicNewThingAttentionInnerUserBean> commentList = new ArrayList<DynamicNewThingAttentionInnerUserBean>();
                for (int x = 0; x < attentionArray.length(); x++) {
                    JSONObject attObject = (JSONObject) attentionArray.get(x);

                    int attId = attObject.getInt("id");
                    String attNick = attObject.getString("nick");
                    String avatar = attObject.getString("avatar");
                    int count_sound = attObject.getInt("count_sound");
                    int count_fans = attObject.getInt("count_fans");
                    String if_follow = attObject.getString("if_follow");
                    DynamicNewThingAttentionInnerUserBean mDynamicNewThingAttentionInnerUserBean = null;
                    // is_vip is first read as a string to test for blank. org.json's getString
                    // returns the JSON text of an object value, so a VIP object passes this test
                    // and is then read as an object. A blank value gives a bean with a null VIP
                    // part. A non-blank value that is not an object makes getJSONObject throw,
                    // which fails the whole parse.
                    if (!"".equals(attObject.getString("is_vip").trim())) {
                        JSONObject vip = attObject.getJSONObject("is_vip");
                        int vipId = vip.getInt("uid");
                        int vipCategory = vip.getInt("category");
                        String vipIntro = vip.getString("intro");
                        DynamicNewThingVipBean mDynamicNewThingVipBean = new DynamicNewThingVipBean(vipId, vipCategory, vipIntro);
                        mDynamicNewThingAttentionInnerUserBean = new DynamicNewThingAttentionInnerUserBean(attId, attNick, avatar, count_sound, count_fans, if_follow, mDynamicNewThingVipBean);
                    } else {
                        mDynamicNewThingAttentionInnerUserBean = new DynamicNewThingAttentionInnerUserBean(attId, attNick, avatar, count_sound, count_fans, if_follow, null);
                    }

                    commentList.add(mDynamicNewThingAttentionInnerUserBean);

                }
                mDynamicNewThingLikeAllBean = new DynamicNewThingLikeAllBean(id, type, date, userDynamicUserBean, commentList);

            } else if (type == 5) {

                // Type 5: list is a single object, not an array, so the resulting list always
                // holds exactly one entry. That entry is built from the content, an optional reply
                // user and the sound that was commented on.
                String content = null;
                DynamicUserBean replyDynamicUserBean = null;
                DynamicNewThingCommentBean soundDynamicNewThingCommentBean = null;


                ArrayList<DynamicNewThingInnerListBean> commentList = new ArrayList<DynamicNewThingInnerListBean>();
                JSONObject list = o.getJSONObject("list");

                content = list.getString("content");
                String replyString = list.getString("reply");
                // reply is tested as a string first. When it is non-empty it is read as an object
                // inside its own try, so a malformed reply only leaves replyDynamicUserBean null
                // instead of failing the whole feed. The reply user gets an empty avatar because
                // no avatar is read.
                if (!"".equals(replyString)) {

                    try {
                        JSONObject reply = list.getJSONObject("reply");

                        int replyId = reply.getInt("id");
                        String replyNick = reply.getString("nick");

                        replyDynamicUserBean = new DynamicUserBean(replyId, replyNick, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // The sound object is required here. Unlike reply, a missing key in it throws out
                // of parseData.
                JSONObject sound = list.getJSONObject("sound");

                int soundId = sound.getInt("id");
                String title = sound.getString("title");
                String nick = sound.getString("nick");
                String cover_url = sound.getString("cover_url");
                String show_str = sound.getString("show_str");
                int sound_user_id = sound.getInt("user_id");
                int count_play = sound.getInt("count_play");
                int count_like = sound.getInt("count_like");
                int count_comment = sound.getInt("count_comment");
                int count_relay = sound.getInt("count_relay");
                String duration = sound.getString("duration");
                String sound_url = sound.getString("sound_url");

                soundDynamicNewThingCommentBean = new DynamicNewThingCommentBean(soundId, title, nick, sound_user_id, cover_url, show_str, count_play, count_like, count_comment, count_relay, duration, sound_url);


                DynamicNewThingInnerListBean soundDynamicNewThingInnerListBean = new DynamicNewThingInnerListBean(content, replyDynamicUserBean, soundDynamicNewThingCommentBean);
                commentList.add(soundDynamicNewThingInnerListBean);

                mDynamicNewThingLikeAllBean = new DynamicNewThingLikeAllBean(id, type, date, userDynamicUserBean, commentList);

            }
            // The bean is added unconditionally, so the list size always equals the array length.
            // For a type other than 3, 4 or 5 the bean is still null, so a null entry is added.
            mDynamicNewThingLikeAllBeanList.add(mDynamicNewThingLikeAllBean);
        }
        return mDynamicNewThingLikeAllBeanList;
    }
}
