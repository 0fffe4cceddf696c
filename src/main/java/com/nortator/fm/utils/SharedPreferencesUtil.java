/*
 * Wraps one SharedPreferences file chosen at construction and offers typed save and get calls on
 * it. Every save calls commit, which writes at once and blocks the calling thread until the file
 * is written. getInstance builds a new wrapper on each call rather than caching one. Bind info is
 * stored by serializing a one-element list with Java serialization and Base64-encoding the bytes
 * into one string entry.
 */
package com.nortator.fm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.nortator.fm.model.bind.BindInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences工具类，不给存储名时用Constants.DEFAULT_NAME
 */
public class SharedPreferencesUtil {

	// 绑定信息的key
	private static final String BIND_INFO_KEY = "bind_info";

	private SharedPreferences mPreferences;

	public SharedPreferencesUtil(Context context) {
		this(context, Constants.DEFAULT_NAME);
	}

	public SharedPreferencesUtil(Context context, String name) {
		this(context, name, Context.MODE_PRIVATE);
	}

	public SharedPreferencesUtil(Context context, String name, int mode) {
		// mode goes straight to getSharedPreferences; the shorter constructors pass MODE_PRIVATE.
		mPreferences = context.getSharedPreferences(name, mode);
	}

	public static SharedPreferencesUtil getInstance(Context context) {
		return new SharedPreferencesUtil(context);
	}

	public static SharedPreferencesUtil getInstance(Context context, String name) {
		return new SharedPreferencesUtil(context, name);
	}

	public boolean contains(String key) {
		return mPreferences.contains(key);
	}

	public void saveString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过时返回""(DLSearchFragment、StorageUtils直接使用返回值)
	 */
	public String getString(String key) {
		return mPreferences.getString(key, "");
	}

	public void saveBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key) {
		// A missing key reads as false, just as getLong below reads a missing key as 0.
		return mPreferences.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void saveInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void saveLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	public long getLong(String key) {
		return mPreferences.getLong(key, 0);
	}

	/**
	 * 序列化保存绑定信息，传null时清除
	 */
	public void saveObject(BindInfo bindInfo) {
		if (bindInfo == null) {
			mPreferences.edit().remove(BIND_INFO_KEY).commit();
			return;
		}
		// Wrapped in a list so getObject can read back a List<BindInfo>; both methods must agree
		// on this shape.
		ArrayList<BindInfo> list = new ArrayList<BindInfo>();
		list.add(bindInfo);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(list);
			oos.close();
			// Base64 turns the binary serialization into text, because preferences store strings,
			// not bytes.
			mPreferences.edit().putString(BIND_INFO_KEY,
					Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			// Serialization errors are only printed, and any value stored earlier stays untouched.
			e.printStackTrace();
		}
	}

	/**
	 * 读取保存的绑定信息，没有时返回null
	 */
	@SuppressWarnings("unchecked")
	public List<BindInfo> getObject() {
		String str = mPreferences.getString(BIND_INFO_KEY, null);
		if (str == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(str, Base64.DEFAULT)));
			// The unchecked cast assumes the stored bytes came from saveObject; corrupt data or an
			// incompatible BindInfo class throws, and the method returns null.
			List<BindInfo> list = (List<BindInfo>) ois.readObject();
			ois.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
