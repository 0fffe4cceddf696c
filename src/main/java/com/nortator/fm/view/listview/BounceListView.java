/*
 * A ListView with over-scroll always enabled that passes each touch event and each over-scroll
 * callback to a BounceViewHelper, which handles the bounce past both ends.
 */
package com.nortator.fm.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可以拖过两端再弹回的ListView，弹性由BounceViewHelper处理。
 */
public class BounceListView extends ListView {

	private BounceViewHelper mHelper;

	public BounceListView(Context context) {
		super(context);
		init(context);
	}

	public BounceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BounceListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHelper = new BounceViewHelper(context, this);
		// OVER_SCROLL_ALWAYS lets over-scroll reach onOverScrolled even when the content fits on
		// screen.
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The helper sees every event before the list dispatches it, including ones a child
		// consumes; its result is ignored.
		mHelper.dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The helper sees events that reach the list's own handler, and the list still handles
		// them normally.
		mHelper.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		// 和BounceHeadListView一样不调super，越界位移只由helper的scrollBy产生
		mHelper.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}
}
