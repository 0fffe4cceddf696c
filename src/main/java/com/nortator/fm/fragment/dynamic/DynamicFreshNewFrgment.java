/*
 * Shows a paged, pull-to-refresh list of items fetched for the current user, built lazily the
 * first time the fragment becomes visible. setUserVisibleHint runs init once, which wraps the item
 * adapter in a slide-expandable adapter, registers the refresh and load-more listeners and
 * requests the first page. requestDetailDataSuccess and requestDetailDataFailure receive each
 * result, advance the page, replace or append the list, and let reFresh toggle an empty-state
 * header and reopen expanded items. The ids of expanded items live in positionList, kept by
 * onExpand and onCollapse. init reads mView from onCreateView and mContext from onViewCreated, so
 * first visibility must come after both.
 */
package com.nortator.fm.fragment.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.dynamic.DynamicNewthingAdapter;
import com.nortator.fm.model.dynamic.newThing.DynamicNewThingLikeAllBean;
import com.nortator.fm.net.dynamic.DynamicGetNewThingNet;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.view.expandablelistview.AbstractSlideExpandableListAdapter;
import com.nortator.fm.view.expandablelistview.SlideExpandableListAdapter;
import com.nortator.fm.view.listview.PullToRefreshListView;

import java.util.ArrayList;

//动态-最新作品
public class DynamicFreshNewFrgment extends Fragment implements DynamicGetNewThingNet.OnDynamicGetNewThingListener ,
		AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener {
	private PullToRefreshListView new_somthing;

	private DynamicNewthingAdapter mDynamicNewthingAdapter;
	private ArrayList<DynamicNewThingLikeAllBean> mDynamicNewThingLikeAllBeanList;

	LayoutInflater inflate;
	private View mView;
	private Context mContext;
	private LinearLayout ll_progress;

	/**
	 * True means the next successful response replaces the list instead of appending to it;
	 * starting true makes the first load in init a replacement.
	 */
	private boolean isFresh = true;
	/**
	 * Next page number to request: incremented after each success and reset to 1 by
	 * pull-to-refresh.
	 */
	private int page = 1;
	/**
	 * Page size; a response shorter than this is treated as the last page.
	 */
	private int PAGE_LIMIT = 30;
	private boolean isFirstRun = true;
	private Button empty_view_btn;
	private View empty_view_layout;
	private boolean isEmptyViewShow = false;
	private boolean load_more_complete = false;
	private SlideExpandableListAdapter mSlideExpandableListAdapter;
	// ids of expanded items, so their state survives reloading the list
	private ArrayList<Integer> positionList = new ArrayList<Integer>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.act_new_thing, container, false);
		return mView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Set up only on the first visible call; later visibility changes do nothing. The footer
		// stays hidden until a successful response shows it.
		if (isVisibleToUser && isFirstRun) {
			inflate = LayoutInflater.from(mContext);
			init();
			new_somthing.hideFooterView();
			isFirstRun = false;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mContext = getActivity();
		super.onViewCreated(view, savedInstanceState);
	}

	@SuppressLint("NewApi")
	private void init() {
		ll_progress = (LinearLayout) mView.findViewById(R.id.ll_progress);
		new_somthing = (PullToRefreshListView) mView
				.findViewById(R.id.new_somthing);
		empty_view_layout = View.inflate(mContext, R.layout.empty_view_layout,
				null);
		empty_view_btn = (Button) empty_view_layout
				.findViewById(R.id.empty_view_btn);
		empty_view_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainActivity) getActivity()).change2FindingFragment();
			}
		});

		mDynamicNewThingLikeAllBeanList = new ArrayList<DynamicNewThingLikeAllBean>();
		mDynamicNewthingAdapter = new DynamicNewthingAdapter(getActivity(),
				mDynamicNewThingLikeAllBeanList);
		
		// The wrapper reports expand and collapse to this fragment through onExpand and
		// onCollapse; a duration of 0 makes them instant.
		mSlideExpandableListAdapter = new SlideExpandableListAdapter(mDynamicNewthingAdapter);
		mSlideExpandableListAdapter.setItemExpandCollapseListener(this);
		mSlideExpandableListAdapter.setAnimationDuration(0);
		
		new_somthing.setOverScrollMode(View.OVER_SCROLL_NEVER);
		new_somthing.setAdapter(mSlideExpandableListAdapter);
		
		new_somthing
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Restarts at page 1 and turns load-more off while the request is pending;
						// a successful response turns it back on.
						page = 1;
						new_somthing.setCanLoadMore(false);
						isFresh = true;
						dismissTabDot();
						mSlideExpandableListAdapter.restoreAllState();
						getData();
					}
				});
		new_somthing
				.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// Appends the next page using the current page value, which the previous
						// success already advanced.
						isFresh = false;
						getData();
						Log.d(Constants.TAG, "加载更多");
					}
				});
		// isFresh is still true here, so this first response replaces the empty list.
		dismissTabDot();
		getData();
	}

	/**
	 * Shows the empty header only once, using isEmptyViewShow to avoid adding it twice, then marks
	 * as open every item whose id is in positionList, so an item expanded before a refresh shows
	 * expanded again afterwards.
	 */
	private void reFresh() {
		if (mDynamicNewThingLikeAllBeanList.size() == 0) {
			new_somthing.hideFooterView();
			if (!isEmptyViewShow) {
				new_somthing.addHeaderView(empty_view_layout);
				isEmptyViewShow = true;
			}
		} else {
			new_somthing.removeHeaderView(empty_view_layout);
			isEmptyViewShow = false;
		}
		
		for (int i = 0; i < mDynamicNewThingLikeAllBeanList.size(); i++) {
			for (int j = 0; j <positionList.size(); j++) {
				if (mDynamicNewThingLikeAllBeanList.get(i).getId() ==positionList.get(j)) {
					mDynamicNewThingLikeAllBeanList.get(i).setOpen(true);
				}
			}
		}
		
		
		// Needed because a refresh swaps mDynamicNewThingLikeAllBeanList for the response list, a
		// different object from the one the adapter was built with.
		mDynamicNewthingAdapter.setData(mDynamicNewThingLikeAllBeanList);
		mDynamicNewthingAdapter.notifyDataSetChanged();
	}

	public void dismissTabDot() {
		if (getParentFragment() instanceof DynamicFragment) {
			((DynamicFragment) getParentFragment()).dismissTabBDot();
		}
	}

	/**
	 * Builds a new request object on each call; page and PAGE_LIMIT are read at call time.
	 */
	public void getData() {
		DynamicGetNewThingNet mDynamicGetNewThingNet = new DynamicGetNewThingNet();
		mDynamicGetNewThingNet.setListener(this);
		mDynamicGetNewThingNet.getDetailData(MainActivity.user_id, page,
				PAGE_LIMIT);

	}

	@Override
	public void requestDetailDataSuccess(
			ArrayList<DynamicNewThingLikeAllBean> list) {
		// After a first load of 30 items, page becomes 2, so the next load-more asks for page 2.
		page++;
		new_somthing.setCanLoadMore(true);
		// With a size of 30 more pages may follow; 12 items marks the last page, so the footer is
		// hidden and load-more disabled below.
		if (list.size() < PAGE_LIMIT || list.size() == 0) {
			load_more_complete = true;
		} else {
			load_more_complete = false;
		}
		if (isFresh) {
			mDynamicNewThingLikeAllBeanList.clear();
			mDynamicNewThingLikeAllBeanList = list;
			new_somthing.onRefreshComplete();
		} else {
			mDynamicNewThingLikeAllBeanList.addAll(list);
			new_somthing.onLoadMoreComplete();
		}
		reFresh();
		new_somthing.showFooterView();
		if (load_more_complete) {
			new_somthing.hideFooterView();
			new_somthing.setCanLoadMore(false);
		}
		// Resets the activity's trends_fresh counter and updates its tips; the fragment may be
		// detached by the time the response arrives, hence the null check.
		MainActivity.trends_fresh = 0;
		if (getActivity() != null) {
			((MainActivity) getActivity()).setShowTips();
		}
		// Later results append until a pull-to-refresh sets isFresh again.
		isFresh = false;
		ll_progress.setVisibility(View.GONE);
	}

	@Override
	public void requestDetailDataFailure(int statusCode) {
		new_somthing.onLoadMoreComplete();
		new_somthing.onRefreshComplete();
		ll_progress.setVisibility(View.GONE);
		if (mDynamicNewThingLikeAllBeanList.size() == 0) {
			new_somthing.hideFooterView();
			if (!isEmptyViewShow) {
				new_somthing.addHeaderView(empty_view_layout);
			}
			isEmptyViewShow = true;
		} else {
			new_somthing.removeHeaderView(empty_view_layout);
			isEmptyViewShow = false;
		}
	}

	@Override
	public void onExpand(View itemView, int position) {
		// position indexes the data list; the item's id is recorded so reFresh can reopen it after
		// a reload.
		mDynamicNewThingLikeAllBeanList.get(position).setOpen(true);
		positionList.add(mDynamicNewThingLikeAllBeanList.get(position).getId());
		mDynamicNewthingAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCollapse(View itemView, int position) {
		mDynamicNewThingLikeAllBeanList.get(position).setOpen(false);
		if (positionList.contains(mDynamicNewThingLikeAllBeanList.get(position).getId())) {
			// Wrapping the id in an Integer makes remove act by value rather than by index.
			positionList.remove(new Integer(mDynamicNewThingLikeAllBeanList.get(position).getId()));
		}
		mDynamicNewthingAdapter.notifyDataSetChanged();
	}
	
	
}
