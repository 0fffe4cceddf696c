/*
 * Writes a bitmap as a JPEG at quality 100 to one fixed file, Constants.SDPATH plus
 * Constants.CACHE_PATH, and decodes it back from there. The name taken from the path is only
 * stored in shared preferences under "imageName". It does not choose the file, so each write
 * replaces the previous image.
 */
package com.nortator.fm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 读写bitmap信息的工具类
 * 
 */
public class ReadWriteBitmap {
	/**
	 * 将传入的bitmap写入本地
	 * 
	 * @param bitmap
	 *            传入的bitmap值
	 * @param path
	 *            图片路径，最后一个"/"后的部分作为图片名保存
	 * @param mContext
	 */
	public static void cacheBitmap(Bitmap bitmap, String path,
			Context mContext) {
		if (bitmap == null || path == null) {
			return;
		}
		// For "ads/launch.jpg" this gives "launch.jpg"; with no slash, lastIndexOf returns -1 and
		// the whole string is kept.
		String imageName = path.substring(path
				.lastIndexOf("/") + 1); // 取最后一个"/"后的内容（图片名）

		File imageFile = new File(Constants.SDPATH + Constants.CACHE_PATH); // 初始化要存放的文件
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); // 写入文件
			fos.flush();
			// The name is saved only after compress and flush finish; any exception before it
			// leaves the stored name unchanged.
			SharedPreferencesUtil util = new SharedPreferencesUtil(mContext);
			util.saveString("imageName", imageName);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) { // 需要关闭
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 从本地读取bitmap
	 * 
	 * @param iconName
	 *            图片名
	 * @return 读取到的bitmap，失败时为null
	 */
	public static Bitmap readBitmap(String iconName) {
		// A null name throws here, and an empty name returns null without opening the file; any
		// other name reads the same fixed file.
		if (!iconName.isEmpty()) {
			Bitmap bm = null;
			File imageFile = new File(Constants.SDPATH + Constants.CACHE_PATH);
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(imageFile);
				// decodeStream returns null when the file content cannot be decoded, so callers
				// must handle null.
				bm = BitmapFactory.decodeStream(fis); // 从文件中读取bitmap
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bm;
		}
		return null;
	}
}
