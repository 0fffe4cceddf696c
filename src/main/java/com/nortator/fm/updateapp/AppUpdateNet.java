/*
 * Sends the update-check GET request through the shared NortaTorRestClient and turns the JSON
 * reply into calls on one registered OnAppUpdateListener. The request carries fixed app_code and
 * platform values plus the installed version from ToolUtil.getVersion. A reply with code 200, a
 * non-empty data object and upgrade true becomes requestAppUpdateSuccess. Every other outcome,
 * including parse errors and transport failures, becomes requestAppUpdateFailure with a tip text
 * when a listener is set. The listener must be set before startUpdate, and the returned
 * RequestHandle is how the caller cancels.
 */
package com.nortator.fm.updateapp;

import android.content.Context;

import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.ToolUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * APK版本更新Net层
 *
 */
public class AppUpdateNet extends ParentNet {

    private final static String TAG = AppUpdateNet.class.getSimpleName();
    
    /**
     * Single listener slot: setting a new one replaces the old, and null silences all callbacks.
     */
    private OnAppUpdateListener mListener;
    
    public interface OnAppUpdateListener {
        /**
         * APK版本更新请求接口成功回调
         * @param apkUrl 文件下载地址
         * @param updateContent 更新的内容
         * @param version 版本
         */
        public void requestAppUpdateSuccess(String apkUrl, String updateContent, int version);
        /**
         * APK版本更新请求接口失败回调
         * @param tips 失败的提示语
         */
        public void requestAppUpdateFailure(String tips);
    }
    
    /**
     * 注册监听
     * @param listener 监听者
     */
    public void setOnAppUpdateListener(OnAppUpdateListener listener) {
        mListener = listener;
    }
    
    /**
     * 请求接口失败或异常
     */
    private void requestInterfaceFailure(String tips) {
        // Null-checked, so a request that finishes with no listener is ignored.
        if (mListener != null) {
            mListener.requestAppUpdateFailure(tips);
        }
    }
    
    /**
     * 开始更新请求
     * @param ctx 上下文环境
     */
    public RequestHandle startUpdate(Context ctx) {
        // 创建请求地址
        String url = "http://app.example/api/app/check_update";
        // 添加要传递的参数
        RequestParams params = new RequestParams();
        params.put("app_code", "fm");
        params.put("platform", "android");
        String version = ToolUtil.getVersion(ctx);
        params.put("client_version", version);
        
        // The handler callbacks run later, after this method has returned the handle to the
        // caller.
        RequestHandle mRequestHandle = NortaTorRestClient.getClient().get(ctx, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                debugStatusCode(TAG, statusCode);
                Logger.logMsg(TAG, "版本更新接口信息=" + response.toString());
                try {
                    // A missing code or data key throws JSONException, and the catch below turns
                    // it into a failure callback.
                    int code = response.getInt("code");
                    String json = response.getString("data");
                    if (code == 200 && json != null && json.length() > 0 ) {
                        JSONObject jsonObject = new JSONObject(json);
                        // The dotted version string becomes an integer by dropping its dots, e.g.
                        // 2.1.3 gives 213; any non-numeric part makes parseInt throw and ends in
                        // the failure path.
                        int versionCode = Integer.parseInt(jsonObject.getString("version").replace(".", ""));
                        Logger.logMsg(TAG, "版本号=" + versionCode);
                        String download_url = jsonObject.getString("download_url");
                        boolean is_update = jsonObject.getBoolean("upgrade");
                        // The content argument is always passed as an empty string, so only the
                        // URL and the derived number reach the listener.
                        if (is_update && mListener != null) {
                            mListener.requestAppUpdateSuccess(download_url, "", versionCode);
                        } else if (!is_update && mListener != null) {
                            // An upgrade value of false goes through the failure callback with an
                            // already-latest tip, so callers show it the same way as an error.
                            requestInterfaceFailure("当前已是最新版本");
                        }
                    } else {
                        requestInterfaceFailure("检查更新失败");
                    }
                } catch (Exception e) {
                    requestInterfaceFailure("检查更新失败");
                    e.printStackTrace();
                }
            }

            // Both failure overloads, one for a JSON error body and one for a plain-text body, log
            // the details and report the same network tip.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                debugStatusCode(TAG, statusCode);
                debugHeaders(TAG, headers);
                debugThrowable(TAG, throwable);
                requestInterfaceFailure("检查网络连接");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                debugStatusCode(TAG, statusCode);
                debugHeaders(TAG, headers);
                debugThrowable(TAG, throwable);
                requestInterfaceFailure("检查网络连接");
            }
        });
        
        return mRequestHandle;
    }
    
}
