/*
 * A container that follows a rightward horizontal drag by scrolling itself to a negative X. On
 * release it either animates the content fully off to the right and reports completion, or springs
 * back to zero. onInterceptTouchEvent takes the gesture from children only when the move passes
 * the touch slop, is more than twice as horizontal as vertical, and no child under the down point
 * can still scroll left. onTouchEvent then drives scrollTo and a Scroller, and computeScroll steps
 * the Scroller and calls onSlideOut when a closing animation ends. mIsClosing blocks new gestures
 * during that animation.
 */
package com.nortator.fm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 向右滑动关闭的容器：横向向右拖动时内容跟手右移，松手时超过三分之一宽度（或快速右甩）就滑出并回调
 * SlideDownListener.slideDone()，否则弹回。
 */
public class SlideRightOutView extends RelativeLayout {

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mIsSliding;
	private boolean mIsClosing;
	private SlideDownListener mListener;

	public interface SlideDownListener {
		public void slideDone();
	}

	public SlideRightOutView(Context context) {
		this(context, null);
	}

	public SlideRightOutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideRightOutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		// The fling threshold is four times the system minimum, so only a clearly fast swipe
		// closes without meeting the distance rule.
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
	}

	public void setOnSlideDownListener(SlideDownListener listener) {
		mListener = listener;
	}

	/**
	 * 是否允许由这次移动开始滑动，子类可再加条件
	 */
	protected boolean canSlide(MotionEvent ev) {
		return true;
	}

	/**
	 * 滑出完成时调用
	 */
	protected void onSlideOut() {
		if (mListener != null) {
			mListener.slideDone();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// canSlide is asked on every event, but only the MOVE case uses the answer.
		boolean allowed = canSlide(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mIsSliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// Requiring dx > mTouchSlop means only rightward moves qualify; e.g. dx 30, dy 10
			// passes (30 > 20), while dx 30, dy 20 fails (30 is not > 40).
			if (!mIsClosing && allowed && dx > mTouchSlop && dx > Math.abs(dy) * 2
					&& !canChildScrollLeft(this, (int) mDownX, (int) mDownY)) {
				mIsSliding = true;
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsSliding = false;
			break;
		}
		// Returning true takes the rest of the gesture from the children, which receive a cancel,
		// and later events go to onTouchEvent.
		return mIsSliding;
	}

	/**
	 * 按下点下面有还能向左翻的子View（如不在第一页的ViewPager）时，右滑交给它。
	 */
	private boolean canChildScrollLeft(ViewGroup group, int x, int y) {
		int scrollX = group.getScrollX();
		// Children are checked from last to first, so the one drawn on top is tested first.
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			// Converts the point into the child's own coordinates, including this group's scroll,
			// so the recursive call can test nested children the same way.
			int cx = x + scrollX - child.getLeft();
			int cy = y + group.getScrollY() - child.getTop();
			if (child.getVisibility() != View.VISIBLE || cx < 0 || cy < 0
					|| cx >= child.getWidth() || cy >= child.getHeight()) {
				continue;
			}
			// A ViewPager past its first page can page back, so the rightward drag is left to it.
			if (child instanceof ViewPager && ((ViewPager) child).getCurrentItem() > 0) {
				return true;
			}
			if (child.canScrollHorizontally(-1)) {
				return true;
			}
			if (child instanceof ViewGroup && canChildScrollLeft((ViewGroup) child, cx, cy)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While the closing animation runs, touches are swallowed so a new drag cannot interrupt
		// it.
		if (mIsClosing) {
			return true;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Sliding can also start here when no child consumed the DOWN, because later events
			// then come straight to onTouchEvent without passing the intercept check.
			if (!mIsSliding) {
				float dx = ev.getX() - mDownX;
				if (canSlide(ev) && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY) * 2) {
					mIsSliding = true;
					mLastX = ev.getX();
				}
			}
			if (mIsSliding) {
				// A finger moving right by d pixels lowers scrollX by d, which shifts the content
				// right.
				int scrollX = getScrollX() - (int) (ev.getX() - mLastX);
				mLastX = ev.getX();
				// 只能向右滑出，不能向左
				scrollTo(Math.min(0, scrollX), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (mIsSliding) {
				mIsSliding = false;
				// Closes past a third of the width or on a rightward fling above the threshold,
				// measured in pixels per second; e.g. width 900: scrollX -301 closes, -300 springs
				// back.
				if (-getScrollX() > getWidth() / 3 || velocity > mMinFlingVelocity) {
					mIsClosing = true;
					// Animates from the current offset to -width, which puts the content fully off
					// the right edge, over 250 ms.
					mScroller.startScroll(getScrollX(), 0, -getWidth() - getScrollX(), 0, 250);
				} else {
					mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 250);
				}
				invalidate();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// onSlideOut runs once, after the final step of a closing animation, and mIsClosing is
		// cleared first so touches are accepted again.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			if (mScroller.isFinished()) {
				if (mIsClosing) {
					mIsClosing = false;
					onSlideOut();
				}
			} else {
				// invalidate keeps the draw pass calling computeScroll until the Scroller
				// finishes.
				invalidate();
			}
		}
	}
}
