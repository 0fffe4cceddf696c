package com.nortator.fm.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页轮播图用的圆点指示器，行为同CirclePageIndicator。
 */
public class CirclePageIndicatorB extends CirclePageIndicator {

	public CirclePageIndicatorB(Context context) {
		super(context);
	}

	public CirclePageIndicatorB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CirclePageIndicatorB(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
