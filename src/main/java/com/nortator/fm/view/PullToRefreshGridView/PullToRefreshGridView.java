/*
 * Supplies a GridView as the refreshable child of PullToRefreshBase and tells the base when a pull
 * may start by checking whether the grid is scrolled fully to its top or bottom. The adapter,
 * scroll and item-click setters pass straight to the inner grid. The inner grid subclass exposes
 * GridView's own setEmptyView through EmptyViewMethodAccessor.
 */
package com.nortator.fm.view.PullToRefreshGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.nortator.fm.view.PullToRefreshGridView.internal.EmptyViewMethodAccessor;

/**
 * 可下拉/上拉刷新的GridView。adapter、滚动和点击监听直接交给内部的GridView。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new InternalGridView(context, attrs);
		// Drops any id the grid picked up from the shared attrs.
		gv.setId(View.NO_ID);
		return gv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView gv = getRefreshableView();
		// With no adapter or no children nothing can scroll, so this end counts as reached and a
		// pull is allowed.
		if (gv.getAdapter() == null || gv.getChildCount() == 0) {
			return true;
		}
		// Ready only when item 0 is shown and its top is not above the top padding; e.g. with
		// padding 0, a child top of 0 passes and -5 fails.
		return gv.getFirstVisiblePosition() == 0 && gv.getChildAt(0).getTop() >= gv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView gv = getRefreshableView();
		if (gv.getAdapter() == null || gv.getChildCount() == 0) {
			return true;
		}
		View last = gv.getChildAt(gv.getChildCount() - 1);
		// Mirrors the top check: the last adapter position is visible and its bottom sits on or
		// above the bottom padding edge.
		return gv.getLastVisiblePosition() == gv.getCount() - 1
				&& last.getBottom() <= gv.getHeight() - gv.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	private class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
