/*
 * Wraps a ListAdapter and adds expand and collapse to each row. Subclasses find a toggle button
 * and an expandable area in each row view, and every getView resets the area's visibility from a
 * BitSet of open positions so recycled rows match their position. A toggle click flips the bit,
 * animates the area's height between 0 and its measured height, and then tells the expand/collapse
 * listener. Data-set changes of the wrapped adapter are re-sent as this adapter's own
 * notifications.
 */
package com.nortator.fm.view.expandablelistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.BitSet;

/**
 * 包装一个ListAdapter，让每个条目里的展开区域可以点开关按钮展开/收起。
 * 展开状态按位置记录，条目复用时按记录恢复；展开、收起后通知OnItemExpandCollapseListener。
 */
public abstract class AbstractSlideExpandableListAdapter extends BaseAdapter {

	private ListAdapter wrapped;
	/**
	 * Bit i set means row position i is expanded; bits are not shifted when the wrapped data
	 * changes, and only restoreAllState clears them.
	 */
	private BitSet mOpenItems = new BitSet();
	/**
	 * Animation length in ms; 0 switches visibility at once with no animation.
	 */
	private int mAnimationDuration = 330;
	private OnItemExpandCollapseListener mExpandCollapseListener;

	public interface OnItemExpandCollapseListener {
		public void onExpand(View itemView, int position);

		public void onCollapse(View itemView, int position);
	}

	public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
		// Forwards change notifications so lists observing this wrapper redraw when the wrapped
		// data changes.
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** 条目里点击后展开/收起的按钮 */
	public abstract View getExpandToggleButton(View parent);

	/** 条目里被展开/收起的区域 */
	public abstract View getExpandableView(View parent);

	public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
		mExpandCollapseListener = listener;
	}

	public void setAnimationDuration(int duration) {
		if (duration < 0) {
			throw new IllegalArgumentException("Duration is less than zero");
		}
		mAnimationDuration = duration;
	}

	/**
	 * 全部恢复为收起状态
	 */
	public void restoreAllState() {
		mOpenItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = wrapped.getView(position, convertView, parent);
		enableFor(view, position);
		return view;
	}

	private void enableFor(View parent, final int position) {
		View button = getExpandToggleButton(parent);
		final View target = getExpandableView(parent);
		// Rows that lack either view are returned unchanged.
		if (button == null || target == null) {
			return;
		}
		// A recycled row may still carry a height animation; restoring WRAP_CONTENT before
		// clearAnimation keeps it from staying at a partial height.
		if (target.getAnimation() != null && target.getLayoutParams() != null) {
			target.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		target.clearAnimation();
		target.setVisibility(mOpenItems.get(position) ? View.VISIBLE : View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the one captured at this bind; the next getView for this row sets a
				// new listener with its new position.
				boolean open = !mOpenItems.get(position);
				mOpenItems.set(position, open);
				animateView(target, open);
				if (mExpandCollapseListener != null) {
					if (open) {
						mExpandCollapseListener.onExpand(target, position);
					} else {
						mExpandCollapseListener.onCollapse(target, position);
					}
				}
			}
		});
	}

	private void animateView(final View target, final boolean expand) {
		if (mAnimationDuration == 0) {
			target.setVisibility(expand ? View.VISIBLE : View.GONE);
			return;
		}
		// Measures at most the parent's width with unbounded height to get the full expanded
		// height, the end point when expanding and the start point when collapsing.
		target.measure(View.MeasureSpec.makeMeasureSpec(((View) target.getParent()).getWidth(), View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int height = target.getMeasuredHeight();
		if (expand) {
			// Expanding starts from height 0 so the area grows from nothing once made visible.
			target.getLayoutParams().height = 0;
			target.setVisibility(View.VISIBLE);
		}
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float t, Transformation tr) {
				float f = expand ? t : 1 - t;
				// E.g. height 200 at t 0.25 gives 50 when expanding and 150 when collapsing; at t
				// 1 the height returns to WRAP_CONTENT and a collapsed area goes GONE.
				target.getLayoutParams().height = t >= 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (height * f);
				if (t >= 1 && !expand) {
					target.setVisibility(View.GONE);
				}
				target.requestLayout();
			}
		};
		animation.setDuration(mAnimationDuration);
		target.startAnimation(animation);
	}
}
