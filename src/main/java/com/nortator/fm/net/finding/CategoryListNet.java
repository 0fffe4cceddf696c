/*
 * Runs two requests to category/get_list on one object. loadCategoryListData asks for type
 * "collect" with hot=1, reports CategoryModel lists through OnCategoryListNetListener and caches
 * the raw response in the FindingFragment. loadUserDataList asks for type "user" and reports
 * CategroyBean lists through OnUserListNetListener. Both paths require code 200 and a non-empty
 * data.datalist before parsing the full response with JsonUtils. Each load method calls only its
 * own listener, so each listener must be set before its request. One isCancel flag silences both
 * paths.
 */
package com.nortator.fm.net.finding;

import android.text.TextUtils;

import com.nortator.fm.fragment.FindingFragment;
import com.nortator.fm.model.CategoryModel;
import com.nortator.fm.model.first_login.CategroyBean;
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
 * 获取分类列表接口
 */
public class CategoryListNet extends ParentNet {

    private static final String TAG = CategoryListNet.class.getSimpleName();
    private OnCategoryListNetListener mListener;
    private OnUserListNetListener mUserListener;
    private boolean isCancel;
    /**
     * Set only by the one-argument constructor. The success path of loadCategoryListData uses it.
     */
    private FindingFragment findingFragment;
    /**
     * Last successful category result. Failures do not clear it.
     */
    private ArrayList<CategoryModel> categoryModels;
    private ArrayList<CategroyBean> mCategroyBeanList;//用户列表信息

    public interface OnCategoryListNetListener {
        /**
         * categoryModels is null for every code except Constants.REQUEST_SUCCESS.
         */
        void requestCategoryListNet(int code, ArrayList<CategoryModel> categoryModels);
    }
    public interface OnUserListNetListener {
        void requestCategoryListNetSuccess(ArrayList<CategroyBean> mCategroyBeanList);
        /**
         * errorCode is REQUEST_NO_DATA or REQUEST_FAIL and never an HTTP status.
         */
        void requestCategoryListNetFailure(int errorCode);
    }

    public CategoryListNet(FindingFragment fragment) {
        findingFragment = fragment;
    }
    /**
     * Leaves findingFragment null. With this constructor a successful loadCategoryListData throws
     * at the cache call and reports REQUEST_FAIL, so it fits loadUserDataList.
     */
    public CategoryListNet() {}

    public void setListener(OnCategoryListNetListener listener) {
        mListener = listener;
    }

    public void setUserListener(OnUserListNetListener listener) {
        mUserListener = listener;
    }

    public void setCancel(boolean type) {
        isCancel = type;
    }

    public void loadCategoryListData() {
        RequestParams params = new RequestParams();
        // The category list always asks for hot entries. loadUserDataList omits hot.
        params.put("type", "collect");
        params.put("hot", "1");
        params.put("device", "android");
        NortaTorRestClient.get("category/get_list", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!isCancel) {
                    try {
                        if (response.getInt("code") == 200) {
                            // A missing "data" object or "datalist" array throws and ends in
                            // REQUEST_FAIL, not REQUEST_NO_DATA.
                            JSONObject data = response.getJSONObject("data");
                            JSONArray datalist = data.getJSONArray("datalist");
                            // For example, {"code":200,"data":{"datalist":[]}} reports
                            // REQUEST_NO_DATA with a null list.
                            if (TextUtils.isEmpty(data.toString()) || datalist.length() == 0) {
                                mListener.requestCategoryListNet(Constants.REQUEST_NO_DATA,
                                        null);
                            } else {
                                // Parses from the whole response, not from datalist.
                                categoryModels = JsonUtils.JsonCategoryData(response);
                                //缓存数据
                                findingFragment.saveHeaderInfoToCache(FindingFragment.cacheTag.gv,
                                        response.toString());
                                // Caching runs before this call. If caching throws, the catch
                                // sends REQUEST_FAIL and the listener never sees the parsed list.
                                mListener.requestCategoryListNet(Constants.REQUEST_SUCCESS,
                                        categoryModels);
                            }
                        } else {
                            mListener.requestCategoryListNet(Constants.REQUEST_FAIL, null);
                        }
                    } catch (Exception e) {
                        // Also catches exceptions from the listener's own success method, which
                        // then gets a second call with REQUEST_FAIL.
                        e.printStackTrace();
                        mListener.requestCategoryListNet(Constants.REQUEST_FAIL, null);
                    }
                }
            }

            // The HTTP status is dropped. This method has no JSON-array failure override.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                if (!isCancel) {
                    mListener.requestCategoryListNet(Constants.REQUEST_FAIL, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                if (!isCancel) {
                    mListener.requestCategoryListNet(Constants.REQUEST_FAIL, null);
                }
            }
        });
    }

    /**
     * 获取用户类型的分类列表
     */
    public void loadUserDataList() {
        // Uses the same endpoint as loadCategoryListData with a different type and no hot flag.
        RequestParams params = new RequestParams();
        params.put("type", "user");
        params.put("device", "android");
        NortaTorRestClient.get("category/get_list", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!isCancel) {
                    try {
                        if (response.getInt("code") == 200) {
                            JSONObject data = response.getJSONObject("data");
                            JSONArray datalist = data.getJSONArray("datalist");
                            // Same emptiness rule as the category path. Here the failure goes to
                            // mUserListener.
                            if (TextUtils.isEmpty(data.toString()) || datalist.length() == 0) {
                                mUserListener.requestCategoryListNetFailure(Constants.REQUEST_NO_DATA);
                            } else {
                                // The result is kept in mCategroyBeanList before delivery.
                                mCategroyBeanList = JsonUtils.JsonUserData(response);
                                mUserListener.requestCategoryListNetSuccess(mCategroyBeanList);
                            }
                        } else {
                            mUserListener.requestCategoryListNetFailure(Constants.REQUEST_FAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mUserListener.requestCategoryListNetFailure(Constants.REQUEST_FAIL);
                    }
                }
            }

            // Uses mUserListener, which must be set even though setListener may also have been
            // called.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (!isCancel) {
                    mUserListener.requestCategoryListNetFailure(Constants.REQUEST_FAIL);
                }
            }
            // Plain-text and JSON-array failure bodies also report REQUEST_FAIL, unless
            // setCancel(true) was called.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (!isCancel) {
                    mUserListener.requestCategoryListNetFailure(Constants.REQUEST_FAIL);
                }
                // The base handler runs after the listener has been notified.
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if (!isCancel) {
                    mUserListener.requestCategoryListNetFailure(Constants.REQUEST_FAIL);
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });


    }
}
