/*
 * Infers soft keyboard show and hide from this layout's height changes. A drop of more than 100 px
 * at unchanged width reports shown, and a rise of more than 100 px reports hidden.
 */
package com.nortator.fm.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 根布局高度变化时判断软键盘弹出/收起：变矮超过100像素算弹出，变高算收起。
 */
public class ResizeLayout extends LinearLayout {

	private static final int MIN_KEYBOARD_HEIGHT = 100;
	private OnResizeListener mListener;

	public interface OnResizeListener {
		void detectKeyboardShown(boolean isShow);
	}

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh 0 is the first layout, and a width change points to rotation rather than a
		// keyboard, so both cases report nothing.
		if (mListener == null || oldh == 0 || w != oldw) {
			return;
		}
		// E.g. 1800 to 1100 px is a 700 px drop, so shown; a 60 px change in either direction
		// reports nothing.
		if (oldh - h > MIN_KEYBOARD_HEIGHT) {
			mListener.detectKeyboardShown(true);
		} else if (h - oldh > MIN_KEYBOARD_HEIGHT) {
			mListener.detectKeyboardShown(false);
		}
	}
}
