/*
 * Requests one page of recommended albums from recommend/collect and reports them to one
 * OnFRecommentNetListener as RecommentAlbumGvBean items. Code 200 with a non-empty data array is
 * parsed and reported as REQUEST_SUCCESS; anything else is reported as REQUEST_FAIL with null.
 * When built with a FindingFragment, a successful reply is also saved to that fragment's cache
 * under cacheTag.album before the listener runs. The no-argument constructor skips caching, and
 * setCancel(true) drops any later reply.
 */
package com.nortator.fm.net.finding;

import com.nortator.fm.fragment.FindingFragment;
import com.nortator.fm.model.RecommentAlbumGvBean;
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
 * 推荐界面 内容2 的网络请求
 */
public class FRecommentAlbumsNet extends ParentNet {
    private static final String TAG = FRecommentAlbumsNet.class.getSimpleName();

    private OnFRecommentNetListener mListener;
    private ArrayList<RecommentAlbumGvBean> recommentSubGvBeans;
    private boolean isCancel;
    /**
     * Null when the no-argument constructor is used, which turns off the cache write in onSuccess.
     */
    private FindingFragment findingFragment;

    public FRecommentAlbumsNet() {
    }

    public FRecommentAlbumsNet(FindingFragment fragment) {
        this.findingFragment = fragment;
    }

    public interface OnFRecommentNetListener {
        public void requestFRecommentNet(int type, ArrayList<RecommentAlbumGvBean> datas);
    }

    public void setListener(OnFRecommentNetListener l) {
        mListener = l;
    }

    public void setCancel(boolean isC) {
        isCancel = isC;
    }

    public void loadRecommendData() {
        RequestParams params = new RequestParams();
        // 默认的排序方式
        params.add("sort", "0");
        // 请求专辑数量
        params.add("limit", "4");
        // 请求的页数
        params.add("page", "1");
        params.add("device", "android");
        // Each call sends the same fixed query: sort 0, limit 4, page 1 and device android. No
        // other page or size can be asked for through this method.
        NortaTorRestClient.get("recommend/collect", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                if (isCancel)
                    return;
                try {
                    int code = response.getInt("code");
                    if (code == 200) {
                        JSONArray datas = response.getJSONArray("data");
                        // An empty data array is reported as a failure and leaves the cache
                        // unwritten.
                        if (datas.length() == 0) {
                            mListener.requestFRecommentNet(Constants.REQUEST_FAIL, null);
                        } else {
                            // The parser receives the whole response object rather than the data
                            // array.
                            recommentSubGvBeans = JsonUtils.JsonRecommentSubGv(response);
                            if (findingFragment != null) {
                                findingFragment.saveHeaderInfoToCache(FindingFragment.cacheTag.album, response.toString());
                            }
                            mListener.requestFRecommentNet(Constants.REQUEST_SUCCESS, recommentSubGvBeans);
                        }
                    } else {
                        mListener.requestFRecommentNet(Constants.REQUEST_FAIL, null);
                    }
                } catch (Exception e) {
                    mListener.requestFRecommentNet(Constants.REQUEST_FAIL, null);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                if (isCancel)
                    return;
                mListener.requestFRecommentNet(Constants.REQUEST_FAIL, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                if (isCancel)
                    return;
                mListener.requestFRecommentNet(Constants.REQUEST_FAIL, null);
            }
        });
    }

}
