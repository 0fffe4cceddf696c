/*
 * Reacts to the wake-up switch by storing the state on item 0, setting WakeupAdapter.count to 4
 * rows when on or 1 when off, and saving through the activity's saveWakeupSwitch. It then redraws
 * the list so the extra rows appear or disappear.
 */
package com.nortator.fm.adapter.setting;

import android.content.Context;
import android.widget.CompoundButton;

import com.nortator.fm.model.setting.SettingInfo;

import java.util.ArrayList;
import java.util.List;

class WakeupCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	private WakeupAdapter mAdapter;
	private SettingInfo settingInfo;
	private List<SettingInfo> mInfos = new ArrayList<SettingInfo>();
	private Context mContext;

	WakeupCheckChangeListener(WakeupAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mAdapter.list.get(0).setSetting(isChecked);
		if (isChecked) {
			WakeupAdapter.count = 4;
		} else {
			WakeupAdapter.count = 1;
		}
		mAdapter.mActivity.saveWakeupSwitch(isChecked);
		// This must follow the count change so the list re-reads getCount and shows the new number
		// of rows.
		mAdapter.notifyDataSetChanged();
	}
}
