/*
 * Dialog button handler that restarts one download. After checking the network, it removes the
 * task from DownloadHandler, marks it as running with status 3 and hands it to the DownLoadTools
 * instance, which is released right after goDownLoad returns.
 */
package com.nortator.fm.downloadListener;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.utils.NetWorkUtil;

public class ResumeItemListener implements DialogInterface.OnClickListener {

	private DownloadTask downloadTask;
	public ResumeItemListener(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!NetWorkUtil.isNetworkAvailable(FMApplication.getAppContext())) {
			// Duration 0 is Toast.LENGTH_SHORT; with no network the task is left untouched.
			Toast.makeText(FMApplication.getAppContext(), "没有检测到可用网络，请连接网络再试", 0).show();
			return;
		}
		
		DownloadHandler.getInstance(FMApplication.getAppContext()).delDownloadTask(downloadTask);
		DownLoadTools downLoadTools = DownLoadTools.getInstance();
		downloadTask.status = 3;
		downloadTask.isRunning = true;
		
		downLoadTools.goDownLoad(downloadTask);
		downLoadTools.release();
	}

}
