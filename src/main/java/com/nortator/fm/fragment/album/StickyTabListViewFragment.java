/*
 * Abstract base for fragments whose header follows a list's scroll: subclasses supply initValues
 * and scrollHeader, and getScrollYOfListView estimates how far the list has scrolled, in pixels.
 */
package com.nortator.fm.fragment.album;

import android.view.View;
import android.widget.AbsListView;

import com.nortator.fm.fragment.BaseFragment;

/**
 * 吸顶ListView父类
 */
public abstract class StickyTabListViewFragment extends BaseFragment {

	/**
	 * 控件高度
	 */
	protected int mHeaderHeight;

	/**
	 * 最小显示高度
	 */
	protected int mMinHeaderHeight;

	/**
	 * 最小滚动高度
	 */
	protected int mMinHeaderTranslation;

	protected abstract void initValues();

	protected abstract void scrollHeader(int scrollY);

	protected int getScrollYOfListView(AbsListView listView) {
		View top = listView.getChildAt(0);
		// The estimate assumes every row is as tall as the first visible one. For example, with
		// top -20, first position 2, row height 100 and header 300, the result is 20+200+300=520.
		// It returns 0 while the list has no children.
		return top != null ? -top.getTop() + listView.getFirstVisiblePosition()
				* top.getHeight() + (listView.getFirstVisiblePosition() >= 1 ?
				//第一个元素已滚出可见区域时加上headerheight
				mHeaderHeight : 0) : 0;
	}
}
