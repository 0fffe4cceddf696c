/*
 * Gives TabHost an empty zero-size View for every tab, whatever the tag, so the tabs show nothing
 * of their own.
 */
package com.nortator.fm.utils;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * TabHost的空内容，选项卡的界面由fragment显示
 */
public class DummyTabContent implements TabHost.TabContentFactory {

	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(mContext);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
