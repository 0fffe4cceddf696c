/*
 * Requests sys/show_ctrl with no parameters and reports a status code and the int home_recom_app
 * through OnAdIsDisplayListener. The home_recom_app field lasts across calls. It starts at 0 and
 * is overwritten only when the data object is non-empty and holds that key. Every failure path
 * passes the last stored value, so a failure after one success still carries the earlier value.
 * The isCancel flag silences all callbacks.
 */
package com.nortator.fm.net.finding;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现界面广告是否显示接口
 */
public class AdIsDisplayNet extends ParentNet {

    private OnAdIsDisplayListener mListener;
    private boolean isCancel;
    /**
     * Stays 0 until a response with a non-empty data object sets it.
     */
    private int home_recom_app = 0;
    public interface OnAdIsDisplayListener {
        /**
         * code is Constants.REQUEST_SUCCESS or Constants.REQUEST_FAIL. The second argument is sent
         * in both cases.
         */
        void requestAdIsDisplayNet(int code, int home_recom_app);
    }

    public void setListener(OnAdIsDisplayListener listener) {
        mListener = listener;
    }

    public void setCancel(boolean type) {
        isCancel = type;
    }

    public void loadHeaderData() {
        NortaTorRestClient.get("sys/show_ctrl", null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!isCancel) {
                    try {
                        if (response.getInt("code") == 200) {
                            JSONObject data = response.getJSONObject("data");
                            // A body such as {"code":200,"data":{}} is still treated as a failure.
                            if (data.length() == 0) {
                                mListener.requestAdIsDisplayNet(Constants.REQUEST_FAIL, home_recom_app);
                            } else {
                                // If data is non-empty but lacks this key, getInt throws before
                                // the assignment, so the field keeps its old value and the catch
                                // reports REQUEST_FAIL.
                                home_recom_app = data.getInt("home_recom_app");
                                mListener.requestAdIsDisplayNet(Constants.REQUEST_SUCCESS, home_recom_app);
                            }
                        } else {
                            mListener.requestAdIsDisplayNet(Constants.REQUEST_FAIL, home_recom_app);
                        }
                    } catch (Exception e) {
                        // Also runs if the listener throws during the success call, so it then
                        // receives a second call with REQUEST_FAIL.
                        mListener.requestAdIsDisplayNet(Constants.REQUEST_FAIL, home_recom_app);
                    }
                }
            }

            // The HTTP status is dropped. Every failure body type maps to REQUEST_FAIL.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (!isCancel) {
                    mListener.requestAdIsDisplayNet(Constants.REQUEST_FAIL, home_recom_app);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (!isCancel) {
                    mListener.requestAdIsDisplayNet(Constants.REQUEST_FAIL, home_recom_app);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if (!isCancel) {
                    mListener.requestAdIsDisplayNet(Constants.REQUEST_FAIL, home_recom_app);
                }
            }
        });
    }
}
