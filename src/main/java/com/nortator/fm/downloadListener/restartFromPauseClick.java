/*
 * Dialog button handler that passes its stored task to DownloadHandler.resume, ignoring which
 * button was pressed and not dismissing or cancelling the dialog itself.
 */
package com.nortator.fm.downloadListener;

import android.content.DialogInterface;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;

public class restartFromPauseClick implements DialogInterface.OnClickListener {

	private DownloadTask downloadTask;

	public restartFromPauseClick(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DownloadHandler.getInstance(FMApplication.getAppContext()).resume(downloadTask);
	}
}
