/*
 * Shows hot personal stations from rank/show_hot_user in an expandable list whose groups are kept
 * open and can't be collapsed by tapping. loadData requests one page of 20 at a time under the
 * mIsLoading guard. The next page is triggered by scrolling near the end or by tapping the footer.
 * notify appends each page, advances mPageId and expands every group.
 */
package com.nortator.fm.fragment.PersonRadioSet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.HotStationAdapter;
import com.nortator.fm.fragment.BaseActivityLikeFragment;
import com.nortator.fm.fragment.BaseListFragment;
import com.nortator.fm.model.StationModel;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.finding.PersonStationNet;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.ToolUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/** 个人电台页面 */
public class PersonalRadioFrg extends BaseActivityLikeFragment implements
		View.OnClickListener {
	/**
	 * 热门个人电台的适配器
	 * */
	private HotStationAdapter mAdapter;
	/**
	 * 热门个人电台的列表数据
	 * */
	private ArrayList<StationModel> mCategories = new ArrayList<StationModel>();
	/**
	 * 是否还有数据可以加载
	 * */
	public boolean mIsHasData = true;
	/**
	 * 加载的数据页数
	 * */
	private int mPageId = 1;
	/**
	 * 空view
	 * */
	private ImageView mEmptyView;
	
	/**
	 * 初始化布局
	 * */
	private void initView() {
		// mListView comes from the base class as a plain list view; it is cast to
		// ExpandableListView wherever group methods are needed.
		mListView = (ExpandableListView) findViewById(R.id.finding_hot_list);
		mEmptyView = (ImageView) findViewById(R.id.empty_view);

		/** 添加底部加载视图 */
		mListView.addFooterView(mFooterViewLoading);
		showFooterView(BaseListFragment.FooterView.LOADING);

		mAdapter = new HotStationAdapter(mCategories,this,(ExpandableListView) mListView);
		((ExpandableListView) mListView).setAdapter(mAdapter);
		((ExpandableListView) mListView).setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				// Returning true consumes the click, so groups stay expanded as notify left them.
				return true;
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer; with 45 entries count is 40, so a load starts once
				// the last visible position passes 40.
				int count;
				if (view.getCount() <= 5) {
					count = view.getCount() - 1;
				} else {
					count = view.getCount() - 5;
				}

				/** 读取新数据 */
				Logger.d("mIsLoading---->" + mIsLoading + "----" + mIsHasData);
				if (mIsHasData && !mIsLoading && view.getLastVisiblePosition() > count) {
					showFooterView(BaseListFragment.FooterView.LOADING);
					loadData();
				}
				
				

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		
		
		mFooterViewLoading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});

	}

	/**
	 * 获取热门个人电台的数据
	 * */
	private void loadData() {
		Logger.d("mIsLoading---->" + mPageId + "----" + MainActivity.user_id);
		// Requests never overlap; notify clears mIsLoading when a page arrives.
		if (!mIsLoading) {
			mIsLoading = true;
			RequestParams requestParams = new RequestParams();
			requestParams.add("page", mPageId + "");

			// user_id is sent only when ToolUtil.userIsUnload() returns true.
			if (ToolUtil.userIsUnload()) {
				requestParams.add("user_id", MainActivity.user_id + "");
			}
			requestParams.add("limit", "20");
			NortaTorRestClient.get("rank/show_hot_user", requestParams, new PersonStationNet(this));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setBackListener(this);
		setTitleText("个人电台");
		loadData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentBaseContainerView = inflater.inflate(
				R.layout.frg_finding_hot_station, container, false);
		return fragmentBaseContainerView;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.back_img:
			removeFragment(this);
			break;

		}
	}

	// 通知数据改变
	public void notify(ArrayList<StationModel> mSubjects) {
		if (mSubjects == null) {
			mIsHasData = false;
		} else {
			// A null page, or one with fewer than 19 items, ends paging; otherwise the next
			// request asks for the following page.
			if (mSubjects.size() < 19) {
				mIsHasData = false;
			} else {
				mPageId++;
			}
			mCategories.addAll(mSubjects);
			mAdapter.notifyDataSetChanged();
			int groupCount = mCategories.size();
			// Every group is expanded after each page, including ones already open, because groups
			// added by the new page would otherwise start collapsed.
			for (int i = 0; i < groupCount; i++) {
				((ExpandableListView) mListView).expandGroup(i);
			}
		}

		setFooterViewText("");
		mIsLoading = false;
	}

}
