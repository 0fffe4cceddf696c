/*
 * Dialog click listener that launches ChanageNetStatusAsy for one task, which saves the
 * mobile-network preference and then asks for confirmation.
 */
package com.nortator.fm.downloadListener;

import android.content.DialogInterface;

import com.nortator.fm.download.DownloadTask;

public class ChanageNetStatusListener implements DialogInterface.OnClickListener {
	
	private DownloadTask downloadTask;
	
	public ChanageNetStatusListener(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		new ChanageNetStatusAsy(downloadTask).myexec(new Void[0]);
		
	}
}
