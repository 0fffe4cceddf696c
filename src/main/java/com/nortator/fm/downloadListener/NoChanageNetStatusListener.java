/*
 * Dialog button handler that closes the dialog and hands its single stored task to
 * DownLoadTools.downloadTemp with the flag set to false.
 */
package com.nortator.fm.downloadListener;

import android.content.DialogInterface;

import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadTask;

public class NoChanageNetStatusListener implements DialogInterface.OnClickListener {

	private DownloadTask downloadTask;
	
	public NoChanageNetStatusListener(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.dismiss();
			dialog.cancel();
		}
		
		DownLoadTools.downloadTemp(downloadTask,false);
	}

}
