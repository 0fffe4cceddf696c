/*
 * Saves a user's new nickname and intro on the server through "user/edit_intro" and reports one
 * success or failure to the listener. The response counts as success only when "code" is 200 and
 * "data" reads as the text "null". Any other code, any other data, or a missing field maps to
 * Constants.REQUEST_FAIL. Failures raised by the HTTP layer pass the HTTP status code to the
 * listener instead. Every callback checks isCancel when the reply arrives, so a cancelled request
 * stays silent.
 */
package com.nortator.fm.net.me;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能: 编辑用户昵称和简介网络接口
 */
public class MeEditUserInfoNet extends ParentNet {
    private final static String TAG = MeEditUserInfoNet.class.getSimpleName();

    /**
     * This flag is read in the callbacks, not when the request is sent. It stays set across calls
     * until setCancel(false).
     */
    private boolean isCancel;

    public interface OnEditUserInfoListener {
        public void requestDetailDataSuccess();

        public void requestDetailDataFailure(int errorCode);
    }

    private OnEditUserInfoListener mListener;

    public void setListener(OnEditUserInfoListener mListener) {
        this.mListener = mListener;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }


    /**
     * Sends nick and intro as query parameters of a GET. The listener hears one outcome unless the
     * request is cancelled before it completes.
     */
    public void getDetailData(int user_id, String nick, String intro) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("nick", nick);
        params.put("intro", intro);
        NortaTorRestClient.get("user/edit_intro", params, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!isCancel) {
                    try {
                        int code = response.getInt("code");
                        if (code == 200) {
                            // 成功时data为"null"
                            String data = response.getString("data");
                            if ("null".equals(data)) {
                                mListener.requestDetailDataSuccess();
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

            // Reports the raw HTTP status rather than REQUEST_FAIL, unless isCancel is set.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (!isCancel) {
                    mListener.requestDetailDataFailure(statusCode);
                }
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            // Called when the error body parses as a JSON array. The HTTP status code, not
            // REQUEST_FAIL, goes to the listener.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if (!isCancel) {
                    mListener.requestDetailDataFailure(statusCode);
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }
}
