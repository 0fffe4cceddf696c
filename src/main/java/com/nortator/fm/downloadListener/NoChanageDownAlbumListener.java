/*
 * Dialog button handler that closes the dialog and then starts downloading its stored list of
 * tasks as an album through DownLoadTools.
 */
package com.nortator.fm.downloadListener;

import android.content.DialogInterface;

import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadTask;

import java.util.ArrayList;

public class NoChanageDownAlbumListener implements DialogInterface.OnClickListener {

	private ArrayList<DownloadTask> downloadTasks;
	private boolean isLoadAll;
	
	public NoChanageDownAlbumListener(ArrayList<DownloadTask> downloadTasks, boolean isLoadAll) {
		this.downloadTasks = downloadTasks;
		this.isLoadAll = isLoadAll;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.dismiss();
			dialog.cancel();
		}
		
		// The second argument is always false here, and isLoadAll is passed through unchanged from
		// the constructor.
		DownLoadTools.downloadAlbum(downloadTasks, false,isLoadAll);
	}

	
}
