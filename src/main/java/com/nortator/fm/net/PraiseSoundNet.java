/*
 * Requests user/praise_sound through NortaTorRestClient.get with a user id and a sound id, then
 * reports the result to a listener, which must be set before getDetailData runs. Codes 200 and 102
 * in the JSON body both count as success. Code 104 passes the body's data string to the failure
 * callback, and other codes or parse errors report Constants.REQUEST_FAIL with a null message.
 * HTTP failures are logged, then pass the status code with a null message.
 */
package com.nortator.fm.net;

import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 向服务器发出点赞
 */
public class PraiseSoundNet extends ParentNet{
    private static final String TAG = PraiseSoundNet.class.getSimpleName();
    private OnPraiseSoundListener mListener;
    /**
     * This flag is checked only when a response arrives and is never reset. Once it is true, it
     * silences requests still in flight and any later ones on this instance.
     */
    private boolean isCancel;

    public void setListener(OnPraiseSoundListener listener) {
        this.mListener = listener;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public void getDetailData(int user_id, final int sound) {
        RequestParams rp = new RequestParams();
        rp.put("user_id", user_id);
        rp.put("sound", sound);
        NortaTorRestClient.get("user/praise_sound", rp, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                if (!isCancel) {
                    try {
                        int code = response.getInt("code");

                        // The listener receives the same requestPraiseDetailDataSuccess(true) call
                        // for 102 as for 200, so it cannot tell the two codes apart.
                        if (code == 200||code==102) {
                            mListener.requestPraiseDetailDataSuccess(true);
                        }else if(code==104){
                            // If data is missing, getString throws, and the catch below reports
                            // REQUEST_FAIL with a null message instead of code 104.
                            String massage=response.getString("data");
                            mListener.requestPraiseDetailDataFailure(code,massage);
                        }else {
                            mListener.requestPraiseDetailDataFailure(
                                    Constants.REQUEST_FAIL,null);
                        }
                    } catch (Exception e) {
                        // Also reached when a listener callback throws, so the listener can
                        // receive a failure call right after a success call or a 104 failure call.
                        e.printStackTrace();
                        mListener.requestPraiseDetailDataFailure(
                                Constants.REQUEST_FAIL,null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject obj) {
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                if (!isCancel) {
                    // Here the code is the HTTP status, so the listener's code argument can be an
                    // HTTP status, 104 or REQUEST_FAIL. Only 104 carries a message.
                    mListener.requestPraiseDetailDataFailure(statusCode,null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                if (!isCancel) {
                    // The non-JSON failure overload reports exactly like the JSON one: the HTTP
                    // status with a null message.
                    mListener.requestPraiseDetailDataFailure(statusCode,null);
                }
            }
        });
    }

    public interface OnPraiseSoundListener {
        public void requestPraiseDetailDataFailure(int code,String massage);

        public void requestPraiseDetailDataSuccess(boolean isSuccess);
    }
}
