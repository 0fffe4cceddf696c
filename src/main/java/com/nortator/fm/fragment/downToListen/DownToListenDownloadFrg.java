/*
 * Shows the download tasks that the DownloadHandler singleton reports as unfinished, in a list
 * with a header of batch actions (pause all, resume all, clear all) and a footer that appears when
 * the list is empty. Data arrives in two ways: UIAsyncTask fetches getUnfinishedTasks on a
 * background thread on start and after each complete or delete callback, and mHandler receives
 * messages that the DownloadHandler posts once registered. Those messages either patch progress
 * into one visible row or replace the whole list. downloadBeads is shared by the handler, the
 * async tasks, the click handlers and the adapter. Registration happens in onActivityCreated and
 * is undone in onDestroyView.
 */
package com.nortator.fm.fragment.downToListen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.fm.R;
import com.nortator.fm.adapter.SoundsDownloadAdapter;
import com.nortator.fm.download.DownLoadTools;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.downloadListener.CancelDialogListener;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.model.PercentUpdatePacket;
import com.nortator.fm.utils.MyAsyncTask;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.view.listview.BounceListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 未完成的下载任务列表
 */
public class DownToListenDownloadFrg extends BaseFragment implements
		DownloadHandler.DownloadSoundsListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context mAppContext;
	private Activity mActivity;
	private LinearLayout mEmptyView;
	private SoundsDownloadAdapter soundsDownloadAdapter;
	/**
	 * Holds the rows the adapter shows, in data order; a list index is the row position minus the
	 * header count. It is cleared and refilled, never reassigned, so the adapter built with it
	 * keeps seeing its changes.
	 */
	private ArrayList<DownloadTask> downloadBeads = new ArrayList<DownloadTask>();
	private BounceListView downloadListView;

	private TextView batchPauseTV;
	private TextView batchResumeTV;
	private TextView clearAllTV;

	/**
	 * Holds the last packet received by mHandler; each message overwrites it.
	 */
	private PercentUpdatePacket percentUpdatePacket;

	/**
	 * Created with no Looper argument, so it is bound to the Looper of the thread that builds the
	 * fragment. registerListener passes it to the DownloadHandler as the target for progress and
	 * list messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 下载进度更新
			case 3:
				// The percent is computed in long arithmetic before dividing, so large byte counts
				// do not overflow int. For example, 3,145,728 downloaded of 10,485,760 gives
				// 314,572,800 / 10,485,760 = 30.
				percentUpdatePacket = (PercentUpdatePacket) msg.obj;
				int percent = (int) ((percentUpdatePacket.downloaded * 100L) / percentUpdatePacket.filesize);
				updateListView(percentUpdatePacket.sound_url, percent,
						percentUpdatePacket.downloaded,
						percentUpdatePacket.filesize);
				break;

			// 下载列表更新
			case 2:
				// A full list replacement rebuilds both the local list and the adapter data, then
				// recomputes the header buttons and the empty footer from the new contents.
				percentUpdatePacket = (PercentUpdatePacket) msg.obj;
				downloadBeads.clear();
				downloadBeads.addAll(percentUpdatePacket.downloadList);
				soundsDownloadAdapter.refreshData(downloadBeads);
				updateListViewHeader();
				showEmptyView();
				break;
			}
		}
	};

	/**
	 * 获取下载任务在list中的位置
	 * 
	 * @param sound_url
	 * @return 找到时返回其位置，否则返回遍历结束的位置；列表为空时返回-1
	 */
	private int getItemViewPosition(String sound_url) {
		// The start index is the first visible list position minus the headers, clamped at 0.
		// While the header itself is visible, the search therefore starts at data index 0.
		if (downloadBeads != null && downloadBeads.size() > 0) {
			int startPosition = 0;
			int endPosition = 0;
			int position = Math.max(0, downloadListView.getFirstVisiblePosition()
					- downloadListView.getHeaderViewsCount());
			startPosition = position;
			endPosition = downloadBeads.size();
			int i;
			// The search starts at the first visible data row. A URL that is not found returns the
			// list size rather than -1.
			for (i = startPosition; i < endPosition; i++) {
				if (sound_url.equals(downloadBeads.get(i).getSound_url())) {
					return i;
				}
			}
			return i;
		} else {
			return -1;
		}
	}

	/**
	 * 取得下载进度UI对应的view
	 * 
	 * @param sound_url
	 * @return
	 */
	private View getItemView(String sound_url) {
		View view = null;

		// 获取可以找出downloadBead在ListView中的位置
		int position = getItemViewPosition(sound_url);
		if (position >= 0) {
			// Converts the data index into a child index of the ListView, which only holds views
			// for visible rows. With one header and first visible position 4, data index 5 becomes
			// 5 - (4 - 1) = 2. With the header visible (first visible 0), index 0 becomes 0 - (0 -
			// 1) = 1, because child 0 is the header.
			position -= (downloadListView.getFirstVisiblePosition() - downloadListView
					.getHeaderViewsCount());

			// 取出position对应的子view
			if (position >= 0 && position < downloadListView.getChildCount()) {
				view = downloadListView.getChildAt(position);
			}
		}

		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		mAppContext = mActivity.getApplicationContext();

		View layoutView = inflater.inflate(R.layout.downloadlist_layout,
				container, false);
		downloadListView = (BounceListView) layoutView
				.findViewById(R.id.downloadsounds_list);

		soundsDownloadAdapter = new SoundsDownloadAdapter(getActivity(),
				downloadBeads, this, null);
		// Sets the adapter into its unfinished-download mode before the adapter is attached to the
		// list.
		soundsDownloadAdapter.setIsUnfinishDownload();

		// init header
		LayoutInflater headerInflater = LayoutInflater.from(mAppContext);
		View mHeaderView = headerInflater.inflate(
				R.layout.download_list_header, downloadListView, false);
		batchPauseTV = (TextView) mHeaderView.findViewById(R.id.batch_pause);
		batchResumeTV = (TextView) mHeaderView.findViewById(R.id.batch_resume);
		clearAllTV = (TextView) mHeaderView.findViewById(R.id.clear_all);
		// end init header
		downloadListView.addHeaderView(mHeaderView);

		// init footer
		mEmptyView = (LinearLayout) inflater.inflate(R.layout.empty_view_layout,
				downloadListView, false);
		TextView emptyViewTitle = (TextView) mEmptyView
				.findViewById(R.id.empty_view_title);
		emptyViewTitle.setText("亲~ 你暂时没有下载任务哦");
		TextView emptyViewMessage = (TextView) mEmptyView
				.findViewById(R.id.empty_view_message);
		emptyViewMessage.setVisibility(View.GONE);
		Button emptyViewButton = (Button) mEmptyView
				.findViewById(R.id.empty_view_btn);
		emptyViewButton.setVisibility(View.GONE);
		downloadListView.addFooterView(mEmptyView);
		// end init footer
		downloadListView.setAdapter(soundsDownloadAdapter);

		// Only the clear-all button is set up here. Pause and resume depend on the DownloadHandler
		// state and are set once a list load or message calls updateListViewHeader.
		updateClearAllButton();
		showEmptyView();

		return layoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Registration comes before the click listeners are set, so handler messages can arrive as
		// soon as the fragment is wired up.
		registerListener();

		downloadListView.setOnItemClickListener(this);
		clearAllTV.setOnClickListener(this);
		batchResumeTV.setOnClickListener(this);
		batchPauseTV.setOnClickListener(this);
		downloadListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Position 0 is the header, so data index is position - 1, which assumes
						// exactly one header. Only tasks with status below 6 get the delete
						// dialog.
						if (position <= downloadBeads.size() && position != 0) {
							DownloadTask bead = downloadBeads.get(position - 1);
							if (bead.status < 6) {
								new AlertDialog.Builder(mActivity)
										.setTitle(
												mActivity.getString(
														R.string.select_need))
										.setMessage("是否确定删除该声音?")
										.setNegativeButton(
												"取消",
												new CancelDialogListener())
										.setPositiveButton("确定",
												new okDeleItemLongClick(bead))
										.create().show();
							}
						}
						// Returning true consumes the long click.
						return true;
					}
				});

	}

	/**
	 * The footer stays in the list at all times and is only shown or hidden. The button is hidden
	 * only in the non-empty branch; in the empty branch it keeps the GONE set in onCreateView.
	 */
	private void showEmptyView() {
		if (downloadBeads.size() == 0) {
			mEmptyView.findViewById(R.id.empty_view_title).setVisibility(
					View.VISIBLE);
			mEmptyView.findViewById(R.id.empty_view_message).setVisibility(
					View.VISIBLE);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.findViewById(R.id.empty_view_title).setVisibility(
					View.GONE);
			mEmptyView.findViewById(R.id.empty_view_message).setVisibility(
					View.GONE);
			mEmptyView.findViewById(R.id.empty_view_btn)
					.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Resume-all is offered only when the handler has unfinished tasks and nothing is downloading.
	 * Otherwise, including when the handler is null, the button is hidden.
	 */
	private void updateBatchResumeButton() {
		if (batchResumeTV != null) {
			DownloadHandler downloadService = DownloadHandler
					.getInstance(mAppContext);
			if (downloadService != null
					&& downloadService.hasUnfinishedTask()
					&& (!downloadService.isDownloading())) {
				batchResumeTV.setVisibility(View.VISIBLE);
			} else {
				batchResumeTV.setVisibility(View.GONE);
			}
		}
	}

	private void updateClearAllButton() {
		if (clearAllTV != null) {
			if (downloadBeads != null && downloadBeads.size() > 0) {
				clearAllTV.setVisibility(View.VISIBLE);
			} else {
				clearAllTV.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Pause-all is visible only while the handler reports an active download.
	 */
	private void updateBatchPauseButton() {
		if (batchPauseTV != null) {
			DownloadHandler downloadService = DownloadHandler
					.getInstance(mAppContext);
			if (downloadService != null && downloadService.isDownloading()) {
				batchPauseTV.setVisibility(View.VISIBLE);
			} else {
				batchPauseTV.setVisibility(View.GONE);
			}
		}
	}

	public void updateListView(String sound_url, int percent,
			long downloadedByte, long totalByte) {
		// Percent values outside 0 to 100 are dropped without any view change.
		if (percent >= 0 && percent <= 100) {
			updateDownloadingView(sound_url, percent, downloadedByte, totalByte);
		}
	}

	private void updateDownloadingView(String sound_url, int percent,
			long downloadedByte, long totalByte) {
		// Each child lookup below is null-checked, so a row layout that lacks one of these ids is
		// still updated for the others.
		View view = getItemView(sound_url);
		if (view != null) {
			ProgressBar bar = (ProgressBar) view
					.findViewById(R.id.load_progress);
			TextView mSoundText = (TextView) view
					.findViewById(R.id.status_flag);
			TextView mSoundName = (TextView) view
					.findViewById(R.id.status_name);
			ImageView mSoundImage = (ImageView) view
					.findViewById(R.id.status_image);
			if (mSoundImage != null) {
				mSoundImage.setVisibility(View.VISIBLE);
				mSoundImage.setImageResource(R.drawable.download_item_pressed);
			}
			if (bar != null) {
				bar.setVisibility(View.VISIBLE);
				bar.setProgress(percent);
			}
			if (mSoundText != null) {
				mSoundText.setVisibility(View.VISIBLE);
				// Renders the byte counts as "downloaded M/total M" using
				// ToolUtil.toMBFormatString for both parts.
				mSoundText.setText(new StringBuilder(String.valueOf(ToolUtil
						.toMBFormatString(downloadedByte))).append("M/")
						.append(ToolUtil.toMBFormatString(totalByte))
						.append("M").toString());
			}
			if (mSoundName != null) {
				mSoundName.setVisibility(View.VISIBLE);
				mSoundName.setText("正在下载");
			}
		}
	}

	private void registerListener() {
		DownloadHandler downloadService = DownloadHandler
				.getInstance(mAppContext);
		if (downloadService != null) {
			// Passing mHandler lets the DownloadHandler post progress and list messages to this
			// fragment; unRegisterListener resets it to null.
			downloadService.setHandler(mHandler);
			downloadService.addDownloadListeners(this);
		}
	}

	private void unRegisterListener() {
		DownloadHandler downloadService = DownloadHandler
				.getInstance(mAppContext);
		if (downloadService != null) {
			// Clearing the handler and listener stops the singleton from posting to, or calling
			// back into, a fragment whose views are gone.
			downloadService.setHandler(null);
			downloadService.removeDownloadListeners(this);
		}
	}

	@Override
	public void onTaskComplete() {
		// The callback is ignored once the fragment is detached or its activity is finishing;
		// otherwise the reload is posted to the UI thread.
		if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new UIAsyncTask().myexec();
				}
			});
		}
	}

	@Override
	public void onTaskDelete() {
		// The same guard and UI-thread reload as onTaskComplete.
		if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new UIAsyncTask().myexec();
				}
			});
		}

	}

	@Override
	public void updateDownloadInfo(int value) {
	}

	/**
	 * Recomputes all three header buttons; it is called after every list change and batch action.
	 */
	public void updateListViewHeader() {
		updateBatchPauseButton();
		updateBatchResumeButton();
		updateClearAllButton();
	}

	@Override
	public void onDestroyView() {
		unRegisterListener();
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		if (downloadBeads != null) {
			// The list is emptied before the reload, so a null result from getUnfinishedTasks
			// leaves it empty rather than stale.
			downloadBeads.clear();
		}
		new UIAsyncTask().myexec();
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.batch_pause:
			new AlertDialog.Builder(mActivity)
					.setTitle(mActivity.getString(R.string.select_need))
					.setMessage("确定要暂停所有下载任务吗?")
					.setNegativeButton("取消", new CancelDialogListener())
					.setPositiveButton("全部暂停",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									new pauseAllAsyncTask().myexec();
								}
							}).create().show();
			break;
		case R.id.batch_resume:
			// Resume-all runs on the UI thread with no confirmation dialog. The DownLoadTools
			// instance is released right after use, and the header is refreshed at once rather
			// than waiting for a callback.
			DownLoadTools downLoadTools = DownLoadTools.getInstance();
			downLoadTools.resumeAll();
			downLoadTools.release();
			updateListViewHeader();
			break;
		case R.id.clear_all:
			new AlertDialog.Builder(mActivity)
					.setTitle("一键清空")
					.setMessage("确定要清空所有正在下载的任务吗?")
					.setNegativeButton("取消", new CancelDialogListener())
					.setPositiveButton("一键清空",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									new clearAsyncTask().myexec();
								}
							}).create().show();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (downloadBeads != null && downloadBeads.size() > 0) {
			// Converts the clicked list position to a data index by subtracting the header count.
			position = position - downloadListView.getHeaderViewsCount();

			if (position >= 0 && position <= downloadBeads.size()) {
				DownloadTask bead = downloadBeads.get(position);
				// Status 6 rows are ignored. Status 1 pauses the task, status 3 restarts it
				// through startNow only when a network is available, and status 2 resumes it
				// through DownLoadTools. Any other status does nothing.
				if (bead != null && bead.status != 6) {
					if (bead.status == 1) {
						DownloadHandler.getInstance(mAppContext).pauseDownload(
								bead);
					} else if (bead.status == 3) {
						if (!NetWorkUtil.isNetworkAvailable(mActivity)) {
							Toast.makeText(getActivity(),
									"没有检测到可用网络，请连接网络再试", Toast.LENGTH_SHORT)
									.show();
						} else {
							DownloadHandler.getInstance(mAppContext).startNow(
									bead);
						}
					} else if (bead.status == 2) {
						DownLoadTools downLoadTools = DownLoadTools
								.getInstance();
						downLoadTools.resume(bead);
						downLoadTools.release();
					}
				}

			}
		}
	}

	/**
	 * Reloads the unfinished tasks; the fetch runs in doInBackground and the list and views change
	 * only in onPostExecute.
	 */
	class UIAsyncTask extends MyAsyncTask<Void, Void, List<DownloadTask>> {
		@Override
		protected List<DownloadTask> doInBackground(Void... v) {
			ArrayList<DownloadTask> list = DownloadHandler.getInstance(
					mAppContext).getUnfinishedTasks();
			return list;
		}

		@Override
		protected void onPostExecute(List<DownloadTask> unfinishedBeads) {
			// Skips all view work if the fragment was detached while the fetch ran.
			if (isAdded()) {
				// A null result leaves the list as it is. An empty result empties it, so the empty
				// view then shows.
				if (unfinishedBeads != null) {
					downloadBeads.clear();
					downloadBeads.addAll(unfinishedBeads);
					soundsDownloadAdapter.notifyDataSetChanged();
				}
				updateListViewHeader();
				showEmptyView();
			}
		}
	}

	/**
	 * Deletes one task after the long-press dialog, showing a progress dialog around the
	 * background delete.
	 */
	public class clearItemAsy extends MyAsyncTask<Void, Void, Boolean> {
		ProgressDialog progressDialog = null;
		private DownloadTask bead;

		public clearItemAsy(DownloadTask bead) {
			this.bead = bead;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.show();
			progressDialog.setMessage("正在清除下载列表，请等待...");
		}

		@Override
		protected Boolean doInBackground(Void... v) {
			// The delete result is not checked; true is always returned, so the local removal
			// below always runs.
			DownloadHandler.getInstance(mAppContext).delDownloadTask(bead);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean bool) {
			super.onPostExecute(bool);
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			if (bool) {
				if (downloadBeads != null) {
					if (bead != null) {
						// remove(Object) drops the first element equal to the task captured when
						// the dialog was built.
						downloadBeads.remove(bead);
					}
				}
				showEmptyView();
				soundsDownloadAdapter.refreshData(downloadBeads);
			}
			updateListViewHeader();

		}
	}

	/**
	 * Carries the long-pressed task into the dialog's confirm button, so the task deleted is the
	 * one chosen when the dialog opened.
	 */
	class okDeleItemLongClick implements DialogInterface.OnClickListener {
		private DownloadTask bead;

		public okDeleItemLongClick(DownloadTask bead) {
			this.bead = bead;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			new clearItemAsy(bead).myexec();
		}
	}

	/**
	 * Deletes every incomplete task in the background, then empties both the adapter's list and
	 * the local list.
	 */
	class clearAsyncTask extends MyAsyncTask<Void, Void, Boolean> {
		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.show();
			// Touches outside the dialog do not dismiss it while the clear runs.
			progressDialog.setOnKeyListener(null);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("正在清除所有未完成的下载任务，请等待...");
		}

		@Override
		protected Boolean doInBackground(Void... v) {
			DownloadHandler.getInstance(mAppContext).delAllIncompleteTasks();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean bool) {
			super.onPostExecute(bool);
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			if (bool) {
				if (soundsDownloadAdapter != null) {
					// Both the adapter's own list and downloadBeads are cleared, so the view is
					// empty whichever list the adapter holds.
					soundsDownloadAdapter.list.clear();
					soundsDownloadAdapter.notifyDataSetChanged();
				}
				downloadBeads.clear();
				updateListViewHeader();
				showEmptyView();
			}
		}
	}

	/**
	 * Pauses every download in the background. Only the header is refreshed afterward; row state
	 * changes depend on later DownloadHandler messages or callbacks.
	 */
	class pauseAllAsyncTask extends MyAsyncTask<Void, Void, Boolean> {
		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.show();
			// Touches outside the dialog do not dismiss it while the pause runs.
			progressDialog.setOnKeyListener(null);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("一键暂停所有未完成任务，请等待...");
		}

		@Override
		protected Boolean doInBackground(Void... v) {
			DownloadHandler.getInstance(mAppContext).pauseAllDownload();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean bool) {
			super.onPostExecute(bool);
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			updateListViewHeader();

		}
	}
}
