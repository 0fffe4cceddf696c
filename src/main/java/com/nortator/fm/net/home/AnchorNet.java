/*
 * Requests one page of rank/show_hot_user and turns each category item and its user_list into
 * AnchorBean and HomeAnchorBean objects. loadData sends an asynchronous GET. onSuccess treats a
 * non-200 code, an empty data array or any exception as failure, and otherwise passes
 * REQUEST_SUCCESS with the list to the listener. The list lives in a field shared by every call on
 * the instance.
 */
package com.nortator.fm.net.home;

import com.nortator.fm.model.home.AnchorBean;
import com.nortator.fm.model.home.HomeAnchorBean;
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
 * Loads one page of the hot-user ranking, grouped by category. isCancel is checked in onSuccess
 * and every failure overload.
 */
public class AnchorNet extends ParentNet {
	/**
	 * parseData appends to this list, and nothing shown clears it. A second successful load on the
	 * same instance therefore returns the first load's categories followed by the new ones: pages
	 * of 2 and 3 categories give 5.
	 */
	private ArrayList<AnchorBean> mAnchorBeanList = new ArrayList<AnchorBean>();
	private OnAnchorListener mListener;
	/** 请求是否被取消 */
	private boolean isCancel;


	public void setListener(OnAnchorListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * limit, page and user_id go out unchanged as query parameters, with no range check.
	 */
	public void loadData(int user_id, int page, int limit) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("limit", limit);
		requestParams.put("page", page);
		requestParams.put("user_id", user_id);
		NortaTorRestClient.get("rank/show_hot_user", requestParams, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (!isCancel) {
					try {
						int code = response.getInt("code");
						if (code == 200) {
							JSONArray s=response.getJSONArray("data");
							// An empty array is reported as failure, not as success with an empty
							// list.
							if (s.length() == 0) {
								//数据为空
								mListener.requestAnchorFail();
							} else {
								mAnchorBeanList = parseData(s);
								mListener.requestAnchorSuccess(Constants.REQUEST_SUCCESS, mAnchorBeanList);
							}
							
						} else {
							mListener.requestAnchorFail();
						}
					} catch (Exception e) {
						// Parse errors from parseData also land here, so one bad item fails the
						// whole page.
						System.out.println(""+e.toString());
						mListener.requestAnchorFail();
					}
				}
			}

			// This overload does not call super, unlike the other two.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				if (!isCancel) {
					//请求失败后的处理
					mListener.requestAnchorFail();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (!isCancel) {
					mListener.requestAnchorFail();
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				if (!isCancel) {
					mListener.requestAnchorFail();
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 解析 JSONArray 数据
	 */
	private ArrayList<AnchorBean> parseData(JSONArray s) throws JSONException {
		System.out.println(s);
		for (int i = 0; i < s.length(); i++) {
			JSONObject object = s.getJSONObject(i);
			int category_id = object.getInt("category_id");
			String category_name = object.getString("category_name");
			// 主播列表
			JSONArray array = object.getJSONArray("user_list");

			ArrayList<HomeAnchorBean> mHomeAnchorBeanList = new ArrayList<HomeAnchorBean>();
			for (int j = 0; j < array.length(); j++) {
				JSONObject jsonObject = array.getJSONObject(j);
				int user_id = jsonObject.getInt("user_id");
				String user_nick = jsonObject.getString("user_nick");
				String user_avatar = jsonObject.getString("user_avatar");
				// An empty is_vip string means no VIP data. Any other value must be an object with
				// an "intro" key, or the whole parse throws.
				String isVipString = jsonObject.getString("is_vip");

				String intro = "";
				if (!"".equals(isVipString)) {
					JSONObject tembject = jsonObject.getJSONObject("is_vip");
					intro = tembject.getString("intro");
				}
				// if_follow is passed through as raw text, with no yes/no conversion.
				String if_follow = jsonObject.getString("if_follow");

				HomeAnchorBean mHomeAnchorBean = new HomeAnchorBean(user_id, user_nick, user_avatar, intro, if_follow);
				mHomeAnchorBeanList.add(mHomeAnchorBean);
			}
			AnchorBean mAnchorBean = new AnchorBean(category_id, category_name, mHomeAnchorBeanList);
			mAnchorBeanList.add(mAnchorBean);
		}

		return mAnchorBeanList;

	}

	public interface OnAnchorListener {
		void requestAnchorSuccess(int requestStatus,
				ArrayList<AnchorBean> mAnchorBeanList);

		void requestAnchorFail();
	}

}
