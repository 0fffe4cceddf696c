/*
 * An ImageView that shows pressed feedback by laying a translucent black colour filter over its
 * image while pressed and clearing it on release.
 */
package com.nortator.fm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按下时变暗的ImageView，作为可点击图片的按压反馈。
 */
public class TouchableImage extends ImageView {

	public TouchableImage(Context context) {
		super(context);
	}

	public TouchableImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchableImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		if (pressed) {
			// SRC_ATOP paints black at alpha 0x55 (one third) only where the image is opaque, so
			// transparent areas stay clear.
			setColorFilter(Color.argb(0x55, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
		} else {
			// Clearing also removes any colour filter set on this view by other code.
			clearColorFilter();
		}
	}
}
