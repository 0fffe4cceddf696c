/*
 * Shows a sticky-header list of subjects that loads 20 per page from the recommend/subject
 * endpoint and opens a subject fragment when an item is tapped. loadData sends the request for
 * mPageId, and mIsLoading keeps a second request from starting while one is pending. notify
 * appends each page it receives, moves to the next page only after a full page, and clears
 * mIsHasData once a short or null page comes back. Scrolling near the end, or tapping the footer,
 * calls loadData again, and showFooterView switches the footer between its loading, retry and
 * hidden states.
 */
package com.nortator.fm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.TodayFocuseLvAdapter;
import com.nortator.fm.fragment.subject.SubjectFrg;
import com.nortator.fm.model.SubjectFouceModel;
import com.nortator.fm.net.NortaTorRestClient;
import com.nortator.fm.net.finding.SubjectListNet;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.stickylistheaders.StickyListHeadersListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class SubjectListFragment extends BaseActivityLikeFragment implements View.OnClickListener{
	
	public StickyListHeadersListView mListView;
	private TodayFocuseLvAdapter mAdapter;
	/**
	 * Becomes false after a null or short page; from then on scrolling no longer loads, though
	 * tapping the footer still calls loadData.
	 */
	public boolean mIsHasData = true;
	/**
	 * Set when a request starts and cleared by notify or by the NO_CONNECTION and NO_DATA footer
	 * states, which are the points where a new request may begin.
	 */
	public boolean mIsLoading = false;
	/**
	 * One-based page number sent to the server; notify increments it only after a full page of 20.
	 */
	private int mPageId = 1;
	private ArrayList<SubjectFouceModel> mSubjects =new  ArrayList<SubjectFouceModel>();
	private ImageView mEmptyView;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleText("今日焦点");
		initView();
		setBackListener(this);
		loadData();
	}
	
	
	private void initFootView() {
		// The footer has to be attached before setAdapter below, and it starts hidden.
		mListView.addFooterView(mFooterViewLoading);
		showFooterView(BaseListFragment.FooterView.HIDE_ALL);
	}

	private void initView() {
		mListView = (StickyListHeadersListView) findViewById(R.id.sticky_list);
		mListView.setDrawingListUnderStickyHeader(true);
		mListView.setAreHeadersSticky(true);
		mEmptyView = (ImageView) findViewById(R.id.empty_view);
		initFootView();
		mAdapter = new TodayFocuseLvAdapter(getActivity(), R.drawable.focus_img_default);
		mAdapter.setList(mSubjects);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new MyOnItemClickListener());
		mListView.setOnScrollListener(new MyOnScrollListener());
		// Tapping the footer retries or loads more; loadData ignores the tap while a request is
		// pending.
		mFooterViewLoading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		
	}

	private void loadData() {
		if (!mIsLoading) {
			mIsLoading = true;
			RequestParams params = new RequestParams();
			params.add("page", mPageId + "");
			// Page size 20 must match the full-page test in notify, which decides whether more
			// pages exist.
			params.add("limit", 20 + "");
			params.add("device", "android");
			// When ToolUtil.userIsUnload() returns true, MainActivity.user_id is also sent as
			// visitor_uid.
			if (ToolUtil.userIsUnload()) {
				params.add("visitor_uid", MainActivity.user_id + "");
			}
			NortaTorRestClient.get("recommend/subject", params, new SubjectListNet(this));
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentBaseContainerView = inflater.inflate(R.layout.subjects_list, container, false);
		return this.fragmentBaseContainerView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void showFooterView(BaseListFragment.FooterView footerView) {
		mListView.setFooterDividersEnabled(false);
		mFooterViewLoading.setVisibility(View.VISIBLE);
		// MORE leaves the footer clickable with a load-more prompt and no spinner.
		if (footerView == BaseListFragment.FooterView.MORE) {
			mFooterViewLoading.setClickable(true);
			mFooterViewLoading.findViewById(R.id.property_loading).setVisibility(View.VISIBLE);
			mFooterViewLoading.findViewById(R.id.property_footer_loading).setVisibility(View.GONE);
			((TextView) mFooterViewLoading.findViewById(R.id.property_loading)).setText("点击载入更多...");
		} else {
			// LOADING shows the spinner and blocks taps until a result arrives.
			if (footerView == BaseListFragment.FooterView.LOADING) {
				mFooterViewLoading.setClickable(false);
				mFooterViewLoading.findViewById(R.id.property_loading).setVisibility(View.VISIBLE);
				mFooterViewLoading.findViewById(R.id.property_footer_loading).setVisibility(View.VISIBLE);
				((TextView) mFooterViewLoading.findViewById(R.id.property_loading)).setText("努力加载中...");
			}
			if (footerView == BaseListFragment.FooterView.NO_CONNECTION) {
				// Both failure states clear mIsLoading, so a tap on the footer can send a fresh
				// request.
				mIsLoading = false;
				mFooterViewLoading.setClickable(true);
				mFooterViewLoading.findViewById(R.id.property_loading).setVisibility(View.VISIBLE);
				mFooterViewLoading.findViewById(R.id.property_footer_loading).setVisibility(View.GONE);
				((TextView) mFooterViewLoading.findViewById(R.id.property_loading)).setText("网络状态不佳,点击重新载入");
			}
			if (footerView == BaseListFragment.FooterView.NO_DATA) {
				mIsLoading = false;
				mFooterViewLoading.setClickable(true);
				mFooterViewLoading.findViewById(R.id.property_loading).setVisibility(View.VISIBLE);
				mFooterViewLoading.findViewById(R.id.property_footer_loading).setVisibility(View.GONE);
				((TextView) mFooterViewLoading.findViewById(R.id.property_loading)).setText("获取数据失败");
			}
			// HIDE_ALL hides the footer view but leaves it clickable.
			if (footerView == BaseListFragment.FooterView.HIDE_ALL) {
				mFooterViewLoading.setClickable(true);
				mFooterViewLoading.findViewById(R.id.property_loading).setVisibility(View.GONE);
				mFooterViewLoading.findViewById(R.id.property_footer_loading).setVisibility(View.GONE);
				mFooterViewLoading.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			removeFragment(this);
			break;
		}
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(mSubjects.size() == 0)return;
			// Positions count header views, so the header count is subtracted; a tap on the footer
			// falls past the end of mSubjects and is ignored. With 1 header, position 3 maps to
			// mSubjects index 2.
			if(position - mListView.getHeaderViewsCount()<mSubjects.size()){
				SubjectFouceModel subjectModel = mSubjects.get(position -  mListView.getHeaderViewsCount());
				Bundle args = new Bundle();
				args.putInt("subjectId", subjectModel.getId());
				args.putString("type", subjectModel.getType());
				SubjectFrg subjectFrg = new SubjectFrg();
				subjectFrg.setArguments(args);
				SubjectListFragment.this.addFragment(subjectFrg);
			}
		}
	}
	
	public void notify(ArrayList<SubjectFouceModel> subjects){
		// A null page only ends paging; the list and page number stay as they were.
		if (subjects == null) {
			mIsHasData = false;
		} else if (subjects.size() < 20) {
			mIsHasData = false;
			mSubjects.addAll(subjects);
			mAdapter.refashData(mSubjects);
		} else {
			mPageId++;
			mSubjects.addAll(subjects);
			mAdapter.refashData(mSubjects);
		}
		setFooterViewText("");
		mIsLoading = false;
	}

	class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The load threshold sits five rows before the end of the list, counting headers and
			// the footer. With a count of 30 it is 25, so a last visible position of 26 or more
			// starts a load.
			int playCount = 0;
			if (view.getCount() <= 5) {
				playCount = view.getCount() - 1;
			} else {
				playCount = view.getCount() - 5;
			}
			// This runs on every scroll state change, including the return to idle; loadData's
			// mIsLoading check stops a duplicate request.
			if (mIsHasData && view.getLastVisiblePosition() > playCount) {
				// 开始加载数据
				showFooterView(BaseListFragment.FooterView.LOADING);
				loadData();
			}
		}
	}
	
	
}
