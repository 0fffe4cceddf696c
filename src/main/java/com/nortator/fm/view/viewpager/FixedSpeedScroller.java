/*
 * Scroller whose scrolls all last mDuration milliseconds, 1500 unless changed, whatever duration
 * the caller asks for.
 */
package com.nortator.fm.view.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的Scroller，反射替换ViewPager的mScroller后翻页动画都用mDuration毫秒。
 */
public class FixedSpeedScroller extends Scroller {

	private int mDuration = 1500;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The requested duration is ignored and replaced by mDuration.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * The new duration applies only to scrolls started after this call.
	 */
	public void setmDuration(int time) {
		mDuration = time;
	}
}
