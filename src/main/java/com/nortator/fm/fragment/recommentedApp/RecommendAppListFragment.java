/*
 * Shows one list of recommended apps whose kind comes from the "type" argument, loads it through
 * AdvertiseNet and opens a link when a row is tapped. onCreateView must run first: it reads the
 * argument, binds the adapter to recommendDataList and registers this fragment as the request
 * listener. onActivityCreated then starts the first load and makes pull-to-refresh reload. Results
 * come back through requestAdvertiseNetSuccess or requestAdvertiseNetFailure, and both end the
 * refresh indicator.
 */
package com.nortator.fm.fragment.recommentedApp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nortator.fm.R;
import com.nortator.fm.adapter.BoutiqueAppAdapter;
import com.nortator.fm.application.FMApplication;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.model.AdvertiseModel;
import com.nortator.fm.model.FocusImageModelNew;
import com.nortator.fm.net.finding.AdvertiseNet;
import com.nortator.fm.utils.BaseConn;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 精品推荐列表
 */
public class RecommendAppListFragment extends BaseFragment implements AdvertiseNet.OnAdvertiseNetListener{
	
	private PullToRefreshListView pullToRefreshListView;
	private BoutiqueAppAdapter mBoutiqueAppAdapter;
	/**
	 * Handed to the adapter in onCreateView; the callbacks change this list and then call
	 * notifyDataSetChanged.
	 */
	private ArrayList<AdvertiseModel> recommendDataList = new ArrayList<AdvertiseModel>();
	private String type;
	/**
	 * Reset to 1 by each loadData and raised by each success that brings rows, so a response
	 * clears the list only while no rows have arrived since the reload.
	 */
	private int mPage = 1;
	private AdvertiseNet advertiseNet;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows the refreshing state before loading; without a network the else branch ends it at
		// once so it does not stay on.
		pullToRefreshListView.refresh();
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			loadData();
		}else{
			pullToRefreshListView.onRefreshComplete();
		}
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadData();
			}
		});
		
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				if(pullToRefreshListView==null || pullToRefreshListView.getCount()<=arg2)
					return;
				// The clicked position is shifted down by one before it indexes recommendDataList,
				// so position 1 opens the first model's link.
				Uri uri = Uri.parse(getAdDownloadUrl(arg2 - 1));
				Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(downloadIntent);
			}
		});
		
		pullToRefreshListView.setOnScrollListener(null);
	}
	
	/**
	 * 接口数据判断标识
	 * @return
	 */
	private String getAdType(){
		// Passes through only "1", "2" or "3"; any other or missing type gives null.
		String adType = null;
		if ("1".equals(type)) {
			adType = "1";
		}else if ("2".equals(type)) {
			adType = "2";
		}else if ("3".equals(type)) {
			adType = "3";
		}
		return adType;
	}
	/**
	 * 接口调用
	 */
	private void loadData() {
		mPage = 1;
		// Type "1" sends two requests, for "2" and "3", into the same list: with mPage at 1, a
		// first response of 5 rows clears the list and raises mPage to 2, so a second response of
		// 4 rows is appended, giving 9.
		if (getAdType().equals("1")) {
			advertiseNet.loadAdListData("2");
			advertiseNet.loadAdListData("3");
		}else {
			advertiseNet.loadAdListData(getAdType());
		}
	}
	
	/**
	 * 下载
	 * 
	 * @param position
	 */
	private String getAdDownloadUrl(int position) {
		return getAdDownloadUrl(
				Integer.valueOf(recommendDataList.get(position).getId()),
				recommendDataList.get(position).getApp_id(),
				recommendDataList.get(position).getType_id());
	}
	
	/**
	 * 广告下载位置跳转
	 * 
	 * @param focusImageModelNew
	 * @return
	 */
	public static String getAdDownloadUrl(FocusImageModelNew focusImageModelNew) {
		// The focus image's target id is sent as the ad id.
		return getAdDownloadUrl(focusImageModelNew.getTarget_id(),
				focusImageModelNew.getApp_id(), focusImageModelNew.getType_id());
	}
	
	/**
	 * 获取广告下载链接
	 * 
	 * @param adId
	 * @param appId
	 * @param type_id
	 * @return
	 */
	private static String getAdDownloadUrl(int adId, int appId, int type_id) {
		// Appends the ad, app and type ids, the app's version code, platform "android" and the
		// stored MAC to Constants.GET_AD_URL through BaseConn.appendUrl.
		String url = Constants.GET_AD_URL;
		List<NameValuePair> postparameters = new ArrayList<NameValuePair>();
		postparameters.add(new BasicNameValuePair("ad_id", adId + ""));
		postparameters.add(new BasicNameValuePair("app_id", appId
				+ ""));
		postparameters.add(new BasicNameValuePair("app_version", ToolUtil
				.getVersionCode(FMApplication.getAppContext())
				+ ""));
		postparameters.add(new BasicNameValuePair("type_id", type_id + ""));
		postparameters.add(new BasicNameValuePair("platform", "android"));
		postparameters.add(new BasicNameValuePair("mac", FMApplication.AppMac));
		return BaseConn.appendUrl(new StringBuffer(url), postparameters);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null!=getArguments()) {
			type = getArguments().getString("type");
		}
		 
		View view = inflater.inflate(R.layout.recommend_layout, container, false);
		
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.recommand_list);
		mBoutiqueAppAdapter = new BoutiqueAppAdapter(getActivity(), R.drawable.image_default);
		mBoutiqueAppAdapter.setList(recommendDataList);
		pullToRefreshListView.setAdapter(mBoutiqueAppAdapter);
		
		
		// Created here so it exists by the time onActivityCreated calls loadData.
		advertiseNet = new AdvertiseNet();
		advertiseNet.setListener(this);
		return view;
	}

	@Override
	public void requestAdvertiseNetSuccess(ArrayList<AdvertiseModel> models) {
		// A first-page result replaces the rows, even when empty. An empty or null result leaves
		// mPage unchanged.
		if(mPage==1) recommendDataList.clear();
		// Only a non-empty result adds rows and advances mPage; in every case the adapter redraws
		// and the refresh ends.
		if(models==null || models.size()==0){
			
		}else{
			recommendDataList.addAll(models);
			mPage++;
		}
		mBoutiqueAppAdapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshComplete();
		
	}

	@Override
	public void requestAdvertiseNetFailure(int status) {
		// Both branches only end the refresh, so a failed request leaves the shown rows as they
		// were.
		if(status == Constants.REQUEST_NO_DATA){
			pullToRefreshListView.onRefreshComplete();
		}else{
			pullToRefreshListView.onRefreshComplete();
		}
	}
}
