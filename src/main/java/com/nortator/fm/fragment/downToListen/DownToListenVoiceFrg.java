/*
 * Shows the user's finished downloads, lets them play one, re-download or delete a sound whose
 * file has gone, and clear every finished download at once. UIAsyncTask reads the finished tasks
 * from the DownloadHandler singleton and copies them into downloadTaskList, which the adapter, the
 * long-click listener and the item-click handler all share. It then updates the empty view and the
 * clear-all button. DownloadHandler callbacks rerun that load, and MediaService callbacks refresh
 * the adapter's play state. Both listeners are registered in onCreateView and removed in
 * onDestroyView, and onActivityCreated depends on the header view that onCreateView inflated.
 */
package com.nortator.fm.fragment.downToListen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.SoundsDownloadAdapter;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.downloadListener.DelItemListener;
import com.nortator.fm.downloadListener.OnItemLongClearListener;
import com.nortator.fm.downloadListener.ResumeItemListener;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.service.PlayTools;
import com.nortator.fm.utils.FileUtil;
import com.nortator.fm.utils.MyAsyncTask;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.listview.BounceListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下听-已下声音
 */
public class DownToListenVoiceFrg extends BaseFragment implements DownloadHandler.DownloadSoundsListener, View.OnClickListener, MediaService.SoundChangeListener {

    /**
     * Both are set in onCreateView and are then used by the dialogs, the listeners and the async
     * tasks.
     */
    public Context mAppContext;
    public Activity mActivity;
    private BounceListView downloadListView;
    public SoundsDownloadAdapter soundsDownloadAdapter;
    private LinearLayout mEmptyView;
    private TextView clearAllTV = null;
    /**
     * This single instance is shared by the adapter, the long-click listener and the item-click
     * handler, so it is refilled in place and never replaced. Because of the list header, the task
     * at index i sits at list position i + 1.
     */
    private ArrayList<DownloadTask> downloadTaskList = new ArrayList<DownloadTask>();

    /**
     * The adapter receives this handler. Message 200 asks the host activity to show its play
     * button, and the cast assumes the host is a MainActivity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 声音加载完成，显示播放按钮
                case 200:
                    ((MainActivity) getActivity()).showPlayButton();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mActivity = getActivity();
        mAppContext = mActivity.getApplicationContext();

        View v = inflater.inflate(R.layout.downloadlist_layout, container, false);
        downloadListView = (BounceListView) v.findViewById(R.id.downloadsounds_list);
        soundsDownloadAdapter = new SoundsDownloadAdapter(getActivity(),
                downloadTaskList, this, mHandler);

        // The header is added before setAdapter because older ListView versions do not accept
        // header views added after an adapter is set.
        View header = LayoutInflater.from(mAppContext).inflate(R.layout.download_list_header, downloadListView, false);
        clearAllTV = (TextView) header.findViewById(R.id.clear_all);
        downloadListView.addHeaderView(header);

        // 设置空的显示view
        mEmptyView = (LinearLayout) inflater.inflate(R.layout.empty_view_layout, downloadListView, false);
        TextView tvTitle = (TextView) mEmptyView.findViewById(R.id.empty_view_title);
        tvTitle.setText("亲~ 你还没有下载过声音哦");
        TextView tvMessage = (TextView) mEmptyView.findViewById(R.id.empty_view_message);
        tvMessage.setVisibility(View.GONE);
        Button btn = (Button) mEmptyView.findViewById(R.id.empty_view_btn);
        btn.setVisibility(View.GONE);
        // The empty view is added as a footer rather than as the list's empty view, so the header
        // stays visible above it. showEmptyView switches it on and off.
        downloadListView.addFooterView(mEmptyView);

        downloadListView.setAdapter(soundsDownloadAdapter);
        // At this point the list has not been loaded, so the clear-all button is hidden and the
        // empty view is shown until UIAsyncTask finishes.
        updateClearAllButton();
        showEmptyView();
        registerListener();
        registePlayerCallback();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        clearAllTV.setOnClickListener(this);
        // This is the first load of the finished tasks. Later loads are triggered by
        // DownloadHandler callbacks through updateUI.
        new UIAsyncTask().myexec();
        // The long-click listener gets the same list reference, so it always sees whatever the
        // last reload put into the list.
        downloadListView.setOnItemLongClickListener(new OnItemLongClearListener(mActivity, mAppContext,
                downloadTaskList, null, this));


        downloadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // 位置0为列表头
                if (arg2 > downloadTaskList.size() || arg2 == 0) {
                    return;
                }
                DownloadTask downloadTask = downloadTaskList.get(arg2 - 1);
                // 6：下载已完成
                if (downloadTask.status == 6) {
                    String mFileName = ToolUtil.cutSoundUrl(downloadTask.getSound_url());
                    System.out.println("downloadPath----------->" + downloadTask.downloadLocation + File.separator + mFileName);
                    // The file is expected at downloadLocation joined to the file name cut from
                    // the sound URL. If that file is not available, the dialog offers to
                    // re-download the task or delete it instead of playing.
                    if (FileUtil.isFileAvaliable(new File(downloadTask.downloadLocation + File.separator + mFileName))) {
                        // The task's index and the whole list are passed on, so playback can start
                        // from this sound.
                        PlayTools.gotoPlayFromDown(arg2 - 1, downloadTaskList,
                                getActivity(), true);
                    } else {
                        new AlertDialog.Builder(mActivity)
                                .setTitle(mActivity.getString(R.string.select_need))
                                .setMessage(
                                        mActivity
                                                .getString(R.string.download_alert_content_soundfile_miss))
                                .setNegativeButton("重新下载",
                                        new ResumeItemListener(downloadTask))
                                .setPositiveButton("删除",
                                        new DelItemListener(downloadTask,
                                                mAppContext))
                                .create()
                                .show();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Both listeners are removed before the view is destroyed, so later download or player
        // callbacks no longer reach this fragment.
        unRegisterListener();
        unregistePlayerCallback();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The guard skips the refresh when the fragment is not attached to an activity.
        if (isAdded()) {
            soundsDownloadAdapter.notifyDataSetChanged();
        }
    }

    private void registerListener() {
        // getInstance is checked for null, and when it returns null no download callbacks are
        // registered.
        DownloadHandler downloadService = DownloadHandler
                .getInstance(mAppContext);
        if (downloadService != null) {
            downloadService.addDownloadListeners(this);
        }
    }

    private void unRegisterListener() {
        DownloadHandler downloadService = DownloadHandler
                .getInstance(mAppContext);
        if (downloadService != null) {
            downloadService.removeDownloadListeners(this);
        }
    }

    /**
     * 显示EmptyView
     */
    private void showEmptyView() {
        // An empty list shows the empty view with its title and message. A non-empty list hides
        // the empty view and all of its children.
        if (downloadTaskList.size() == 0) {
            mEmptyView.findViewById(R.id.empty_view_title).setVisibility(View.VISIBLE);
            mEmptyView.findViewById(R.id.empty_view_message).setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.findViewById(R.id.empty_view_title).setVisibility(View.GONE);
            mEmptyView.findViewById(R.id.empty_view_message).setVisibility(View.GONE);
            mEmptyView.findViewById(R.id.empty_view_btn).setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void updateClearAllButton() {
        if (clearAllTV != null) {
            if (downloadTaskList != null && downloadTaskList.size() > 0) {
                clearAllTV.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE is used instead of GONE, so the header keeps its height whether or not
                // the button is shown.
                clearAllTV.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showDialogOnDownloadFileMissAll() {
        // The method returns without showing anything when the fragment is no longer attached to
        // an activity.
        if (getActivity() == null) {
            return;
        }
        // The dialog only informs the user, since its confirm button has no listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.download_alert_title);
        builder.setMessage(R.string.download_alert_content_all_miss).setPositiveButton(
                R.string.download_alert_button_name_confirm, null);
        builder.create().show();
    }

    private void showDialogOnDownloadFileMissPartly() {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.download_alert_title);
        builder.setMessage(R.string.download_alert_content_partly_miss).setPositiveButton(
                R.string.download_alert_button_name_confirm, null);
        builder.create().show();
    }

    /**
     * getFinishedTasks is called in doInBackground, and the result is applied in onPostExecute.
     */
    class UIAsyncTask extends MyAsyncTask<Void, Void, List<DownloadTask>> {

        @Override
        protected List<DownloadTask> doInBackground(Void... params) {
            ArrayList<DownloadTask> downloadTasks = DownloadHandler.getInstance(mAppContext).getFinishedTasks();
            return downloadTasks;
        }

        @Override
        protected void onPostExecute(List<DownloadTask> result) {
            // The fragment may have been detached while the load ran, so results arriving after
            // that are dropped.
            if (isAdded()) {
                // A null result leaves the current list unchanged, but the button and the empty
                // view are still updated.
                if (result != null) {
                    // Clearing and refilling in place keeps the list instance shared with the
                    // adapter and the long-click listener.
                    downloadTaskList.clear();
                    downloadTaskList.addAll(result);
                    soundsDownloadAdapter.refreshData(downloadTaskList);
                }
                updateClearAllButton();
                showEmptyView();
            }
        }
    }

    @Override
    public void onTaskComplete() {
        updateUI();
    }

    @Override
    public void onTaskDelete() {
        updateUI();
    }

    @Override
    public void updateDownloadInfo(int value) {
        // do nothing
    }

    private void updateUI() {
        // The method returns when the fragment is detached or its activity is finishing, because
        // there is then no UI to update.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The reload is posted to the UI thread, so the task is started from there no matter which
        // thread delivered the callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new UIAsyncTask().myexec();
            }
        });
    }

    /**
     * The task shows a progress dialog, deletes every completed task through DownloadHandler, and
     * then empties the list views.
     */
    class clearAllAsyncTask extends MyAsyncTask<Void, Void, Boolean> {

        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.show();
            progressDialog.setOnKeyListener(null);
            // The user cannot dismiss the dialog by touching outside it while the deletion runs.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在清除已下载声音，请等待...");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            DownloadHandler.getInstance(mAppContext).delAllCompleteTasks();
            // The result is always true, so onPostExecute always clears the lists after the
            // deletion call returns.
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
                if (soundsDownloadAdapter != null) {
                    // The adapter's own list and downloadTaskList are both cleared, so the two
                    // stay empty together even if the adapter holds a different list.
                    soundsDownloadAdapter.list.clear();
                    soundsDownloadAdapter.notifyDataSetChanged();
                }
                downloadTaskList.clear();
                updateClearAllButton();
                showEmptyView();
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_all:
                // Nothing is deleted until the user confirms. Cancel only closes the dialog, and
                // the positive button starts clearAllAsyncTask.
                new AlertDialog.Builder(mActivity)
                        .setTitle(getString(R.string.select_need))
                        .setMessage("是否清除所有下载的声音?")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (null != dialog) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            }
                        })
                        .setPositiveButton("一键清空",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        new clearAllAsyncTask().myexec();
                                    }
                                }).create().show();
                break;

            default:
                break;
        }
    }

    private void registePlayerCallback() {
        MediaService mediaService = MediaService.getInstance();
        if (mediaService != null) {
            mediaService.addPlayerListerer(this);
        }
    }

    private void unregistePlayerCallback() {
        MediaService mediaService = MediaService.getInstance();
        if (mediaService != null) {
            mediaService.removePlayerListener(this);
        }
    }

    @Override
    public void onSoundInfoChanged(SoundInfoDetail soundInfoDetail) {

    }

    @Override
    public void onSoundChange(int state, int sound_id) {
        // The state and sound id are ignored, and the adapter works out which row is playing by
        // itself.
        soundsDownloadAdapter.setPlayState();
    }
}
