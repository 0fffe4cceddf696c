/*
 * Fetches the recommended sound categories for the home screen with a GET to "recommend/sound" and
 * reports the outcome through an OnHomeVoiceListener. A caller sets the listener, may set the
 * cancel flag, then calls loadData; the response handler runs later and reads both fields at that
 * moment. A successful parse hands the categories to the listener and, when a RecommendFragment
 * was given, saves the raw JSON text to that fragment's cache under the home-voice tag.
 */
package com.nortator.fm.net.home;

import com.nortator.fm.fragment.home.RecommendFragment;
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

public class HomeVoiceNet extends ParentNet {

    /**
     * Holds the list from the latest successful response; it is replaced on each success and left
     * unchanged on failure.
     */
    private ArrayList<HotSoundCategory> hotSoundCategories;
    private static final String TAG = HomeVoiceNet.class.getSimpleName();
    private OnHomeVoiceListener mListener;
    /**
     * Read when a response arrives, not when the request starts, so setting it after loadData
     * still silences the callbacks.
     */
    private boolean isCancel;
    /**
     * May be null; results are then still delivered to the listener but never cached.
     */
    private RecommendFragment mRecommendFragment;

    public HomeVoiceNet(RecommendFragment mRecommendFragment) {
        super();
        this.mRecommendFragment = mRecommendFragment;
    }

    public void setListener(OnHomeVoiceListener mListener) {
        this.mListener = mListener;
    }

    /**
     * onSuccess and every onFailure overload check this flag.
     */
    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public void loadData() {
        RequestParams params = new RequestParams();
        params.add("device", "android");
        // The listener must be set before a response comes back, because every non-cancelled path
        // calls mListener directly.
        NortaTorRestClient.get("recommend/sound", params
                , new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (!isCancel) {
                            try {
                                // A body like {"code":200,"data":[]} passes this test but is still
                                // reported as a failure below; any other code fails at once.
                                if (response.getInt("code") == 200) {
                                    // 加载失败,返回的JSONArray数据为0
                                    JSONArray s = response.getJSONArray("data");
                                    if (s.length() == 0) {
                                        mListener.requestHomeVoiceFail();
                                    } else {

                                        // The parser receives the whole response object, not only
                                        // the data array checked above.
                                        hotSoundCategories = JsonUtils.JsonHotSoundCategory(response);
                                        mListener.requestHomeVoiceSuccess(Constants.REQUEST_SUCCESS, hotSoundCategories);
                                        if (mRecommendFragment != null) {
                                            // Caching comes after the listener call, so only
                                            // responses that parsed are stored.
                                            mRecommendFragment.saveHomeJsonToCache(RecommendFragment.cacheTag. homeVoice,response.toString());
                                        }
                                    }
                                } else {
                                    mListener.requestHomeVoiceFail();
                                }
                            } catch (Exception e) {
                                // Reached on a missing or mistyped "code" or "data" key, a parser
                                // error, or an exception thrown from the success callback or the
                                // cache save.
                                System.out.println(e.toString());
                                mListener.requestHomeVoiceFail();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        if (!isCancel) {
                            mListener.requestHomeVoiceFail();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        if (!isCancel) {
                            mListener.requestHomeVoiceFail();
                        }
                        // Hands on to the library's default handling after notifying; the
                        // JSONObject overload above does not.
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONArray errorResponse) {
                        if (!isCancel) {
                            mListener.requestHomeVoiceFail();
                        }
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }

                });
    }

    public interface OnHomeVoiceListener {

        void requestHomeVoiceFail();

        void requestHomeVoiceSuccess(int state, ArrayList<HotSoundCategory> hotSoundCategories);

    }
}
