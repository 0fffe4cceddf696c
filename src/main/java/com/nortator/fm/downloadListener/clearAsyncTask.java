/*
 * Async task that removes one download task from a download list screen. onPreExecute shows a
 * progress dialog on the application's main activity, and the background step returns true.
 * onPostExecute then closes the dialog and asks the adapter of whichever fragment was given to
 * delete the task.
 */
package com.nortator.fm.downloadListener;

import android.app.ProgressDialog;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.fragment.downToListen.DownToListenInsideFrag;
import com.nortator.fm.fragment.downToListen.DownToListenVoiceFrg;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.MyAsyncTask;

public class clearAsyncTask extends MyAsyncTask<Void, Void, Boolean> {

	ProgressDialog progressDialog = null;
	private DownToListenInsideFrag downToListenInsideFrag;
	private DownToListenVoiceFrg downToListenVoiceFrg;
	private DownloadTask downloadTask;

	public clearAsyncTask(DownloadTask downloadTask, DownToListenInsideFrag downToListenInsideFrag, DownToListenVoiceFrg downToListenVoiceFrg) {
		this.downToListenInsideFrag = downToListenInsideFrag;
		this.downToListenVoiceFrg = downToListenVoiceFrg;
		this.downloadTask = downloadTask;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(FMApplication.getMainActivity());
		progressDialog.show();
		progressDialog.setOnKeyListener(null);
		// Outside touches do not cancel the dialog; it is closed in onPostExecute.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在清除下载列表，请等待...");
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		if (result) {
			// The inside fragment is checked first; when both fragments are null, nothing is
			// deleted, but the dialog is still closed.
			if (downToListenInsideFrag != null) {
				downToListenInsideFrag.soundsDownloadAdapter.delDownload(downloadTask);
			} else if (downToListenVoiceFrg != null) {
				Logger.d("delpos--1-->");
				downToListenVoiceFrg.soundsDownloadAdapter.delDownload(downloadTask);
			}
		}
	}

}
