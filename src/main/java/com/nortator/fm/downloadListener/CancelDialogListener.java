/*
 * Button listener that closes the dialog it belongs to and ignores a null dialog.
 */
package com.nortator.fm.downloadListener;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.dismiss();
			dialog.cancel();
		}
	}
}
