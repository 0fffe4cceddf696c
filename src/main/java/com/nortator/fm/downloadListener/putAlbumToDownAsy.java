/*
 * Async task that adds an album's sounds to the download queue and reports the outcome as a
 * message. It updates the given progress dialog through runOnUiThread and, unless isLoadAll is
 * set, replaces the task list with one fetched from the first task. It then filters the list
 * through DownLoadTools.queryRepeadTasks and inserts the rest through DownloadHandler.
 * onPostExecute shows the message in the dialog and in a toast.
 */
package com.nortator.fm.downloadListener;

import android.app.ProgressDialog;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.utils.CustomToast;
import com.nortator.fm.utils.MyAsyncTask;

import java.util.ArrayList;

import org.json.JSONException;

public class putAlbumToDownAsy extends MyAsyncTask<Void, Void, String> {

	private ArrayList<DownloadTask> downloadTasks;
	private boolean isGoon = true;
	private ProgressDialog dialog;
	private boolean isLoadAll;

	public putAlbumToDownAsy(ArrayList<DownloadTask> downloadTasks,
			boolean isGoon, ProgressDialog dialog,boolean isLoadAll) {
		this.downloadTasks = downloadTasks;
		this.isGoon = isGoon;
		this.dialog = dialog;
		this.isLoadAll = isLoadAll;
	}

	@Override
	protected String doInBackground(Void... params) {
		FMApplication.getMainActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.setMessage("加入下载队列中...");
				}
			}
		});
		String msg;

		// When isLoadAll is false, only the first task is used, as the key for
		// getDownloadTasksThrowAlbumId, so the list must hold at least one entry.
		if (!isLoadAll) {
			try {
				downloadTasks = DownLoadTools
						.getDownloadTasksThrowAlbumId(downloadTasks.get(0));
			} catch (JSONException e) {
				e.printStackTrace();
				msg = "获取专辑列表失败,请重试";
				return msg;
			}
		}

		if (downloadTasks != null && downloadTasks.size() > 0) {
			// 查询是否有重复下载的任务
			downloadTasks = DownLoadTools.queryRepeadTasks(downloadTasks);
			if (downloadTasks != null && downloadTasks.size() > 0) {
				msg = DownloadHandler.getInstance(FMApplication.getAppContext()).insertAll(
						downloadTasks, isGoon);
				// A null reply from insertAll is turned into a failure text, so every path returns
				// a non-null message.
				if (msg == null) {
					msg = "加入下载列表失败";
				}
			} else {
				msg = "不能重复下载";
			}
		} else {
			msg = "获取专辑列表失败,请重试";
		}
		return msg;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (dialog != null && dialog.isShowing()) {
			dialog.setMessage(result);
			dialog.dismiss();
		}
		CustomToast.showToast(FMApplication.getAppContext(), result, 200);
	}
}
