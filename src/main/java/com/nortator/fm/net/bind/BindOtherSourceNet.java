/*
 * Binds a third-party account, identified by token, open id and source name, to a user and reports
 * the result through an OnBindOtherSourceListener. getDetailData sends the four values to the bind
 * endpoint. The handler maps the reply's body code to a success or a failure code, and transport
 * failures pass the HTTP status through. Every callback is suppressed once setCancel(true) has
 * been called, and setListener must come before the response.
 */
package com.nortator.fm.net.bind;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class BindOtherSourceNet extends ParentNet {

    private static final String TAG = BindOtherSourceNet.class.getSimpleName();
    private boolean isCancel;
    private OnBindOtherSourceListener mListener;

    public void setListener(OnBindOtherSourceListener mListener) {
        this.mListener = mListener;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public void getDetailData(int user_id, String token, String open_id,
                              String source) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("token", token);
        params.put("open_id", open_id);
        params.put("source", source);
        NortaTorRestClient.get("user_bind/bind_other_source", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        if (!isCancel) {
                            try {
                                Logger.d(response.toString());
                                int code = response.getInt("code");
                                // Only body codes 200 and 102 are told apart. 102 is forwarded as
                                // is, and any other code, such as 500, becomes
                                // Constants.REQUEST_FAIL, so callers cannot distinguish those.
                                if (code == 200) {
                                    mListener.requestBindOtherSourceSuccess();
                                } else if (code == 102) {
                                    mListener.requestBindOtherSourceFailure(102);
                                } else {
                                    mListener.requestBindOtherSourceFailure(Constants.REQUEST_FAIL);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mListener
                                        .requestBindOtherSourceFailure(Constants.REQUEST_FAIL);
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // Logs through the inherited ParentNet debug helpers before the cancel
                        // check, so even a cancelled request is logged.
                        debugHeaders(TAG, headers);
                        debugStatusCode(TAG, statusCode);
                        debugThrowable(TAG, throwable);
                        if (!isCancel) {
                            // Reports the HTTP status code, whereas onSuccess reports body codes
                            // or REQUEST_FAIL.
                            mListener.requestBindOtherSourceFailure(statusCode);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        debugHeaders(TAG, headers);
                        debugStatusCode(TAG, statusCode);
                        debugThrowable(TAG, throwable);
                        if (!isCancel) {
                            mListener.requestBindOtherSourceFailure(statusCode);
                        }
                    }
                });
    }

    public interface OnBindOtherSourceListener {
        void requestBindOtherSourceSuccess();

        void requestBindOtherSourceFailure(int code);
    }

}
