/*
 * Base for adapters that show images and must check a sound before acting on it: whether it is
 * already queued for download, and whether the network is up. The no-argument constructor caches
 * images in memory and on disk with no placeholder, and the other constructor builds its options
 * through ToolUtil from a placeholder drawable.
 */
package com.nortator.fm.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nortator.fm.R;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.download.DownloadTask;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nortator.fm.utils.commonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 带图片加载的Adapter基类，子类用imageLoader和options显示图片
 */
public abstract class CommonBaseAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public CommonBaseAdapter() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * @param defaultImageId 加载中、空地址、失败时显示的图片
	 */
	public CommonBaseAdapter(int defaultImageId) {
		options = ToolUtil.initImageLoader(defaultImageId, true);
	}

	/** 判断声音是否已在下载列表中 */
	public boolean isDownload(long sound_id, Context context) {
		// Gets the shared download handler through the application context and scans its task list
		// one by one. A null list means nothing is queued, so the result is false.
		ArrayList<DownloadTask> downloadList = DownloadHandler
				.getInstance(context.getApplicationContext()).downloadList;
		if (downloadList != null) {
			for (DownloadTask downloadTask : downloadList) {
				if (downloadTask.getId() == sound_id) {
					return true;
				}
			}
		}
		return false;
	}

	/** 网络是否可用，不可用时提示 */
	public boolean isNetwork(Context context) {
		// Shows the network-error toast as a side effect before returning false.
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			commonUtils.showToast(context, context.getString(R.string.networkexeption_toast));
			return false;
		}
		return true;
	}
}
