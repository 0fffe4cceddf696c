/*
 * List view that measures itself tall enough for all its rows and clips everything it draws to a
 * rectangle with 8 dp rounded corners.
 */
package com.nortator.fm.view.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ListView;

/**
 * 设置页用的圆角列表：四角裁成圆角，并且在ScrollView里按全部条目的高度展开。
 */
public class CornerListView extends ListView {

	private Path mClipPath = new Path();
	private RectF mRect = new RectF();
	private float mRadius;

	public CornerListView(Context context) {
		super(context);
		init();
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The radius is converted from 8 dp to pixels once, using the current screen density.
		mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST limit this large lets ListView measure every row and report their total
		// height. The shift keeps the size inside the bits that MeasureSpec uses for size, clear
		// of its two mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		mClipPath.reset();
		mRect.set(0, 0, getWidth(), getHeight());
		mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		int saved = canvas.save();
		canvas.clipPath(mClipPath);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
