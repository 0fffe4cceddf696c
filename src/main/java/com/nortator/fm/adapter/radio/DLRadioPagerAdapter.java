/*
 * Pages through a fixed list of views built by the caller. instantiateItem attaches the view at
 * that position and returns the view itself as its key, and destroyItem detaches it without
 * discarding it. The same views are therefore reused whenever the pager swipes back.
 */
package com.nortator.fm.adapter.radio;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 电台详情头部的左右翻页，每页是传入的一个View
 */
public class DLRadioPagerAdapter extends PagerAdapter {

	private List<View> mViews;

	public DLRadioPagerAdapter(List<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews != null ? mViews.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// 同一个View只能有一个父布局
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
