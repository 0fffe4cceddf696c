/*
 * Shows a paged, pull-to-refresh list of the user's subscriptions, set up the first time the
 * fragment becomes visible. setUserVisibleHint clears the parent's tab dot, runs initView to build
 * the adapter, the empty-state header and the listeners, then calls refresh on the list view. Each
 * response reaches requestDetailDataSuccess or requestDetailDataFailure, which advance the page,
 * replace or append the data and call reFresh to add or remove the empty header. mView and
 * mContext come from onCreateView, which must run before the first visible call.
 */
package com.nortator.fm.fragment.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.me.MeSubscriptionAdapter;
import com.nortator.fm.fragment.BaseTitleFragment;
import com.nortator.fm.model.me.MeSubscriptionBean;
import com.nortator.fm.net.me.MeSubscriptionNet;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;

//动态-我的订阅
public class DynamicSubscriptionFrgment extends BaseTitleFragment implements
		MeSubscriptionNet.OnMeSubscriptionListener {
	LayoutInflater inflate;
	private View mView;
	private Context mContext;
	private PullToRefreshListView my_score_listview;

	private MeSubscriptionAdapter mMeSubscriptionAdapter;
	private ArrayList<MeSubscriptionBean> mMeSubscriptionBeanList;

	/**
	 * Next page to request: advanced after each success and reset to 1 by a pull-to-refresh.
	 */
	private int page = 1;
	/**
	 * Page size; a shorter response marks the last page.
	 */
	private int limit = 10;
	private boolean load_more_complete = false;
	/**
	 * Set true by onRefresh and false by onLoadMore; a success does not reset it.
	 */
	private boolean isFresh = false;
	private boolean isFirstRun=true;
	private Button empty_view_btn;
	private View empty_view_layout;
	private boolean isEmptyViewShow=false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Runs only on the first visible call; page is reset to 1 before the list's refresh
		// starts.
		if (isVisibleToUser && isFirstRun) {
			if (getParentFragment() instanceof DynamicFragment) {
				((DynamicFragment) getParentFragment()).dismissTabCDot();
			}
			initView();
			my_score_listview.hideFooterView();
			page = 1;
			
			my_score_listview.refresh();
			inflate = LayoutInflater.from(mContext);
			isFirstRun=false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.myitem_view2, container, false);
		mContext = getActivity();

		return mView;
	}

	

	@SuppressLint("NewApi")
	private void initView() {
		my_score_listview = (PullToRefreshListView) mView
				.findViewById(R.id.myitem_list);

		mMeSubscriptionBeanList = new ArrayList<MeSubscriptionBean>();
		mMeSubscriptionAdapter = new MeSubscriptionAdapter(getActivity(),
				mMeSubscriptionBeanList);
		
		
		empty_view_layout = View.inflate(mContext,
				R.layout.empty_view_layout, null);
		empty_view_btn = (Button) empty_view_layout
				.findViewById(R.id.empty_view_btn);
		empty_view_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((MainActivity)getActivity()).goHome();
				((MainActivity)getActivity()).change2FindingFragment();
			}
		});
		
		// Added before any data arrives, so the empty state shows at once; isEmptyViewShow records
		// this so later calls don't add it again.
		my_score_listview.addHeaderView(empty_view_layout);
		isEmptyViewShow =true;
		my_score_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		my_score_listview.setAdapter(mMeSubscriptionAdapter);

		my_score_listview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Resets paging and the last-page flag, and keeps load-more off until a
						// success turns it back on.
						my_score_listview.setCanLoadMore(false);
						isFresh = true;
						page = 1;
						load_more_complete = false;
						getData(MainActivity.user_id, page, limit);
					}
				});
		my_score_listview
				.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// Requests the current page, already advanced by the previous success.
						isFresh = false;
						getData(MainActivity.user_id, page, limit);
					}
				});
	}

	private void reFresh() {

		if (mMeSubscriptionBeanList.size() == 0) {
			if (!isEmptyViewShow) {
				my_score_listview.addHeaderView(empty_view_layout);
				isEmptyViewShow = true;
			}
		} else {
			my_score_listview.removeHeaderView(empty_view_layout);
			isEmptyViewShow = false;
		}
		// Needed because a refresh replaces mMeSubscriptionBeanList with the response list, a
		// different object from the adapter's original one.
		mMeSubscriptionAdapter.setData(mMeSubscriptionBeanList);
		mMeSubscriptionAdapter.notifyDataSetChanged();
		if (mMeSubscriptionBeanList.size() == 0) {
			my_score_listview.hideFooterView();
		}
	}

	/**
	 * The page and limit parameters shadow the fields; both callers pass the fields.
	 */
	private void getData(int id, int page, int limit) {
		MeSubscriptionNet mMeSubscriptionNet = new MeSubscriptionNet();
		mMeSubscriptionNet.setListener(this);
		mMeSubscriptionNet.getDetailData(id, page, limit);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}

	@Override
	public void requestDetailDataSuccess(ArrayList<MeSubscriptionBean> list) {
		// With a limit of 10, 10 items means more may follow; 4 items marks the last page.
		if(list.size()<limit){
			load_more_complete = true;
		}else{
			load_more_complete = false;
		}
		page++;
		my_score_listview.setCanLoadMore(true);
		if (isFresh) {
			mMeSubscriptionBeanList.clear();
			mMeSubscriptionBeanList = list;
			my_score_listview.onRefreshComplete();
		} else {
			mMeSubscriptionBeanList.addAll(list);
			my_score_listview.onLoadMoreComplete();
		}
		reFresh();
		// On the last page the footer is hidden and load-more disabled; otherwise the footer is
		// shown for the next load.
		if (load_more_complete) {
			my_score_listview.onLoadMoreComplete();
			my_score_listview.hideFooterView();
			my_score_listview.setCanLoadMore(false);
		} else {
			my_score_listview.showFooterView();
		}
		// Since isFresh stays true after a refresh, a short refresh response also hides the footer
		// here.
		if (list.size() < limit && isFresh) {
			my_score_listview.hideFooterView();
		}
		// Resets the activity's collect_follow counter and updates its tips; the null check covers
		// a fragment detached before the response.
		MainActivity.collect_follow = 0;
		if (getActivity() != null) {
			((MainActivity) getActivity()).setShowTips();
		}
	}

	@Override
	public void requestDetailDataFailure(int statusCode) {

		// Ends only the indicator matching the pending request kind; page is unchanged, so a retry
		// asks for the same page.
		if (isFresh) {
			my_score_listview.onRefreshComplete();
		} else {
			my_score_listview.onLoadMoreComplete();
		}
		if (mMeSubscriptionBeanList.size()==0) {
			if (!isEmptyViewShow) {
				my_score_listview.addHeaderView(empty_view_layout);
				isEmptyViewShow = true;
			}
		}else{
			my_score_listview.removeHeaderView(empty_view_layout);
			isEmptyViewShow = false;
		}
	}
}
