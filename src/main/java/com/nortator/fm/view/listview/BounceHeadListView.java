/*
 * Makes a ListView whose header stretches when the user pulls down past the top and springs back
 * to its resting height on release. It also pins a copy of a tab strip once the header scrolls
 * that strip out of view. Touch handling records the resting height on the first touch-down and
 * tracks how far the finger moves on each event. onOverScrolled turns that distance into header
 * growth, and the inner Finger runnable animates the height back with an overshooting Scroller.
 * addHeaderView must be called before the first touch, and onScrollChanged swaps the in-header
 * float_view with the pinned clone.
 */
package com.nortator.fm.view.listview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.nortator.fm.R;

import java.lang.reflect.Field;

public class BounceHeadListView extends ListView {

	private Context mContext;
	private Finger mFinger;
	/**
	 * headerView is the stretchable header and floatView the float_view inside it. cloneFloatView
	 * is a separately inflated copy placed outside the list, so it stays fixed while the list
	 * scrolls.
	 */
	private View headerView, floatView, cloneFloatView;
	private OnStickyTabListener mListener;

	private float currentY;
	private int deltaY;
	/**
	 * The resting header height is captured lazily on the first touch-down, because the header has
	 * no measured height before layout; 0 means it is not yet captured.
	 */
	private int originalHeight = 0;
	/**
	 * True from finger-up or cancel until the next touch-down; the header stretches only while a
	 * finger is down.
	 */
	private boolean isTouchUp = true;

	public BounceHeadListView(Context context) {
		super(context);
		init(context);
	}

	public BounceHeadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BounceHeadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		mFinger = new Finger(context);

		removeOverscrollEffect();
	}

	public void setOnStickyTabListener(OnStickyTabListener listener) {
		this.mListener = listener;
	}


	/**
	 * The clone goes into getParent(), so the list must already be attached to a ViewGroup. The
	 * clone starts hidden and is returned so the caller can wire up its own tabs.
	 */
	public View addHeaderView(View view, int viewResource) {
		super.addHeaderView(view);
		headerView = view;
		cloneFloatView = LayoutInflater.from(mContext).inflate(viewResource,
				null, false);
		floatView = view.findViewById(R.id.float_view);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		((ViewGroup) getParent()).addView(cloneFloatView, layoutParams);
		hideCloneFloatView();
		return cloneFloatView;
	}

	private void showCloneFloatView() {
		if (floatView != null && cloneFloatView != null) {
			floatView.setVisibility(View.GONE);
			cloneFloatView.setVisibility(View.VISIBLE);
		}
	}

	private void hideCloneFloatView() {
		if (floatView != null && cloneFloatView != null) {
			cloneFloatView.setVisibility(View.GONE);
			floatView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same as the overload above, except that the clone is placed in the given RelativeLayout
	 * instead of the list's parent.
	 */
	public View addHeaderView(View view, int cloneViewResource,
			RelativeLayout re) {
		super.addHeaderView(view);
		cloneFloatView = LayoutInflater.from(mContext).inflate(
				cloneViewResource, null);
		headerView = view;
		floatView = view.findViewById(R.id.float_view);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		re.addView(cloneFloatView, layoutParams);
		hideCloneFloatView();
		return cloneFloatView;
	}

	/**
	 * Applies deltaY to the current height and refuses any result below originalHeight. For
	 * example, with a resting height of 300, a current height of 320 and a deltaY of -30, the
	 * result is 290, so the header stays at 320. The Finger run loop detects such refused steps
	 * and restarts.
	 */
	private void changeHeaderLayout(int deltaY) {
		int newHeight = deltaY + headerView.getHeight();
		if (newHeight >= originalHeight) {
			ViewGroup.LayoutParams params = headerView.getLayoutParams();
			params.height = newHeight;
			headerView.setLayoutParams(params);
		}
	}

	private void resumeHeaderLayout() {
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		params.height = originalHeight;
		headerView.setLayoutParams(params);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (headerView != null && floatView != null) {
			// The header's bottom edge is top + height; once it rises above the float view's
			// height, the pinned clone takes over. For example, with a header of 300 and a float
			// view of 60, a top of -200 leaves 40 and keeps the in-header tab, while a top of -250
			// gives -10 and shows the clone.
			if (headerView.getHeight() + headerView.getTop()
					- floatView.getHeight() >= 0) {
				hideCloneFloatView();
				if (mListener != null) {
					mListener.showTriangleImage(true);
				}
			} else {
				showCloneFloatView();
				if (mListener != null) {
					mListener.showTriangleImage(false);
				}
			}
		}
	}

	/**
	 * Reads the edge-glow objects from the class two levels above the runtime class (AbsListView
	 * for this class itself) and replaces their edge and glow drawables with transparent
	 * ColorDrawables, which hides the overscroll glow. Any reflection exception is caught and
	 * leaves the glow as it was.
	 */
	private void removeOverscrollEffect() {
		try {
			Class<?> clazz = getClass().getSuperclass().getSuperclass();
			Field field = clazz.getDeclaredField("mEdgeGlowTop");
			field.setAccessible(true);
			Object edgeGlowTop = field.get(this);
			if (edgeGlowTop != null) {
				Class<?> edgeGlowClass = edgeGlowTop.getClass();
				Field edgeField = edgeGlowClass.getDeclaredField("mEdge");
				edgeField.setAccessible(true);
				edgeField.set(edgeGlowTop, new ColorDrawable(0));

				Field glowField = edgeGlowClass.getDeclaredField("mGlow");
				glowField.setAccessible(true);
				glowField.set(edgeGlowTop, new ColorDrawable(0));

				field.set(this, edgeGlowTop);
			}
			field = clazz.getDeclaredField("mEdgeGlowBottom");
			field.setAccessible(true);
			Object edgeGlowBottom = field.get(this);
			if (edgeGlowBottom != null) {
				Class<?> edgeGlowClass = edgeGlowBottom.getClass();
				Field edgeField = edgeGlowClass.getDeclaredField("mEdge");
				edgeField.setAccessible(true);
				edgeField.set(edgeGlowBottom, new ColorDrawable(0));

				Field glowField = edgeGlowClass.getDeclaredField("mGlow");
				glowField.setAccessible(true);
				glowField.set(edgeGlowBottom, new ColorDrawable(0));

				field.set(this, edgeGlowBottom);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY,
			boolean clampedX, boolean clampedY) {
		// Finger.isFinished returns true while the scroller runs. This branch therefore needs no
		// running bounce-back, an assigned header and a finger that is down.
		if (!mFinger.isFinished() && headerView != null && !isTouchUp) {
			if (deltaY > 0) {
				// Only downward pulls stretch the header, by two thirds of the finger movement: a
				// 30 px move grows it by 20 px.
				changeHeaderLayout(deltaY * 2 / 3);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mFinger.forceStop();
			isTouchUp = false;
			// headerView must already be set by the first touch.
			if(originalHeight == 0)
				originalHeight = headerView.getHeight();
			currentY = y;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouchUp = true;
			// Any running animation is aborted first, so the new one starts from the header's
			// actual current height.
			mFinger.stop();
			// The distance back to rest is negative when the header is stretched: a resting height
			// of 300 and a current height of 360 give -60, which is animated over 800 ms. A
			// distance of 0 snaps straight to originalHeight.
			int finalMoveY = originalHeight - headerView.getHeight();
			mFinger.start(finalMoveY);
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta for each event is positive when the finger moves down, and onOverScrolled
			// reads the latest value.
			deltaY = (int) (y - currentY);
			currentY = y;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Runs the bounce-back by posting itself to the list once per step. The Scroller's Y value
	 * stands for the header height, and the OvershootInterpolator (tension 0.75) carries it
	 * briefly past the target before it settles.
	 */
	private class Finger implements Runnable {
		private Scroller mScroller = null;
		/**
		 * Holds the last Scroller Y already applied to the header, so each step applies only the
		 * difference.
		 */
		private int mDurationY = 0;

		public Finger(Context context) {
			mScroller = new Scroller(context, new OvershootInterpolator(0.75f));
		}

		public void start(int deltaY) {
			if (deltaY == 0) {
				resumeHeaderLayout();
			} else {
				mDurationY = headerView.getHeight();
				mScroller.startScroll(0, mDurationY, 0, deltaY, 800);
				post(this);
			}
		}

		public void stop() {
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
		}

		/**
		 * Returns true while the scroller is still running, which is the inverse of
		 * Scroller.isFinished.
		 */
		public boolean isFinished() {
			return !mScroller.isFinished();
		}

		/**
		 * Called on touch-down; any step still queued then finds the scroller finished and resets
		 * the header to originalHeight.
		 */
		public void forceStop() {
			mScroller.forceFinished(true);
		}

		@Override
		public void run() {
			if (mScroller.isFinished()) {
				resumeHeaderLayout();
			} else {
				boolean more = mScroller.computeScrollOffset();
				int y = mScroller.getCurrY();
				int delta = y - mDurationY;
				if (delta != 0) {
					changeHeaderLayout(delta);
					mDurationY = y;
				}

				// Compares the distance left in the scroller with the distance the header really
				// still has to travel. The two drift apart when changeHeaderLayout refuses a step,
				// such as an overshoot below originalHeight. A gap over 1 px restarts the
				// animation from the actual height, and that ends in resumeHeaderLayout once the
				// remaining distance is 0.
				if (Math.abs(Math.abs(mScroller.getFinalY()
						- mScroller.getCurrY())
						- Math.abs(originalHeight
								- headerView.getHeight())) > 1) {
					mFinger.stop();
					mFinger.start(originalHeight - headerView.getHeight());
				} else {
					if (more) {
						post(this);
					} else {
						// At the end the height is set exactly to originalHeight, so rounding or
						// overshoot leaves nothing behind.
						resumeHeaderLayout();
					}
				}
			}
		}
	}

	public interface OnStickyTabListener {
		public void showTriangleImage(boolean b);
	}

}
