/*
 * Vertical picker that draws up to seven adapter views around the current item, shifted by a pixel
 * offset, with fades and two lines marking the middle slot. Drags, flings and the final snap all
 * feed pixel deltas into doScroll. doScroll moves mOffset and turns each whole item of travel into
 * a change of mCurrentItem. computeScroll reads Scroller positions each frame and, when a scroll
 * ends, snaps the offset back to zero over 300 ms. The adapter observer resets the cached item
 * height and clamps the current item when data changes.
 */
package com.nortator.fm.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.nortator.fm.view.wheel.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或甩动切换当前项，停下时对齐到最近的一项。
 * 当前项每次改变都会通知OnWheelChangedListener（包括setCurrentItem）。
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem = 0;
    private int mItemHeight = 0;
    // 当前项相对中心的偏移，手指下移为正
    private int mOffset = 0;
    /**
     * Recycled views for the visible rows plus one extra row above and below, indexed by slot and
     * passed back to the adapter as convertViews.
     */
    private View[] mItemViews = new View[VISIBLE_ITEMS + 2];

    private Scroller mScroller;
    /**
     * The last Scroller position read, so each frame passes only the change since the previous
     * frame to doScroll.
     */
    private int mLastScrollY;
    private float mLastTouchY;
    private VelocityTracker mVelocityTracker;
    private int mMinFlingVelocity;

    private Paint mLinePaint = new Paint();
    private GradientDrawable mTopShadow;
    private GradientDrawable mBottomShadow;

    private List<OnWheelChangedListener> mChangingListeners = new LinkedList<OnWheelChangedListener>();

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Zero makes getItemHeight measure item 0 again from the new data.
            mItemHeight = 0;
            clampCurrentItem();
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        mLinePaint.setColor(Color.rgb(0xF8, 0x6C, 0x3A));
        mLinePaint.setStrokeWidth(dp(1));
        int[] colors = new int[] { 0xEEFFFFFF, 0x00FFFFFF };
        mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        clampCurrentItem();
        // Views from the previous adapter are dropped so they are not offered to the new one.
        mItemViews = new View[VISIBLE_ITEMS + 2];
        mItemHeight = 0;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    private void clampCurrentItem() {
        // Only a too-high index is pulled back, to the last item. With an empty adapter,
        // setCurrentItem(-1) is ignored and the index stays as it was.
        if (mViewAdapter != null && mCurrentItem >= mViewAdapter.getItemsCount()) {
            setCurrentItem(mViewAdapter.getItemsCount() - 1);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 越界的index被忽略
     */
    public void setCurrentItem(int index) {
        if (mViewAdapter == null || index < 0 || index >= mViewAdapter.getItemsCount()) {
            return;
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, mCurrentItem);
            }
        }
        invalidate();
    }

    private int getItemHeight() {
        if (mItemHeight == 0 && mViewAdapter != null && mViewAdapter.getItemsCount() > 0) {
            // The height is measured once from item 0 with no size limit and cached until reset.
            // 40 dp is used when there is no adapter or no items, or when item 0 measures zero
            // high.
            View v = mViewAdapter.getItem(0, null, null);
            v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mItemHeight = v.getMeasuredHeight();
        }
        return mItemHeight > 0 ? mItemHeight : dp(40);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(dp(100), widthMeasureSpec),
                resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    /**
     * 按像素滚动，超过半项时切换当前项；两端不能再拖出半项以外。
     */
    private void doScroll(int delta) {
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int count = mViewAdapter.getItemsCount();
        mOffset += delta;
        // The offset is rounded to whole items. With 40 px items, an offset of 50 gives shift 1,
        // so the item above becomes current and the offset drops to 10.
        int shift = Math.round((float) mOffset / itemHeight);
        int newItem = mCurrentItem - shift;
        if (newItem < 0) {
            newItem = 0;
        } else if (newItem > count - 1) {
            newItem = count - 1;
        }
        // Only the items actually moved are subtracted, so travel beyond the first or last item
        // stays in the offset until it is limited below.
        mOffset -= (mCurrentItem - newItem) * itemHeight;
        if (newItem == 0 && mOffset > itemHeight / 2) {
            mOffset = itemHeight / 2;
        }
        if (newItem == count - 1 && mOffset < -itemHeight / 2) {
            mOffset = -itemHeight / 2;
        }
        setCurrentItem(newItem);
        invalidate();
    }

    private void justify() {
        if (mOffset != 0) {
            mLastScrollY = 0;
            // Scrolls by -mOffset over 300 ms so computeScroll brings the offset back to zero.
            // mLastScrollY restarts at zero because the Scroller starts at y 0.
            mScroller.startScroll(0, 0, 0, -mOffset, 300);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            doScroll(y - mLastScrollY);
            mLastScrollY = y;
            // When a fling or snap finishes, justify snaps away any offset left; at zero it does
            // nothing, which ends the cycle.
            if (mScroller.isFinished()) {
                justify();
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mViewAdapter == null) {
            return true;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Stopping a running fling or snap lets the finger take over from the current
            // position.
            mScroller.forceFinished(true);
            mLastTouchY = event.getY();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Only the whole-pixel part is used; the fraction stays in mLastTouchY for the next
            // move.
            int delta = (int) (event.getY() - mLastTouchY);
            if (delta != 0) {
                mLastTouchY += delta;
                doScroll(delta);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Velocity is measured in pixels per second. At or below the system minimum fling
            // velocity, the wheel only snaps.
            mVelocityTracker.computeCurrentVelocity(1000);
            int velocity = (int) mVelocityTracker.getYVelocity();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            if (Math.abs(velocity) > mMinFlingVelocity) {
                mLastScrollY = 0;
                // The fling starts at y 0 with very wide limits; doScroll applies the end limits
                // as the deltas arrive.
                mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
            } else {
                justify();
            }
            break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int itemHeight = getItemHeight();
        int centerTop = (height - itemHeight) / 2;
        if (mViewAdapter != null) {
            // half is 3, so slots 0 to 6 cover items current-3 to current+3: the five visible rows
            // plus one partly shown row at each edge during a scroll.
            int half = VISIBLE_ITEMS / 2 + 1;
            int count = mViewAdapter.getItemsCount();
            for (int k = -half; k <= half; k++) {
                int slot = k + half;
                int index = mCurrentItem + k;
                View v;
                if (index >= 0 && index < count) {
                    v = mViewAdapter.getItem(index, mItemViews[slot], null);
                } else {
                    v = mViewAdapter.getEmptyItem(mItemViews[slot], null);
                }
                mItemViews[slot] = v;
                if (v == null) {
                    continue;
                }
                v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                v.layout(0, 0, width, itemHeight);
                canvas.save();
                // Each row is drawn k rows from the centre slot and shifted by mOffset. For
                // example, height 200 and item 40 give centerTop 80, so k = -1 with offset 10
                // draws at y 50.
                canvas.translate(0, centerTop + k * itemHeight + mOffset);
                v.draw(canvas);
                canvas.restore();
            }
        }
        // 上下渐隐和中间选中框
        int shadowHeight = centerTop;
        mTopShadow.setBounds(0, 0, width, shadowHeight);
        mTopShadow.draw(canvas);
        mBottomShadow.setBounds(0, height - shadowHeight, width, height);
        mBottomShadow.draw(canvas);
        canvas.drawLine(0, centerTop, width, centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, mLinePaint);
    }
}
