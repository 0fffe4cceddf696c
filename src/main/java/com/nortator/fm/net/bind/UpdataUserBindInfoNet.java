/*
 * Sends a user's updated push setting for one bound third-party account to the server and reports
 * only whether the update worked, through an OnUpdateBindInfoListener. getDetailData passes the
 * user id, platform type, open id and setting string to the update endpoint. The handler calls the
 * success method on body code 200 and the argument-free failure method for every other outcome.
 * Every handler checks the cancel flag before calling the listener, so after setCancel(true) the
 * listener hears nothing.
 */
package com.nortator.fm.net.bind;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdataUserBindInfoNet extends ParentNet {

    private static final String TAG = UpdataUserBindInfoNet.class
            .getSimpleName();
    /**
     * Once true, no callback reaches the listener.
     */
    private boolean isCancel;
    private OnUpdateBindInfoListener mListener;

    public void setListener(OnUpdateBindInfoListener mListener) {
        this.mListener = mListener;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public void getDetailData(int user_id, String type, String open_id,
                              String pushing_setting) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("type", type);
        params.put("open_id", open_id);
        params.put("pushing_setting", pushing_setting);
        NortaTorRestClient.get("user_bind/update_user_bind_info", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        if (!isCancel) {
                            try {
                                // A body without an integer "code" throws here and is reported as
                                // a failure.
                                int code = response.getInt("code");

                                // Example: {"code":200} calls requestUpdataBindInfoSuccess, while
                                // {"code":500} calls requestUpdateBindInfoFailure. No code is
                                // passed, so callers cannot tell a rejected update from a network
                                // error.
                                if (code == 200) {
                                    mListener.requestUpdataBindInfoSuccess();
                                } else {
                                    mListener.requestUpdateBindInfoFailure();
                                }
                            } catch (Exception e) {
                                // Also reached if the success callback throws, which then leads to
                                // a failure call as well.
                                e.printStackTrace();
                                mListener.requestUpdateBindInfoFailure();

                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // Logs through the ParentNet helpers even when the request is cancelled;
                        // only the listener call is gated.
                        debugHeaders(TAG, headers);
                        debugStatusCode(TAG, statusCode);
                        debugThrowable(TAG, throwable);
                        if (!isCancel) {
                            mListener.requestUpdateBindInfoFailure();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        // Non-JSON and JSON-array error bodies report failure unless
                        // setCancel(true) was called.
                        if (!isCancel) {
                            mListener.requestUpdateBindInfoFailure();
                        }
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                        if (!isCancel) {
                            mListener.requestUpdateBindInfoFailure();
                        }
                        super.onFailure(statusCode, headers, e, errorResponse);
                    }
                });

    }

    public interface OnUpdateBindInfoListener {
        void requestUpdataBindInfoSuccess();

        void requestUpdateBindInfoFailure();
    }

}
