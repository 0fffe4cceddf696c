/*
 * Saves is_download_enabled_in_3g as true on a background thread. Then, on the UI thread, it shows
 * a dialog asking whether to keep downloading the album tasks over a mobile network. The negative
 * button hands the tasks to NoChanageDownAlbumListener and the positive button to
 * GoonDownAlbumListener, each with the same isLoadAll flag.
 */
package com.nortator.fm.downloadListener;

import android.app.AlertDialog;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.utils.MyAsyncTask;
import com.nortator.fm.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class ChanageDownAlbumAsy extends MyAsyncTask<Void, Void, Boolean> {
	
	private ArrayList<DownloadTask> downloadTasks;
	private boolean isLoadAll;
	
	public ChanageDownAlbumAsy(ArrayList<DownloadTask> downloadTasks, boolean isLoadAll) {
		this.downloadTasks = downloadTasks;
		this.isLoadAll = isLoadAll;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		// Stays false when no application context exists, and onPostExecute shows the dialog
		// whatever the result.
		Boolean result = false;
		if (FMApplication.getAppContext() != null) {
			SharedPreferencesUtil.getInstance(FMApplication.getAppContext()).saveBoolean("is_download_enabled_in_3g", true);
			result = true; 
		} 
		
		return result;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		// The dialog is built on FMApplication.getMainActivity().
		AlertDialog.Builder builder = new AlertDialog.Builder(FMApplication.getMainActivity());
		// 设置标题和内容
		builder.setTitle("温馨提示").setMessage("亲，您将使用3G/2G网络下载任务, 如此会消耗流量哦");

		builder.setNegativeButton("暂时停止",
				new NoChanageDownAlbumListener(downloadTasks, isLoadAll));

		builder.setPositiveButton("继续下载", new GoonDownAlbumListener(downloadTasks, isLoadAll));

		AlertDialog dialog = builder.create();
		dialog.show();  // 显示对话框
		
	}
}
