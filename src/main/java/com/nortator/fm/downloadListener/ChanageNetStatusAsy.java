/*
 * Single-task form of the album flow. It saves is_download_enabled_in_3g as true in the
 * background, then shows a dialog on the main activity whose buttons lead to
 * NoChanageNetStatusListener or GoonDownloadListener for the same task.
 */
package com.nortator.fm.downloadListener;

import android.app.AlertDialog;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.utils.MyAsyncTask;
import com.nortator.fm.utils.SharedPreferencesUtil;

public class ChanageNetStatusAsy extends MyAsyncTask<Void, Void, Boolean> {
	
	private DownloadTask downloadTask;
	
	/**
	 * Package-private constructor; ChanageNetStatusListener in this package creates instances.
	 */
	ChanageNetStatusAsy(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		Boolean result = false;
		if (FMApplication.getAppContext() != null) {
			SharedPreferencesUtil.getInstance(FMApplication.getAppContext()).saveBoolean("is_download_enabled_in_3g", true);
			result = true; 
		} 
		
		return result;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// The dialog below is shown even when doInBackground returned false.
		super.onPostExecute(result);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(FMApplication.getMainActivity());
		// 设置标题和内容
		builder.setTitle("温馨提示").setMessage("亲，你将使用3G/2G网络下载任务，如此会消耗流量哦");

		builder.setNegativeButton("暂时停止", new NoChanageNetStatusListener(downloadTask));

		builder.setPositiveButton("继续下载", new GoonDownloadListener(downloadTask));

		AlertDialog dialog = builder.create();
		dialog.show();  // 显示对话框
		
	}
}
