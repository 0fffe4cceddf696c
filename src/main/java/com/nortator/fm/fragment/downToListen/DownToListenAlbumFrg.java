/*
 * Lists finished downloads through SoundsDownloadForAlbumAdapter, with a clear-all header and an
 * empty-state footer around a BounceListView. MeAsyncTask reads the finished tasks from
 * DownloadHandler off the UI thread and copies them into downloadTaskList, the list the adapter
 * was given in onCreateView. The fragment registers as a download listener in onActivityCreated
 * and unregisters in onDestroyView. Task completion, task deletion and the RemoveSounds callback
 * each start a fresh MeAsyncTask. Clear-all asks for confirmation, then clearAsyncTask has
 * DownloadHandler delete the completed tasks and empties the adapter's key map and the local list.
 */
package com.nortator.fm.fragment.downToListen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.adapter.SoundsDownloadForAlbumAdapter;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.fragment.BaseFragment;
import com.nortator.fm.utils.MyAsyncTask;
import com.nortator.fm.view.listview.BounceListView;

import java.util.ArrayList;
import java.util.List;

public class DownToListenAlbumFrg  extends BaseFragment implements DownloadHandler.DownloadSoundsListener,View.OnClickListener,DownToListenInsideFrag.RemoveSounds {
	/**
	 * 下载专辑fragment
	 */
	public Context mAppContext;
	public Activity mActivity;

	public BounceListView downloadListView;

	private SoundsDownloadForAlbumAdapter soundsDownloadAdapter;

	private TextView clearAllTV = null;
	
	private LinearLayout mEmptyView;
	
	/**
	 * Handed to the adapter through setList. MeAsyncTask replaces its contents in place,
	 * clearAsyncTask empties it, and the header and footer visibility follows its size.
	 */
	private ArrayList<DownloadTask> downloadTaskList = new ArrayList<DownloadTask>();
	
	/**
	 * 为下载的下载器添加监听事件
	 */
	private void registerListener() {
		// If getInstance yields null, nothing is registered.
		DownloadHandler downMan = DownloadHandler.getInstance(mAppContext);
		if (downMan != null) {
			downMan.addDownloadListeners(this);
		}
	}

	/**
	 * Counterpart of registerListener, run from onDestroyView so the handler stops calling back
	 * into a view that is gone.
	 */
	private void unRegisterListener() {
		DownloadHandler downMan = DownloadHandler.getInstance(mAppContext);
		if (downMan != null) {
			downMan.removeDownloadListeners(this);
		}
	}
	
	public void removeSelf(){
		removeFragment(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		mAppContext = mActivity.getApplicationContext();
		View view = inflater.inflate(R.layout.downloadlist_layout, container, false);
		downloadListView = (BounceListView) view.findViewById(R.id.downloadsounds_list);
		// The adapter receives the full screen width in pixels, read from the default display.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		soundsDownloadAdapter = new SoundsDownloadForAlbumAdapter(getActivity(), width, R.drawable.image_default);
		View headView = LayoutInflater.from(mAppContext).inflate(R.layout.download_list_header, downloadListView, false);
		clearAllTV = (TextView) headView.findViewById(R.id.clear_all);
		// The header takes list position 0, which is why the item click handler skips 0 and
		// subtracts one.
		downloadListView.addHeaderView(headView);
		mEmptyView = (LinearLayout) inflater.inflate(R.layout.empty_view_layout, downloadListView, false);
		((TextView) mEmptyView.findViewById(R.id.empty_view_title)).setText("亲~ 你还没有下载过专辑哦");
		((TextView) mEmptyView.findViewById(R.id.empty_view_message)).setVisibility(View.GONE);
		((Button) mEmptyView.findViewById(R.id.empty_view_btn)).setVisibility(View.GONE);
		// The empty state is a footer rather than the list's empty view, so showEmptyView toggles
		// it by hand.
		downloadListView.addFooterView(mEmptyView);
		soundsDownloadAdapter.setList(downloadTaskList);
		downloadListView.setAdapter(soundsDownloadAdapter);
		// The list is still empty here, so the clear-all button starts invisible and the footer
		// starts visible until MeAsyncTask delivers data.
		updateClearAllButton();
		showEmptyView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Paired with unRegisterListener in onDestroyView.
		registerListener();
		downloadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // Position 0 is the header, and positions above downloadTaskList.size() are
				 // rejected. With 3 tasks, only positions 1 to 3 pass, and they read mapKey at
				 // indexes 0 to 2.
				 if (position <= downloadTaskList.size() && position != 0) {
					MainActivity.showDownloadOrNot = false;
					((MainActivity) getActivity()).replaceDownload(soundsDownloadAdapter.mapKey.get(position - 1), "albumId",DownToListenAlbumFrg.this);
				}
			}
		});
		clearAllTV.setOnClickListener(this);
		// Initial load; later reloads come from updateUI and remove.
		new MeAsyncTask().myexec();
	}
	
	/**
	 * With no tasks, the footer shows its title and message; otherwise the footer and all of its
	 * parts are hidden.
	 */
	private void showEmptyView() {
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
				// INVISIBLE rather than GONE, so the header keeps its layout space.
				clearAllTV.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	class MeAsyncTask extends MyAsyncTask<Void, Void, List<DownloadTask>> {

		@Override
		protected List<DownloadTask> doInBackground(Void... arg0) {
			// Runs off the UI thread; onPostExecute allows for a null result.
			return DownloadHandler.getInstance(mAppContext).getFinishedTasks();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(List<DownloadTask> result) {
			// Does nothing if the fragment was detached while the query ran. A null result keeps
			// the current list but still refreshes the header and footer.
			if(isAdded()){
			if(result != null){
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
	public void onDestroyView() {
		unRegisterListener();
		super.onDestroyView();
	}

	@Override
	public void updateDownloadInfo(int trackId) {

	}

	@Override
	public void onTaskComplete() {
		// Completion and deletion both reload the whole list rather than patching it.
		updateUI();
	}

	@Override
	public void onTaskDelete() {
		updateUI();
	}
	
	private void updateUI() {
		// Skipped once the fragment is detached or its activity is finishing. Otherwise the reload
		// is started from the UI thread, whatever thread delivered the callback.
		if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new MeAsyncTask().myexec();
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		// Only the clear-all header view is handled. It opens a confirmation dialog whose positive
		// button starts clearAsyncTask.
		switch (view.getId()) {
		case R.id.clear_all:
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(getString(R.string.select_need)).setMessage("确定要清空所有下载的声音？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialog != null) {
						dialog.dismiss();
						dialog.cancel();
					}
				}
			}).setPositiveButton("一键清空", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new clearAsyncTask().myexec();
				}
			}).create().show();
		}

	}
	
	class clearAsyncTask extends MyAsyncTask<Void, Void, Boolean> {
		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background delete starts, and it cannot be dismissed by touching
			// outside it.
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.show();
			progressDialog.setOnKeyListener(null);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("正在清除已下载下载声音，请等待...");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The result is fixed at true, so onPostExecute always clears the adapter and the list
			// after the delete.
			DownloadHandler.getInstance(mAppContext).delAllCompleteTasks();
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
					// The adapter's key map is cleared and redrawn before the local list is
					// emptied; the header and footer then follow the empty list.
					soundsDownloadAdapter.mapKey.clear();
					soundsDownloadAdapter.notifyDataSetChanged();
				}
				downloadTaskList.clear();
				updateClearAllButton();
				showEmptyView();
			}
		}

	}

	@Override
	public void remove() {
		// RemoveSounds callback; reloads the finished tasks from DownloadHandler so the list
		// matches the removal.
		new MeAsyncTask().myexec();
	}
	

}
