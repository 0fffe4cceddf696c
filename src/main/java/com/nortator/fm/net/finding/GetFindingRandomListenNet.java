/*
 * Reacts to the random-listen sound request for a FindingFragment and forwards its lifecycle and
 * result to the fragment's notify method. onStart posts status 1, onFinish posts status 2, and a
 * parsed reply posts status 3 with the sound list. Each is posted through mListView, so notify
 * runs on the UI thread. Replies are used only when the fragment's canGoon returns true; empty,
 * non-object or unparsable bodies end in an error toast.
 */
package com.nortator.fm.net.finding;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortator.fm.downloadListener.BaseAsynHttpResponse;
import com.nortator.fm.fragment.FindingFragment;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class GetFindingRandomListenNet extends BaseAsynHttpResponse {

    private FindingFragment findingFragment;

    public GetFindingRandomListenNet(FindingFragment page) {
        findingFragment = page;
    }

    @Override
    public void onFailer() {
        findingFragment.showToast("加载声音失败，请稍候重试！");
    }

    @Override
    public void onSuccess(String data) {
        if (findingFragment.canGoon()) {
            if (TextUtils.isEmpty(data)) {
                findingFragment.showToast("加载声音失败，请稍候重试！");
            } else {
                // fastjson only checks that the text parses to an object; the list itself is built
                // from an org.json parse of the same string.
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject == null) {
                    findingFragment.showToast("加载声音失败，请稍候重试！");
                } else {
                    try {
                        ArrayList<SoundItemBean> list = JsonUtils
                                .jsonSoundList(new org.json.JSONObject(data));
                        // Status 3 carries the list, while statuses 1 and 2 from onStart and
                        // onFinish carry null.
                        findingFragment.mListView.post(new delatyRun(3, list));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        findingFragment.showToast("加载声音失败，请稍候重试！");
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        findingFragment.mListView.post(new delatyRun(1, null));
    }

    @Override
    public void onFinish() {
        super.onFinish();
        findingFragment.mListView.post(new delatyRun(2, null));
    }

    /**
     * Carries one status and an optional list to findingFragment.notify when the posted runnable
     * runs.
     */
    class delatyRun implements Runnable {

        private int status;
        private ArrayList<SoundItemBean> list;

        public delatyRun(int status, ArrayList<SoundItemBean> list) {
            this.list = list;
            this.status = status;
        }

        @Override
        public void run() {
            findingFragment.notify(status, list);
        }

    }

}
