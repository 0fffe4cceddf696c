/*
 * ViewPager that asks a chosen ancestor ViewGroup not to intercept touch events while a gesture is
 * in progress, and drops that request when the gesture ends or is cancelled.
 * setDisallowInterceptTouchEventView must be called before the first touch reaches
 * onInterceptTouchEvent.
 */
package com.nortator.fm.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 滑动时阻止指定的父view拦截触摸事件的ViewPager
 */
public class ViewPagerScroll extends ViewPager {

    private ViewGroup mDisallowInterceptTouchEventView;

    public ViewPagerScroll(Context context) {
        this(context, null);
    }

    public ViewPagerScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN and MOVE claim the gesture and UP and CANCEL hand interception back, while the
        // pager's own interception result still comes from super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 滑动时不让父view拦截事件，由自己处理
                mDisallowInterceptTouchEventView.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDisallowInterceptTouchEventView.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                mDisallowInterceptTouchEventView.requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setDisallowInterceptTouchEventView(ViewGroup viewGroup) {
        this.mDisallowInterceptTouchEventView = viewGroup;
    }
}
