/*
 * Dialog click listener that passes its task to DownLoadTools.downloadTemp with true as the second
 * argument. It does not dismiss the dialog itself.
 */
package com.nortator.fm.downloadListener;

import android.content.DialogInterface;

import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadTask;

public class GoonDownloadListener implements DialogInterface.OnClickListener {
	
	private DownloadTask downloadTask;
	
	public GoonDownloadListener(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		DownLoadTools.downloadTemp(downloadTask, true);
	}
}
