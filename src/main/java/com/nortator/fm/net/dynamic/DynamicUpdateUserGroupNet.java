/*
 * Sends a user id and a group string to user_group/update_user_group through
 * NortaTorRestClient.get and reports the result through OnDynamicUpdateGroupListener. A caller
 * sets the listener and then calls getDetailData. On success the anonymous handler checks the
 * body's code, turns the data array into beans with parseData, stores them in
 * mDynamicUserGroupBeanList and passes that list on. A non-200 code or a parse exception reports
 * Constants.REQUEST_FAIL, while HTTP failures report the raw status code. The shared isCancel flag
 * is read in every callback.
 */
package com.nortator.fm.net.dynamic;

import com.nortator.fm.model.dynamic.DynamicUserGroupBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.Constants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态界面--更新个人关注的书友会
 */
public class DynamicUpdateUserGroupNet extends ParentNet {

	private static final String TAG = DynamicUpdateUserGroupNet.class.getSimpleName();
	/**
	 * Only the response callbacks read isCancel. Setting it does not stop the request, and it
	 * silences the success path and every failure path.
	 */
	private boolean isCancel;
    /**
     * Must be set before a response arrives, because every callback calls it without a null check.
     */
    private OnDynamicUpdateGroupListener mListener;
	/**
	 * Holds the most recent parsed result. parseData replaces it with a new list on each call, so
	 * a list already passed to the listener is not changed by a later response.
	 */
	private ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList;

	/**
	 * errorCode is either Constants.REQUEST_FAIL or an HTTP status taken from a failure callback.
	 */
	public interface OnDynamicUpdateGroupListener {
		void requestDetailDataSuccess(ArrayList<DynamicUserGroupBean> mDynamicUserGroupBeanList);
        void requestDetailDataFailure(int errorCode);
    }

	public void setListener(OnDynamicUpdateGroupListener listener) {
        mListener = listener;
    }

	/**
	 * Passing false lets later responses reach the listener again.
	 */
	public void setCancel(boolean type) {
        isCancel = type;
    }

	/**
	 *获取个人关注的书友会数据
	 *
	 * @param uid 用户的id
	 * @param group_str 要更新的群组
	 */
	public void getDetailData(int uid, String group_str) {

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("group_str", group_str);
        // In this handler, onSuccess runs only when the body parses as a JSON object.
        NortaTorRestClient.get("user_group/update_user_group", params, new JsonHttpResponseHandler (){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (!isCancel) {
					try {
						// A missing "code" key throws JSONException, which the catch turns into
						// REQUEST_FAIL.
						if (response.getInt("code") == 200) {
							JSONArray jsonArray = response.getJSONArray("data");
							//解析json数据
							mDynamicUserGroupBeanList = parseData(jsonArray);
							mListener.requestDetailDataSuccess(mDynamicUserGroupBeanList);
						} else {
							mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
						}
					} catch (Exception e) {
						// Also reached if the listener's success method throws, so the listener
						// then receives requestDetailDataFailure after requestDetailDataSuccess.
						e.printStackTrace();
						mListener.requestDetailDataFailure(Constants.REQUEST_FAIL);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Logging runs before the cancel check, so it happens even for cancelled requests.
				debugHeaders(TAG, headers);
				debugStatusCode(TAG, statusCode);
				debugThrowable(TAG, throwable);
				if (!isCancel) {
					mListener.requestDetailDataFailure(statusCode);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Plain-text and JSON-array failure bodies also report the HTTP status, unless
				// setCancel(true) was called.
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

	/**
	 * 解析json数据
	 *
	 * @param array
	 * @throws org.json.JSONException
	 */
	private ArrayList<DynamicUserGroupBean> parseData(JSONArray array) throws JSONException {
		// An empty array gives an empty list, which is still delivered as a success.
		mDynamicUserGroupBeanList = new ArrayList<DynamicUserGroupBean>();
		for (int i = 0; i < array.length(); i++) {
			// A non-object element throws ClassCastException, which getDetailData's catch turns
			// into REQUEST_FAIL.
			JSONObject o = (JSONObject) array.get(i);
			int id = o.getInt("id");
			int uid = o.getInt("uid");

			String group_name = o.getString("group_name");
			// Every parsed bean gets "old" as its fourth constructor argument.
			DynamicUserGroupBean mDynamicUserGroupBean = new DynamicUserGroupBean(id, uid, group_name, "old");
			mDynamicUserGroupBeanList.add(mDynamicUserGroupBean);
		}
		return mDynamicUserGroupBeanList;
	}

}
