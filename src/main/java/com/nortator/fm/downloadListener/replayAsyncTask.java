/*
 * Async task that restarts every incomplete download. A progress dialog on the application's main
 * activity is shown before DownloadHandler.resumeAllIncomplete runs in the background, and the
 * dialog is cancelled once that finishes.
 */
package com.nortator.fm.downloadListener;

import android.app.ProgressDialog;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.utils.MyAsyncTask;

public class replayAsyncTask extends MyAsyncTask<Void, Void, Boolean> {
	ProgressDialog progressDialog = null;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(FMApplication.getMainActivity());
		progressDialog.show();
		progressDialog.setOnKeyListener(null);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在启动所有未完成任务，请等待...");
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		DownloadHandler.getInstance(FMApplication.getAppContext()).resumeAllIncomplete();
		// The result is always true, and onPostExecute does not read it; it only closes the
		// dialog.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
}
