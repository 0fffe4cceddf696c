/*
 * Confirms an album download. It closes the dialog and then passes the tasks to
 * DownLoadTools.downloadAlbum, with true as the second argument and the stored isLoadAll flag.
 */
package com.nortator.fm.downloadListener;

import android.content.DialogInterface;

import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadTask;

import java.util.ArrayList;

public class GoonDownAlbumListener implements DialogInterface.OnClickListener {
	
	private ArrayList<DownloadTask> downloadTasks;
	private boolean isLoadAll;
	
	public GoonDownAlbumListener(ArrayList<DownloadTask> downloadTasks, boolean isLoadAll) {
		this.downloadTasks = downloadTasks;
		this.isLoadAll = isLoadAll;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.dismiss();
			dialog.cancel();
		}
		
		DownLoadTools.downloadAlbum(downloadTasks, true, isLoadAll);
	}
}
