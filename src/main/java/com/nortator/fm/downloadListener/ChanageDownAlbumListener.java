/*
 * Dialog click listener that starts a ChanageDownAlbumAsy for the same tasks and isLoadAll flag.
 * That task saves the mobile-network preference and then shows a confirmation dialog.
 */
package com.nortator.fm.downloadListener;

import android.content.DialogInterface;

import com.nortator.fm.download.DownloadTask;

import java.util.ArrayList;

public class ChanageDownAlbumListener implements DialogInterface.OnClickListener {
	
	private ArrayList<DownloadTask> downloadTasks;
	private boolean isLoadAll;
	
	public ChanageDownAlbumListener(ArrayList<DownloadTask> downloadTasks, boolean isLoadAll) {
		this.downloadTasks = downloadTasks;
		this.isLoadAll = isLoadAll;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new ChanageDownAlbumAsy(downloadTasks , isLoadAll).myexec(new Void[0]);
	}
}
