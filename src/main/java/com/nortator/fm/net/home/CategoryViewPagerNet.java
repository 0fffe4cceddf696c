/*
 * Fetches the category page's recommended album items from "recommend/collect" and hands them to
 * one registered listener. loadRecommendData sends the request and returns at once. The async
 * handler checks the cancel flag, then the body's "code" field, then the "data" array, and then
 * either parses every entry with parseItemData or reports failure. setListener must be called
 * before a response arrives, because each callback calls the listener without a null check.
 */
package com.nortator.fm.net.home;

import com.nortator.fm.model.home.HomeAlbumItemBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryViewPagerNet extends ParentNet {
	/**
	 * When true, every response callback returns before touching the listener.
	 */
	private boolean isCancel;
	private OnCategoryVpListener mListener;
	/**
	 * Each successful parse replaces this list, and the new list is the object handed to the
	 * listener.
	 */
	private ArrayList<HomeAlbumItemBean> mHomeAlbumBeanList = new ArrayList<HomeAlbumItemBean>();

	public interface OnCategoryVpListener {
		void requestHomeAlbumNetSuccess(ArrayList<HomeAlbumItemBean> mHomeAlbumBeanLists);

		void requestHomeAlbumNetFail();
	}

	public void setListener(OnCategoryVpListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public void loadRecommendData() {
		RequestParams params = new RequestParams();
		params.add("group_name", "分类页推荐");
		params.add("device", "android");
		NortaTorRestClient.get("recommend/collect", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (isCancel) {
							return;
						}
						try {
							// The body's own "code" can report an error even when HTTP succeeded,
							// so only 200 counts as success. A missing "code" or "data" key throws
							// JSONException, which also ends in failure.
							if (response.getInt("code") == 200){
								// 成功
								JSONArray dataArray = response
										.getJSONArray("data");
								// An empty list is reported as a failure, so the listener never
								// receives an empty success.
								if (dataArray.length() == 0){
									mListener.requestHomeAlbumNetFail();
								}else{
									mHomeAlbumBeanList = parseItemData(dataArray);
									mListener
											.requestHomeAlbumNetSuccess(mHomeAlbumBeanList);
								}
							}else{
								mListener.requestHomeAlbumNetFail();
							}
						} catch (JSONException e) {
							mListener.requestHomeAlbumNetFail();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						if (isCancel) {
							return;
						}
						mListener.requestHomeAlbumNetFail();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (isCancel) {
							return;
						}
						mListener.requestHomeAlbumNetFail();
						// Unlike the JSONObject overload, this one and the JSONArray one also call
						// the base handler, but only when not cancelled, because the cancel check
						// returns first.
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						if (isCancel) {
							return;
						}
						mListener.requestHomeAlbumNetFail();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}

	/**
	 * 解析推荐条目
	 * 
	 * @throws JSONException
	 */
	private ArrayList<HomeAlbumItemBean> parseItemData(JSONArray array)
			throws JSONException {
		ArrayList<HomeAlbumItemBean> homeAlbumItemBeanList = new ArrayList<HomeAlbumItemBean>();
		// Any entry missing a required key throws out of the loop, so one malformed entry fails
		// the whole request.
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);

			int id = o.getInt("id");

			String tag;// 标签
			// Only the first tag's name is kept: tags [{"name":"A"},{"name":"B"}] give "A", and an
			// empty tags array gives the fixed placeholder.
			if (o.getJSONArray("tags").length() > 0) {
				tag = o.getJSONArray("tags").getJSONObject(0)
						.getString("name");
			} else {
				tag = "无";
			}

			String type = o.getString("type");// 类型
			int target_id = o.getInt("target_id");// 目标id
			String group = o.getString("group");// 分组
			String title = o.getString("title");// 主标题
			String subtitle = o.getString("subtitle");// 副标题

			String picture_path = o.getString("picture_url");// 图片
			String data = o.getString("data");// 目标数据
			// "picture_url" is read twice, so picture_path and picture_url hold the same string.
			// The two zeros passed to the constructor come from no JSON field.
			String picture_url = o.getString("picture_url");// 图片

			HomeAlbumItemBean mHomeAlbumItemBean = new HomeAlbumItemBean(id,
					tag, type, target_id, group, title, subtitle, picture_path,
					data, 0, 0, picture_url);

			homeAlbumItemBeanList.add(mHomeAlbumItemBean);
		}
		return homeAlbumItemBeanList;
	}
}
