/*
 * Fetches a page of the albums a user has collected from "collect/get_user_collect_list" and gives
 * them to a listener as MeGetMyAlbumBean objects. On a reply with "code" 200 it first hands the
 * raw JSON text to the MeFragment passed to the constructor, if there is one. It then converts the
 * "data" array with parseUtils.parseMyAlbumData. Other codes, exceptions and a null parse result
 * map to Constants.REQUEST_FAIL, while HTTP-layer failures pass the status code through. The
 * isCancel flag is read when the reply arrives and suppresses the success path and two of the
 * three failure callbacks.
 */
package com.nortator.fm.net.me;

import com.nortator.fm.fragment.me.MeFragment;
import com.nortator.fm.model.me.MeGetMyAlbumBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.parse.parseUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeGetMyAlbumNet extends ParentNet {
    private final static String TAG = MeGetMyAlbumNet.class.getSimpleName();

    private boolean isCancel;

    /**
     * Null when the no-argument constructor is used, in which case the raw response is not saved.
     */
    private MeFragment mMeFragment;

    public MeGetMyAlbumNet(MeFragment mMeFragment) {
        this.mMeFragment = mMeFragment;
    }

    /**
     * Leaves mMeFragment null, so only the listener sees results.
     */
    public MeGetMyAlbumNet() {
    }

    public interface OnMeGetAlbumListener {
        public void getAlbumSuccess(ArrayList<MeGetMyAlbumBean> album);

        public void getAlbumFailure(int errorCode);
    }

    private OnMeGetAlbumListener mListener;

    public void setListener(OnMeGetAlbumListener mListener) {
        this.mListener = mListener;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    private MeGetMyAlbumBean mMeGetMyAlbumBean = null;
    /**
     * Replaced by the list from parseMyAlbumData on a 200 reply and handed to the listener as it
     * is.
     */
    private ArrayList<MeGetMyAlbumBean> mMeGetMyAlbumBeanList;

    /**
     * setListener must run before the reply arrives, because each outcome calls mListener without
     * a null check.
     */
    public void getDetailData(int user_id, int page, int limit) {
        // 将其初始化为空
        mMeGetMyAlbumBeanList = new ArrayList<MeGetMyAlbumBean>();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("page", page);
        params.put("limit", limit);
        params.put("device", "android");
        NortaTorRestClient.get("collect/get_user_collect_list", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (!isCancel) {
                            try {
                                int code = response.getInt("code");
                                if (code == 200) {
                                    // The raw text is saved before "data" is read, so a reply
                                    // whose array later fails to parse has still reached the
                                    // fragment.
                                    if (mMeFragment != null) {
                                        mMeFragment.saveAlbumData(response.toString());
                                    }
                                    JSONArray jsonArray = response.getJSONArray("data");

                                    // A null result from the parser is reported as REQUEST_FAIL,
                                    // not as an empty success.
                                    mMeGetMyAlbumBeanList = parseUtils.parseMyAlbumData(jsonArray);
                                    if (mMeGetMyAlbumBeanList != null) {
                                        mListener.getAlbumSuccess(mMeGetMyAlbumBeanList);
                                    } else {
                                        mListener.getAlbumFailure(Constants.REQUEST_FAIL);
                                    }
                                } else {
                                    mListener.getAlbumFailure(Constants.REQUEST_FAIL);
                                }
                            } catch (Exception E) {
                                E.printStackTrace();
                                mListener.getAlbumFailure(Constants.REQUEST_FAIL);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        debugHeaders(TAG, headers);
                        debugStatusCode(TAG, statusCode);
                        debugThrowable(TAG, throwable);
                        if (!isCancel) {
                            mListener.getAlbumFailure(statusCode);
                        }
                    }

                    // The string and array failure overloads pass the HTTP status through; the
                    // array overload does not check isCancel.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (!isCancel) {
                            mListener.getAlbumFailure(statusCode);
                        }
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        mListener.getAlbumFailure(statusCode);
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }
                });
    }

}
