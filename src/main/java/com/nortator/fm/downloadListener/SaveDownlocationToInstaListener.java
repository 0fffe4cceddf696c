/*
 * Dialog button handler that stores StorageUtils.getInternalLocation() under download_location,
 * the same key the external-storage handler writes, and then closes the dialog.
 */
package com.nortator.fm.downloadListener;

import android.content.DialogInterface;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.StorageUtils;

public class SaveDownlocationToInstaListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferencesUtil.getInstance(FMApplication.getAppContext()).saveString("download_location",StorageUtils.getInternalLocation());
		dialog.dismiss();
	}

}
