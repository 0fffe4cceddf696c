/*
 * Deletes all download tasks filed under one key in the adapter's albumMap, working off the UI
 * thread while a progress dialog is shown. doInBackground passes the task list to
 * DownloadHandler.delDownloadTasks. onPostExecute closes the dialog. Unless the context is
 * finishing, it then drops the key from albumMap, removes the holder's position from mapKey when
 * that index is in range, and refreshes the adapter. The adapter's maps are shared with this task
 * and are changed only on the UI thread after the background step.
 */
package com.nortator.fm.net.finding;

import android.app.ProgressDialog;

import com.nortator.fm.adapter.SoundsDownloadForAlbumAdapter;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.utils.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 清除专辑的耗时操作
 */
public class DelateDownloadAlbumAsy extends

        MyAsyncTask<Void, Void, Boolean> {

    /**
     * The albumMap key of the album whose tasks are deleted.
     */
    private long key;
    private SoundsDownloadForAlbumAdapter adapter;
    private ProgressDialog progressDialog = null;
    /**
     * Its position picks the mapKey entry removed after deletion.
     */
    private SoundsDownloadForAlbumAdapter.ViewHolder holder;


    public DelateDownloadAlbumAsy(long delekey, SoundsDownloadForAlbumAdapter soundsDownloadAdapter,
                                  SoundsDownloadForAlbumAdapter.ViewHolder holder) {

        key = delekey;
        adapter = soundsDownloadAdapter;
        this.holder = holder;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(adapter.mContext);
        progressDialog.show();
        progressDialog.setMessage("正在清除该专辑列表的声音，请等待...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(null);
        final List<DownloadTask> list = adapter.albumMap.get(key);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The cast requires the stored list to be an ArrayList. A missing key gives null and skips
        // deletion.
        ArrayList<DownloadTask> downloadTasks = (ArrayList<DownloadTask>) adapter.albumMap.get(key);
        if (downloadTasks != null) {
            DownloadHandler downloadHandler = DownloadHandler.getInstance(adapter.mContext);
            if (downloadHandler != null) {
                downloadHandler.delDownloadTasks(downloadTasks);
            }
        }
        // Always true, so onPostExecute removes the album's entries even when nothing was deleted.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The dialog is closed first, so it never outlives the task, even on the early return
        // below.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        // When the activity is finishing, this returns after dismissing the dialog but before
        // touching the maps.
        if (adapter == null || adapter.mContext.isFinishing()) {
            return;
        }
        if (result) {
            // Boxes key as a Long before removal.
            adapter.albumMap.remove(Long.valueOf(key));
            // Out-of-range positions skip removal. For example, with three keys a position of 3 or
            // -1 leaves mapKey unchanged.
            if (holder.position >= 0 && holder.position < adapter.mapKey.size()) {
                adapter.mapKey.remove(holder.position);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
