/*
 * Fetches a user's binding state (the mobile number plus the QQ, Sina and Renren accounts) and
 * returns it as a BindInfo through an OnBindInfoListener. getDetailData opens the "share_set_info"
 * preferences, then requests the bind info endpoint. On a body code of 200, parseData builds the
 * BindInfo and parseThirdInfo builds each bound platform's ThirdInfo, copying that platform's push
 * settings into the preferences as it goes. Parsed objects are kept in instance fields that each
 * parse overwrites. Failures carry Constants.REQUEST_FAIL for body or parse errors and the HTTP
 * status code for transport errors, and setCancel(true) suppresses every callback.
 */
package com.nortator.fm.net.bind;

import android.content.Context;

import com.nortator.fm.model.bind.BindInfo;
import com.nortator.fm.model.bind.ThirdInfo;
import com.nortator.fm.model.bind.ThirdPushSettingBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetBindInfoNet extends ParentNet {

    private boolean isCancel;
    private OnBindInfoListener mListener;
    private BindInfo mBindInfo;
    /**
     * Created in getDetailData; parseThirdInfo skips the preference writes while it is null.
     */
    private SharedPreferencesUtil mPreferenceUtil;
    /**
     * Scratch fields written by parseThirdInfo; each call replaces them, so they hold only the
     * last platform parsed.
     */
    private ThirdPushSettingBean mPushSetting;
    private ThirdInfo mThirdInfo;
    private ThirdInfo qqThirdInfo;
    private ThirdInfo rennThirdInfo;
    private ThirdInfo sinaThirdInfo;

    public void setListener(OnBindInfoListener mListener) {
        this.mListener = mListener;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public void getDetailData(Context context, int user_id) {
        // Recreated on every call, before the request, so it is ready by the time the response is
        // parsed.
        mPreferenceUtil = new SharedPreferencesUtil(context, "share_set_info");
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        NortaTorRestClient.get("user_bind/get_user_bind_info", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        // Cancellation is checked on the success path too, so a cancelled request
                        // only logs.
                        if (isCancel) {
                            Logger.d("人为网络请求中断");
                        } else {
                            Logger.d("GetBindInfoNet==" + response.toString());
                            try {
                                int code = response.getInt("code");
                                // Any code other than 200 reports REQUEST_FAIL without reading
                                // "data".
                                if (code == 200) {
                                    JSONObject jsonObject = response
                                            .getJSONObject("data");
                                    mBindInfo = parseData(jsonObject);
                                    if (mBindInfo != null) {
                                        mListener.requestBindInfoSuccess(mBindInfo);
                                    } else {
                                        mListener
                                                .requestBindInfoFailure(Constants.REQUEST_FAIL);
                                    }

                                } else {
                                    mListener
                                            .requestBindInfoFailure(Constants.REQUEST_FAIL);
                                }
                            } catch (Exception e) {
                                // Reached when any required key is missing or has the wrong type
                                // anywhere in "data", so one bad platform fails the whole request.
                                e.printStackTrace();
                                mListener
                                        .requestBindInfoFailure(Constants.REQUEST_FAIL);

                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        Logger.d("getDetailData--onFailure");
                        Logger.d("statusCode = " + statusCode);
                        Logger.d("headers = " + headers);
                        Logger.d("throwable = " + throwable);
                        if (!isCancel) {
                            // Transport failures report the HTTP status code, while body and parse
                            // failures above report REQUEST_FAIL.
                            mListener.requestBindInfoFailure(statusCode);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        if (!isCancel) {
                            mListener.requestBindInfoFailure(statusCode);
                        }
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                        if (!isCancel) {
                            mListener.requestBindInfoFailure(statusCode);
                        }
                        super.onFailure(statusCode, headers, e, errorResponse);
                    }
                });
    }

    private BindInfo parseData(JSONObject object) throws Exception {

        // "mobile", "qq", "sina" and "renren" are all required; getString throws if any of them is
        // absent.
        String mobile = object.getString("mobile");
        // The per-platform fields live on the instance and are reset here. A platform
        // skipped in this call is null in the result.
        qqThirdInfo = null;
        sinaThirdInfo = null;
        rennThirdInfo = null;
        // An empty string marks the platform as unbound. Any other value is read as a nested
        // object by parseThirdInfo.
        if (!object.getString("qq").equals("")) {
            qqThirdInfo = parseThirdInfo(object, "qq");
        }
        if (!object.getString("sina").equals("")) {
            sinaThirdInfo = parseThirdInfo(object, "sina");
        }
        if (!object.getString("renren").equals("")) {
            rennThirdInfo = parseThirdInfo(object, "renren");
        }
        mBindInfo = new BindInfo(mobile, qqThirdInfo, sinaThirdInfo,
                rennThirdInfo);

        return mBindInfo;
    }

    private ThirdInfo parseThirdInfo(JSONObject object, String platform)
            throws Exception {
        JSONObject jsonObject = object.getJSONObject(platform);
        String nickName = jsonObject.getString("nick");
        String open_id = jsonObject.getString("open_id");
        JSONObject push_object = jsonObject.getJSONObject("push_setting");
        int upload = push_object.getInt("upload");
        int praise = push_object.getInt("praise");
        int comment = push_object.getInt("comment");
        int gather = push_object.getInt("gather");
        mPushSetting = new ThirdPushSettingBean(upload, praise, comment, gather);
        mThirdInfo = new ThirdInfo(platform, nickName, open_id, mPushSetting);

        // Mirror the server-side push settings into the local sync-share preferences
        boolean bIsUpload = upload == 1 ? true : false;
        // Only 1 turns a flag on; 0, 2 or any other integer stores false. Example: upload 1 and
        // praise 0 save qq_upload_sync_share as true and qq_praise_sync_share as false.
        boolean bIsPraise = praise == 1 ? true : false;
        boolean bIsComment = comment == 1 ? true : false;
        boolean bIsGather = gather == 1 ? true : false;
        // Preferences are written during parsing, before the whole response is known to be valid.
        // Example: if qq parses and sina lacks "push_setting", the qq flags are already saved but
        // the listener gets REQUEST_FAIL.
        if (mPreferenceUtil != null) {
            if (platform.equals("qq")) {
                mPreferenceUtil.saveBoolean("qq_upload_sync_share", bIsUpload);
                mPreferenceUtil.saveBoolean("qq_praise_sync_share", bIsPraise);
                mPreferenceUtil
                        .saveBoolean("qq_comment_sync_share", bIsComment);
                // The "gather" flag is stored under the relay key, here and for each other
                // platform.
                mPreferenceUtil.saveBoolean("qq_relay_sync_share", bIsGather);
            } else if (platform.equals("sina")) {
                mPreferenceUtil
                        .saveBoolean("sina_upload_sync_share", bIsUpload);
                mPreferenceUtil
                        .saveBoolean("sina_praise_sync_share", bIsPraise);
                mPreferenceUtil.saveBoolean("sina_comment_sync_share",
                        bIsComment);
                mPreferenceUtil.saveBoolean("sina_relay_sync_share", bIsGather);
            } else if (platform.equals("renren")) {
                mPreferenceUtil.saveBoolean("renren_upload_sync_share",
                        bIsUpload);
                mPreferenceUtil.saveBoolean("renren_praise_sync_share",
                        bIsPraise);
                mPreferenceUtil.saveBoolean("renren_comment_sync_share",
                        bIsComment);
                mPreferenceUtil.saveBoolean("renren_relay_sync_share", bIsGather);
            }
        }
        return mThirdInfo;
    }

    /**
     * For unbound platforms, bindInfo holds null ThirdInfo entries. stateCode is either
     * REQUEST_FAIL or an HTTP status.
     */
    public interface OnBindInfoListener {
        void requestBindInfoSuccess(BindInfo bindInfo);

        void requestBindInfoFailure(int stateCode);
    }

}
