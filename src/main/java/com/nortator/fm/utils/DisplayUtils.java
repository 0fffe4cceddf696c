/*
 * Thin delegates to ToolUtil, so the dp conversion and screen width match those methods exactly.
 */
package com.nortator.fm.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具，与ToolUtil中的同名方法相同
 */
public class DisplayUtils {

	public static int Dp2Px(Context context, float dp) {
		return ToolUtil.dp2px(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return ToolUtil.getScreenWidth(context);
	}
}
