/*
 * Pages prebuilt views through a ViewPager; each page's key object is the view itself, added to
 * the container when instantiated and removed when destroyed.
 */
package com.nortator.fm.view.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情分页的PagerAdapter，每页是一个现成的View。
 */
public class ViewAdapter extends PagerAdapter {

	private List<View> mViews;

	public ViewAdapter(List<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This matches because instantiateItem returns the view as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view must not already have a parent, or addView throws IllegalStateException.
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
