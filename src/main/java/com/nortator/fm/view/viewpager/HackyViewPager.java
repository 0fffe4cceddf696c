/*
 * ViewPager that treats an IllegalArgumentException during touch interception as a decision not to
 * intercept.
 */
package com.nortator.fm.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放PhotoView的ViewPager：缩放手势时ViewPager拦截会抛IllegalArgumentException（pointerIndex越界），这里吞掉。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false means the pager does not take the gesture, so the child keeps
			// receiving it.
			return false;
		}
	}
}
