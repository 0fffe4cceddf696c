/*
 * Fetches the first page of up to 20 adverts for one type from advert/get_list through
 * NortaTorRestClient.getAd, with app_id, page, limit and platform fixed. The success handler
 * checks the body's code and the length of its data array. It then passes the whole response to
 * JsonUtils.JsonAdvertiseModels, keeps the result in advertiseModels and gives it to
 * OnAdvertiseNetListener. An empty array reports Constants.REQUEST_NO_DATA. A non-200 code or an
 * exception reports REQUEST_FAIL. The isCancel flag mutes delivery.
 */
package com.nortator.fm.net.finding;

import com.nortator.fm.model.AdvertiseModel;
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
 * 获取广告数据接口
 */
public class AdvertiseNet extends ParentNet {

    private static final String TAG = AdvertiseNet.class.getSimpleName();
    private OnAdvertiseNetListener mListener;
    private boolean isCancel;
    /**
     * Last successful result. It is replaced on each non-empty success and left as is on failures.
     */
    private ArrayList<AdvertiseModel> advertiseModels;

    /**
     * errorCode is REQUEST_NO_DATA or REQUEST_FAIL and never an HTTP status.
     */
    public interface OnAdvertiseNetListener {
        void requestAdvertiseNetSuccess(ArrayList<AdvertiseModel> advertiseModels);
        void requestAdvertiseNetFailure(int errorCode);
    }

    public void setListener(OnAdvertiseNetListener listener) {
        mListener = listener;
    }

    public void setCancel(boolean type) {
        isCancel = type;
    }

    /**
     * type_id is forwarded unchanged. Paging is fixed, so only the first 20 adverts can be
     * retrieved.
     */
    public void loadAdListData(String type_id) {

        RequestParams requestParams = new RequestParams();
        // All parameters are added as strings, and only type_id varies between calls.
        requestParams.add("app_id", "7");
        requestParams.add("type_id", type_id);
        requestParams.add("page", "1");
        requestParams.add("limit", "20");
        requestParams.add("platform", "android");
        NortaTorRestClient.getAd("advert/get_list", requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!isCancel) {
                    try {
                        if (response.getInt("code") == 200) {
                            // A missing or non-array "data" throws, and the catch reports
                            // REQUEST_FAIL instead of REQUEST_NO_DATA.
                            JSONArray dataList = response.getJSONArray("data");
                            if (dataList.length() == 0) {
                                mListener.requestAdvertiseNetFailure(Constants.REQUEST_NO_DATA);
                            } else {
                                // Takes the whole response object rather than dataList.
                                advertiseModels = JsonUtils.JsonAdvertiseModels(response);
                                mListener.requestAdvertiseNetSuccess(advertiseModels);
                            }
                        } else {
                            mListener.requestAdvertiseNetFailure(Constants.REQUEST_FAIL);
                        }
                    } catch (Exception e) {
                        // Also catches exceptions thrown by the listener's success method.
                        mListener.requestAdvertiseNetFailure(Constants.REQUEST_FAIL);
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (!isCancel) {
                    // JSON-object and text failure bodies reach the listener, always as
                    // REQUEST_FAIL rather than the HTTP status.
                    mListener.requestAdvertiseNetFailure(Constants.REQUEST_FAIL);
                }
            }

            // No JSON-array failure override is present, so that case reaches only the base
            // handler.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (!isCancel) {
                    mListener.requestAdvertiseNetFailure(Constants.REQUEST_FAIL);
                }
            }

        });
    }
}
