/*
 * Static file helpers for local storage and simple HTTP image fetches. The download list makes a
 * round trip as one UTF-8 string: writeDownloadSoundToSD overwrites the file at
 * Constants.downloadTxtPath, and getDownloadSoundFromSD reads the whole file back through
 * readStream. The two image fetches open a plain HttpURLConnection with ten-second connect and
 * read timeouts and disconnect in finally. getbitmap returns null on failure, while
 * getVerificationBean always returns a bean whose fields may be unset.
 */
package com.nortator.fm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.nortator.fm.model.login.VerificationBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件工具：目录、删除、下载列表的保存与读取、网络图片
 */
public class FileUtil {

	/**
	 * 把下载列表(JSON)写到Constants.downloadTxtPath，数据库为空时由getDownloadSoundFromSD读回
	 */
	public static void writeDownloadSoundToSD(String str) throws IOException {
		File file = new File(Constants.downloadTxtPath);
		File parent = file.getParentFile();
		// Parent folders are created first so a fresh install can write the file; an existing file
		// is truncated, not appended to.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(str.getBytes("UTF-8"));
		} finally {
			fos.close();
		}
	}

	/**
	 * 读取writeDownloadSoundToSD保存的下载列表，文件不存在时返回null
	 */
	public static String getDownloadSoundFromSD() throws IOException {
		File file = new File(Constants.downloadTxtPath);
		if (!file.exists()) {
			return null;
		}
		FileInputStream fis = new FileInputStream(file);
		try {
			return new String(readStream(fis), "UTF-8");
		} finally {
			fis.close();
		}
	}

	/**
	 * 读取assets中的文本文件，失败返回null
	 */
	public static String readAssetFileData(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			return new String(readStream(is), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void makeRootDirectory(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static boolean isDirAvaliable(String dirPath) {
		return StorageUtils.isDirAvaliable(dirPath);
	}

	public static boolean isFileAvaliable(File file) {
		// False for null, missing, directory or unreadable paths.
		return file != null && file.exists() && file.isFile() && file.canRead();
	}

	/**
	 * 存储卡未挂载时为true
	 */
	public static boolean isSDcardInvalid() {
		return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are deleted first because File.delete fails on a directory that is not empty;
		// listFiles can return null on an I/O error, and that case is skipped.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		file.delete();
	}

	/**
	 * 清空图片缓存目录
	 */
	public static void deleteCatchFile() {
		// Deletes the contents but keeps the cache directory itself; if the directory is missing,
		// listFiles returns null and nothing happens.
		File[] files = new File(Constants.SDPATH + Constants.CACHE_PATH).listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f);
			}
		}
	}

	public static String getTotalSizeStr(float size) {
		// The cast drops any fractional bytes before formatting.
		return StorageUtils.formatFileSize((long) size);
	}

	/**
	 * 下载网络图片，失败返回null
	 */
	public static Bitmap getbitmap(String imageUri) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUri).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data that is not an image, so a null result can mean
			// either a failed download or a body that could not be decoded.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载图片验证码：图片的文件名(去掉扩展名)即验证码，
	 * 取自Content-Disposition的filename，没有时取自(重定向后)地址的最后一段
	 */
	public static VerificationBean getVerificationBean(String imageUri) {
		VerificationBean bean = new VerificationBean();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUri).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			bean.setBitmap(BitmapFactory.decodeStream(is));
			is.close();

			String fileName = null;
			String disposition = conn.getHeaderField("Content-Disposition");
			// The 9 skipped characters are "filename=" itself; a header of attachment;
			// filename="ab12.png" gives ab12.png once the quotes are stripped and the value
			// trimmed.
			if (disposition != null && disposition.indexOf("filename=") >= 0) {
				fileName = disposition.substring(disposition.indexOf("filename=") + 9)
						.replace("\"", "").trim();
			}
			if (fileName == null || fileName.length() == 0) {
				// getURL is read after the body, so it reflects any redirect that was followed; a
				// path of /code/xy9.jpg gives xy9.jpg.
				String path = conn.getURL().getPath();
				fileName = path.substring(path.lastIndexOf('/') + 1);
			}
			// A dot at index 0 is left alone, so a name like ".png" keeps its text; otherwise only
			// the last extension is cut, so a.b.png becomes a.b.
			if (fileName.lastIndexOf('.') > 0) {
				fileName = fileName.substring(0, fileName.lastIndexOf('.'));
			}
			bean.setName(fileName);
		} catch (Exception e) {
			// The bean is still returned after a failure, possibly with a bitmap but no name.
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bean;
	}

	private static byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Reads 4 KB at a time until read returns -1, collecting the whole stream in memory.
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		return bos.toByteArray();
	}
}
