package com.nortator.fm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 侧滑关闭的容器，滑动方式同SlideRightOutView；是否开始滑动先问监听器，滑出后回调状态改变。
 */
public class LeftSliderLayout extends SlideRightOutView {

	private OnLeftSliderLayoutStateListener mStateListener;

	public interface OnLeftSliderLayoutStateListener {
		public void OnLeftSliderLayoutStateChanged(boolean bIsOpen);

		public boolean OnLeftSliderLayoutInterceptTouch(MotionEvent ev);
	}

	public LeftSliderLayout(Context context) {
		super(context);
	}

	public LeftSliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeftSliderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnLeftSliderLayoutListener(OnLeftSliderLayoutStateListener listener) {
		mStateListener = listener;
	}

	@Override
	protected boolean canSlide(MotionEvent ev) {
		return mStateListener == null || mStateListener.OnLeftSliderLayoutInterceptTouch(ev);
	}

	@Override
	protected void onSlideOut() {
		super.onSlideOut();
		if (mStateListener != null) {
			mStateListener.OnLeftSliderLayoutStateChanged(true);
		}
	}
}
