/*
 * Adds a rubber-band bounce to any host view that forwards its dispatchTouchEvent, onTouchEvent
 * and onOverScrolled calls here. While a finger is down, overscroll events shift the view's scroll
 * offset by a sixth of the finger movement, up to 400 px. On release, Finger animates the offset
 * back with an overshoot.
 */
package com.nortator.fm.view.listview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

public class BounceViewHelper {

	private Context mContext;
	private Finger mFinger;
	private View mView;

	private boolean isTouchUp = true;

	private float mLastMotionY;

	private int mDeltaY;

	private int mMaxBounceDistance = 400;

	/**
	 * This is the divisor applied to finger movement: a 30 px move scrolls 5 px, and a move under
	 * 6 px scrolls nothing.
	 */
	private int bounceOffset = 6;

	public BounceViewHelper(Context context, View view) {
		mContext = context;
		mView = view;
		mFinger = new Finger(context);
	}

	public void dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDeltaY = 0;
			isTouchUp = false;
			mLastMotionY = ev.getRawY();
			break;
		}
	}

	public void onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float y = ev.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDeltaY = 0;
			isTouchUp = false;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDeltaY = 0;
			isTouchUp = true;
			mFinger.stop();
			if (mView.getScrollY() != 0) {
				int finalMoveY = mView.getScrollY();
				mFinger.start(mView, finalMoveY);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Previous minus current raw Y, so a downward finger gives a negative value and pulls
			// the content down with it.
			mDeltaY = (int) (mLastMotionY - y);
			mLastMotionY = y;
			break;
		}
	}

	public void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		// The view follows the finger only while no bounce-back runs, the offset is under 400 px
		// in either direction and a finger is down.
		if (!mFinger.isFinished()
				&& Math.abs(mView.getScrollY()) < mMaxBounceDistance
				&& !isTouchUp) {
			mView.scrollBy(0, mDeltaY / bounceOffset);
		}
	}

	private class Finger implements Runnable {
		private Scroller mScroller = null;
		private int mLastY = 0;
		private View mView;
		public Finger(Context context) {
			mScroller = new Scroller(context, new OvershootInterpolator(0.75f));
		}

		public void start(View view, int deltaY) {
			if (deltaY != 0) {
				mView = view;
				// The scroller runs from deltaY to twice deltaY, and run applies the reverse of
				// each step, so the total applied is -deltaY. A scrollY of -120 is therefore
				// scrolled by +120 back to 0 over 500 ms.
				mScroller.startScroll(0, deltaY, 0, deltaY, 500);
				mLastY = deltaY;
				mView.post(this);
			}
		}

		public void stop() {
			if (!mScroller.isFinished()) {
				mScroller.forceFinished(true);
			}
		}

		/**
		 * Returns true while the scroller is still running, which is the inverse of
		 * Scroller.isFinished.
		 */
		public boolean isFinished() {
			return !mScroller.isFinished();
		}

		@Override
		public void run() {
			if (mScroller.isFinished()) {
				mView.scrollTo(0, 0);
			} else {
				boolean more = mScroller.computeScrollOffset();
				int currY = mScroller.getCurrY();
				int delta = mLastY - currY;
				if (delta != 0) {
					mView.scrollBy(0, delta);
					mLastY = currY;
				}
				// Reposts itself each step until computeScrollOffset reports that the animation is
				// done.
				if (more)
					mView.post(this);
				else {
					stop();
				}
			}
		}
	}
}
