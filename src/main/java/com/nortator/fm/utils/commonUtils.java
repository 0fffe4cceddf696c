package com.nortator.fm.utils;

import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 通用工具：提示、软键盘、设备信息
 */
public class commonUtils {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示或隐藏软键盘
	 */
	public static void manageSoftKeyboard(Context context, EditText editText, boolean show) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		if (show) {
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * 设备标识(mac地址)，用于推送绑定
	 */
	public static String getDeviceInfo(Context context) {
		return ToolUtil.getMacAddress(context);
	}

	/**
	 * 网络请求的User-Agent：应用名/版本 (Android 系统版本; 机型)
	 */
	public static String getUserAgent(Context context) {
		return "nortator_fm/" + ToolUtil.getVersion(context) + " (Android "
				+ Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}
}
