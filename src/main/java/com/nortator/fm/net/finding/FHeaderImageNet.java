/*
 * Loads the focus images for the header pager of a FindingFragment from recommend/foucs and
 * reports them to one OnHeaderImageListener. The request also drives the fragment's mFocusLoading
 * placeholder: onStart shows it with a fixed drawable, and onFinish clears and hides it. On a
 * non-empty success the raw response string goes to the fragment's cache under cacheTag.vp before
 * the listener is called, so the cache is written first. Failures, empty data and parse errors all
 * report REQUEST_FAIL with null. setCancel(true) silences the success and failure callbacks but
 * not onStart or onFinish.
 */
package com.nortator.fm.net.finding;

import android.view.View;

import com.nortator.fm.R;
import com.nortator.fm.application.FMApplication;
import com.nortator.fm.fragment.FindingFragment;
import com.nortator.fm.model.FocusImageModelNew;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.JsonUtils;
import com.nortator.fm.utils.ToolUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐界面头部VIewPager请求网络
 */
public class FHeaderImageNet extends ParentNet {

    private static final String TAG = FHeaderImageNet.class.getSimpleName();

    /**
     * Last parsed list of focus images, replaced on each successful reply.
     */
    private ArrayList<FocusImageModelNew> findingFocusImage;
    private OnHeaderImageListener mListener;
    /**
     * Used both to cache the reply and to show or hide the loading placeholder.
     */
    private FindingFragment findingFragment;
    private boolean isCancel;

    public FHeaderImageNet(FindingFragment fragment) {
        this.findingFragment = fragment;
    }

    public interface OnHeaderImageListener {
        public void requestHeaderImageNetSuccess(int type, ArrayList<FocusImageModelNew> datas);
    }

    public void setListener(OnHeaderImageListener l) {
        mListener = l;
    }

    public void setCancel(boolean isC) {
        isCancel = isC;
    }

    public void loadHeaderData() {
        RequestParams params = new RequestParams();
        params.put("device", "android");
        // The app's version code is sent as v next to the device type.
        params.put("v", ToolUtil.getVersionCode(FMApplication.getAppContext()));
        NortaTorRestClient.get("recommend/foucs",
                params, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        if (isCancel)
                            return;
                        try {
                            int code = response.getInt("code");
                            if (code == 200) {
                                JSONArray datas = response.getJSONArray("data");
                                // An empty data array is treated as a failure and is not written
                                // to the cache by this call.
                                if (datas.length() == 0) {
                                    mListener.requestHeaderImageNetSuccess(Constants.REQUEST_FAIL, null);
                                } else {
                                    findingFocusImage = JsonUtils
                                            .JsonFocusImage(response);
                                    if (findingFragment != null) {
                                        // The full JSON text, code field included, is cached
                                        // rather than the parsed list.
                                        findingFragment.saveHeaderInfoToCache(FindingFragment.cacheTag.vp, response.toString());
                                    }
                                    mListener.requestHeaderImageNetSuccess(Constants.REQUEST_SUCCESS, findingFocusImage);
                                }
                            } else {
                                mListener.requestHeaderImageNetSuccess(Constants.REQUEST_FAIL, null);
                            }
                        } catch (Exception e) {
                            mListener.requestHeaderImageNetSuccess(Constants.REQUEST_FAIL, null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {

                        if (isCancel)
                            return;
                        mListener.requestHeaderImageNetSuccess(Constants.REQUEST_FAIL, null);

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        if (isCancel)
                            return;
                        mListener.requestHeaderImageNetSuccess(Constants.REQUEST_FAIL, null);
                    }

                    // The library calls onStart before any result callback and onFinish after it,
                    // on success or failure, so the placeholder shows only while the request is in
                    // flight, even when isCancel is set.
                    @Override
                    public void onStart() {
                        super.onStart();
                        findingFragment.mFocusLoading.setImageResource(R.drawable.focus_img_nonet);
                        findingFragment.mFocusLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the bitmap before hiding the view drops the drawable set in
                        // onStart.
                        findingFragment.mFocusLoading.setImageBitmap(null);
                        findingFragment.mFocusLoading.setVisibility(View.GONE);
                        super.onFinish();
                    }
                });
    }
}
