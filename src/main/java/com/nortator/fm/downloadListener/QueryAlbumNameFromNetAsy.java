/*
 * Background task that fills in missing details for a download task before it is queued.
 * doInBackground takes the task and a Boolean as its two params and looks up sound or album info
 * through DownLoadTools only when needed. onPostExecute then queues the result through
 * DownloadHandler with that Boolean, or shows a failure toast.
 */
package com.nortator.fm.downloadListener;

import android.text.TextUtils;

import com.nortator.fm.R;
import com.nortator.fm.application.FMApplication;
import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.utils.CustomToast;
import com.nortator.fm.utils.MyAsyncTask;
import com.nortator.fm.utils.commonUtils;

import org.json.JSONException;

public class QueryAlbumNameFromNetAsy extends MyAsyncTask<Object, Void, DownloadTask> {

	private DownloadTask downloadTask = null;
	/**
	 * Read from params[1] so that onPostExecute can pass it on to DownloadHandler.insert.
	 */
	private boolean isGoon;

	@Override
	protected DownloadTask doInBackground(Object... params) {
		downloadTask = (DownloadTask)params[0];
		isGoon = (Boolean)params[1];
		
		// A task that already has an album cover path is returned as is, with no lookup.
		if (!TextUtils.isEmpty(downloadTask.getAlbumCoverPath())) {
			return downloadTask;
		} else if (TextUtils.isEmpty(downloadTask.getTitle())) {// 没有标题时根据声音id获取基本信息
			try {
				SoundItemBean sound = DownLoadTools.queryDownloadThrowSoundId(downloadTask.getId());
				downloadTask = new DownloadTask(sound);
			} catch (JSONException e) {
				e.printStackTrace();
				// Returning null makes onPostExecute show the failure toast instead of inserting
				// anything.
				return null;
			}
		} else {
			if (downloadTask.getAlbumId() != 0) {
				//缺少专辑信息时去获取专辑信息
				if (downloadTask.getAlbumTitle() == null
						|| TextUtils.isEmpty(downloadTask.getAlbumTitle())) {
					if (downloadTask.getAlbumCoverPath() == null
							|| TextUtils.isEmpty(downloadTask.getAlbumCoverPath())) {
						try {
							downloadTask = DownLoadTools.queryDownloadAlbum(downloadTask);
						} catch (JSONException e) {
							e.printStackTrace();
							return null;
						}
					}
				}
			}
		}
		return downloadTask;
	}

	@Override
	protected void onPostExecute(DownloadTask result) {
		super.onPostExecute(result);
		// A result is queued only when it has a non-empty title, so a sound lookup that yields no
		// title also ends in the failure toast.
		if (result != null && result.getTitle() != null && !TextUtils.isEmpty(result.getTitle())) {
			CustomToast.showToast(FMApplication.getAppContext(), R.string.download_successful, 200);
			DownloadHandler.getInstance(FMApplication.getAppContext()).insert(result,isGoon);
		} else {
			commonUtils.showToast(FMApplication.getAppContext(), "下载数据获取失败，请稍后重试！");
		}
	}
}
