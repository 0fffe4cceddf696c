/*
 * Gives AsyncTask subclasses a single start call, myexec, that picks an executor by platform
 * version.
 */
package com.nortator.fm.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

@SuppressLint("NewApi")
public abstract class MyAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	public MyAsyncTask<Params, Progress, Result> myexec(Params... paramArrayOfParams)
	{
		// API 11及以上使用线程池并行执行
		if (Build.VERSION.SDK_INT >= 11)
			return (MyAsyncTask<Params, Progress, Result>)executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramArrayOfParams);
		
		// Older platforms fall back to execute. Both paths return this same task, cast so calls
		// can chain.
		return (MyAsyncTask<Params, Progress, Result>)execute(paramArrayOfParams);
	}
}
