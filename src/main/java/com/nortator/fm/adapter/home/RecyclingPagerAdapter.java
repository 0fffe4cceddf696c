/*
 * Keeps removed pages in a scrap stack and hands the most recently removed page to getView as
 * convertView, so subclasses can rebind a page instead of inflating a new one.
 */
package com.nortator.fm.adapter.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 像ListView的Adapter一样复用页面的PagerAdapter：移出的页面放进回收列表，
 * 下次getView时作为convertView传回。子类只实现getView和getCount。
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/**
	 * Pages in this list are detached from any container. It grows by each page the pager destroys
	 * and shrinks by one on each instantiateItem.
	 */
	private final List<View> mScrapViews = new ArrayList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = mScrapViews.isEmpty() ? null : mScrapViews.remove(mScrapViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		mScrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
