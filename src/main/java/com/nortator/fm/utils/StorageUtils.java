/*
 * Finds the device's storage roots, sorts them into internal and external, and keeps the results
 * in public static fields along with the download folder under each root. determineStorageUtils
 * must run first, and its steps run in a fixed order. readVoldFile gathers candidate roots into
 * sVold, and testAndCleanList prunes them. setProperties builds paths, labels and the external
 * lists from sVold, then empties it. checkAndMakeDownloadFolder then creates the folders. The
 * remaining methods read those fields to pick and persist a download location, delete downloads,
 * sum free space and used sizes, and format byte counts.
 */
package com.nortator.fm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.nortator.fm.application.FMApplication;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

/**
 * @ClassName: StorageUtils
 * @Description: 存储卡工具类
 */
public class StorageUtils {

	/**
	 * 总个数（外部+内部）
	 */
	public static int count = 0;
	/**
	 * 存储卡地址
	 */
	public static String[] paths;
	/**
	 * 存储卡名称
	 */
	public static String[] labels;
	/**
	 * 内部存储卡路径
	 */
	public static String internalSDcardPath = null;
	/**
	 * 外部存储卡路径
	 */
	public static ArrayList<String> externalSDcardPaths = new ArrayList<String>();

	/**
	 * 内部存储文件路径
	 */
	public static String internalDownloadPath = null;
	/**
	 * 外部存储文件路径
	 */
	public static ArrayList<String> externalDownloadPaths = new ArrayList<String>();

	/**
	 * 内部存储铃声文件路径
	 */
	public static String internalRingtonesPath = null;
	/**
	 * 外部存储铃声文件路径
	 */
	public static ArrayList<String> externalRingtonePaths = new ArrayList<String>();

	/**
	 * Scratch list of candidate root paths. readVoldFile fills it, testAndCleanList prunes it, and
	 * setProperties copies it into paths and then clears it, so it is empty outside
	 * determineStorageUtils.
	 */
	public static ArrayList<String> sVold = new ArrayList<String>();

	/**
	 * @Title: isInternalSDcardAvaliable
	 * @Description: 内部存储卡是否可用
	 */
	public final static boolean isInternalSDcardAvaliable() {
		boolean status = false;

		// Besides answering, a mounted result refreshes internalSDcardPath and
		// internalDownloadPath, so every caller of this check updates those fields; when unmounted
		// they keep their previous values.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			status = true;
			internalSDcardPath = Environment.getExternalStorageDirectory()
					.getPath();
			internalDownloadPath = Constants.downloadPath;
		} else {
			status = false;
		}
		return status;
	}

	/**
	 * @Title: isExternalSDcardAvaliable
	 * @Description: 外部存储卡是否可用
	 */
	public final static boolean isExternalSDcardAvaliable() {

		// Only true after setProperties has found at least one external root; before
		// determineStorageUtils runs the list is empty and this returns false.
		if (externalDownloadPaths.size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * @Title: getInternalLocation
	 * @Description: 内部存储下载位置
	 */
	public final static String getInternalLocation() {

		if (isInternalSDcardAvaliable()) {
			return Constants.downloadPath;
		} else {
			return null;
		}
	}

	/**
	 * setProperties needs sVold already pruned, and folder creation needs externalDownloadPaths
	 * already built from it, so these four calls must stay in this order.
	 */
	public static void determineStorageUtils(Context context) {
		readVoldFile(context);
		testAndCleanList();
		setProperties();
		checkAndMakeDownloadFolder();
	}

	private static void testAndCleanList() {

		// drop entries that are not writable directories
		for (int i = 0; i < sVold.size(); i++) {
			String voldPath = sVold.get(i);
			File path = new File(voldPath);
			// Decrementing after the removal keeps the index on the element that shifted into slot
			// i, so two bad entries in a row are both checked.
			if (!path.exists() || !path.isDirectory() || !path.canWrite())
				sVold.remove(i--);
		}

		Logger.d("sVold---->" + sVold.toString());
	}

	/**
	 * @Description: 检查存储卡，没有文件夹则创建文件夹
	 *
	 */
	public final static void checkAndMakeDownloadFolder() {
		ToolUtil.createAppDirectory();

		// Each external download path gets its root directory made; with no external entries only
		// the application directory is created.
		if (externalDownloadPaths != null && externalDownloadPaths.size() > 0) {
			Iterator<String> it = externalDownloadPaths.iterator();
			while (it.hasNext()) {
				final String externalPath = it.next();
				FileUtil.makeRootDirectory(externalPath);
			}
		}
	}

	@SuppressLint("NewApi")
	private static void readVoldFile(final Context context) {
		/*
		 * Scan for available external sd cards.
		 */
		if (Build.VERSION.SDK_INT >= 19) {
			// getExternalCacheDirs gives one entry per storage volume, and an entry can be null
			// when that volume is unavailable, hence the null check below.
			final File[] dirs = context.getExternalCacheDirs();
			String fullcanonicalpath = null;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				fullcanonicalpath = Environment.getExternalStorageDirectory()
						.getPath();
				sVold.add(fullcanonicalpath);
			}
			for (int i = 0; i < dirs.length; i++) {
				File file = dirs[i];
				// Entries whose path contains the primary storage path are skipped, so the primary
				// volume appears once as its root while other volumes are added as their cache
				// directory paths.
				if (file != null && file.getPath() != null
						&& (TextUtils.isEmpty(fullcanonicalpath) || !file
								.getPath().contains(fullcanonicalpath))) {
					sVold.add(file.getPath());
				}
			}
		}else{
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				sVold.add(Environment.getExternalStorageDirectory().getPath());
			}
		}

		Scanner scanner = null;
		try {
			// Each line starting with "dev_mount" contributes its third space-separated field. Any
			// ":" suffix is cut off, fields containing "usb" are skipped and duplicates are
			// ignored. For example, "dev_mount sdcard /mnt/sdcard:12 auto" adds "/mnt/sdcard".
			scanner = new Scanner(new File(
					"/system/etc/vold.fstab"));
			while (scanner.hasNext()) {
				final String line = scanner.nextLine();
				if (line.startsWith("dev_mount")) {
					final String[] lineElements = line.split(" ");
					String element = lineElements[2];

					if (element.contains(":"))
						element = element.substring(0, element.indexOf(":"));

					if (element.contains("usb"))
						continue;

					if (!sVold.contains(element))
						sVold.add(element);
				}
			}
			
			Logger.d("sVold---->" + sVold.toString());
		} catch (final Exception e) {
			// Any exception, such as the file being absent, is printed and ends the scan, and the
			// entries gathered so far stay in sVold.
			e.printStackTrace();
		} finally {
			if (scanner != null)
				scanner.close();
		}
	}

	/**
	 * Requires read access only, unlike the writability test in testAndCleanList.
	 */
	public final static boolean isDirAvaliable(final String dirPath) {

		final File dir = new File(dirPath);
		if (dir.exists() && dir.isDirectory() && dir.canRead()) {
			return true;
		}
		return false;
	}

	/**
	 * Mounted internal storage always wins. Otherwise the first readable external download folder
	 * is chosen and saved. The result is null when neither exists, and also when external paths
	 * exist but none is readable.
	 */
	public final static String setDefaultDownloadLocation() {
		String location = null;
		if (isInternalSDcardAvaliable()) {
			location = Constants.downloadPath;
			setDownloadLocation(Constants.downloadPath);
		} else {
			Logger.d("externalDownloadPathsddd----" + externalDownloadPaths.toString());
			if (isExternalSDcardAvaliable()) {
				Iterator<String> it = externalDownloadPaths.iterator();

				while (it.hasNext()) {
					final String externalString = it.next();
					if (isDirAvaliable(externalString)) {
						location = externalString;
						setDownloadLocation(externalString);
						break;
					}
				}

			} else {
				return null;

			}
		}
		return location;
	}

	/**
	 * set the download location in shared preference. Checks whether the
	 * location is available or not
	 * 
	 * @param DownloadDir
	 *            the download location
	 */
	public final static void setDownloadLocation(final String DownloadDir) {
		Logger.d("DownloadDir-------" + DownloadDir);
		final File dir = new File(DownloadDir);
		// The location is saved only if it is an existing directory and FMApplication.getAppContext() is not
		// null.
		if (!dir.isDirectory() || FMApplication.getAppContext() == null) {
			return;
		}
		Logger.d("DownloadDir-------" + DownloadDir);
		final SharedPreferencesUtil preferences = SharedPreferencesUtil.getInstance(FMApplication.getAppContext());
		// Saved under the same key that getCurrentDownloadLocation reads back.
		preferences.saveString("download_location", DownloadDir);
	}

	@SuppressLint("NewApi")
	private static void setProperties() {
		// Labels follow sVold order, so three roots with the primary first give "存储卡0(内置)",
		// "存储卡1(外置)", "存储卡2(外置)". A root that is not the internal one is labelled external whether
		// or not it is in SECONDARY_STORAGE.
		final ArrayList<String> labelList = new ArrayList<String>();
		String sdCardLable = null;
		if (sVold.size() > 0) {
			Logger.d("svold-------->" + sVold.toString());
			for (int i = 0; i < sVold.size(); i++) {
				if (isInternalSDcard((new File(sVold.get(i))))) {
					sdCardLable = "存储卡" + i + "(内置)" ;
					labelList.add(sdCardLable);
				} else {
					sdCardLable = "存储卡" + i + "(外置)" ;
					labelList.add(sdCardLable);
				}
				Logger.d("存储卡" + "-------->" + sdCardLable);
			}
		}
		
		labels = new String[labelList.size()];
		labelList.toArray(labels);
		
		paths = new String[sVold.size()];
		sVold.toArray(paths);
		
		// Both arrays are copied from the same sVold, so their lengths match and count equals the
		// number of roots.
		count = Math.min(labels.length, paths.length);

		// Clearing before rebuilding keeps repeated calls from adding the same roots twice.
		externalSDcardPaths.clear();
		externalDownloadPaths.clear();
		externalRingtonePaths.clear();

		for (int i = 0; i < paths.length; i++) {
			// Only a path whose canonical form equals one of the colon-separated
			// SECONDARY_STORAGE entries counts as external. A '/'
			// is added only when missing, so "/mnt/sdcard2" gives
			// "/mnt/sdcard2/nortator/fm/download".
			if (isExternalSDcard(new File(paths[i]))) {
				String downloadString = null;
				if (paths[i].endsWith("/")) {
					downloadString = paths[i] + "nortator/fm/download";
				} else {
					downloadString = paths[i] + "/" + "nortator/fm/download";
				}
				Logger.d("externalDownloadPaths------->" + downloadString);
				externalSDcardPaths.add(paths[i]);
				externalDownloadPaths.add(downloadString);
			}

		}

		if (isInternalSDcardAvaliable()) {
			internalSDcardPath = Environment.getExternalStorageDirectory()
					.getPath();
			internalDownloadPath = Constants.downloadPath;
		}
		// Emptying the scratch list lets the next readVoldFile start fresh.
		sVold.clear();
	}

	/**
	 * @param File
	 *            location
	 * @return true if given location is internal sdcard
	 */
	public final static boolean isInternalSDcard(final File location) {
		// The comparison uses canonical paths, so an alias that resolves to primary storage still
		// matches. It is false when storage is unmounted or resolving a path throws.
		try {
			final boolean isInternalSdcardAvailable = isInternalSDcardAvaliable();
			if (isInternalSdcardAvailable)
				return location.getCanonicalPath().equals(
						Environment.getExternalStorageDirectory()
								.getCanonicalPath());

		} catch (final Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * @param File
	 *            location
	 * @return true if given location is external sdcard
	 */
	public final static boolean isExternalSDcard(final File location) {
		try {
			// False when SECONDARY_STORAGE is not set. The match is exact on the canonical path,
			// so a directory below a listed root does not count.
			final boolean flag = checkExternalSDExists();
			if (flag) {
				final String canonical = location.getCanonicalPath();
				for (final String root : getExternalSDRoot().split(":")) {
					if (canonical.equals(root))
						return true;
				}
			}

		} catch (final Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Delete the internal and external download folders.
	 */
	public final static void cleanAllDownloadFiles() {
		// Removes the internal download folder when mounted, then every external download folder
		// built by setProperties.
		if (isInternalSDcardAvaliable()) {
			FileUtil.deleteFile(new File(Constants.downloadPath));
		}
		if (isExternalSDcardAvaliable()) {
			Iterator<String> it = externalDownloadPaths.iterator();
			while (it.hasNext()) {
				FileUtil.deleteFile(new File(it.next()));
			}

		}

	}

	/**
	 * Get the current download dir path.
	 * 
	 * @return the saved download directory, or the default location if the
	 *         saved one is not available.
	 */
	public final static String getCurrentDownloadLocation() {
		String downloadDir = null;
		// Without an application context, null is returned and preferences are not read.
		if (FMApplication.getAppContext() == null) {
			return downloadDir;
		}
		final SharedPreferencesUtil preferences = SharedPreferencesUtil
				.getInstance(FMApplication.getAppContext());
		downloadDir = preferences.getString("download_location");
		Logger.d("downloadLocation----->" + downloadDir);
		// A saved folder is reused while it is still a readable directory; otherwise a default is
		// chosen, saved and returned, possibly null.
		if (isDirAvaliable(downloadDir)) {
			return downloadDir;
		}
		downloadDir = setDefaultDownloadLocation();
		return downloadDir;

	}

	/**
	 * @param String
	 *            downloadPath
	 * @return full path for download
	 */
	public final static String getDownloadDir(final String downloadPath) {
		Logger.d("DownloadDir----->" + downloadPath);
		//加上判断，有些设备已经在内置目录加上了最后文件夹
		if (externalDownloadPaths != null && externalDownloadPaths.size() > 0) {
			// These checks run only when external paths exist. A path already containing
			// "/nortator/fm" is returned unchanged, and the internal root maps to
			// internalDownloadPath; anything else gets the download suffix.
			if (downloadPath.contains("/nortator/fm") || downloadPath.contains("/nortator/fm/download")) {
				return downloadPath;
			}else if(downloadPath.equals(internalSDcardPath)){
				return internalDownloadPath;
			}

		} 
		
		// When no external paths exist the checks above are skipped, so even the internal root or
		// a path already containing "/nortator/fm" gets the suffix. For example, "/storage/x/"
		// becomes "/storage/x/nortator/fm/download".
		if (downloadPath.endsWith("/")) {
			return downloadPath + "nortator/fm/download";
		} else {
			return downloadPath + "/" + "nortator/fm/download";
		}
	}

	/**
	 * @return Whether external SD card exist
	 */
	public static boolean checkExternalSDExists() {

		// Only presence of the key is tested, so a variable that is set but empty still counts.
		final Map<String, String> evn = System.getenv();
		return evn.containsKey("SECONDARY_STORAGE");
	}

	/**
	 * @return external sd card path
	 */
	public static String getExternalSDRoot() {
		// Returns null when the variable is unset; isExternalSDcard tests presence before
		// splitting this value on ":".
		final Map<String, String> evn = System.getenv();
		return evn.get("SECONDARY_STORAGE");
	}

	/**
	 * 获取内置及外置存储卡的可用空间总和
	 * 
	 * @return
	 */
	public static final long getFreeStorageSize() {
		// Internal free bytes count only when mounted; when there are no external roots, the
		// internal figure alone is returned.
		long internalFreeLength = 0;
		long extertFreeLength = 0;
		if (isInternalSDcardAvaliable()) {
			internalFreeLength = getAvailableMemorySize(new File(internalSDcardPath));
		}

		Logger.d("internalFreeLength"+internalFreeLength);
		
		
		if (isExternalSDcardAvaliable()) {
			Iterator<String> it = externalSDcardPaths.iterator();
			while (it.hasNext()) {
				final String externalString = it.next();
				Logger.d("externalString----"+externalString);
				extertFreeLength += getAvailableMemorySize(new File(externalString));
			}
		}else{
			return internalFreeLength;
		}
		Logger.d("extertFreeLength"+extertFreeLength);
		return internalFreeLength+extertFreeLength;
	}
	
	/**
	 * 获取存储卡的大小，-1：标示存储卡未创建
	 * 
	 * @param file
	 *            存储卡的File
	 * @return
	 */
	public static long getAvailableMemorySize(File file) {
		// 获取存储卡大小
		if (file != null && file.exists()) {
			// Free space is block size times available blocks; for example, 4096-byte blocks with
			// 1000 free give 4096000. A null or missing file gives -1 instead.
			StatFs statFs = new StatFs(file.getPath());

			long blocSize = statFs.getBlockSize();
			// 获取存储卡可用块数
			long availaBlock = statFs.getAvailableBlocks();
			return blocSize * availaBlock;
		}
		return -1;
	}

	/**
	 * @return total download size used till now
	 */
	public final static long getTotalDownloadSize() {
		// Sums the recursive size of the internal download folder and of each external download
		// folder.
		long total = 0;
		if (isInternalSDcardAvaliable()) {
			total = getDirSize(new File(Constants.downloadPath));
		}

		long exterTotal = 0;

		if (isExternalSDcardAvaliable()) {
			Iterator<String> it = externalDownloadPaths.iterator();
			while (it.hasNext()) {
				exterTotal += getDirSize(new File(it.next()));
			}
			total +=exterTotal;
		}

		return total;

	}

	/**
	 * @return total cache size used till now
	 */
	public final static long getTotalCatchSize() {
		// Only the internal cache folder is measured; the total is 0 when internal storage is
		// unmounted.
		long total = 0;
		if (isInternalSDcardAvaliable()) {
			total = getDirSize(new File(Constants.SDPATH+Constants.CACHE_PATH));
		}
		
		return total;
		
	}

	/**
	 * @param File
	 *            file or directory
	 * @return size in bytes
	 */
	public static long getDirSize(final File file) {

		long size = 0;
		// Each file adds its length, and each subdirectory adds its own length plus its contents.
		// A non-directory argument, or a listing that returns null, gives 0.
		if (file != null && file.isDirectory()) {
			final File[] fileList = file.listFiles();
			if (fileList == null) {
				return size;
			}
			for (final File element : fileList) {
				if (element.isFile()) {
					size += element.length();
				} else if (element.isDirectory()) {
					size += element.length();
					size += getDirSize(element);

				}

			}
		}

		return size;
	}

	/**
	 * @param long
	 *            filesize
	 * @return formatted strings
	 */
	public static String formatFileSize(final long filesize) {
		final DecimalFormat df = new DecimalFormat("0.0");
		String sizeString = null;
		// Below 1073741824 bytes the size is shown in megabytes, otherwise in gigabytes, with one
		// decimal: 1572864 gives "1.5M" and 2147483648 gives "2.0G".
		if (filesize < 1073741824L) {
			sizeString = df.format(filesize / 1048576.0) + "M";
		} else {
			sizeString = df.format(filesize / 1073741824.0) + "G";
		}
		return sizeString;
	}
}
