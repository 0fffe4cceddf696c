/*
 * Dialog button handler that stores the first external download path under the download_location
 * preference and closes the dialog.
 */
package com.nortator.fm.downloadListener;

import android.content.DialogInterface;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.StorageUtils;

public class SaveDownlocationToExtreListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no external paths the preference is left unchanged, but the dialog is still
		// dismissed.
		if (StorageUtils.externalDownloadPaths.size() > 0) {
			SharedPreferencesUtil.getInstance(FMApplication.getAppContext()).saveString(
					"download_location", StorageUtils.externalDownloadPaths.get(0));
		}
		dialog.dismiss();
	}

}
