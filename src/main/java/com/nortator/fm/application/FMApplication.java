/*
 * Application subclass that sets up process-wide state when the app starts. It publishes itself
 * and the application context through static fields, reads the MAC address and screen width,
 * configures the Universal Image Loader caches and installs the crash handler. Other code reads
 * these statics and the two context getters, which fall back to the application when the main
 * activity is not available. onExit saves the download list as JSON to storage and then releases
 * the download handler.
 */
package com.nortator.fm.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.download.DownloadHandler;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.CrashHandler;
import com.nortator.fm.utils.FileUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FMApplication extends Application {

	/**
	 * The static fields below stay null or zero until onCreate has run.
	 */
	public static FMApplication instance;
	public static int screenWidth;// 屏幕宽度
	/**
	 * Set to a new empty list each time onCreate runs.
	 */
	public static List<Activity> lists;
	public static Context mContext;// Application上下文
	public static String AppMac;
	public static Activity mActivity;

	public static FMApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Must come first, because getMacAddress and the screen-width call pass getInstance(),
		// which returns this field.
		instance = this;

		lists = new ArrayList<Activity>();
		mContext = getApplicationContext();
		AppMac = getMacAddress();
		initImageLoader(getApplicationContext());
		screenWidth = ToolUtil.getScreenWidth(FMApplication.getInstance());
		// 日志记录
		CrashHandler catchHandler = CrashHandler.getInstance();
		catchHandler.init(getApplicationContext());

	}

	private void initImageLoader(Context context) {
		File cacheDir = new File(Constants.SDPATH + Constants.CACHE_PATH);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		DiskCache diskCache;
		try {
			// The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and uses MD5-hashed
			// file names. If it cannot be opened, the catch falls back to an unlimited cache in
			// the same directory.
			diskCache = new LruDiscCache(cacheDir, new Md5FileNameGenerator(),
					50 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
			diskCache = new UnlimitedDiscCache(cacheDir);
		}
		// Loader threads run at NORM_PRIORITY - 2 = 3 and the memory cache is held to 2 * 1024 *
		// 1024 = 2,097,152 bytes. LIFO makes the most recently requested image load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LRULimitedMemoryCache(2 * 1024 * 1024))
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheExtraOptions(480, 320, null)
				.diskCache(diskCache)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 获取mac
	 * 
	 * @return
	 */
	public String getMacAddress() {
		return ToolUtil.getMacAddress(FMApplication.getInstance());
	}

	public static Activity getMainActivity() {

		// Returns null when the main activity is not available, so callers must check the result.
		return MainActivity.isMainTabActivityAvaliable() ? MainActivity.mainActivity
				: null;
	}

	/**
	 * 获取应用程序的Context
	 * 
	 * @return
	 */
	public static final Context getAppContext() {
		return MainActivity.isMainTabActivityAvaliable() ? MainActivity.mainActivity
				.getApplicationContext() : FMApplication.getInstance();
	}

	public void onExit() {
		// The download list is saved before the handler is released, and the save reads
		// downloadList through DownloadHandler.getInstance.
		writeDownloadSoundToSD();

		/** Release DownloadHandler */
		DownloadHandler.releaseOnExit();
	}

	private void writeDownloadSoundToSD() {

		// An IOException is printed and swallowed, so onExit still goes on to release the handler.
		try {
			FileUtil.writeDownloadSoundToSD(JSON
					.toJSONString(DownloadHandler
							.getInstance(FMApplication.this).downloadList));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
