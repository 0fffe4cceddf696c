/*
 * Each broadcast it receives rechecks connectivity and stores the result in the static
 * Constants.isNetworkAvailable flag, which other code reads.
 */
package com.nortator.fm.downloadListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.NetWorkUtil;

/**
 * 下载页的网络变化广播：更新Constants.isNetworkAvailable，无网络时下载任务被阻断
 */
public class NetworkBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Constants.isNetworkAvailable = NetWorkUtil.isNetworkAvailable(context);
	}
}
