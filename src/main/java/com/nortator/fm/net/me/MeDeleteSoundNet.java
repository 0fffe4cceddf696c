/*
 * Asks the server to delete one sound for a user and reports the result to a listener that is set
 * beforehand. getDetailData builds the query parameters and sends a GET to "sound/delete". The
 * library then calls one handler method, chosen by whether the reply body is a JSON object, a JSON
 * array or plain text. A body whose "code" is 200 counts as success; any other code, a missing
 * field or a parse error becomes Constants.REQUEST_FAIL. The isCancel flag is read only when a
 * reply arrives, so setting it mutes later callbacks without stopping the request.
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

public class MeDeleteSoundNet extends ParentNet {
    private final static String TAG = MeDeleteSoundNet.class.getSimpleName();

    /**
     * getDetailData never resets this flag, so once it is true it applies to every later request
     * until setCancel(false) is called.
     */
    private boolean isCancel;

    public interface OnMeDeleteSoundListener {
        public void deleteSoundSuccess();

        public void deleteSoundFailure(int errorCode);
    }

    private OnMeDeleteSoundListener mListener;

    public void setListener(OnMeDeleteSoundListener mListener) {
        this.mListener = mListener;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    /**
     * setListener must run before the reply arrives, because each callback path calls mListener
     * directly.
     */
    public void getDetailData(int sound_id, int user_id, String user_verify) {
        RequestParams params = new RequestParams();
        params.put("sound_id", sound_id);
        params.put("user_id", user_id);
        params.put("user_verify", user_verify);
        params.put("device", "android");
        NortaTorRestClient.get("sound/delete", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A cancelled delete does not report its result.
                if (isCancel) {
                    return;
                }
                try {
                    if (response.getInt("code") == 200) {
                        mListener.deleteSoundSuccess();
                    } else {
                        mListener.deleteSoundFailure(Constants.REQUEST_FAIL);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    mListener.deleteSoundFailure(Constants.REQUEST_FAIL);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                if (!isCancel) {
                    mListener.deleteSoundFailure(statusCode);
                }
            }

            // Reached when the error body is not JSON. Unlike the JSON-object overload, it reports
            // the HTTP status whether or not isCancel is set.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mListener.deleteSoundFailure(statusCode);
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                mListener.deleteSoundFailure(statusCode);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }
}
