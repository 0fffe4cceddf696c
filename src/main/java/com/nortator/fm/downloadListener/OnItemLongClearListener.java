/*
 * Long-press handler for a download list that maps the pressed row to a task. For a task whose
 * status is 6 or more, it asks for confirmation and then runs clearAsyncTask to remove that task.
 * The fragment handed to clearAsyncTask decides which adapter drops the task, and the voice
 * fragment is chosen when both fragments are set.
 */
package com.nortator.fm.downloadListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.nortator.fm.R;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.fragment.downToListen.DownToListenInsideFrag;
import com.nortator.fm.fragment.downToListen.DownToListenVoiceFrg;

import java.util.ArrayList;

public class OnItemLongClearListener implements AdapterView.OnItemLongClickListener {

	/**
	 * Overwritten on every qualifying long press; the confirm button reads it when pressed, so it
	 * removes the task from the most recent long press.
	 */
	private DownloadTask downloadTask;
	private Context mCon;
	private Activity mActivity;
	private ArrayList<DownloadTask> downloadTaskList;
	private DownToListenInsideFrag downToListenInsideFrag;
	private DownToListenVoiceFrg downToListenVoiceFrg;
	public OnItemLongClearListener( Activity activity,Context mCon, ArrayList<DownloadTask> downloadTaskList,DownToListenInsideFrag downToListenInsideFrag,DownToListenVoiceFrg downToListenVoiceFrg) {
		this.mActivity = activity;
		this.mCon = mCon;
		this.downloadTaskList = downloadTaskList;
		this.downToListenInsideFrag = downToListenInsideFrag;
		this.downToListenVoiceFrg = downToListenVoiceFrg;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		// Row 0 is skipped and row p maps to list index p-1, so with 3 tasks, rows 1 to 3 are
		// accepted and row 4 is not.
		if(downloadTaskList.size() >= position && position!=0){
			downloadTask = downloadTaskList.get(position-1);
			// 只允许删除已结束的任务
			if (downloadTask.status >= 6) {
				new AlertDialog.Builder(mActivity).setTitle(mCon.getString(R.string.select_need)).setMessage("是否确定删除该声音?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.dismiss();
							dialog.cancel();
						}
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (downToListenVoiceFrg != null) {
							new clearAsyncTask(downloadTask,null,downToListenVoiceFrg).myexec();
						} else {
							new clearAsyncTask(downloadTask, downToListenInsideFrag,null).myexec();
						}
					}
				}).create().show();
			}
		}
		// Returning true consumes the long click.
		return true;
	}

}
