/*
 * Loads the child categories of one parent from category/get_list, using type "collect" and the
 * given parent_id, and reports CategoryTag lists through OnCategoryTagNetListener. A code 200 with
 * a non-empty data.datalist is parsed from the full response by JsonUtils.JsonCategoryInData and
 * stored in reportCategoryBeans before delivery. An empty datalist reports
 * Constants.REQUEST_NO_DATA. A non-200 code, a missing key or any exception reports REQUEST_FAIL.
 * The isCancel flag mutes delivery.
 */
package com.nortator.fm.net.finding;

import android.text.TextUtils;

import com.nortator.fm.model.CategoryTag;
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
 * 获取各个分类的标签数据接口
 */
public class CategoryTagNet extends ParentNet {

    private static final String TAG = CategoryTagNet.class.getSimpleName();
    private OnCategoryTagNetListener mListener;
    private boolean isCancel;

    /**
     * errorCode is REQUEST_NO_DATA or REQUEST_FAIL and never an HTTP status.
     */
    public static interface OnCategoryTagNetListener {
        void requestCategoryTagNetSuccess(ArrayList<CategoryTag> reportCategoryBeans);

        void requestCategoryTagNetFailure(int errorCode);
    }

    public void setListener(OnCategoryTagNetListener listener) {
        mListener = listener;
    }

    public void setCancel(boolean type) {
        isCancel = type;
    }

    /**
     * Last successful result. It is kept when later requests fail.
     */
    private ArrayList<CategoryTag> reportCategoryBeans;

    /**
     * parent_id is forwarded unchanged. Unlike CategoryListNet, no device or hot parameter is
     * sent.
     */
    public void loadCategoryTagData(String parent_id) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("type", "collect");
        requestParams.add("parent_id", parent_id);
        NortaTorRestClient.get("category/get_list", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!isCancel) {
                    try {
                        if (response.getInt("code") == 200) {
                            JSONObject data = response.getJSONObject("data");
                            // A missing "data" or "datalist" throws here and ends in REQUEST_FAIL,
                            // not REQUEST_NO_DATA.
                            JSONArray datalist = data.getJSONArray("datalist");
                            // For example, {"code":200,"data":{"datalist":[]}} reports
                            // REQUEST_NO_DATA.
                            if (TextUtils.isEmpty(data.toString()) || datalist.length() == 0) {
                                mListener.requestCategoryTagNetFailure(Constants.REQUEST_NO_DATA);
                            } else {
                                // Parses from the whole response object rather than datalist.
                                reportCategoryBeans = JsonUtils.JsonCategoryInData(response);
                                mListener.requestCategoryTagNetSuccess(reportCategoryBeans);
                            }

                        } else {
                            mListener.requestCategoryTagNetFailure(Constants.REQUEST_FAIL);
                        }
                    } catch (Exception e) {
                        // Swallows the exception without logging it. It also catches exceptions
                        // thrown by the listener's success method.
                        mListener.requestCategoryTagNetFailure(Constants.REQUEST_FAIL);
                    }
                }
            }

            // Only JSON-object and text failure bodies are overridden. A JSON-array failure body
            // never reaches the listener.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                if (!isCancel) {
                    mListener.requestCategoryTagNetFailure(Constants.REQUEST_FAIL);
                }
            }

            // The HTTP status and response text are dropped.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                if (!isCancel) {
                    mListener.requestCategoryTagNetFailure(Constants.REQUEST_FAIL);
                }
            }
        });
    }
}
