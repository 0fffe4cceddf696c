/*
 * Asks the trends/show_tips endpoint for five counters of new activity for a user and hands them
 * to a listener. The success callback runs parseData, which copies the counters from the data
 * object into fields, and then reads those fields to call requestTipsSuccess, so the two steps
 * must stay in that order. A bad body code or a parse error is reported as Constants.REQUEST_FAIL
 * and a transport failure as the HTTP status code; every callback stays silent while isCancel is
 * true.
 */
package com.nortator.fm.net.dynamic;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询各种新动态提示
 */
public class DynamicGetUserShowTipsNet extends ParentNet {
    private static final String TAG = DynamicGetUserShowTipsNet.class.getSimpleName();
    /**
     * Each of the five counter fields starts at 0 and keeps its value from the previous successful
     * parse until parseData overwrites it.
     */
    private int trends_fresh;
    private int collect_follow;
    private int message;
    private int fans;
    private int comment_get;

    public interface OnDynamicGetUserShowTipsListener {
        void requestTipsSuccess(int trends_fresh, int collect_follow, int message, int fans, int comment_get);
        void requestTipsFailure(int code);
    }

    private boolean isCancel;

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    private OnDynamicGetUserShowTipsListener mListener;

    public void setListener(OnDynamicGetUserShowTipsListener listener) {
        this.mListener = listener;
    }

    public DynamicGetUserShowTipsNet() {
    }

    /**
     * Only user_id is sent, with no paging.
     */
    public void getDetailData( int user_id) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        NortaTorRestClient.get("trends/show_tips", params, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!isCancel) {
                    try {
                        int code = response.getInt("code");
                        if (code == 200) {
                            JSONObject jsonObject = response.getJSONObject("data");
                          // The counters are passed to the listener from the fields that this call
                          // has just filled in.
                          parseData(jsonObject);
                            mListener.requestTipsSuccess(trends_fresh, collect_follow, message, fans, comment_get);
                        } else {
                            mListener.requestTipsFailure(Constants.REQUEST_FAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mListener.requestTipsFailure(Constants.REQUEST_FAIL);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                if (!isCancel) {
                    mListener.requestTipsFailure(statusCode);
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (!isCancel) {
                    mListener.requestTipsFailure(statusCode);
                }
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if (!isCancel) {
                    mListener.requestTipsFailure(statusCode);
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }
    /**
     * Reads all five keys with getInt. If a later key is missing, it throws after the earlier
     * fields have already been overwritten, and the caller reports failure instead of success. The
     * fields can then hold a mix of old and new values.
     */
    private void parseData(JSONObject jsonObject) throws JSONException {
         trends_fresh = jsonObject.getInt("trends_fresh");
         collect_follow = jsonObject.getInt("collect_follow");
         message = jsonObject.getInt("message");
         fans = jsonObject.getInt("fans");
         comment_get = jsonObject.getInt("comment_get");
    }
}
