/*
 * Fetches a page of a user's sound activity from the trends/sound endpoint and delivers the parsed
 * DynamicGetUserDynamicBean list, plus a total count, to a listener. The two getDetailData
 * overloads send the same request and differ only in whether a group_id parameter is included.
 * Their handlers share the isCancel flag, the listener and the count field. parseData sets count
 * from the response and the success path reads it straight afterwards, so count reflects only the
 * most recently parsed response.
 */
package com.nortator.fm.net.dynamic;

import com.nortator.fm.model.dynamic.DynamicGetUserDynamicBean;
import com.nortator.fm.model.dynamic.DynamicReplayUserBean;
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
 * 获取用户动态
 */
public class DynamicGetUserDynamicNet extends ParentNet {
    private static final String TAG = DynamicGetUserDynamicNet.class.getSimpleName();
    /**
     * Created fresh by getDetailData before each request, then replaced by the list that parseData
     * returns. parseData builds a new list for each response.
     */
    private ArrayList<DynamicGetUserDynamicBean> mDynamicGetUserDynamicBeanList;

    /**
     * count is the data.count value from the response, passed alongside the list. A failure
     * carries Constants.REQUEST_FAIL for a bad body code or a parse error, or the HTTP status code
     * for a transport failure.
     */
    public interface OnDynamicGetUserDynamicListener {
        void requestDetailDataSuccess(ArrayList<DynamicGetUserDynamicBean> mDynamicGetUserDynamicBeanList, int count);

        void requestDetailDataFailure(int code);
    }

    private boolean isCancel;

    /**
     * Checked only inside the callbacks and never reset by either getDetailData overload.
     */
    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    private OnDynamicGetUserDynamicListener mListener;

    public void setListener(OnDynamicGetUserDynamicListener listener) {
        this.mListener = listener;
    }

    public DynamicGetUserDynamicNet() {
    }

    /**
     * Adds group_id to the query. Apart from that it matches the three-argument overload,
     * including its callbacks.
     */
    public void getDetailData(int user_id, int group_id, int page, int limit) {
        mDynamicGetUserDynamicBeanList = new ArrayList<DynamicGetUserDynamicBean>();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("group_id", group_id);
        params.put("page", page);
        params.put("limit", limit);
        NortaTorRestClient.get("trends/sound", params, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!isCancel) {
                    try {
                        int code = response.getInt("code");
                        // A body code other than 200 counts as a failure and is reported as
                        // Constants.REQUEST_FAIL.
                        if (code == 200) {
                            JSONObject jsonObject = response.getJSONObject("data");
                            mDynamicGetUserDynamicBeanList = parseData(jsonObject);
                            // count is read after parseData has set it from this response.
                            // Swapping these two steps would pass on the previous response's
                            // count.
                            mListener.requestDetailDataSuccess(mDynamicGetUserDynamicBeanList, count);
                        } else {
                            mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
                        }
                    } catch (Exception e) {
                        // A JSONException or cast failure from parseData ends up here as
                        // REQUEST_FAIL, and so does an exception thrown by the success callback.
                        e.printStackTrace();
                        mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // This overload only logs and notifies the listener. The other two overloads also
                // pass the failure on to the base handler.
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
     * Same endpoint and handling without group_id, so only user_id, page and limit are sent.
     */
    public void getDetailData(int user_id, int page, int limit) {
        mDynamicGetUserDynamicBeanList = new ArrayList<DynamicGetUserDynamicBean>();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("page", page);
        params.put("limit", limit);
        NortaTorRestClient.get("trends/sound", params, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!isCancel) {
                    try {
                        int code = response.getInt("code");
                        if (code == 200) {
                            JSONObject jsonObject = response.getJSONObject("data");
                            mDynamicGetUserDynamicBeanList = parseData(jsonObject);
                            mListener.requestDetailDataSuccess(mDynamicGetUserDynamicBeanList, count);
                        } else {
                            mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Starts at 0 and keeps its value until the next parse. parseData sets it before it reads the
     * list.
     */
    private int count = 0;

    /**
     * Reads data.count first, then builds one bean per element of data.list, in order. An empty
     * list gives an empty result while count still comes from the response. Every key read is
     * required, so one missing field throws JSONException and no list is returned. In that case
     * count may already hold the new value.
     */
    public ArrayList<DynamicGetUserDynamicBean> parseData(JSONObject jsonObject) throws JSONException {
        count = jsonObject.getInt("count");
        ArrayList<DynamicGetUserDynamicBean> list = new ArrayList<DynamicGetUserDynamicBean>();
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject o = (JSONObject) jsonArray.get(i);

            int id = o.getInt("id");
            String title = o.getString("title");
            String nick = o.getString("nick");
            int user_id = o.getInt("user_id");
            String cover_url = o.getString("cover_url");
            String show_str = o.getString("show_str");
            String sound_url = o.getString("sound_url");
            int count_play = o.getInt("count_play");
            int count_like = o.getInt("count_like");
            int count_comment = o.getInt("count_comment");
            int count_relay = o.getInt("count_relay");
            String duration = o.getString("duration");
            String if_praised = o.getString("if_praised");

            DynamicReplayUserBean relay = null;
            // relay is first read as a string, and a blank string leaves relay null. Any non-empty
            // value must be an object with uid, nick, sound_id, avatar and note, or the
            // getJSONObject call or one of those reads throws and the whole parse fails.
            String relay_s = o.getString("relay");
            if (!"".equals(relay_s)) {
                JSONObject object = o.getJSONObject("relay");
                int uid = object.getInt("uid");
                String nick_relay = object.getString("nick");
                int sound_id = object.getInt("sound_id");
                String avatar = object.getString("avatar");
                String note = object.getString("note");

                relay = new DynamicReplayUserBean(uid, nick_relay, avatar, sound_id, note);
            }


            DynamicGetUserDynamicBean mDynamicGetUserDynamicBean = new DynamicGetUserDynamicBean(id, title, nick, user_id, cover_url, show_str, count_play, count_like, count_comment, count_relay, duration, if_praised, relay, sound_url);
            list.add(mDynamicGetUserDynamicBean);
        }
        return list;
    }
}
