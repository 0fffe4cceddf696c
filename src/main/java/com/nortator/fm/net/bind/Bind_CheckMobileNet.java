/*
 * Asks the server whether a mobile number can be bound for a user and hands back the server's
 * "data" text through an OnBindCheckMobileNet listener. getDetailData sends the user id and number
 * to the check endpoint. Both the success and the failure callbacks carry a string, and the body
 * code decides which one is called. The result field is shared by all handler methods and by
 * successive requests on the same instance, so the failure paths may report text left over from an
 * earlier reply.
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

public class Bind_CheckMobileNet extends ParentNet {
    private static final String TAG = Bind_CheckMobileNet.class
            .getSimpleName();
    private boolean isCancel;
    private OnBindCheckMobileNet mListener;
    /**
     * Holds the last "data" string read; onSuccess resets it but the onFailure handlers do not.
     */
    private String result = "";

    public void setListener(OnBindCheckMobileNet mListener) {
        this.mListener = mListener;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public void getDetailData(int user_id, String mobile) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("user_mobile", mobile);
        NortaTorRestClient.get("user_bind/check_mobile", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        boolean delivered = false;
                        try {
                            // Cleared first so that a parse error here reports an empty string
                            // rather than text from a previous request.
                            result = "";
                            Logger.d(response.toString());
                            // onSuccess does not read isCancel, so a cancelled request still
                            // reaches the listener here.
                            int code = response.getInt("code");

                            if (code == 200) {
                                result = response.getString("data");
                                delivered = true;
                                mListener.requestCheckMobileSuccess(result);
                            } else {
                                // A non-200 code still needs a "data" string. Without one, the
                                // catch reports an empty result.
                                result = response.getString("data");
                                delivered = true;
                                mListener.requestCheckMobileFailure(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Also reached when the listener itself throws; no second callback
                            // is made then.
                            if (!delivered) {
                                mListener.requestCheckMobileFailure(result);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        if (!isCancel) {
                            try {
                                Logger.d(errorResponse.toString());
                                int code = errorResponse.getInt("code");

                                // Example: an error body {"code":400,"data":"x"} reports
                                // failure("x"). A body {"code":200} reports success with whatever
                                // result held before, since "data" is not read on that branch.
                                if (code != 200) {
                                    result = errorResponse.getString("data");
                                    mListener.requestCheckMobileFailure(result);
                                } else {
                                    mListener.requestCheckMobileSuccess(result);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A null errorResponse makes toString throw, so it lands here too.
                                // The current result is reported, which may come from an earlier
                                // request.
                                mListener.requestCheckMobileFailure(result);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        // A non-JSON error body is logged and reported as a failure with an
                        // empty result. The same holds for a JSON-array body below.
                        Logger.d("responseString ==   " + responseString);
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        if (!isCancel) {
                            mListener.requestCheckMobileFailure("");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        if (!isCancel) {
                            mListener.requestCheckMobileFailure("");
                        }
                    }
                });

    }

    /**
     * Both methods take a String. Failure passes the server's "data" text or "" rather than a
     * numeric code.
     */
    public interface OnBindCheckMobileNet {
        void requestCheckMobileSuccess(String result);

        void requestCheckMobileFailure(String result);
    }

}
