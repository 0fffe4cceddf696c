/*
 * Builds and shows a two-button AlertDialog in a single call.
 */
package com.nortator.fm.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 对话框工具
 */
public class DialogUtil {

	/**
	 * 确认对话框：标题、内容、确定按钮文字、取消按钮文字及两个按钮的监听
	 */
	public static void showConformDialog(Activity activity, String title, String msg,
			String okText, String cancelText, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		// A null listener still lets its button close the dialog. The dialog is shown at once and
		// not returned, so callers have no handle to close it later.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener).show();
	}
}
