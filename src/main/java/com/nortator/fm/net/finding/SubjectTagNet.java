/*
 * Fetches one page of featured subject tags from the "recommend/subject" endpoint and reports the
 * outcome through OnSubjectTagNetListener. On a code-200 reply with a non-empty data array it
 * parses the whole response into SubjectFouceModel objects and, if a FindingFragment was supplied,
 * caches the raw JSON before notifying. Every other outcome reports REQUEST_FAIL with a null list.
 * A listener must be set before loading, since each outcome that is not cancelled calls it.
 */
package com.nortator.fm.net.finding;

import com.nortator.fm.fragment.FindingFragment;
import com.nortator.fm.model.SubjectFouceModel;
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
 * 发现页面 精选标签内容
 */
public class SubjectTagNet extends ParentNet {
    private static final String TAG = SubjectTagNet.class.getSimpleName();

    /**
     * Holds the most recently parsed list and is replaced on each successful, non-empty response.
     */
    private ArrayList<SubjectFouceModel> mSubjects;
    /**
     * While true, responses that arrive are dropped without calling the listener. Loading never
     * resets it, so it stays set until setCancel(false).
     */
    private boolean isCancel;
    private OnSubjectTagNetListener mListener;
    /**
     * Stays null when the no-argument constructor is used, and then response caching is skipped.
     */
    private FindingFragment findingFragment;

    public interface OnSubjectTagNetListener {
        /**
         * state is Constants.REQUEST_SUCCESS with a parsed list, or Constants.REQUEST_FAIL with
         * null.
         */
        public void requestSubjectTagNet(int state, ArrayList<SubjectFouceModel> subject);
    }

    public SubjectTagNet() {
    }

    public SubjectTagNet(FindingFragment findingFragment) {
        this.findingFragment = findingFragment;
    }

    public void setListener(OnSubjectTagNetListener listener) {
        mListener = listener;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    /**
     * 获取精选标签数据
     *
     * @param page 页码
     */
    public void loadSubjectTagData(int page) {
        RequestParams params = new RequestParams();
        // The page number is sent as text, for example page 2 becomes "2".
        params.add("page", page + "");
        String url = "recommend/subject";
        NortaTorRestClient.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!isCancel) {
                    try {
                        // The body's "code" field is an application-level status, separate from
                        // the HTTP status that brought the response here.
                        if (response.getInt("code") == 200) {
                            JSONArray s = response.getJSONArray("data");
                            // An empty data array counts as failure, so the caller gets
                            // REQUEST_FAIL and null rather than an empty list.
                            if (s.length() == 0) {
                                // 返回的数据为空
                                mListener.requestSubjectTagNet(Constants.REQUEST_FAIL, null);
                            } else {
                                // The whole response object is passed to the parser, not just the
                                // array s.
                                mSubjects = JsonUtils.JsonRecSubject(response);
                                if (findingFragment != null) {
                                    // The raw JSON is cached only after a non-empty success, so an
                                    // earlier cached copy is never overwritten by an empty or
                                    // failed reply.
                                    findingFragment.saveHeaderInfoToCache(FindingFragment.cacheTag.subject, response.toString());
                                }
                                mListener.requestSubjectTagNet(Constants.REQUEST_SUCCESS, mSubjects);
                            }
                        } else {
                            mListener.requestSubjectTagNet(Constants.REQUEST_FAIL, null);
                        }
                    } catch (Exception e) {
                        // A missing "code" or "data" key, or a parse error, ends up here as
                        // REQUEST_FAIL.
                        mListener.requestSubjectTagNet(Constants.REQUEST_FAIL, null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure overloads behave the same way: if the request is not cancelled,
                // they report REQUEST_FAIL with no list.
                if (!isCancel) {
                    mListener.requestSubjectTagNet(Constants.REQUEST_FAIL, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (!isCancel) {
                    mListener.requestSubjectTagNet(Constants.REQUEST_FAIL, null);
                }
            }
        });
    }
}
