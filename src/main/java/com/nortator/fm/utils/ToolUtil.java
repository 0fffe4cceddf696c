/*
 * Gathers unrelated static helpers used across the app. Login data lives in its own preferences
 * file named by LOGIN_DATA and is written and read field by field through SharedPreferencesUtil.
 * Two static progress dialogs are tracked apart, each replaced by its show method and cleared by
 * its cancel method. The alarm helpers read hour, minute and repeat days from the default
 * preferences and schedule an AlarmReceiver broadcast at the time calculateAlarm works out.
 */
package com.nortator.fm.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.setting.AlarmReceiver;
import com.nortator.fm.application.FMApplication;
import com.nortator.fm.model.bind.ThirdPartyUserInfo;
import com.nortator.fm.model.login.UserBean;
import com.nortator.fm.model.setting.DaysOfWeek;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 常用工具：登录信息、屏幕尺寸、对话框、时间和大小格式化等
 */
public class ToolUtil {

	// 登录信息的存储名
	private static final String LOGIN_DATA = "login_data";

	/**
	 * Held statically so cancelProgressDialog can reach the last dialog shown from any caller; it
	 * keeps the Context it was built with until cancelled.
	 */
	private static ProgressDialog mProgressDialog;
	/**
	 * A separate slot for showDialog, so the two kinds of dialog never cancel each other.
	 */
	private static ProgressDialog mDialog;

	/**
	 * 保存登录信息，退出登录时传0和空串
	 */
	public static void saveLoginInfo(Context context, int uid, String user_verify,
			String user_type, String nick, String avatar) {
		// Each save commits on its own, so this makes five blocking writes to the login_data file.
		SharedPreferencesUtil util = new SharedPreferencesUtil(context, LOGIN_DATA);
		util.saveInt("user_id", uid);
		util.saveString("user_verify", user_verify);
		util.saveString("user_type", user_type);
		util.saveString("nick", nick);
		util.saveString("avatar", avatar);
	}

	/**
	 * 读取保存的登录信息，未登录时uid为0
	 */
	public static UserBean getLoginInfo(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil(context, LOGIN_DATA);
		// Missing strings come back as "" and a missing user_id as 0, so a device that never
		// logged in reads the same as one that logged out.
		return new UserBean(util.getInt("user_id", 0), util.getString("user_verify"),
				util.getString("user_type"), util.getString("nick"), util.getString("avatar"));
	}

	/**
	 * 用户是否已登录
	 */
	public static boolean userIsUnload() {
		// Reads MainActivity.user_id, not the stored preferences; true means logged in, that is, a
		// positive id.
		return MainActivity.user_id > 0;
	}

	public static int dp2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 1.75 is 17.5,
		// plus 0.5 gives 18.
		return (int) (dp * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * WebView的初始缩放比例(百分比)，使320宽的页面铺满屏幕
	 */
	public static int getScreenInitialScale(Context context) {
		// Integer math; a 1080-pixel-wide screen gives 1080 * 100 / 320 = 337, with 337.5
		// truncated.
		return getScreenWidth(context) * 100 / 320;
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// Returns null when there is no connection info or any exception occurs.
			return info == null ? null : info.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 版本名
	 */
	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// Falls back to an empty string when the package info cannot be read.
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 版本号
	 */
	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// Falls back to 0 when the package info cannot be read.
			return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 图片加载选项：加载中、空地址、失败时都显示defaultImageId
	 */
	public static DisplayImageOptions initImageLoader(int defaultImageId, boolean cacheOnDisk) {
		// RGB_565 uses two bytes per pixel instead of four, and EXACTLY decodes the image scaled
		// down to the target size. Memory caching is always on; disk caching follows the flag.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImageId)
				.showImageForEmptyUri(defaultImageId)
				.showImageOnFail(defaultImageId)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk).considerExifParams(true).build();
	}

	/**
	 * 同initImageLoader，图片以较长的淡入效果显示(头像、背景)
	 */
	public static DisplayImageOptions initLongTimeImageLoader(int defaultImageId, boolean cacheOnDisk) {
		// The same settings as initImageLoader, plus a 500 ms fade-in on display.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImageId)
				.showImageForEmptyUri(defaultImageId)
				.showImageOnFail(defaultImageId)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500)).build();
	}

	public static void showAlertDialog(Context context, String msg) {
		// A null listener makes the OK button just close the dialog.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	public static void showProgressDialog(Context context) {
		showProgressDialog(context, "请稍候...");
	}

	/**
	 * 显示全局的进度对话框，cancelProgressDialog关闭
	 */
	public static void showProgressDialog(Context context, String msg) {
		// A dialog still shown is dismissed first, so at most one tracked progress dialog is open
		// at a time.
		cancelProgressDialog();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(msg);
		// The user can back out of it; mProgressDialog then still points at the closed dialog
		// until cancelProgressDialog runs.
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	public static void cancelProgressDialog() {
		if (mProgressDialog != null) {
			try {
				// dismiss can throw once the owning window is gone, so the error is swallowed and
				// the reference is still cleared.
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mProgressDialog = null;
		}
	}

	public static ProgressDialog createProgressDialog(Context context, int theme,
			boolean indeterminate, boolean cancelable) {
		// Returns the dialog unshown and untracked, so the caller must show and dismiss it.
		ProgressDialog dialog = new ProgressDialog(context, theme);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * 带标题的进度对话框，cancelDialog关闭
	 */
	public static void showDialog(Context context, String title, String msg) {
		cancelDialog();
		// The two true flags make it indeterminate and cancelable.
		mDialog = ProgressDialog.show(context, title, msg, true, true);
	}

	public static void cancelDialog() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDialog = null;
		}
	}

	/**
	 * 声音地址的文件名，即最后一个"/"之后的部分
	 */
	public static String cutSoundUrl(String url) {
		if (url == null) {
			return null;
		}
		// With no '/', lastIndexOf gives -1 and the whole url comes back; a trailing '/' gives an
		// empty string.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 毫秒转为"mm:ss"，超过一小时为"h:mm:ss"
	 */
	public static String formatTime(long ms) {
		// 3725000 ms is 3725 s, so 1 h, 2 min and 5 s, giving "1:02:05"; 125000 ms gives "02:05".
		// Parts of a second are dropped.
		long totalSeconds = ms / 1000;
		long hours = totalSeconds / 3600;
		long minutes = totalSeconds % 3600 / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * 秒级时间戳转为日期"yyyy-MM-dd"
	 */
	public static String simpleTransTimeBySecond(long second) {
		// Uses the device's default time zone, so one timestamp can show different dates on
		// devices in different zones.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(second * 1000));
	}

	/**
	 * 字节转为兆，保留两位小数
	 */
	public static String toMBFormatString(long bytes) {
		// 1048576 is 1024 * 1024; for example 1572864 bytes gives "1.50".
		return new DecimalFormat("0.00").format(bytes / 1048576.0);
	}

	public static String formatFileSize(long filesize) {
		return StorageUtils.formatFileSize(filesize);
	}

	/**
	 * 收听数，一万及以上显示为"x.x万"
	 */
	public static String trans(int count) {
		if (count < 10000) {
			return String.valueOf(count);
		}
		// 12345 becomes 1.2345 and is formatted as "1.2"; exactly 10000 gives "1.0万".
		return new DecimalFormat("0.0").format(count / 10000.0) + "万";
	}

	/**
	 * 读取手机通讯录的姓名和号码
	 */
	public static List<ThirdPartyUserInfo> getContacts(Context context) {
		// The list stays empty, never null, when the query fails or returns no cursor; a query
		// denied for lack of contacts permission throws, and that is caught here too.
		List<ThirdPartyUserInfo> list = new ArrayList<ThirdPartyUserInfo>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ThirdPartyUserInfo info = new ThirdPartyUserInfo();
					info.setName(cursor.getString(0));
					info.setNumber(cursor.getString(1));
					list.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 下一次hour:minute的时刻，今天已过则为明天；有重复日时顺延到下一个选中的日子
	 */
	public static long calculateAlarm(int hour, int minute, DaysOfWeek daysOfWeek) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);
		// An equal minute counts as already passed, so an alarm set for the current minute goes to
		// tomorrow.
		if (hour < nowHour || (hour == nowHour && minute <= nowMinute)) {
			// The day moves forward before hour and minute are set, so at 22:00 a request for
			// 07:30 gives 07:30 tomorrow.
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// getNextAlarm's result is added as extra days only when positive; a null daysOfWeek or a
		// result of zero or less keeps the day already worked out.
		int addDays = daysOfWeek == null ? -1 : daysOfWeek.getNextAlarm(c);
		if (addDays > 0) {
			c.add(Calendar.DAY_OF_WEEK, addDays);
		}
		return c.getTimeInMillis();
	}

	/**
	 * 闹钟响后，有重复日时设置下一次闹钟
	 */
	public static void setNextAlarm(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil(context);
		// The -1 defaults mark an alarm time that was never stored.
		int hour = util.getInt("alarm_hour", -1);
		int minute = util.getInt("alarm_minute", -1);
		DaysOfWeek daysOfWeek = new DaysOfWeek(util.getInt("repeatDays", 0));
		// Stops when no alarm time is stored or getNextAlarm on the current time reports a
		// negative value.
		if (hour < 0 || minute < 0 || daysOfWeek.getNextAlarm(Calendar.getInstance()) < 0) {
			return;
		}
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(Constants.START_ALARM);
		// Request code 0 with no flags means repeated calls match the same PendingIntent, so set
		// replaces any alarm scheduled earlier for it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at the wall-clock time returned by calculateAlarm.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calculateAlarm(hour, minute, daysOfWeek),
				pendingIntent);
	}

	/**
	 * 关闭所有界面
	 */
	public static void exitApp(Context context) {
		if (FMApplication.lists == null) {
			return;
		}
		// A copy is looped over so that changes to FMApplication.lists while activities finish do
		// not disturb the loop.
		List<Activity> activities = new ArrayList<Activity>(FMApplication.lists);
		for (Activity activity : activities) {
			activity.finish();
		}
	}

	/**
	 * 收起通知栏
	 */
	public static void hideStatusBar(Context context) {
		// ACTION_CLOSE_SYSTEM_DIALOGS closes the notification shade along with other system
		// dialogs.
		context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	/**
	 * 发出一条下载相关的通知
	 */
	public static void makeDownloadNotification(Context context, String ticker, String title,
			String content, int id) {
		Intent intent = new Intent(context, MainActivity.class);
		// NEW_TASK lets the notification open MainActivity from outside any existing task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_warning).setTicker(ticker)
				.setContentTitle(title).setContentText(content)
				.setContentIntent(pendingIntent).setAutoCancel(true);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reusing an id replaces the notification already shown with that id instead of adding
		// another.
		nm.notify(id, builder.getNotification());
	}

	/**
	 * 创建应用的下载目录
	 */
	public static void createAppDirectory() {
		// Does nothing when internal storage is reported unavailable; makeRootDirectory leaves an
		// existing folder as it is.
		if (StorageUtils.isInternalSDcardAvaliable()) {
			FileUtil.makeRootDirectory(Constants.downloadPath);
		}
	}
}
