/*
 * Dialog click listener that deletes its task through the DownloadHandler obtained for the stored
 * context. The button id passed to onClick is not checked.
 */
package com.nortator.fm.downloadListener;

import android.content.Context;
import android.content.DialogInterface;

import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;

public class DelItemListener implements DialogInterface.OnClickListener {
	
	private DownloadTask downloadTask;
	private Context mAppContext;
	
	public DelItemListener(DownloadTask downloadTask, Context mAppContext) {
		this.downloadTask = downloadTask;
		this.mAppContext = mAppContext;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		DownloadHandler.getInstance(mAppContext).delDownloadTask(downloadTask);
	}
}
