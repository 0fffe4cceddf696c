/*
 * Shows grouped rows with each group's header above its first row. In sticky mode it also draws a
 * separate copy of the current group's header over the top of the list. WrapperAdapter builds each
 * row by stacking the delegate's header and item in a vertical LinearLayout, and it forwards data
 * changes after resetting the cached sticky position. dispatchDraw finds the first visible data
 * row, rebinds the pinned header when that row changes, and pushes the header up when the next
 * group arrives.
 */
package com.nortator.fm.view.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组列表：每组第一个条目上方显示该组的header（由StickyListHeadersAdapter给出），
 * 滚动时当前组的header固定在顶部，下一组的header到来时把它顶上去。
 * 条目位置与adapter位置一一对应（header画在条目里，不占列表位置）。
 */
public class StickyListHeadersListView extends ListView {

	private StickyListHeadersAdapter mAdapter;
	private boolean mAreHeadersSticky = true;
	private boolean mDrawingListUnderStickyHeader = true;
	/**
	 * The pinned header view and the data position it was bound for; -1 forces a rebind on the
	 * next draw.
	 */
	private View mStickyHeader;
	private int mStickyPosition = -1;
	private WrapperAdapter mWrapper;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		mAreHeadersSticky = areHeadersSticky;
		invalidate();
	}

	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
		invalidate();
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		// Clearing the cached header keeps a view bound by the old adapter from being handed to
		// the new one as convertView.
		mStickyHeader = null;
		mStickyPosition = -1;
		if (mWrapper != null) {
			mWrapper.stopObserving();
		}
		mWrapper = adapter == null ? null : new WrapperAdapter(adapter);
		super.setAdapter(mWrapper);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mWrapper != null) {
			// Changes were not observed while detached, so the pinned header is rebound on the
			// next draw.
			mStickyPosition = -1;
			mWrapper.startObserving();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mWrapper != null) {
			mWrapper.stopObserving();
		}
	}

	private boolean isSectionStart(int position) {
		// Groups are runs of equal header ids: ids 3, 3, 5 make positions 0 and 2 group starts.
		return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (!mAreHeadersSticky || mAdapter == null || mAdapter.getCount() == 0) {
			super.dispatchDraw(canvas);
			return;
		}
		// 第一个可见的数据条目
		int first = getFirstVisiblePosition();
		// getFirstVisiblePosition counts list header views. While any of them are on screen, the
		// first data row is the child after them.
		int dataPos = first - getHeaderViewsCount();
		int childIndex = 0;
		if (dataPos < 0) {
			childIndex = -dataPos;
			dataPos = 0;
		}
		if (dataPos >= mAdapter.getCount() || childIndex >= getChildCount()) {
			super.dispatchDraw(canvas);
			return;
		}
		View firstChild = getChildAt(childIndex);
		if (firstChild.getTop() > getPaddingTop()) {
			// 组头本来就在顶部以下，不需要固定
			super.dispatchDraw(canvas);
			return;
		}
		if (mStickyPosition != dataPos) {
			// The previous header view is passed back so the delegate can rebind it instead of
			// creating a new one.
			mStickyHeader = mAdapter.getHeaderView(dataPos, mStickyHeader, this);
			mStickyPosition = dataPos;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The pinned header has no parent, so it is measured and laid out by hand at the content
		// width.
		mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int headerHeight = mStickyHeader.getMeasuredHeight();
		mStickyHeader.layout(0, 0, width, headerHeight);
		// 下一组的第一个条目到来时把固定的header顶上去
		int headerTop = getPaddingTop();
		// Only rows overlapping the pinned header are scanned. The first group start among them
		// puts the header's bottom at that row's top: a 40 px header and a next group at top 25
		// give headerTop -15.
		for (int i = childIndex + 1; i < getChildCount(); i++) {
			int pos = first + i - getHeaderViewsCount();
			if (pos >= mAdapter.getCount()) {
				break;
			}
			View child = getChildAt(i);
			if (child.getTop() >= headerTop + headerHeight) {
				break;
			}
			if (isSectionStart(pos)) {
				headerTop = child.getTop() - headerHeight;
				break;
			}
		}
		int saved = canvas.save();
		if (!mDrawingListUnderStickyHeader) {
			// Rows are clipped so they start below the pinned header's bottom edge.
			canvas.clipRect(0, headerTop + headerHeight, getWidth(), getHeight());
		}
		super.dispatchDraw(canvas);
		canvas.restoreToCount(saved);
		saved = canvas.save();
		canvas.translate(getPaddingLeft(), headerTop);
		canvas.clipRect(0, 0, width, headerHeight);
		mStickyHeader.draw(canvas);
		canvas.restoreToCount(saved);
	}

	/**
	 * 把每个条目包进一个竖直LinearLayout，组的第一个条目上方加上组header。
	 */
	private class WrapperAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter mDelegate;
		private boolean mObserving;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				// Reset so that the pinned header is rebound from the new data on the next draw.
				mStickyPosition = -1;
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				mStickyPosition = -1;
				notifyDataSetInvalidated();
			}
		};

		WrapperAdapter(StickyListHeadersAdapter delegate) {
			mDelegate = delegate;
			startObserving();
		}

		void startObserving() {
			if (!mObserving) {
				mDelegate.registerDataSetObserver(mObserver);
				mObserving = true;
			}
		}

		void stopObserving() {
			if (mObserving) {
				mDelegate.unregisterDataSetObserver(mObserver);
				mObserving = false;
			}
		}

		@Override
		public int getCount() {
			return mDelegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mDelegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mDelegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mDelegate.hasStableIds();
		}

		@Override
		public boolean isEnabled(int position) {
			return mDelegate.isEnabled(position);
		}

		@Override
		public int getItemViewType(int position) {
			return mDelegate.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mDelegate.getViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mDelegate.areAllItemsEnabled();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout wrapper;
			View oldHeader = null;
			View oldItem = null;
			// Only wrappers made here, tagged with the class object, are reused. Their old header
			// and item go back to the delegate as convertViews.
			if (convertView instanceof LinearLayout && convertView.getTag() == WrapperAdapter.class) {
				wrapper = (LinearLayout) convertView;
				if (wrapper.getChildCount() == 2) {
					oldHeader = wrapper.getChildAt(0);
					oldItem = wrapper.getChildAt(1);
				} else {
					oldItem = wrapper.getChildAt(0);
				}
				// Children are detached first, because the delegate may return the same views, and
				// a view cannot be added while it still has a parent.
				wrapper.removeAllViews();
			} else {
				wrapper = new LinearLayout(getContext());
				wrapper.setOrientation(LinearLayout.VERTICAL);
				wrapper.setTag(WrapperAdapter.class);
			}
			if (isSectionStart(position)) {
				View header = mDelegate.getHeaderView(position, oldHeader, wrapper);
				wrapper.addView(header, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			View item = mDelegate.getView(position, oldItem, wrapper);
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			// Only a fixed item height from the item's layout params is kept. MATCH_PARENT and
			// WRAP_CONTENT, both negative, become WRAP_CONTENT.
			int height = lp != null && lp.height >= 0 ? lp.height : LinearLayout.LayoutParams.WRAP_CONTENT;
			wrapper.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
			return wrapper;
		}
	}
}
