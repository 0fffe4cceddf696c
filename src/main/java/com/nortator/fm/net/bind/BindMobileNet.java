/*
 * Asks the server to bind a mobile number to a user and reports the outcome through an
 * OnBindMobileListener. getDetailData sends the user id and number to the bind endpoint. The
 * handler turns a body code of 200 into a success carrying the "data" string, and any other
 * outcome into a failure carrying a numeric code. setListener must be called before a response
 * arrives. setCancel(true) silences the failure callbacks but not the success path.
 */
package com.nortator.fm.net.bind;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class BindMobileNet extends ParentNet {

    private static final String TAG = BindMobileNet.class.getSimpleName();
    /**
     * Checked only in the onFailure overloads; onSuccess still calls the listener after
     * setCancel(true).
     */
    private boolean isCancel;
    private OnBindMobileListener mListener;
    private String result = "";

    public void setListener(OnBindMobileListener mListener) {
        this.mListener = mListener;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public void getDetailData(int user_id, String mobile) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("user_mobile", mobile);
        NortaTorRestClient.get("user_bind/bind_mobile", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Starts at 0, so a body without an integer "code" reports failure(0) from the
                // catch. A body of {"code":200} with no "data" reports failure(200), because code
                // is set before getString throws.
                int code = 0;
                try {
                    Logger.d(response.toString());
                    code = response.getInt("code");
                    if (code == 200) {
                        result = response.getString("data");
                        mListener.requestBindMobileSuccess(result);
                    } else {
                        mListener.requestBindMobileFailure(code);
                    }
                } catch (Exception e) {
                    // Also entered if the listener's success call throws, which then leads to a
                    // failure call as well.
                    e.printStackTrace();
                    mListener.requestBindMobileFailure(code);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Passes the HTTP status code, not a body code, to the listener.
                if (!isCancel) {
                    mListener.requestBindMobileFailure(statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (!isCancel) {
                    mListener.requestBindMobileFailure(statusCode);
                }
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if (!isCancel) {
                    mListener.requestBindMobileFailure(statusCode);
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    public interface OnBindMobileListener {
        void requestBindMobileSuccess(String bindInfo);

        void requestBindMobileFailure(int stateCode);
    }

}
