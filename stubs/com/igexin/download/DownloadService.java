// Stand-in for the Getui SDK's DownloadService: a plain stand-in so the app's code runs; not the real SDK.
package com.igexin.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by WebActivity with "download_url" and "file_name" extras. The stand-in downloads
 * nothing: it stops again at once.
 */
public class DownloadService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
