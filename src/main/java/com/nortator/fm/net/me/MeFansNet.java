/*
 * Fetches one page of a user's fan list from "user/get_fans_list" and hands it to a listener as
 * MeFansBean objects. getDetailData resets the shared list field and sends the GET. On a reply
 * with "code" 200 it passes the "data" array to parseData, which appends one bean per entry to
 * that same list. Any other code, or any missing or mistyped field, becomes
 * Constants.REQUEST_FAIL; errors from the HTTP layer pass the status code through. The isCancel
 * flag is read when a reply arrives and suppresses all callbacks while it is true.
 */
package com.nortator.fm.net.me;

import com.nortator.fm.model.me.MeFansBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeFansNet extends ParentNet {
    private final static String TAG = MeFansNet.class.getSimpleName();

    /**
     * getDetailData does not clear this flag, so after setCancel(true) every later request stays
     * silent until setCancel(false).
     */
    private boolean isCancel;

    public interface OnMeFansListener {
        public void requestDetailDataSuccess(ArrayList<MeFansBean> head);

        public void requestDetailDataFailure(int errorCode);
    }

    private OnMeFansListener mListener;

    public void setListener(OnMeFansListener mListener) {
        this.mListener = mListener;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    private MeFansBean mMeFansBean = null;
    /**
     * parseData fills this list and it is handed to the listener directly, so the listener
     * receives the same list object this class holds.
     */
    private ArrayList<MeFansBean> mMeFansBeanList;

    /**
     * id is sent as "user_id"; guest_id, page and limit go out under their own names.
     */
    public void getDetailData(int id, int guest_id, int page, int limit) {

        // parseData appends to this field instead of making a new list, so this reset is what
        // keeps each page's result free of earlier entries.
        mMeFansBeanList = new ArrayList<MeFansBean>();// 将其初始化为空

        RequestParams params = new RequestParams();
        params.put("user_id", id);
        params.put("guest_id", guest_id);
        params.put("page", page);
        params.put("limit", limit);
        NortaTorRestClient.get("user/get_fans_list", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // A cancelled request drops the success without any callback. The
                        // failure paths also check isCancel.
                        if (!isCancel) {
                            try {
                                int code = response.getInt("code");
                                if (code == 200) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    mMeFansBeanList = parseData(jsonArray);
                                    if (mMeFansBeanList != null) {
                                        mListener.requestDetailDataSuccess(mMeFansBeanList);
                                    } else {
                                        mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
                                    }
                                } else {
                                    mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
                                }
                            } catch (Exception E) {
                                E.printStackTrace();
                                mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        debugHeaders(TAG, headers);
                        debugStatusCode(TAG, statusCode);
                        debugThrowable(TAG, throwable);
                        if (!isCancel) {
                            mListener.requestDetailDataFailure(statusCode);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (!isCancel) {
                            mListener.requestDetailDataFailure(statusCode);
                        }
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        if (!isCancel) {
                            mListener.requestDetailDataFailure(statusCode);
                        }
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }
                });
    }

    // 解析返回来的json数据
    private ArrayList<MeFansBean> parseData(JSONArray jsonArray) throws Exception {
        String vip_yes_no;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject o = (JSONObject) jsonArray.get(i);
            int id = o.getInt("id");
            String nick = o.getString("nick");
            String avatar = o.getString("avatar");
            int sound = o.getInt("sound");
            int fans = o.getInt("fans");
            String followed = o.getString("followed");
            String vip = o.getString("vip");
            String intro;
            String uid;
            String category;
            // An empty "vip" string marks an ordinary fan, whose vip flag, intro, uid and category
            // are all "". Any other value is read as an object with uid, category and actor, and
            // actor becomes the intro. For example, {"vip":{"uid":"7","category":"a","actor":"b"}}
            // gives vip flag "yes" and intro "b".
            if ("".equals(vip)) {
                vip_yes_no = "";
                intro = "";
                uid = "";
                category = "";
                mMeFansBean = new MeFansBean(id, nick, avatar, sound, fans, followed, vip_yes_no, intro, uid, category);
            } else {
                JSONObject jsonObject = o.getJSONObject("vip");
                uid = jsonObject.getString("uid");
                category = jsonObject.getString("category");
                intro = jsonObject.getString("actor");
                vip_yes_no = "yes";

                mMeFansBean = new MeFansBean(id, nick, avatar, sound, fans, followed, vip_yes_no, intro, uid, category);
            }
            // mMeFansBean is overwritten on each pass; only the list keeps every bean.
            mMeFansBeanList.add(mMeFansBean);
        }
        return mMeFansBeanList;
    }
}
