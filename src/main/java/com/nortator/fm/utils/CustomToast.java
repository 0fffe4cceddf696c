/*
 * Shows toasts through one static Toast built from the application context, so the Toast does not
 * hold on to any activity passed in.
 */
package com.nortator.fm.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 复用同一个Toast，连续提示时只更新文字，不会排队
 */
public class CustomToast {

	private static Toast mToast;

	public static void showToast(Context context, String text, int duration) {
		// The first caller's context only builds the Toast; later calls reuse it and change its
		// text and duration.
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), text, duration);
		} else {
			mToast.setText(text);
			mToast.setDuration(duration);
		}
		mToast.show();
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getResources().getString(resId), duration);
	}
}
