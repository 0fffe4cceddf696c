/*
 * Installs itself as the process-wide uncaught-exception handler, records a crash report, then
 * hands the exception on to the handler that was installed before. init must run with a Context
 * before any crash, because the report reads version details through that context. The report goes
 * to the log first and then to a timestamped file, so a failed file write still leaves the logged
 * copy.
 */
package com.nortator.fm.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把崩溃信息写入日志文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// Saved before this instance replaces it, so uncaughtException can chain to it; without
		// that chaining the platform's usual crash handling would not run.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 崩溃信息写入 Constants.SDPATH/crash/crash-时间.log，存储卡不可用时写入应用的files目录
	 */
	private void saveCrashInfo(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pw.println("version=" + ToolUtil.getVersion(mContext) + "(" + ToolUtil.getVersionCode(mContext) + ")");
		pw.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + ", android " + Build.VERSION.RELEASE);
		pw.println("thread=" + thread.getName());
		// The header lines are written before the stack trace, so each file starts with time,
		// version, device and thread.
		ex.printStackTrace(pw);
		pw.close();
		String info = sw.toString();
		Log.e(Constants.TAG, info);

		try {
			File dir = FileUtil.isSDcardInvalid() ? new File(mContext.getFilesDir(), "crash")
					: new File(Constants.SDPATH, "crash");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Names carry second precision, so two crashes within the same second write the same
			// file and the later one overwrites the earlier.
			String fileName = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".log";
			FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
			fos.write(info.getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			// Any I/O failure is only logged, so the hand-off to the previous handler still
			// happens.
			Log.e(Constants.TAG, "save crash info failed", e);
		}
	}
}
