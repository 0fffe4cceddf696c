/*
 * Shows how much storage downloads and cache use and lets the user clear either one or choose
 * where downloads go. onCreate binds the views, then initUI reads the sizes into fields through
 * getSpaceSize and builds two lists: three size rows and one row per storage location, with the
 * current location flagged. Tapping the download or cache row opens a confirmation dialog that
 * starts clearAsyncTask. When the task finishes, updateSize re-reads the sizes and rewrites the
 * same three row objects in place. Tapping a location moves the flag to that row and stores its
 * download directory.
 */
package com.nortator.fm.activity.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.fm.R;
import com.nortator.fm.activity.BaseTitleLeftOutActivity;
import com.nortator.fm.adapter.setting.UsedSpaceAdapter;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.model.setting.CommonItem;
import com.nortator.fm.utils.FileUtil;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.MyAsyncTask;
import com.nortator.fm.utils.SharedPreferencesUtil;
import com.nortator.fm.utils.StorageUtils;
import com.nortator.fm.view.setting.CornerListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Download and cache settings
 */
public class UsedSpaceSizeActivity extends BaseTitleLeftOutActivity implements View.OnClickListener {
	
	/**
	 * Holds the activity itself; dialogs and DownloadHandler use it, including from inner classes.
	 */
	private Context mContext;
	private CornerListView lv_spacesize, lv_locationSelect;
	private TextView locationSelectTitle;
	private SharedPreferencesUtil mUtil;
	
	/** the type of space size**/
	private List<CommonItem> spacesizeList = null;
	/** the type of download location**/
	private List<CommonItem> downloadLocations = null;
	private DownloadLocationAdapter mLocationAdapter;
	private UsedSpaceAdapter mUsedSpaceAdapter;
	private int location_position = 0;
	
	/**
	 * Parallel arrays taken from StorageUtils: label i names path i. The location listener indexes
	 * paths by list position, so both arrays must stay aligned with downloadLocations.
	 */
	private String[] locationStrings, paths;
	/**
	 * Keeps the most recent confirmation dialog so that onDestroy can dismiss it if it is still
	 * showing.
	 */
	private AlertDialog mDialog;
	/**total size used**/
	private long totalSize;
	/**download size used**/
	private long downloadSize;
	/**catched size used**/
	private long catchSize;
	/**
	 * The download and cache strings also act as gates: the click listener offers to clear only
	 * when the formatted size is not "0.0M".
	 */
	private String totalSizeStr, downloadSizeStr, catchSizeStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_space_size);
		mContext = this;
		initViewOnBaseTitle("下载和缓存设置");
		mUtil = new SharedPreferencesUtil(this);
		// findViews has to run before initUI and initListener, because both of them use the list
		// views it looks up.
		findViews();
		initUI();
		initListener();
	}

	private void findViews() {
		locationSelectTitle = (TextView) findViewById(R.id.location_select_title);
		lv_spacesize = (CornerListView) findViewById(R.id.spacesize_list);
		lv_locationSelect = (CornerListView) findViewById(R.id.avaliable_location_list);

	}

	/**
	 * initialize the data and interface
	 */
	public void initUI() {
		// Fills the size fields and their strings before the rows below read them.
		getSpaceSize();
		String[] strings = getResources().getStringArray(R.array.usedspace_list);
		spacesizeList = new ArrayList<CommonItem>();
		for (int i = 0; i < strings.length; i++) {
			CommonItem commonItem = new CommonItem();
			commonItem.setName(strings[i]);
			// Position in the string array decides the row: 0 is total, 1 is download and 2 is
			// cache. updateSize and SpaceSizeItemListener rely on this order. Entries past index 2
			// get only a name.
			switch (i) {
				case 0:
					commonItem.setSpaceOccupySize((int) totalSize);
					commonItem.setSpaceOccupySizeStr(totalSizeStr);
					break;
				case 1:
					commonItem.setSpaceOccupySize((int) downloadSize);
					commonItem.setSpaceOccupySizeStr(downloadSizeStr);
					break;
				case 2:
					commonItem.setSpaceOccupySize((int) catchSize);
					commonItem.setSpaceOccupySizeStr(catchSizeStr);
					break;
			}
			spacesizeList.add(commonItem);
		}
		// Setting the Usedspace adapter
		mUsedSpaceAdapter = new UsedSpaceAdapter(this, spacesizeList);
		lv_spacesize.setAdapter(mUsedSpaceAdapter);
		// INVISIBLE hides the location section but keeps its space in the layout when no external
		// card is reported.
		if (locationSelectTitle != null && lv_locationSelect != null) {
			if (StorageUtils.isExternalSDcardAvaliable()) {
				locationSelectTitle.setVisibility(View.VISIBLE);
				lv_locationSelect.setVisibility(View.VISIBLE);
			} else {
				locationSelectTitle.setVisibility(View.INVISIBLE);
				lv_locationSelect.setVisibility(View.INVISIBLE);
			}
		}
		downloadLocations = new ArrayList<CommonItem>();
		// the current root directory
		String download_location = StorageUtils.getCurrentDownloadLocation();
		// The root is the text of the current download location before "/nortator", and it is
		// compared with each entry of paths below to decide which location is flagged.
		String downloadRoot = download_location.substring(0, download_location.indexOf("/nortator"));
		locationStrings = StorageUtils.labels;
		paths = StorageUtils.paths;
		for (int i = 0; i < locationStrings.length; i++) {
			CommonItem commonItem = new CommonItem();
			commonItem.setName(locationStrings[i]);
			commonItem.setText(paths[i]);
			// An empty root flags the first entry. Otherwise only the entry whose path equals the
			// root exactly is flagged. For example, "/mnt/ext/nortator/dl" gives the root
			// "/mnt/ext", which matches only a path of exactly "/mnt/ext".
			if (downloadRoot == null || downloadRoot.equals("")) {
				if (i == 0) {
					commonItem.setBoolValue(true);
				} else {
					commonItem.setBoolValue(false);
				}
			} else {
				if (downloadRoot.equals(paths[i])) {
					commonItem.setBoolValue(true);
				} else {
					commonItem.setBoolValue(false);
				}
			}
			downloadLocations.add(commonItem);
		}
		// Setting the location select adapter
		mLocationAdapter = new DownloadLocationAdapter(this, downloadLocations);
		lv_locationSelect.setAdapter(mLocationAdapter);
	}

	/**
	 * get the used space sizes
	 */
	private void getSpaceSize() {
		downloadSize = StorageUtils.getTotalDownloadSize();
		catchSize = StorageUtils.getTotalCatchSize();
		// The total is the sum of the download and cache sizes. All three are formatted with the
		// same StorageUtils helper.
		totalSize = downloadSize + catchSize;
		downloadSizeStr = StorageUtils.formatFileSize(downloadSize);
		catchSizeStr = StorageUtils.formatFileSize(catchSize);
		totalSizeStr = StorageUtils.formatFileSize(totalSize);
		Logger.d("downloadSize=" + downloadSize + ";" + "catchSize=" + catchSize);
	}

	public void initListener() {
		setBackListener(this);
		lv_spacesize.setOnItemClickListener(new SpaceSizeItemListener());
		lv_locationSelect.setOnItemClickListener(new LocationItemListener());
	}

	/**
	 * clear download file
	 */
	private void deleteDownloadFile() {
		// The key must match the "download" check in doInBackground. Any other key deletes nothing
		// and still reports success.
		new clearAsyncTask().myexec(new String[]{"download"});
	}

	/**
	 * clear cache file
	 */
	private void deleteCatchFile() {
		new clearAsyncTask().myexec(new String[]{"catch"});
	}

	class clearAsyncTask extends MyAsyncTask<String, Void, Boolean> {

		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(mContext);
			// The dialog is shown before the background work starts.
			// setCanceledOnTouchOutside(false) keeps it open while files are being deleted.
			progressDialog.show();
			progressDialog.setOnKeyListener(null);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("正在清空，请等待...");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (params[0].equals("download")) {
				// Clearing downloads removes both completed and incomplete tasks through the
				// DownloadHandler instance.
				DownloadHandler.getInstance(mContext).delAllCompleteTasks();
				DownloadHandler.getInstance(mContext).delAllIncompleteTasks();
			} else if (params[0].equals("catch")) {
				FileUtil.deleteCatchFile();
			}
			// Returns true on every path, so onPostExecute always refreshes the sizes once the
			// adapter exists.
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
				Logger.d("mUsedSpaceAdapter=" + mUsedSpaceAdapter);
				if (mUsedSpaceAdapter != null) {
					// Re-measures storage after deletion so the rows show the new sizes.
					updateSize();
				}
			}
		}
	}

	/**
	 * refresh used space size
	 */
	private void updateSize() {
		getSpaceSize();
		// Assumes initUI built at least three rows in the order total, download, cache. The same
		// objects are updated, so notifyDataSetChanged is enough to redraw them.
		spacesizeList.get(0).setSpaceOccupySize(totalSize);
		spacesizeList.get(0).setSpaceOccupySizeStr(totalSizeStr);
		spacesizeList.get(1).setSpaceOccupySize(downloadSize);
		spacesizeList.get(1).setSpaceOccupySizeStr(downloadSizeStr);
		spacesizeList.get(2).setSpaceOccupySize(catchSize);
		spacesizeList.get(2).setSpaceOccupySizeStr(catchSizeStr);
		mUsedSpaceAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// Only the back image id is handled; clicks from any other view fall through and do
			// nothing.
			case R.id.back_img:
				finish();
				break;
		}
	}

	/**
	 * Location Select Item
	 */
	class DownloadLocationAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater layoutInflater;
		List<CommonItem> commonItems = null;

		public DownloadLocationAdapter(Context context, List<CommonItem> list) {
			mContext = context;
			layoutInflater = LayoutInflater.from(mContext);
			commonItems = list;
		}

		@Override
		public int getCount() {
			return commonItems.size();
		}

		@Override
		public Object getItem(int position) {
			return commonItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			// Inflates a row and caches its child views only when no recycled view is supplied.
			// Otherwise it reuses the holder stored in the view's tag.
			if (view == null) {
				view = layoutInflater.inflate(R.layout.location_select_item, null);
				holder = new ViewHolder();
				holder.iv_flag = (ImageView) view.findViewById(R.id.selected_flag);
				holder.tv_location = (TextView) view.findViewById(R.id.location_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			CommonItem commonItem = (CommonItem) getItem(position);
			holder.tv_location.setText(commonItem.name);
			// The check icon shows only for the flagged location. GONE removes the icon's space on
			// the other rows.
			if (commonItem.isBoolValue()) {
				holder.iv_flag.setVisibility(View.VISIBLE);
			} else {
				holder.iv_flag.setVisibility(View.GONE);
			}

			return view;
		}

		private class ViewHolder {
			TextView tv_location;
			ImageView iv_flag;
		}
	}

	private class LocationItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the chosen entry is flagged and every other entry is cleared, so a single flag
			// stays whatever the number of locations.
			for (int i = 0; i < downloadLocations.size(); i++) {
				downloadLocations.get(i).setBoolValue(i == position);
			}
			mLocationAdapter.notifyDataSetChanged();
			// Turns the chosen root into a download directory through StorageUtils and stores it
			// at once; there is no confirmation step.
			String path = StorageUtils.getDownloadDir(paths[position]);
			StorageUtils.setDownloadLocation(path);
		}
	}

	private class SpaceSizeItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0, the total row, has no case, so tapping it does nothing.
			switch (position) {
				case 1:
					// Skips the dialog when the formatted download size is "0.0M", so an empty
					// download area cannot be cleared.
					if (!downloadSizeStr.equals("0.0M")) {
						mDialog = new AlertDialog.Builder(mContext).setTitle("亲，是否需要清除已下载文件？")
								.setPositiveButton("清空", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										deleteDownloadFile();
									}

								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									/*
									 * Cancel
									 */
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
						mDialog.show();
					}
					break;
				case 2:
					// Same gate as for downloads, applied to the formatted cache size.
					if (!catchSizeStr.equals("0.0M")) {
						mDialog = new AlertDialog.Builder(mContext).setTitle("亲，是否需要清除缓存？")
								.setPositiveButton("清空", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										deleteCatchFile();
									}

								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									/*
									 * Cancel
									 */
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
						mDialog.show();
					}
					break;
			}
		}
	}

	/**
	 * when the activity destroy
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a confirmation dialog still on screen so it does not outlive the activity's
		// window.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

}
