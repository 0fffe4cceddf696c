/*
 * Builds two category menu lists by parsing JSON from shared preferences, or from a bundled asset
 * file when the stored value is null or empty. Each getter caches its list on a process-wide
 * singleton, so later calls return the same list without reading either source again.
 */
package com.nortator.fm.utils;

import android.content.Context;

import com.nortator.fm.model.CategoryMenu;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterManage {
	private boolean hasLoad = false;
	private static FilterManage filterManage;
	private ArrayList<CategoryMenu> tPersonMenuList;
	private ArrayList<CategoryMenu> tSoundMenuList;

	public static synchronized FilterManage getInstance() {
		if (filterManage == null) {
			filterManage = new FilterManage();
		}
		return filterManage;
	}

	public ArrayList<CategoryMenu> getPersonMenuTag(Context context)
			throws JSONException {
		// A null or empty cached list falls through to a fresh read and parse, so a source that
		// parses to an empty list is read again on every call.
		if (tPersonMenuList != null && tPersonMenuList.size() > 0) {
			return tPersonMenuList;
		}
		String string = SharedPreferencesUtil.getInstance(context).getString(
				"category_person_menu");
		if (string == null || "".equals(string)) {
			string = FileUtil.readAssetFileData(context,
					"data/category_person_menu.txt");
		}
		// Invalid JSON throws to the caller before the assignment, leaving the cached list as it
		// was.
		JSONObject jsonObject = new JSONObject(string);
		tPersonMenuList = JsonUtils.JsonPersonMenuTag(jsonObject);
		return tPersonMenuList;
	}

	public ArrayList<CategoryMenu> getSoundMenuTag(Context context)
			throws JSONException {
		if (tSoundMenuList != null && tSoundMenuList.size() > 0) {
			return tSoundMenuList;
		}
		String jsonString = SharedPreferencesUtil.getInstance(context)
				.getString("category_sound_menu");
		Logger.d("tSoundMenuList---" + jsonString);
		if (jsonString == null || "".equals(jsonString)) {
			jsonString = FileUtil.readAssetFileData(context,
					"data/category_tag_menu.txt");
		}
		JSONObject jsonObject = new JSONObject(jsonString);
		// Parsed with the same helper as the person menu, so both sources share one JSON layout.
		tSoundMenuList = JsonUtils.JsonPersonMenuTag(jsonObject);
		return tSoundMenuList;
	}

	public void updateMenuTag() {
		if (!hasLoad) {
			hasLoad = true;
		}
	}

}
