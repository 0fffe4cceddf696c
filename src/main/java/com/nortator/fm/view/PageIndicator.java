/*
 * Contract for an indicator bound to a ViewPager, optionally at a start position; it receives page
 * changes itself and accepts another listener.
 */
package com.nortator.fm.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	public abstract void setViewPager(ViewPager view);

	public abstract void setViewPager(ViewPager view, int initialPosition);

	public abstract void setCurrentItem(int item);

	public abstract void setOnPageChangeListener(
			ViewPager.OnPageChangeListener listener);

	public abstract void notifyDataSetChanged();

}
