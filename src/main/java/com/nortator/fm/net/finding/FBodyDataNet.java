/*
 * Fetches the recommended sound categories from recommend/sound and hands the outcome to one
 * OnBodyDataNetListener. Call setListener before the reply of loadBodyData arrives, because each
 * callback reports straight to the listener. Every path reports through requestBodyDataNet:
 * REQUEST_SUCCESS with the parsed list, or REQUEST_FAIL with null. REQUEST_FAIL covers a non-200
 * code, an empty data array, a parse exception and a transport failure. After setCancel(true) all
 * three callbacks return early, so no callback reaches the listener.
 */
package com.nortator.fm.net.finding;

import com.nortator.fm.model.HotSoundCategory;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐界面 内容1 的网络请求
 */
public class FBodyDataNet extends ParentNet {

    private static final String TAG = FBodyDataNet.class.getSimpleName();

    private OnBodyDataNetListener mListener;
    /**
     * Holds the last parsed list; each successful reply replaces it, and it is the same list given
     * to the listener.
     */
    private ArrayList<HotSoundCategory> hotSoundCategories;
    /**
     * Checked first in every callback. Once set, a late reply never reaches the listener.
     */
    private boolean isCancel;

    /**
     * type is Constants.REQUEST_SUCCESS or REQUEST_FAIL, and datas is null whenever type is
     * REQUEST_FAIL.
     */
    public interface OnBodyDataNetListener {
        public void requestBodyDataNet(int type, ArrayList<HotSoundCategory> datas);
    }

    public void setListener(OnBodyDataNetListener l) {
        mListener = l;
    }

    public void setCancel(boolean isC) {
        isCancel = isC;
    }

    public void loadBodyData() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("device", "android");
        NortaTorRestClient.get("recommend/sound", requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                if (isCancel)
                    return;
                try {
                    int code = response.getInt("code");
                    if (code == 200) {
                        JSONArray datas = response.getJSONArray("data");
                        // An empty data array is reported as a failure rather than as an empty
                        // success.
                        if (datas.length() == 0) {
                            mListener.requestBodyDataNet(Constants.REQUEST_FAIL, null);
                        } else {
                            // The parser receives the whole response object, not only the data
                            // array.
                            hotSoundCategories = JsonUtils
                                    .JsonHotSoundCategory(response);
                            mListener.requestBodyDataNet(
                                    Constants.REQUEST_SUCCESS, hotSoundCategories);
                        }
                    } else {
                        mListener.requestBodyDataNet(Constants.REQUEST_FAIL, null);
                    }
                } catch (Exception e) {
                    mListener.requestBodyDataNet(Constants.REQUEST_FAIL, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                if (isCancel)
                    return;
                mListener.requestBodyDataNet(Constants.REQUEST_FAIL, null);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                if (isCancel)
                    return;
                mListener.requestBodyDataNet(Constants.REQUEST_FAIL, null);
            }
        });

    }
}
