/*
 * Loads the home page's album sections from "recommend/collect" with group "1" and turns them into
 * three column beans for the listener. On success it also asks the owning RecommendFragment to
 * cache the raw response text. Parsing has two levels: parseData takes the first three entries of
 * "data", each holding a "column" title and its own "data" item array. parseItemData then turns
 * each item array into item beans. setCancel(true) suppresses later listener calls, and a null
 * fragment means nothing is cached.
 */
package com.nortator.fm.net.home;

import com.nortator.fm.fragment.home.RecommendFragment;
import com.nortator.fm.model.home.HomeAlbumBean;
import com.nortator.fm.model.home.HomeAlbumItemBean;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.ParentNet;
import com.nortator.fm.utils.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAlbumNet extends ParentNet {
	private boolean isCancel;
	private OnHomeAlbumListener mListener;
	/**
	 * This list is reused across requests, because parseData clears and refills the same object. A
	 * reference a listener kept from an earlier success therefore changes on the next successful
	 * parse.
	 */
	private ArrayList<HomeAlbumBean> mHomeAlbumBeanList = new ArrayList<HomeAlbumBean>();
	
	private RecommendFragment mRecommendFragment;
	
	/**
	 * The fragment is used only as the cache target and may be null.
	 */
	public HomeAlbumNet(RecommendFragment recommendFragment){
		this.mRecommendFragment = recommendFragment;
	}

	public interface OnHomeAlbumListener {
		void requestHomeAlbumNetSuccess(ArrayList<HomeAlbumBean> mHomeAlbumBeans);

		void requestHomeAlbumNetFail();
	}

	public void setListener(OnHomeAlbumListener mListener) {
		this.mListener = mListener;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public void loadRecommendData() {
		RequestParams params = new RequestParams();
		params.add("group", "1");
		params.add("device", "android");

		NortaTorRestClient.get("recommend/collect", params,new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						if (isCancel) {
							return;
						}
						try {
							if (response.getInt("code") == 200) {
								// 成功
								JSONArray dataArray = response.getJSONArray("data");
								if (dataArray.length() == 0) {
									mListener.requestHomeAlbumNetFail();
								} else {
									// Parsing runs before the listener and cache calls. A
									// JSONException from parseData therefore leads to a failure
									// call, and nothing is cached.
									mHomeAlbumBeanList = parseData(response);
									mListener.requestHomeAlbumNetSuccess(mHomeAlbumBeanList);
									
									if(mRecommendFragment != null){
										// The cached text is the full response, including "code"
										// and the outer "data" array, which is the same shape
										// parseData reads.
										mRecommendFragment.saveHomeJsonToCache(RecommendFragment.cacheTag.homeAlbum, response.toString());
									}
									
								}
							} else {
								mListener.requestHomeAlbumNetFail();
							}
						} catch (JSONException e) {
							mListener.requestHomeAlbumNetFail();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						if (isCancel) {
							return;
						}
						mListener.requestHomeAlbumNetFail();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
						// Cancelling skips only the listener call; super.onFailure still runs here
						// and in the JSONArray overload.
						if (!isCancel) {
							mListener.requestHomeAlbumNetFail();
						}
						super.onFailure(statusCode, headers, responseString,throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
						if (!isCancel) {
							mListener.requestHomeAlbumNetFail();
						}
						super.onFailure(statusCode, headers, throwable,errorResponse);
					}
				});
	}
	
	/**
	 * 第一次JSON解析
	 */
	public ArrayList<HomeAlbumBean> parseData(JSONObject response) throws JSONException {
		mHomeAlbumBeanList.clear();
		JSONArray array = response.getJSONArray("data");
		JSONObject obj1 = array.getJSONObject(0);
		JSONObject obj2 = array.getJSONObject(1);
		JSONObject obj3 = array.getJSONObject(2);

		JSONArray listArr1 = obj1.getJSONArray("data");
		JSONArray listArr2 = obj2.getJSONArray("data");
		JSONArray listArr3 = obj3.getJSONArray("data");
		
		String column1 = obj1.getString("column");
		String column2 = obj2.getString("column");
		String column3 = obj3.getString("column");
		
		ArrayList<HomeAlbumItemBean> homeAlbumItemBeanList1 = parseItemData(listArr1);
		ArrayList<HomeAlbumItemBean> homeAlbumItemBeanList2 = parseItemData(listArr2);
		ArrayList<HomeAlbumItemBean> homeAlbumItemBeanList3 = parseItemData(listArr3);

		HomeAlbumBean homeAlbumBean1 = new HomeAlbumBean(column1, homeAlbumItemBeanList1);
		HomeAlbumBean homeAlbumBean2 = new HomeAlbumBean(column2, homeAlbumItemBeanList2);
		HomeAlbumBean homeAlbumBean3 = new HomeAlbumBean(column3, homeAlbumItemBeanList3);
		
		mHomeAlbumBeanList.add(homeAlbumBean1);
		mHomeAlbumBeanList.add(homeAlbumBean2);
		mHomeAlbumBeanList.add(homeAlbumBean3);
		
		return mHomeAlbumBeanList;
	}

	/**
	 * 第二次JSON解析
	 * 
	 * @throws JSONException
	 */
	private ArrayList<HomeAlbumItemBean> parseItemData(JSONArray array)throws JSONException {
		ArrayList<HomeAlbumItemBean> homeAlbumItemBeanList = new ArrayList<HomeAlbumItemBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);

			int id = o.getInt("id");

			String tag;// 标签
			// Only the first tag's name is kept, and an empty tags array gives the fixed
			// placeholder instead.
			if (o.getJSONArray("tags").length() > 0) {
				tag = o.getJSONArray("tags").getJSONObject(0).getString("name");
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
			// Both picture fields read "picture_url", so they end up equal. The two zeros in the
			// constructor come from no JSON field.
			String picture_url = o.getString("picture_url");// 图片

			HomeAlbumItemBean mHomeAlbumItemBean = new HomeAlbumItemBean(id,tag, type, target_id, group, title, subtitle, picture_path,data, 0, 0, picture_url);

			homeAlbumItemBeanList.add(mHomeAlbumItemBean);
		}
		return homeAlbumItemBeanList;

	}
}
