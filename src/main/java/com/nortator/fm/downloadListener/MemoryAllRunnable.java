/*
 * Turns a download error code into user feedback; DownloadTask posts it to the UI thread through
 * runOnUiThread. Code 1000 shows a network-failure toast and 1002 a timeout toast. Code 1001 posts
 * a storage-full notification and, when the main activity exists, a dialog as well. Other codes,
 * or a missing application context, show nothing.
 */
package com.nortator.fm.downloadListener;

import android.app.AlertDialog;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;

public class MemoryAllRunnable implements Runnable {
	
	private int errorType;
	
	public MemoryAllRunnable(int errorType) {
		this.errorType = errorType;
	}
	
	@Override
	public void run() {
		
		if (FMApplication.getAppContext() != null) {
			
			switch (errorType) {
			case 1000: // 网络连接失败
				commonUtils.showToast(FMApplication.getAppContext(), "网络连接失败，请稍后重试！");
				break;
			case 1001: // 磁盘空间不足
				ToolUtil.makeDownloadNotification(
						FMApplication.getAppContext(), "喜马拉雅", 
						"温馨提示", 
						"磁盘空间不足, 请释放空间或者更改下载路径再继续下载", 
						4);
				
				// The notification is always posted, but the dialog appears only when
				// FMApplication.getMainActivity() is available.
				if (FMApplication.getMainActivity() != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(FMApplication.getMainActivity());
					builder.setTitle("温馨提示").setMessage("磁盘空间不足, 请释放空间或者更改下载路径再继续下载")
					.setPositiveButton("知道了", new CancelDialogListener());

					builder.create().show();
				}
				break;
			case 1002: // 网络超时
				commonUtils.showToast(FMApplication.getAppContext(), "网络超时，请稍后重试！");
				break;
			}
			
		}
		
	}
}
