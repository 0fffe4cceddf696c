/*
 * Seek bar that, while enabled, stops its parent from intercepting touches from the moment a
 * finger goes down until it lifts or the gesture is cancelled.
 */
package com.nortator.fm.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 放在列表头部的进度条：按下后不让父列表拦截，横向拖动不会被列表的纵向滚动抢走。
 */
public class MySeekBar extends SeekBar {

	public MySeekBar(Context context) {
		super(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled() && getParent() != null) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// Lifting the block on up or cancel lets the parent intercept and scroll again on
				// the next gesture.
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return super.onTouchEvent(event);
	}
}
