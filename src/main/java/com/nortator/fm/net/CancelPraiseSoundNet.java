/*
 * Requests user/fade_sound through NortaTorRestClient.get with a user id and a sound id, then
 * reports the outcome to a registered listener. The listener must be set before getDetailData is
 * called, because every callback that is not cancelled calls it. A JSON code of 200 reports
 * success, while any other code or a parse error reports Constants.REQUEST_FAIL. HTTP failures are
 * logged through the inherited debug helpers and then pass the HTTP status code to the listener.
 */
package com.nortator.fm.net;

import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 向服务器发出取消点赞
 */
public class CancelPraiseSoundNet extends ParentNet{
    private static final String TAG = CancelPraiseSoundNet.class.getSimpleName();
    private OnCancelPraiseSoundListener mListener;
    /**
     * This flag is read when a response arrives, not when the request is sent, so setting it drops
     * the result of a request already in flight. Nothing resets it, so it also silences every
     * later request made on this instance.
     */
    private boolean isCancel;

    public void setListener(OnCancelPraiseSoundListener listener) {
        this.mListener = listener;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public void getDetailData(int user_id, final int sound) {
        RequestParams rp = new RequestParams();
        rp.put("user_id", user_id);
        rp.put("sound", sound);
        NortaTorRestClient.get("user/fade_sound", rp, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                if (!isCancel) {
                    try {
                        Logger.d(response.toString());
                        int code = response.getInt("code");
                        System.out.println("iiiiiiii----dd----->"+code);
                        // Success depends on the code field in the body, not on the HTTP status.
                        // For example, an HTTP 200 response whose body has code 500 still reports
                        // REQUEST_FAIL.
                        if(code == 200){
                            mListener.requestDetailDataSuccess(true);
                        }else{
                            mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
                        }
                    } catch (Exception e) {
                        // Reached when the code field is missing or not an integer, since getInt
                        // throws. It is also reached when the listener's success callback itself
                        // throws, in which case the listener receives a failure call after the
                        // success call.
                        e.printStackTrace();
                        mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject obj) {
                // Logging runs even after cancellation; only the listener call is gated by
                // isCancel.
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                if (!isCancel) {
                    mListener.requestDetailDataFailure(statusCode);
                }
            }

            // This overload handles a failure whose body is not parsed as JSON, and it reports the
            // same way as the JSON overload.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                if (!isCancel) {
                    mListener.requestDetailDataFailure(statusCode);
                }
            }
        });
    }

    public interface OnCancelPraiseSoundListener {
        public void requestDetailDataFailure(int errorCode);

        public void requestDetailDataSuccess(boolean isSuccess);
    }
}
